/*
 * Loads the user's payment methods for the list screen and writes them straight into
 * presenter.paymentMethods. The local PaymentMethodDatabase is tried first while the presenter's
 * shared cache flag is set. When that yields nothing, the task issues a signed GET to the server,
 * keeps only active methods and stores them back in the database. onPostExecute reloads from the
 * database if neither source delivered data, then appends a "new card" entry as the last row. It
 * asks the presenter to render and dismisses the progress dialog. Server errors are parsed into
 * QTRequestErrors and turned into the toast message.
 */
package com.dalverel.techquest.paymentflow;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.storage.PaymentMethodDatabase;
import com.dalverel.techquest.vervepayment.model.PaymentMethod;
import com.dalverel.techquest.vervepayment.model.PaymentMethods;
import com.dalverel.techquest.vervepayment.model.QTRequestErrors;
import com.dalverel.techquest.vervepayment.network.NetworkUtils;
import com.dalverel.techquest.vervepayment.network.SignedRestTemplate;
import com.dalverel.techquest.vervepayment.util.AppConfig;
import com.dalverel.techquest.vervepayment.util.ErrorMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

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

class FetchPaymentMethodsTask extends AsyncTask<String, Void, String> {
    /**
     * Set only after a 200 response; showFetchResult combines it with the cache flag to decide
     * whether to toast and reload from the database.
     */
    private boolean fetchedOnline = false;
    private PaymentMethods responseBody;

    private QTRequestErrors errors;
    /**
     * Built during field initialisation from the static activity, so a PaymentMethodsPresenter
     * must have been constructed before this task is created.
     */
    PaymentMethodDatabase store = new PaymentMethodDatabase(PaymentMethodsPresenter.listCardsActivity.getApplicationContext());

    final PaymentMethodsPresenter presenter;

    public FetchPaymentMethodsTask(PaymentMethodsPresenter presenter) {
        this.presenter = presenter;
        // Starting from an empty error set means an exception with no parsed body still yields
        // whatever message fromRequestErrors builds for that set.
        errors = new QTRequestErrors();
    }

    /**
     * Runs on the background thread. It returns "success" whenever the cached list was empty, even
     * if the network was down or the status was not 200. When the cache supplied items, the empty
     * branch is skipped and the error-set message is returned instead.
     */
    protected String fetch(String... params) {


        try {
            Log.d(PaymentMethodsPresenter.logTag, "DBHELPER INSTANTITAED");
            if (presenter.isUseLocalCache()) {

                presenter.paymentMethods = store.loadMethods();
                Log.d(PaymentMethodsPresenter.logTag, "Data fetched from local db =");
                Log.d(PaymentMethodsPresenter.logTag, "Size of locally fetched listItem is " + presenter.paymentMethods.size());
            }
            // The cache may be skipped or loadMethods may give nothing back, so the list is made
            // non-null before isEmpty is called.
            if (presenter.paymentMethods == null)
                presenter.paymentMethods = new LinkedList<PaymentMethod>();
            // nothing cached: fall back to the server
            if (presenter.paymentMethods.isEmpty()) {
                // The flag is static, so clearing it makes later fetches by any presenter skip the
                // database until it is set again.
                presenter.setUseLocalCache(false);
                Log.d(PaymentMethodsPresenter.logTag, "Online version called");

                Log.d(PaymentMethodsPresenter.logTag, "Size of list item =" + presenter.paymentMethods.size());
                // Without a network this block is skipped and "success" is returned with an empty
                // list and fetchedOnline false. showFetchResult then toasts that string and
                // reloads from the database.
                if (NetworkUtils.isNetworkAvailable(PaymentMethodsPresenter.listCardsActivity.getApplicationContext())) {
                    presenter.ensureLoggedIn();


                    presenter.paymentMethodsUrl = String.format("%1$s/api/v2/quickteller/wallet/paymentmethods.json?scheme=safetoken&channel=quicktellermobile&merchantid=YOUR_MERCHANT_ID&version=5.0&transactionType=getpaymentmethods", AppConfig.baseUrl);
                    // A fresh template is built for each call, so the converters added below are
                    // appended to that new instance only.
                    SignedRestTemplate restTemplate = new SignedRestTemplate(PaymentMethodsPresenter.listCardsActivity.getApplicationContext(), AppConfig.clientId, AppConfig.clientSecret);
                    HttpHeaders headers = restTemplate.createBearerAuthHeaders(presenter.paymentMethodsUrl, "GET");
                    headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));

                    HttpEntity<PaymentMethods> request = new HttpEntity<PaymentMethods>(headers);

                    restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
                    restTemplate.getMessageConverters().add(new StringHttpMessageConverter());

                    // Error statuses arrive as the HttpClientErrorException and
                    // HttpServerErrorException caught below rather than as a returned response.
                    ResponseEntity<PaymentMethods> response = restTemplate.exchange(presenter.paymentMethodsUrl, HttpMethod.GET, request, PaymentMethods.class);
                    if (response.getStatusCode() == HttpStatus.OK) {
                        fetchedOnline = true;
                        responseBody = response.getBody();
                        // The list is replaced, not appended to, so only this response's methods
                        // survive. Statuses are compared case-insensitively, so "active",
                        // "inactive" and "ACTIVE" keep two of three.
                        presenter.paymentMethods = new ArrayList<PaymentMethod>();

                        if (responseBody == null)
                            responseBody = new PaymentMethods();
                        List<PaymentMethod> list = responseBody.getPaymentMethods();
                        if (!list.isEmpty()) {
                            for (PaymentMethod payData : list) {

                                if ((payData.getPaymentMethodStatus().equalsIgnoreCase("active"))) {

                                    presenter.paymentMethods.add(payData);

                                }
                            }
                        }
                        // The filtered list, even an empty one, is persisted, so the next
                        // cache-enabled fetch reads exactly this set.
                        store.replaceMethods(presenter.paymentMethods);
                        Log.d(PaymentMethodsPresenter.logTag, "Number of cards retrieved is " + presenter.paymentMethods.size());
                        Log.d(PaymentMethodsPresenter.logTag, "Response code=" + response.getStatusCode());
                        Log.d(PaymentMethodsPresenter.logTag, "Response body=" + response.getBody());
                        Log.d(PaymentMethodsPresenter.logTag, "Response in string=" + response.toString());
                    }

                }
                return "success";
            }
        } catch (HttpClientErrorException ex) {
            // The error body is parsed into errors, and the final return turns that into the
            // user-facing message.
            errors = ErrorMessages.parseRequestErrors(presenter.gson, ex.getResponseBodyAsString());
            Log.e(PaymentMethodsPresenter.logTag, ex.getResponseBodyAsString());

        } catch (HttpServerErrorException ex) {
            Log.e(PaymentMethodsPresenter.logTag, ex.getResponseBodyAsString());
            errors = ErrorMessages.parseRequestErrors(presenter.gson, ex.getResponseBodyAsString());

        } catch (Exception ex) {
            // Other failures are only logged, so errors keeps its initial empty set.
            Log.e(PaymentMethodsPresenter.logTag, String.valueOf(ex.getMessage()));

        }
        return ErrorMessages.fromRequestErrors(errors);
    }

    /**
     * Runs on the UI thread with fetch's return value as the message.
     */
    protected void showFetchResult(String message) {
        // The toast and database reload happen only when the cache was bypassed and no 200
        // response arrived.
        if (!presenter.isUseLocalCache() && !fetchedOnline) {
            Toast.makeText(PaymentMethodsPresenter.listCardsActivity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            presenter.paymentMethods = store.loadMethods();
        }
        PaymentMethod pm = new PaymentMethod();

        if (presenter.paymentMethods == null)
            presenter.paymentMethods = new ArrayList<PaymentMethod>();
        // An empty list gets the plain label; a non-empty one gets the "(that is not listed)"
        // variant.
        if (presenter.paymentMethods.isEmpty()) {
            pm.setPaymentMethodLongName("Pay with a New Verve Card");
        } else {
            pm.setPaymentMethodLongName("Pay with a New verve Card(that is not listed)");
        }
        // append the "new card" entry unless it is already last
        if (presenter.paymentMethods.isEmpty()) {
            presenter.paymentMethods.add(pm);
        } else {
            // Both labels lowercased contain "pay with a new verve card", so a list whose last
            // entry is either label gets no second entry. For example, "Pay with a New verve
            // Card(that is not listed)" lowercases to a string containing it.
            String name = presenter.paymentMethods.get(presenter.paymentMethods.size() - 1).getPaymentMethodLongName().toLowerCase(Locale.ENGLISH);
            String newCard = "Pay with a New Verve Card".toLowerCase(Locale.ENGLISH);
            if (!name.contains(newCard))
                presenter.paymentMethods.add(pm);
        }
        // The list is rendered first and the progress dialog started by fetchPaymentMethods is
        // dismissed afterwards.
        presenter.showPaymentMethods();
        DialogHelper.dismissProgress();
    }

    @Override
    protected void onPostExecute(String result) {
        showFetchResult(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return fetch(params);
    }
}
