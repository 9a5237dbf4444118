package com.dalverel.techquest.vervepayment;

import android.view.View;

/**
 * Resend button on token verification; each tap calls resend on the presenter once more.
 */
class VerifyTokenResendListener implements View.OnClickListener {

	final VerifyTokenActivity activity;
	
	VerifyTokenResendListener(VerifyTokenActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.verifyTokenActivityFactory.resend();		
	}
	
}
