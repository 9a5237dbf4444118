package com.dalverel.techquest.vervepayment;

import android.view.View;

/**
 * Second button on token verification; it calls cancelVerification on the presenter.
 */
class VerifyTokenResendListener implements View.OnClickListener {

	final VerifyTokenActivity activity;
	
	VerifyTokenResendListener(VerifyTokenActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.cancelVerification();		
	}
	
}
