/*
 * Proceed button; a click starts the payment through the static presenter, not through the stored
 * payment field.
 */
package com.dalverel.techquest.vervepayment;

import android.view.View;

class VervePaymentProceedListener implements View.OnClickListener {

    final VervePayment payment;

    VervePaymentProceedListener(VervePayment payment){
        this.payment = payment;
    }

    @Override
    public void onClick(View v) {
        VervePayment.presenter.startPayment();
    }

}
