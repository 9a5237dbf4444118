/*
 * Caches the user's payment methods in one SQLite table and reads them back. replaceMethods wipes
 * and rewrites the whole table inside one transaction. loadMethods rebuilds PaymentMethod objects
 * from the rows, sorted by the autoincrement position column, so the list comes back in the order
 * it was written. Only the code, type code, long name, status and the three require flags are
 * stored.
 */
package com.dalverel.techquest.vervepayment.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalverel.techquest.vervepayment.model.PaymentMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Local cache of the user's payment methods, in the order the API listed them. The card number
 * is not kept.
 */
public class PaymentMethodDatabase extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "vervepayment.db";
	private static final String TABLE = "payment_methods";

	public PaymentMethodDatabase(Context context) {
		// Schema version 1; raising it runs onUpgrade, which drops the table and every cached card
		// with it.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT gives each row a rising position in insert order that is not reused after
		// a delete, which is what loadMethods sorts on; the flags are INTEGER columns holding 0 or
		// 1.
		db.execSQL("CREATE TABLE " + TABLE + " (position INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, type_code TEXT,"
				+ " long_name TEXT, status TEXT, require_pin INTEGER, require_cvv2 INTEGER, require_exp_date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Replaces the stored methods with these.
	 */
	public void replaceMethods(List<PaymentMethod> methods) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and the inserts share one transaction: if the loop throws, endTransaction
		// runs without setTransactionSuccessful and the old rows are restored.
		db.beginTransaction();
		try {
			// An empty list leaves the table empty, and loadMethods then returns an empty list.
			db.delete(TABLE, null, null);
			for (PaymentMethod method : methods) {
				ContentValues values = new ContentValues();
				values.put("code", method.getPaymentMethodCode());
				values.put("type_code", method.getPaymentMethodTypeCode());
				values.put("long_name", method.getPaymentMethodLongName());
				values.put("status", method.getPaymentMethodStatus());
				// The booleans go in as 1 or 0 and are read back with getInt(...) != 0.
				values.put("require_pin", method.isRequirePIN());
				values.put("require_cvv2", method.isRequireCVV2());
				values.put("require_exp_date", method.isRequireExpDate());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The stored methods in their order; an empty list when none are stored.
	 */
	public List<PaymentMethod> loadMethods() {
		List<PaymentMethod> methods = new ArrayList<PaymentMethod>();
		// No selection, so every row is read, in ascending position.
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "position");
		try {
			while (cursor.moveToNext()) {
				PaymentMethod method = new PaymentMethod();
				method.setPaymentMethodCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
				method.setPaymentMethodTypeCode(cursor.getString(cursor.getColumnIndexOrThrow("type_code")));
				method.setPaymentMethodLongName(cursor.getString(cursor.getColumnIndexOrThrow("long_name")));
				method.setPaymentMethodStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
				method.setRequirePIN(cursor.getInt(cursor.getColumnIndexOrThrow("require_pin")) != 0);
				method.setRequireCVV2(cursor.getInt(cursor.getColumnIndexOrThrow("require_cvv2")) != 0);
				method.setRequireExpDate(cursor.getInt(cursor.getColumnIndexOrThrow("require_exp_date")) != 0);
				methods.add(method);
			}
		} finally {
			// Closed in finally so the cursor is released even when a column lookup throws.
			cursor.close();
		}
		return methods;
	}
}
