/*
 * Ok button of the missing-data dialog; it closes the dialog, then finishes the payment activity,
 * which returns the transaction status.
 */
package com.dalverel.techquest.vervepayment;

import android.content.DialogInterface;

class VervePaymentDialogListener implements DialogInterface.OnClickListener {

	final VervePayment payment;
	
	VervePaymentDialogListener(VervePayment payment){
		this.payment = payment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		payment.finish();
		
	}
	
}
