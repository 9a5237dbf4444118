package com.dalverel.techquest.vervepayment;

import android.view.View;

/**
 * Cancel button on the add-card form; it calls cancelPayment on the presenter instead of
 * finishing here.
 */
class AddCardCloseListener implements View.OnClickListener {

	final AddCardActivity activity;
	
	AddCardCloseListener(AddCardActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.cancelPayment();
	}
	
}
