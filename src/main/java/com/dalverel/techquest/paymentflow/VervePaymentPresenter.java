/*
 * Loads the payment settings from the launching Intent into AppConfig. It routes the user to
 * login, phone verification or payment methods based on the stored session, and hands back the
 * stored transaction status once. The VervePayment activity is held in a static field that each
 * constructor replaces.
 */
package com.dalverel.techquest.paymentflow;

import android.content.Intent;
import android.util.Log;

import com.dalverel.techquest.vervepayment.VervePayment;
import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.util.AppConfig;
import com.dalverel.techquest.vervepayment.util.InputValidator;
import com.dalverel.techquest.vervepayment.util.SessionStore;
import com.dalverel.techquest.vervepayment.model.User;

import java.util.Date;

public class VervePaymentPresenter extends DialogHelper {

	private static VervePayment payment;

	public VervePaymentPresenter(VervePayment payment) {
		super(payment);
		VervePaymentPresenter.payment = payment;
	}

	/**
	 * Reads the stored status and writes 0 back, so this call consumes the status.
	 */
	public int completeTransaction() {
		SessionStore sessionStore = new SessionStore(payment);
		int txtStatus = sessionStore.getTxtStatus();
		Log.d(getClass().getSimpleName(), "Transaction completed with value " + txtStatus);

		//remove the txtStatus before return
		sessionStore.saveTxtStatus(0);
		return txtStatus;
	}

    @Override
	public void ensureLoggedIn() {
		showCancellableProgress("Loading ... ", false);
		SessionStore sessionStore = new SessionStore(payment.getApplicationContext());
		User user = sessionStore.getUser();

		boolean proceedToLogin = false;
		if(user != null){
			String accessToken = user.getAccess_token();
			long expiresIn = user.getExpires_in();
			// Current time in epoch seconds, compared against expires_in as an absolute expiry
			// time: with expires_in at 1000 the token is valid at 999 and expired at 1000.
			long curTimeSeconds = (new Date()).getTime()/1000;
			String emailId = user.getUSER_EMAIL_ID();
			// With a token present, unexpired and an email set, a missing verified phone leads to
			// phone verification and anything else to payment methods; every other case goes to
			// login.
			if(accessToken != null){
				if(curTimeSeconds < expiresIn){
					if(emailId != null) {
						if (user.getUSER_VERIFIED_PHONE_ID() == null) {
							payment.proceedToVerifyPhoneNumber();
						} else {
							payment.proceedToPaymentMethods();
						}
					}else {
						proceedToLogin = true;
					}
				}else {
					proceedToLogin = true;
				}
			}else {
				proceedToLogin = true;
			}
		}else{
			proceedToLogin = true;
		}

		if(proceedToLogin){
			payment.proceedToLogin();
		}

		dismissProgress();

	}

	public boolean configureFromIntent(Intent i) {
		String clientId = i.getStringExtra("clientId");
		String clientSecret = i.getStringExtra("clientSecret");
		String customerId = i.getStringExtra("customerId");
		String paymentCode = i.getStringExtra("paymentCode");
		String amountString = i.getStringExtra("amount");
		// A missing extra counts as a test payment.
		boolean isTestPayment = i.getBooleanExtra("isTestPayment", true);

		boolean isValid = new InputValidator().validateRequiredData(clientId, clientSecret, customerId, paymentCode, amountString);
		// On invalid data, AppConfig is left as it was.
		if(!isValid){
			return false;
		}

		AppConfig.clientId = clientId;
		AppConfig.clientSecret = clientSecret;
		AppConfig.customerId = customerId;
		AppConfig.paymentCode = paymentCode;
		AppConfig.amount = amountString;

		if(isTestPayment){
			AppConfig.baseUrl = "https://sandbox.payments.example";
		}else{
			AppConfig.baseUrl = "";
		}

		return true;
	}
}
