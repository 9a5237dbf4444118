/*
 * Asks the server, off the main thread, to send a verification token for the user whose email is
 * in SessionStore, then moves the screen on or shows a toast. The entered phone is kept, as a
 * temporary phone, only when the server answers 200, and VerifyTokenTask later promotes it. The
 * outcome travels in the succeeded flag, not in the returned string.
 */
package com.dalverel.techquest.paymentflow;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dalverel.techquest.vervepayment.network.SignedRestTemplate;
import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.util.AppConfig;
import com.dalverel.techquest.vervepayment.util.SessionStore;
import com.dalverel.techquest.vervepayment.model.VerifyPhoneData;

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

class VerifyPhoneTask extends AsyncTask<String, Void, String> {

	final VerifyPhonePresenter owner;
	/**
	 * True only after a 200 response; showResult reads this flag and ignores the result text.
	 */
	private boolean succeeded = false;
	
	public VerifyPhoneTask(VerifyPhonePresenter owner){
		this.owner = owner;
	}
	
	protected String requestVerification(String... phoneNumber) {
	    try {
	    	VerifyPhoneData verifyPhoneData = new VerifyPhoneData();
	    	verifyPhoneData.setMobileNumber(phoneNumber[0]);

	    	SessionStore sessionStore = new SessionStore(owner.verifyPhoneActivity.getApplicationContext());
	    	String email = sessionStore.getEmail();
            // Stored on the owner and used as both the signed URL and the request URL.
            owner.verifyUrl = String.format("%1$s/api/v1/quickteller/users/%2$s/tokens" ,  AppConfig.baseUrl, email );

            SignedRestTemplate signedRestTemplate =  new SignedRestTemplate(owner.verifyPhoneActivity.getApplicationContext(), AppConfig.clientId, AppConfig.clientSecret);
			HttpHeaders signedHeaders = signedRestTemplate.createInterswitchAuthHeaders(owner.verifyUrl, owner.httpMethod);

            signedHeaders.setContentType(MediaType.APPLICATION_JSON);

	    	HttpEntity<?> requestEntity = new HttpEntity<Object>(verifyPhoneData, signedHeaders);

	        // Gson is appended so VerifyPhoneData is written as JSON.
	        signedRestTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
	        signedRestTemplate.getMessageConverters().add(new StringHttpMessageConverter());

	        // since the response type is String, the converter to be used is the StringHttpMessageConverter
	        ResponseEntity<String> response = signedRestTemplate.exchange(owner.verifyUrl, HttpMethod.valueOf(owner.httpMethod), requestEntity, String.class);

	        // Only 200 counts here: a 201 or 204 returns normally but leaves succeeded false, so
	        // the user sees the error toast.
	        if(response.getStatusCode() == HttpStatus.OK){
	        	// The number is held as temporary until its token is verified.
	        	sessionStore.saveTemporaryPhone(phoneNumber[0]);
	        	succeeded = true;
	        }	
	    	
	        Log.d(VerifyPhonePresenter.TAG, "Response code="+response.getStatusCode());
		           
	       // Returned whenever no exception occurs, even for a status other than 200.
	       return "success";		           
	       
	    } catch (HttpClientErrorException e) {
	        e.printStackTrace();
	        Log.e(VerifyPhonePresenter.TAG ,e.getResponseBodyAsString());
	    }catch (HttpServerErrorException e) {
	    	e.printStackTrace();
	        Log.e(VerifyPhonePresenter.TAG ,e.getResponseBodyAsString());
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
         // Any caught exception leaves succeeded false, so the toast appears.
         return "exception";		    		
	}

	protected void showResult(String result) {
		if(succeeded){
			owner.verifyPhoneActivity.proceedToVerifyToken();
		}else{
			Toast.makeText(owner.verifyPhoneActivity.getApplicationContext(), "An error occurred. Please try again", Toast.LENGTH_LONG).show();
		}
		// Progress is dismissed after the navigation or the toast, in both cases.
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
