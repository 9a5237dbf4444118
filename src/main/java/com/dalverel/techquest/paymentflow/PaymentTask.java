/*
 * Runs one card payment off the main thread and reports the outcome on the main thread.
 * doInBackground calls runPayment, which builds the URL from the stored phone, encrypts the PIN
 * block, then builds and sends the signed request. onPostExecute calls showResult, which picks the
 * alert from the paymentSucceeded flag rather than from the returned text. Error text comes from
 * server error bodies parsed into requestErrors.
 */
package com.dalverel.techquest.paymentflow;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.util.AppConfig;
import com.dalverel.techquest.vervepayment.util.CryptoHelper;
import com.dalverel.techquest.vervepayment.util.ErrorMessages;
import com.dalverel.techquest.vervepayment.util.SessionStore;
import com.dalverel.techquest.vervepayment.network.SignedRestTemplate;
import com.dalverel.techquest.vervepayment.model.ExistingCardData;
import com.dalverel.techquest.vervepayment.model.QTRequestErrors;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

class  PaymentTask extends AsyncTask<String, Void, String> {

	final CardPaymentScreen owner;
	/**
	 * Set only when the server answers 204 No Content, and it alone decides success in showResult.
	 */
	private boolean paymentSucceeded = false;
	private Gson gson = new Gson();
	/**
	 * Stays as this empty instance unless an HTTP error body is parsed, so other exceptions fall
	 * back to whatever fromRequestErrors makes of it.
	 */
	private QTRequestErrors requestErrors = new QTRequestErrors();

	public PaymentTask(CardPaymentScreen owner){
		this.owner = owner;
	}

	protected String runPayment(String... params) {
        String phone = new SessionStore(CardPaymentScreen.activity.getApplicationContext()).getPhone();
		// Stored on the owner and reused below as both the signed URL and the request URL, so the
		// signature covers the exact address called.
		owner.paymentUrl = String.format("%1$s/api/v2/quickteller/wallet/paymentmethods/%2$s/payments.json?scheme=androidsdk&channel=quicktellermobile&merchantid=YOUR_MERCHANT_ID&version=5.0",
                AppConfig.baseUrl, phone);
		try {
			int ttid = 3;

			CryptoHelper cryptoHelper = new CryptoHelper();
			// One key per run feeds both pinData and the RSA block, so both must come from this
			// same call.
			byte[] key = cryptoHelper.generateKey();
			String pinData = cryptoHelper.encryptDesBlock(owner.pin, owner.cvv, owner.expiry, key);

			String localPhone = phone;
			// Local form of the number: 2341234 becomes 01234, and numbers without the prefix are
			// used unchanged.
			if(phone.startsWith("234")){
				localPhone = "0" + phone.substring(3);
			}

			// macData takes the full phone, while the body and the headers use localPhone.
			String macData = cryptoHelper.buildRequestString(phone, ttid, String.valueOf(AppConfig.amount), localPhone, AppConfig.customerId,  String.valueOf(AppConfig.paymentCode));

			// RSA public key: modulus and exponent
			String secure = cryptoHelper.rsaEncryptBlock("009C7B3BA621A26C4B02F48CFC07EF6EE0AED8E12B4BD11C5CC0ABF80D5206BE69E1891E60FC88E2D565E2FABE4D0CF630E318A6C721C3DED718D0C530CDF050387AD0A30A336899BBDA877D0EC7C7C3FFE693988BFAE0FFBAB71B25468C7814924F022CB5FDA36E0D2C30A7161FA1C6FB5FBD7D05ADBEF7E68D48F8B6C5F511827C4B1C5ED15B6F20555AFFC4D0857EF7AB2B5C18BA22BEA5D3A79BD1834BADB5878D8C7A4B19DA20C1F62340B1F7FBF01D2F2E97C9714A9DF376AC0EA58072B2B77AEB7872B54A89667519DE44D0FC73540BEEAEC4CB778A45EEBFBEFE2D817A8A8319B2BC6D9FA714F5289EC7C0DBC43496D71CF2A642CB679B0FC4072FD2CF",
					"010001", key, key, owner.paymentMethod.getPaymentMethodPAN(), macData);

			ExistingCardData cardData = new ExistingCardData();
			cardData.setPaymentItemCode(String.valueOf(AppConfig.paymentCode));
			cardData.setCvv2(owner.cvv);
			cardData.setAmt(AppConfig.amount);
			cardData.setCustNum(AppConfig.customerId);
			cardData.setPhoneNum(localPhone);
			cardData.setPaymentMethodTypeCode(owner.paymentMethod.getPaymentMethodTypeCode());
			cardData.setPaymentMethodCode(owner.paymentMethod.getPaymentMethodCode());
			cardData.setSecure(secure);
			cardData.setTtid(ttid);
			cardData.setPinData(pinData);
			cardData.setExpDate(owner.expiry);

			SignedRestTemplate signedRestTemplate =  new SignedRestTemplate(CardPaymentScreen.activity.getApplicationContext(), AppConfig.clientId, AppConfig.clientSecret);
			// The signed headers repeat ttid, customerId, secure, pinData, type code, payment
			// code, localPhone and amount from the body, so a change to any of these body fields
			// must be mirrored here.
			HttpHeaders signedHeaders = signedRestTemplate.createBearerAuthHeaders(owner.paymentUrl, owner.httpMethod, String.valueOf(ttid), AppConfig.customerId, secure, pinData, owner.paymentMethod.getPaymentMethodTypeCode(), String.valueOf(AppConfig.paymentCode), localPhone, String.valueOf(AppConfig.amount));

			signedHeaders.setContentType(MediaType.APPLICATION_JSON);

			HttpEntity<?> requestEntity = new HttpEntity<Object>(cardData, signedHeaders);

			// Gson is appended so the ExistingCardData body is written as JSON.
			signedRestTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
			signedRestTemplate.getMessageConverters().add(new StringHttpMessageConverter());

			// since the response type is String, the converter to be used is the StringHttpMessageConverter
			ResponseEntity<String> response = signedRestTemplate.exchange(owner.paymentUrl, HttpMethod.valueOf(owner.httpMethod), requestEntity, String.class);

			if(response.getStatusCode() == HttpStatus.NO_CONTENT){
				paymentSucceeded = true;
			}

			Log.d(CardPaymentScreen.TAG, "Response code=" + response.getStatusCode());
			// any other answer leaves the payment unconfirmed: the default error shows
			return paymentSucceeded ? "success" : null;
		} catch (HttpClientErrorException e) {
			// Bodies of 4xx and 5xx answers are parsed into requestErrors so their message reaches
			// the alert.
			requestErrors = ErrorMessages.parseRequestErrors(gson, e.getResponseBodyAsString());
			Log.e(CardPaymentScreen.TAG ,e.getResponseBodyAsString());
		}catch (HttpServerErrorException e) {
			Log.e(CardPaymentScreen.TAG ,e.getResponseBodyAsString());
			requestErrors = ErrorMessages.parseRequestErrors(gson, e.getResponseBodyAsString());
		} catch (Exception e) {
			// Any other failure leaves requestErrors untouched.
			Log.e(CardPaymentScreen.TAG, String.valueOf(e.getMessage()));
		}

		// Reached only after an exception; a null result makes showResult use the default message.
		return  ErrorMessages.fromRequestErrors(requestErrors);
	}


	protected void showResult(String result) {
		// Progress is dismissed first, in both branches.
		DialogHelper.dismissProgress();
		if(paymentSucceeded){
			// Passing closeOnOk as true makes the Ok tap clear the session and finish the activity
			// through AlertOkListener.
			CardPaymentScreen.showAlert("Transaction successful", true);
		}else{
			String msg = "An error occurred. Please try again";
			if(result != null){
				msg = result;
			}
			owner.showAlert(msg);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	@Override
	protected String doInBackground(String... params) {
		return runPayment(params);
	}
}
