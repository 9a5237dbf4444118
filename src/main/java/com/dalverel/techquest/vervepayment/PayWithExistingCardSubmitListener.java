/*
 * Submit button on the pay-with-existing-card screen; a click calls submitPayment on the
 * activity's presenter, which must already exist.
 */
package com.dalverel.techquest.vervepayment;

import android.view.View;

class PayWithExistingCardSubmitListener implements View.OnClickListener {

	final PayWithExistingCardActivity activity;
	
	PayWithExistingCardSubmitListener(PayWithExistingCardActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.submitPayment();		
	}
	
}
