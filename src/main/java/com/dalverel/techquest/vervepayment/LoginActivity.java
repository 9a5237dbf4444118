/*
 * Builds the login screen, creates the static presenter that the submit and cancel listeners use,
 * tries an automatic login, and on finish returns cancelled or OK from the presenter's state.
 */
package com.dalverel.techquest.vervepayment;

import android.os.Bundle;
import android.widget.Button;

import com.dalverel.techquest.paymentflow.UserAuthPresenter;
import com.dalverel.techquest.vervepayment.base.BaseActivity;
import com.dalverel.techquest.vervepayment.ui.LoginScreen;

public class LoginActivity extends BaseActivity{
	
	static UserAuthPresenter presenter;
	
    @Override
    protected void onCreate(Bundle state){
	super.onCreate(state);     
	presenter = new UserAuthPresenter(this);
	setContentView(LoginScreen.build(getApplicationContext()));
	setDisplay();
	Button loginPayment = findViewById(4);
	loginPayment.setOnClickListener(new LoginSubmitListener(this));
	Button cancelPayment = findViewById(3);
	cancelPayment.setOnClickListener(new LoginCancelListener(this));
	// Called only after the view and both listeners are set up.
	presenter.autoLogin();
	}

	@Override
	public void finish() {
		if (presenter.isCancelled()) setResult(RESULT_CANCELED);
		else setResult(RESULT_OK);
		super.finish();
	}
	
	private static final String TAG = LoginActivity.class.getSimpleName();


}
