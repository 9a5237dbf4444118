/*
 * Submit button on the add-card form; a click asks the activity's static presenter to submit the
 * payment.
 */
package com.dalverel.techquest.vervepayment;

import android.view.View;

class AddCardSubmitListener implements View.OnClickListener {

	final AddCardActivity activity;
	
	AddCardSubmitListener(AddCardActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.submitPayment();		
	}
	
}
