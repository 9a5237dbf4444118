/*
 * Reads the phone number from the verify-phone screen and validates it. When a network is
 * available, it starts a VerifyPhoneTask with that number while a progress dialog shows.
 * Cancelling clears the stored passkey and closes the screen.
 */
package com.dalverel.techquest.paymentflow;

import android.widget.EditText;

import com.dalverel.techquest.vervepayment.VerifyPhoneActivity;
import com.dalverel.techquest.vervepayment.network.NetworkUtils;
import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.util.InputValidator;
import com.dalverel.techquest.vervepayment.util.SessionStore;

public class VerifyPhonePresenter extends DialogHelper {

	static final String TAG = VerifyPhonePresenter.class.getSimpleName();

	VerifyPhoneActivity verifyPhoneActivity;
	/**
	 * Set by VerifyPhoneTask when it builds the request.
	 */
	String verifyUrl;
    private EditText phoneInput;

    public VerifyPhonePresenter(VerifyPhoneActivity activity) {
		super(activity);
		this.verifyPhoneActivity = activity;
	}

	public void cancelVerification(){
        //clear passkey
        new SessionStore(verifyPhoneActivity.getApplicationContext()).savePasskey(null);
        verifyPhoneActivity.finish();
	}

	public void submitPhone() {
		// Without a network nothing happens and no message is shown.
		if(NetworkUtils.isNetworkAvailable(verifyPhoneActivity.getApplicationContext())){
			// phone number field
			phoneInput = verifyPhoneActivity.findViewById(5);
			String phone = phoneInput.getText().toString();

			InputValidator validator = new InputValidator();
			if(!validator.isValidPhone(phone)){
				validator.showErrors(verifyPhoneActivity.getApplicationContext());
			}else{
				showProgress("Loading ... ");
				// The phone reaches the task as its first parameter.
				new VerifyPhoneTask(this).execute(phone);
			}
		}
	}
}
