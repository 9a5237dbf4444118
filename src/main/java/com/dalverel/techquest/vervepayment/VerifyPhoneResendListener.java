package com.dalverel.techquest.vervepayment;

import android.view.View;

/**
 * Resend button on phone verification; each tap calls resend on the presenter once more.
 */
class VerifyPhoneResendListener implements View.OnClickListener {

	final VerifyPhoneActivity activity;
	
	VerifyPhoneResendListener(VerifyPhoneActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.verifyPhoneActivityFactory.resend();		
	}
	
}
