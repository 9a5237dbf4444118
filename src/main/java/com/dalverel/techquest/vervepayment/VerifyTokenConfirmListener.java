/*
 * Confirm button on token verification; a click passes control to the presenter's submitToken.
 */
package com.dalverel.techquest.vervepayment;

import android.view.View;

class VerifyTokenConfirmListener implements View.OnClickListener {

	final VerifyTokenActivity activity;
	
	VerifyTokenConfirmListener(VerifyTokenActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.submitToken();
	}
	
}
