package com.dalverel.techquest.vervepayment;

import android.view.View;

/**
 * Second button on phone verification; it calls cancelVerification on the presenter.
 */
class VerifyPhoneResendListener implements View.OnClickListener {

	final VerifyPhoneActivity activity;
	
	VerifyPhoneResendListener(VerifyPhoneActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.cancelVerification();		
	}
	
}
