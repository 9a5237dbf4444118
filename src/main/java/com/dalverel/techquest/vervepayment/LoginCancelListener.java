/*
 * Cancel button on the login screen; a click hands cancellation to the presenter rather than
 * finishing here.
 */
package com.dalverel.techquest.vervepayment;

import android.view.View;

class LoginCancelListener implements View.OnClickListener {

	final LoginActivity activity;
	
	LoginCancelListener(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.cancelLogin();
	}
	
}
