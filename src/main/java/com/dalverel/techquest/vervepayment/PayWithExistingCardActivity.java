package com.dalverel.techquest.vervepayment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalverel.techquest.paymentflow.CardPaymentScreen;
import com.dalverel.techquest.vervepayment.base.BaseActivity;
import com.dalverel.techquest.vervepayment.model.PaymentMethod;
import com.dalverel.techquest.vervepayment.ui.CardFormBuilder;

/**
 * Payment with a saved card: the card form without the card number and terms, showing the PIN
 * (11), CVV2 (12) and expiry (13, 14) fields the card requires; Pay (4) and Cancel (3).
 */
public class PayWithExistingCardActivity extends BaseActivity {

	/**
	 * Static so the package's listeners can reach the presenter; every onCreate replaces it.
	 */
	static CardPaymentScreen presenter;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		PaymentMethod method = getIntent().getParcelableExtra("paymentMethod");
		presenter = new CardPaymentScreen(this, method);
		setContentView(CardFormBuilder.buildForm(getApplicationContext()));
		setDisplay(0.7);
		findViewById(10).setVisibility(View.GONE);
		findViewById(15).setVisibility(View.GONE);
		if (!method.isRequirePIN()) findViewById(11).setVisibility(View.GONE);
		if (!method.isRequireCVV2()) findViewById(12).setVisibility(View.GONE);
		if (!method.isRequireExpDate()) {
			findViewById(13).setVisibility(View.GONE);
			findViewById(14).setVisibility(View.GONE);
		}
		Button pay = findViewById(4);
		pay.setOnClickListener(new PayWithExistingCardSubmitListener(this));
		Button cancel = findViewById(3);
		cancel.setOnClickListener(new PayWithExistingCardCancelListener(this));
	}

	@Override
	public void finish() {
		// Cancel marks the screen cancelled and returns RESULT_CANCELED; a paid screen returns RESULT_OK.
		if (presenter.isCancelled()) setResult(RESULT_CANCELED);
		else setResult(RESULT_OK);
		super.finish();
	}
}
