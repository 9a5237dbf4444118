package com.dalverel.techquest.vervepayment.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Card payment form. Its views carry the fixed ids the presenters look up: 10 card number, 11 PIN,
 * 12 CVV2, 13 expiry month, 14 expiry year, 15 the terms box, 4 Pay and 3 Cancel.
 */
public class CardFormBuilder {

	public static View buildForm(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int digits = InputType.TYPE_CLASS_NUMBER;
		addField(layout, 10, "Card number", digits);
		addField(layout, 11, "PIN", digits | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		addField(layout, 12, "CVV2", digits | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		addField(layout, 13, "Expiry month (MM)", digits);
		addField(layout, 14, "Expiry year (YYYY)", digits);
		CheckBox terms = new CheckBox(context);
		terms.setId(15);
		terms.setText("I accept the terms and conditions");
		layout.addView(terms);
		addButton(layout, 4, "Pay");
		addButton(layout, 3, "Cancel");
		return layout;
	}

	/**
	 * Adds a text field with the given view id (0 for none), hint and input type.
	 */
	public static EditText addField(LinearLayout layout, int id, String hint, int inputType) {
		EditText field = new EditText(layout.getContext());
		if (id != 0) field.setId(id);
		field.setHint(hint);
		field.setInputType(inputType);
		layout.addView(field);
		return field;
	}

	public static Button addButton(LinearLayout layout, int id, String text) {
		Button button = new Button(layout.getContext());
		button.setId(id);
		button.setText(text);
		layout.addView(button);
		return button;
	}
}
