/*
 * Builds its form in code as one vertical column: a phone field, then two buttons whose click
 * listeners are built with this activity. proceedToVerifyToken opens the token screen. A RESULT_OK
 * coming back from that screen passes through BaseActivity.onActivityResult, which closes this
 * screen with RESULT_OK as well.
 */
package com.dalverel.techquest.vervepayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.LinearLayout;

import com.dalverel.techquest.paymentflow.VerifyPhonePresenter;
import com.dalverel.techquest.vervepayment.base.BaseActivity;
import com.dalverel.techquest.vervepayment.ui.CardFormBuilder;

/**
 * Phone verification screen: the phone number (view id 5), Confirm (id 4) and Cancel (id 3).
 */
public class VerifyPhoneActivity extends BaseActivity {

	/**
	 * Static, so it holds the presenter of the most recently created phone screen; each onCreate
	 * replaces it.
	 */
	static VerifyPhonePresenter presenter;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		presenter = new VerifyPhonePresenter(this);
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		CardFormBuilder.addField(layout, 5, "Phone number", InputType.TYPE_CLASS_PHONE);
		CardFormBuilder.addButton(layout, 4, "Confirm").setOnClickListener(new VerifyPhoneConfirmListener(this));
		CardFormBuilder.addButton(layout, 3, "Cancel").setOnClickListener(new VerifyPhoneResendListener(this));
		setContentView(layout);
		setDisplay();
	}

	// show the screen that takes the code sent to the phone
	public void proceedToVerifyToken() {
		Intent intent = new Intent(this, VerifyTokenActivity.class);
		// Request code 2. BaseActivity.onActivityResult ignores the code and acts only on
		// RESULT_OK, which it sets as this screen's result before finishing; any other result
		// leaves this screen open.
		startActivityForResult(intent, 2);
	}
}
