/*
 * Ok-button handler for CardPaymentScreen.showAlert: dismisses the dialog, then closes the payment
 * screen only when closeOnOk was set.
 */
package com.dalverel.techquest.paymentflow;

import android.content.DialogInterface;

final class AlertOkListener implements DialogInterface.OnClickListener {
	final boolean closeOnOk;
	AlertOkListener(boolean closeOnOk)  {
		this.closeOnOk = closeOnOk;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if(closeOnOk)
			CardPaymentScreen.closeScreen();
	}
}
