/*
 * Cancel button on the pay-with-existing-card screen; a click calls cancelPayment on the
 * activity's presenter, which must already exist.
 */
package com.dalverel.techquest.vervepayment;

import android.view.View;

class PayWithExistingCardCancelListener implements View.OnClickListener {

	final PayWithExistingCardActivity activity;
	
	PayWithExistingCardCancelListener(PayWithExistingCardActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.cancelPayment();
		
	}
	
}
