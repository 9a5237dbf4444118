/*
 * Sends a new-card payment built from a CardPaymentPresenter's validated fields. On a background
 * thread it builds a YYMM expiry and generates a key. Through CryptoHelper it then produces a PIN
 * block and a secure field, passing the one generated key to both. The request body is filled with
 * AppConfig's amount, customer id and payment code, the local phone number and those encrypted
 * values. It is POSTed with signed headers to presenter.paymentUrl. Only a 204 sets succeeded;
 * onPostExecute then shows a success alert and closes the screen, or shows the error message.
 */
package com.dalverel.techquest.paymentflow;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.model.NewCardData;
import com.dalverel.techquest.vervepayment.model.QTRequestErrors;
import com.dalverel.techquest.vervepayment.network.SignedRestTemplate;
import com.dalverel.techquest.vervepayment.util.AppConfig;
import com.dalverel.techquest.vervepayment.util.CryptoHelper;
import com.dalverel.techquest.vervepayment.util.ErrorMessages;
import com.dalverel.techquest.vervepayment.util.SessionStore;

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

class PaymentSubmitTask extends AsyncTask<String, Void, String> {
    /**
     * Written in submit on the background thread and read in showResult on the UI thread after it
     * returns.
     */
    private boolean succeeded = false;
    private Gson gson = new Gson();
    /**
     * Stays empty unless a client or server error body is parsed, so other outcomes return the
     * message built for an empty set.
     */
    private QTRequestErrors errors = new QTRequestErrors();

    final CardPaymentPresenter presenter;

    public PaymentSubmitTask(CardPaymentPresenter presenter) {
        this.presenter = presenter;
    }

    protected String submit(String... params) {
        SessionStore session = new SessionStore(presenter.activity);
        try {
            // expiry in YYMM form
            String expDate = presenter.expiryYear.substring(presenter.expiryYear.length() - 2) + presenter.expiryMonth;
            CryptoHelper cryptoHelper = new CryptoHelper();
            byte[] key = cryptoHelper.generateKey();
            String pinBlock = cryptoHelper.encryptDesBlock(presenter.pin, presenter.cvv2, expDate, key);
            String msisdn = session.getPhone();
            // A number beginning with 234 has that prefix replaced by 0, so "2348100000000"
            // becomes "08100000000"; any other value passes through unchanged.
            String localPhone;
            if (msisdn.startsWith("234"))
                localPhone = "0" + msisdn.substring(3);
            else
                localPhone = msisdn;
            // The full number and the local form are both given to buildRequestString; the 2
            // matches the ttid set on the request body below.
            String macData = cryptoHelper.buildRequestString(msisdn, 2, String.valueOf(AppConfig.amount),
                    localPhone, AppConfig.customerId, String.valueOf(AppConfig.paymentCode));
            // The generated key is passed twice with the card number and macData, and the
            // resulting string goes into both the body and the auth headers.
            String secure = cryptoHelper.rsaEncryptBlock("009C7B3BA621A26C4B02F48CFC07EF6EE0AED8E12B4BD11C5CC0ABF80D5206BE69E1891E60FC88E2D565E2FABE4D0CF630E318A6C721C3DED718D0C530CDF050387AD0A30A336899BBDA877D0EC7C7C3FFE693988BFAE0FFBAB71B25468C7814924F022CB5FDA36E0D2C30A7161FA1C6FB5FBD7D05ADBEF7E68D48F8B6C5F511827C4B1C5ED15B6F20555AFFC4D0857EF7AB2B5C18BA22BEA5D3A79BD1834BADB5878D8C7A4B19DA20C1F62340B1F7FBF01D2F2E97C9714A9DF376AC0EA58072B2B77AEB7872B54A89667519DE44D0FC73540BEEAEC4CB778A45EEBFBEFE2D817A8A8319B2BC6D9FA714F5289EC7C0DBC43496D71CF2A642CB679B0FC4072FD2CF", "010001", key, key, presenter.cardNumber, macData);

            NewCardData data = new NewCardData();
            data.setPaymentCustomerNo(AppConfig.customerId);
            data.setPaymentItemCode(String.valueOf(AppConfig.paymentCode));

            data.setPaymentMobileNo(localPhone);
            data.setSecure(secure);
            data.setTtid(2);
            data.setTransactionAmount(String.valueOf(AppConfig.amount));
            data.setPinData(pinBlock);
            SignedRestTemplate restTemplate = new SignedRestTemplate(presenter.activity, AppConfig.clientId, AppConfig.clientSecret);
            // The secure value is also handed to header creation, so headers and body carry the
            // same encrypted field.
            HttpHeaders headers = restTemplate.createBearerAuthHeaders(presenter.paymentUrl, "POST", secure, "VVC");

            headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<NewCardData> request = new HttpEntity<NewCardData>(data, headers);

            restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
            restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
            ResponseEntity<String> response = restTemplate.exchange(presenter.paymentUrl, HttpMethod.POST, request, String.class);

            // only 204 counts as a completed payment
            if (response.getStatusCode() == HttpStatus.NO_CONTENT) {
                succeeded = true;
            }

            Log.d(CardPaymentPresenter.logTag, "Response code=" + response.getStatusCode());
            Log.d(CardPaymentPresenter.logTag, "Response in string=" + response.toString());
            // A non-204 response that doesn't throw returns the message for the still-empty error
            // set.
            return succeeded ? "success" : ErrorMessages.fromRequestErrors(errors);
        } catch (HttpClientErrorException ex) {
            ex.printStackTrace();
            // The 4xx body is parsed into errors before the final return converts them into a
            // message.
            errors = ErrorMessages.parseRequestErrors(gson, ex.getResponseBodyAsString());
            Log.e(CardPaymentPresenter.logTag, ex.getResponseBodyAsString());

        } catch (HttpServerErrorException ex) {
            ex.printStackTrace();
            Log.e(CardPaymentPresenter.logTag, ex.getResponseBodyAsString());
            errors = ErrorMessages.parseRequestErrors(gson, ex.getResponseBodyAsString());
        } catch (Exception ex) {
            // Any other failure, including one in the crypto or expiry steps, is only printed,
            // leaving errors empty.
            ex.printStackTrace();
        }
        return ErrorMessages.fromRequestErrors(errors);
    }

    /**
     * The progress dialog is dismissed first. On success closeScreen clears the session and
     * finishes the activity after the alert is requested.
     */
    protected void showResult(String message) {
        DialogHelper.dismissProgress();
        if (succeeded) {
            presenter.showAlert("Transaction successful");
            presenter.closeScreen();
        } else {
            presenter.showAlert(message);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return submit(params);
    }


}
