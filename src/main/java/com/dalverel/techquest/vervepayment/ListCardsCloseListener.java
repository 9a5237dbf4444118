/*
 * Close button on the card list; a click finishes the activity directly, with no presenter call.
 */
package com.dalverel.techquest.vervepayment;

import android.view.View;

class ListCardsCloseListener implements View.OnClickListener {

	final ListCardsActivity activity;
	
	ListCardsCloseListener(ListCardsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
