/*
 * Builds the login form and keeps its email field, password field and new-user box in static
 * fields, so they stay reachable after build returns. Each build call replaces all three, and
 * before the first build the getters return null.
 */
package com.dalverel.techquest.vervepayment.ui;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Login layout: email, password, a new-user box, and the buttons Login (id 4) and Cancel (id 3).
 * The getters return the views of the last layout built.
 */
public class LoginScreen {

	private static EditText emailField;
	private static EditText passwordField;
	private static CheckBox newUserCheckBox;

	public static View build(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Id 0 makes addField set no id, so these two fields are reached only through the static
		// getters and not through findViewById.
		emailField = CardFormBuilder.addField(layout, 0, "Email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		passwordField = CardFormBuilder.addField(layout, 0, "Password", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newUserCheckBox = new CheckBox(context);
		newUserCheckBox.setText("I am a new user");
		layout.addView(newUserCheckBox);
		// Login and Cancel take ids 4 and 3, the same ids the card form gives Pay and Cancel.
		CardFormBuilder.addButton(layout, 4, "Login");
		CardFormBuilder.addButton(layout, 3, "Cancel");
		return layout;
	}

	public static EditText getEmailField() {
		return emailField;
	}

	public static EditText getPasswordField() {
		return passwordField;
	}

	public static CheckBox getNewUserCheckBox() {
		return newUserCheckBox;
	}
}
