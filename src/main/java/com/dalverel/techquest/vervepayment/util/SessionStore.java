/*
 * Keeps the session in one private SharedPreferences file. The user is stored as Gson JSON under a
 * single key, while the temporary phone, passkey and transaction status each have their own key.
 * The email, token and phone getters decode the whole user on every call and return null when none
 * is stored. Writes use apply, so they reach disk asynchronously.
 */
package com.dalverel.techquest.vervepayment.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalverel.techquest.vervepayment.model.User;
import com.google.gson.Gson;

/**
 * The logged-in user and the flow's state, kept in SharedPreferences.
 */
public class SessionStore {
	private static final String PREFS_NAME = "vervepayment_session";
	private final SharedPreferences prefs;
	private final Gson gson = new Gson();

	public SessionStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void saveUser(User user) {
		prefs.edit().putString("user", gson.toJson(user)).apply();
	}

	/**
	 * The user of the last token answer, null when nobody has logged in.
	 */
	public User getUser() {
		// Gson returns null for a null string, so a missing user key gives a null user.
		return gson.fromJson(prefs.getString("user", null), User.class);
	}

	public String getEmail() {
		User user = getUser();
		return user == null ? null : user.getUSER_EMAIL_ID();
	}

	public String getToken() {
		User user = getUser();
		return user == null ? null : user.getAccess_token();
	}

	/**
	 * The user's verified phone.
	 */
	public String getPhone() {
		User user = getUser();
		return user == null ? null : user.getUSER_VERIFIED_PHONE_ID();
	}

	/**
	 * A user must already be stored, because the phone is written into that user before it is
	 * saved again.
	 */
	public void savePhone(String phone) {
		User user = getUser();
		user.setUSER_VERIFIED_PHONE_ID(phone);
		saveUser(user);
	}

	public void saveTemporaryPhone(String phone) {
		prefs.edit().putString("temporaryPhone", phone).apply();
	}

	public String getTemporaryPhone() {
		return prefs.getString("temporaryPhone", null);
	}

	/**
	 * Null clears the passkey.
	 */
	public void savePasskey(String passkey) {
		// Putting null removes the key, so getPasskey then returns its null default.
		prefs.edit().putString("passkey", passkey).apply();
	}

	public String getPasskey() {
		return prefs.getString("passkey", null);
	}

	public void saveTxtStatus(int status) {
		prefs.edit().putInt("txtStatus", status).apply();
	}

	public int getTxtStatus() {
		// Returns 0 when nothing was saved; ListCardsActivity saves RESULT_OK, which is -1.
		return prefs.getInt("txtStatus", 0);
	}
}
