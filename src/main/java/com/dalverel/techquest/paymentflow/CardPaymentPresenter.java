/*
 * Collects a new card's number, PIN, CVV2, expiry month and year and the terms checkbox from the
 * activity's views. It validates them and starts a PaymentSubmitTask, which reads these
 * package-private fields later on a background thread. The payment URL is built once in the
 * constructor from AppConfig.baseUrl and is also read by that task. When the payment succeeds the
 * task calls closeScreen, which clears the session before finishing the activity.
 */
package com.dalverel.techquest.paymentflow;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dalverel.techquest.vervepayment.base.BaseActivity;
import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.network.NetworkUtils;
import com.dalverel.techquest.vervepayment.util.AppConfig;
import com.dalverel.techquest.vervepayment.util.InputValidator;

public class CardPaymentPresenter extends DialogHelper {
    /**
     * Shared with PaymentSubmitTask, which writes its log lines under this tag.
     */
    static final String logTag = CardPaymentPresenter.class.getSimpleName();

    String cardNumber;
    String pin;
    String cvv2;
    String expiryMonth;
    String expiryYear;
    private boolean termsAccepted;
    String paymentUrl;
    /**
     * Only cancelPayment sets this, and isCancelled reports it.
     */
    private boolean cancelled = false;

    public CardPaymentPresenter(BaseActivity act) {
        super(act);
        paymentUrl = String.format("%1$s/api/v2/quickteller/wallet/paymentmethods.json?scheme=androidsdk&channel=quicktellermobile&merchantid=YOUR_MERCHANT_ID&version=5.0&transactionType=transactionwithnewcard", AppConfig.baseUrl);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The flag is set before finish so anything checking isCancelled while the activity closes
     * already sees true.
     */
    public void cancelPayment() {
        cancelled = true;
        activity.finish();
    }

    public void closeScreen() {
        clearSession();
        activity.finish();
    }


    /**
     * With no network the method returns without a message or progress dialog, and ensureLoggedIn
     * runs before any form value is read.
     */
    public void submitPayment() {
        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            ensureLoggedIn();
            // the card form's views carry fixed ids assigned in code
            EditText etCardNumber = activity.findViewById(10);
            cardNumber = etCardNumber.getText().toString();

            EditText etPin = activity.findViewById(11);
            pin = etPin.getText().toString();

            EditText etCvv2 = activity.findViewById(12);
            cvv2 = etCvv2.getText().toString();

            EditText etCardExpiryMonth = activity.findViewById(13);
            expiryMonth = etCardExpiryMonth.getText().toString();

            EditText etCardExpiryYear = activity.findViewById(14);
            expiryYear = etCardExpiryYear.getText().toString();

            CheckBox cbTerms = activity.findViewById(15);
            termsAccepted = cbTerms.isChecked();

            InputValidator validator = new InputValidator();

            // The && chain stops at the first failing check, and showErrors then reports whatever
            // the validator recorded.
            if (validator.isValidCardNumber(cardNumber) && validator.isValidPin(pin) && validator.isValidCvv2(cvv2)
                    && validator.isValidMonth(expiryMonth) && validator.isValidYear(expiryYear) && validator.isTermsAccepted(termsAccepted)) {
                showProgress("Submitting Payment ... ");
                // Every field above is assigned before execute, because the task reads them from
                // this presenter rather than taking them as arguments.
                new PaymentSubmitTask(this).execute();
            } else {
                validator.showErrors(activity.getApplicationContext());
            }
        }
    }

}
