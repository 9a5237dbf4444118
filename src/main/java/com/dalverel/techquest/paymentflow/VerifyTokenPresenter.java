/*
 * Reads and validates the token typed on the verify-token screen and, when a network is available,
 * starts a VerifyTokenTask with it. Cancelling clears the passkey and closes the screen.
 */
package com.dalverel.techquest.paymentflow;

import android.widget.EditText;

import com.dalverel.techquest.vervepayment.VerifyTokenActivity;
import com.dalverel.techquest.vervepayment.network.NetworkUtils;
import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.util.InputValidator;
import com.dalverel.techquest.vervepayment.util.SessionStore;

public class VerifyTokenPresenter extends DialogHelper {

	/**
	 * Static, and replaced by each constructor, so VerifyTokenTask, which reads it through the
	 * class, targets the activity of the latest presenter. A presenter must be built before any
	 * method here runs.
	 */
	static VerifyTokenActivity verifyTokenActivity;
	static final String TAG = VerifyTokenPresenter.class.getSimpleName();
	String tokenUrl;
	private EditText tokenInput;
	
	public VerifyTokenPresenter(VerifyTokenActivity activity) {
		super(activity);
		verifyTokenActivity = activity;
	}

	public void submitToken() {
		// Without a network nothing happens and no message is shown.
		if(NetworkUtils.isNetworkAvailable(verifyTokenActivity.getApplicationContext())){
			// token field
			tokenInput = verifyTokenActivity.findViewById(6);
			String token = tokenInput.getText().toString();

			InputValidator validator = new InputValidator();
			if(!validator.isValidToken(token)){
				validator.showErrors(verifyTokenActivity.getApplicationContext());
			}else{
				showProgress("Loading ... ");
				new VerifyTokenTask(this).execute(token);				
			}			
		}
	}

	public void cancelVerification(){
		SessionStore sessionStore = new SessionStore(verifyTokenActivity.getApplicationContext());
        sessionStore.savePasskey(null);
        verifyTokenActivity.finish();
	}
}
