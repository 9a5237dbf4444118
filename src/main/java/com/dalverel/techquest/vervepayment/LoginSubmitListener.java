/*
 * Login button; a click asks the login activity's static presenter to run the login.
 */
package com.dalverel.techquest.vervepayment;

import android.view.View;

class LoginSubmitListener implements View.OnClickListener {

	final LoginActivity activity;
	
	LoginSubmitListener(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.login();		
	}
	
}
