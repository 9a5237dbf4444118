/*
 * Collects the card details that a payment method asks for, validates them, and starts a
 * PaymentTask. That task reads pin, cvv, expiry and paymentMethod straight from this object. The
 * static helpers show alerts and close the screen through the static activity inherited from
 * DialogHelper.
 */
package com.dalverel.techquest.paymentflow;

import android.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.Gson;
import com.dalverel.techquest.vervepayment.base.BaseActivity;
import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.util.InputValidator;
import com.dalverel.techquest.vervepayment.model.PaymentMethod;

public class CardPaymentScreen extends DialogHelper  {

	static final String TAG = CardPaymentScreen.class.getSimpleName();
    String paymentUrl;
    /**
     * pin, cvv and expiry keep these initial values when the payment method does not require the
     * matching field, and PaymentTask then sends them as they are.
     */
    String pin = "0000";
    String cvv = "000";
    String expiry = "0000";

	Gson gson = new Gson();
	private boolean cancelled = false;

	PaymentMethod paymentMethod;

	public CardPaymentScreen(BaseActivity activity, PaymentMethod paymentMethod) {
		super(activity);
		this.paymentMethod = paymentMethod;
	}

	public  boolean isCancelled() {
		return cancelled;
	}

	public static void showAlert(String message, boolean closeOnOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setCancelable(true);

		builder.setPositiveButton("Ok", new AlertOkListener(closeOnOk));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	public static void closeScreen() {
		clearSession();
		activity.finish();
	}

	public void cancelPayment() {
		this.cancelled = true;
		activity.finish();
	}

	public void submitPayment() {
		ensureLoggedIn();
		// Every required field is checked even after an earlier one fails, so showErrors runs once
		// on the same validator.
		boolean ok = true;
		InputValidator validator = new InputValidator();
		if(paymentMethod.isRequirePIN()){
			// card PIN field
			EditText pinField = activity.findViewById(11);
			pin = pinField.getText().toString();
			if (!validator.isValidPin(pin)){
				ok = false;
			}
		}

        if(paymentMethod.isRequireExpDate()){

			// expiry year field
			EditText yearField = activity.findViewById(14);
			String year = yearField.getText().toString();

			// expiry month field
			EditText monthField = activity.findViewById(13);
			String month = monthField.getText().toString();

			if (!validator.isValidMonth(month) || !validator.isValidYear(year)){
				ok = false;
			}
            else{
                // Last two digits of the year, then the month: year 4567 and month 08 give 6708.
                expiry = year.substring(year.length() - 2) + month;
            }
		}
        if(paymentMethod.isRequireCVV2()){
			// card CVV2 field
			EditText cvvField = activity.findViewById(12);
			cvv = cvvField.getText().toString();
			if (!validator.isValidCvv2(cvv)){
				ok = false;
			}
		}

		if (ok) {
			showProgress("Submitting Payment ... ");
			// The fields above must be set before the task starts, because it reads them from this
			// object.
			new PaymentTask(this).execute();
		} else {
			validator.showErrors(activity.getApplicationContext());
		}
	}

}
