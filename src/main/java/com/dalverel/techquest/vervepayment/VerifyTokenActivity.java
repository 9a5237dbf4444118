/*
 * Lays out a code field and two buttons in one column and hands the click listeners this activity.
 * proceedToPaymentMethods opens the card list. A completed payment comes back from that list as
 * RESULT_OK, and BaseActivity.onActivityResult then finishes this screen with RESULT_OK so the
 * result keeps moving up toward VervePayment.
 */
package com.dalverel.techquest.vervepayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.LinearLayout;

import com.dalverel.techquest.paymentflow.VerifyTokenPresenter;
import com.dalverel.techquest.vervepayment.base.BaseActivity;
import com.dalverel.techquest.vervepayment.ui.CardFormBuilder;

/**
 * Token verification screen: the code sent to the phone (view id 6), Confirm (id 4) and Cancel
 * (id 3).
 */
public class VerifyTokenActivity extends BaseActivity {

	/**
	 * Static field, overwritten by every onCreate, so it always refers to the presenter of the
	 * newest token screen.
	 */
	static VerifyTokenPresenter presenter;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		presenter = new VerifyTokenPresenter(this);
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		CardFormBuilder.addField(layout, 6, "Verification code", InputType.TYPE_CLASS_NUMBER);
		CardFormBuilder.addButton(layout, 4, "Confirm").setOnClickListener(new VerifyTokenConfirmListener(this));
		CardFormBuilder.addButton(layout, 3, "Cancel").setOnClickListener(new VerifyTokenResendListener(this));
		setContentView(layout);
		setDisplay();
	}

	// show an activity that lists the user's cards
	public void proceedToPaymentMethods() {
		Intent intent = new Intent(this, ListCardsActivity.class);
		// ListCardsActivity saves the transaction status before calling its parent's
		// onActivityResult, so by the time RESULT_OK reaches this screen the status is already
		// stored.
		startActivityForResult(intent, 2);
	}
}
