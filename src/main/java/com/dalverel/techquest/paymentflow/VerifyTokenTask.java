/*
 * Sends the typed token for verification, off the main thread, for the user whose email is in
 * SessionStore. A 2xx answer promotes the temporary phone saved by VerifyPhoneTask to the stored
 * phone and moves on to payment methods. Otherwise the returned string becomes the alert text.
 * HTTP error bodies are returned as that text, while other exceptions return an empty string,
 * which selects the default message.
 */
package com.dalverel.techquest.paymentflow;

import android.os.AsyncTask;
import android.util.Log;

import com.dalverel.techquest.vervepayment.network.SignedRestTemplate;
import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.util.AppConfig;
import com.dalverel.techquest.vervepayment.util.SessionStore;
import com.dalverel.techquest.vervepayment.model.VerifyTokenData;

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

class VerifyTokenTask extends AsyncTask<String, Void, String> {

	/**
	 * Set only on a 2xx response; showResult decides navigation on this flag alone.
	 */
	private boolean succeeded = false;

	final VerifyTokenPresenter owner;

	public VerifyTokenTask(VerifyTokenPresenter owner){
		this.owner = owner;
	}
	
	protected String requestVerification(String... token) {
	    try {
		    VerifyTokenData verifyTokenData = new VerifyTokenData();
		    verifyTokenData.setToken(token[0]);

		    //get email from prefs
		    SessionStore sessionStore = new SessionStore(VerifyTokenPresenter.verifyTokenActivity.getApplicationContext());
		    String email = sessionStore.getEmail();

		    // Stored on the owner and used as both the signed URL and the request URL.
		    owner.tokenUrl = String.format("%1$s/api/v1/quickteller/users/%2$s/tokens/verify",  AppConfig.baseUrl, email );

            SignedRestTemplate signedRestTemplate =  new SignedRestTemplate(VerifyTokenPresenter.verifyTokenActivity.getApplicationContext(), AppConfig.clientId, AppConfig.clientSecret);
			HttpHeaders signedHeaders = signedRestTemplate.createInterswitchAuthHeaders(owner.tokenUrl, owner.httpMethod);
            signedHeaders.setContentType(MediaType.APPLICATION_JSON);

	    	HttpEntity<?> requestEntity = new HttpEntity<Object>(verifyTokenData, signedHeaders);

	        signedRestTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
	        signedRestTemplate.getMessageConverters().add(new StringHttpMessageConverter());

			// since the response type is String, the converter to be used is the StringHttpMessageConverter
	        ResponseEntity<String> response = signedRestTemplate.exchange(owner.tokenUrl, HttpMethod.valueOf(owner.httpMethod), requestEntity, String.class);
	        	        
	        // Any 2xx status passes here, unlike the check in VerifyPhoneTask, which accepts only
	        // 200.
	        if(response.getStatusCode().series() == HttpStatus.Series.SUCCESSFUL){
	        	// The temporary phone becomes the stored phone only once the token is accepted.
	        	sessionStore.savePhone(sessionStore.getTemporaryPhone());
	        	succeeded = true;
	        }	
	    	
	        Log.d(VerifyTokenPresenter.TAG, "Response code="+response.getStatusCode());
		           
	       return "success";		           
	       
	    } catch (HttpClientErrorException e) {
	        Log.e(VerifyTokenPresenter.TAG ,e.getResponseBodyAsString());
	        // The raw error body is shown to the user as the alert message.
	        return e.getResponseBodyAsString();
	    }catch (HttpServerErrorException e) {
	        Log.e(VerifyTokenPresenter.TAG ,e.getResponseBodyAsString());
	        return e.getResponseBodyAsString();
	    } catch (Exception e) {
	    	Log.e(VerifyTokenPresenter.TAG, String.valueOf(e.getMessage()));
	    }
         // An empty result makes showResult fall back to the default message, and an empty error
         // body does the same.
         return "";
		    
	}

	protected void showResult(String result) {
		if(succeeded){
			VerifyTokenPresenter.verifyTokenActivity.proceedToPaymentMethods();
		}else{
			String msg = "An error occurred. Please try again";
			if(!"".equals(result)){
				msg = result;
			}
			owner.showAlert(msg);
		}
		// Progress is dismissed after the navigation or the alert.
		DialogHelper.dismissProgress();
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	@Override
	protected String doInBackground(String... params) {
		return requestVerification(params);
	}
}
