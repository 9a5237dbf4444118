/*
 * Confirm button on phone verification; a click passes control to the presenter's submitPhone.
 */
package com.dalverel.techquest.vervepayment;

import android.view.View;

class VerifyPhoneConfirmListener implements View.OnClickListener {

	final VerifyPhoneActivity activity;
	
	VerifyPhoneConfirmListener(VerifyPhoneActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.submitPhone();
	}
	
}
