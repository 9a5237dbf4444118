package com.dalverel.techquest.vervepayment;

import android.view.View;

/**
 * Refresh button. It turns the local cache off, clears the listed cards, then fetches them again.
 */
class ListCardsRefreshListener implements View.OnClickListener {

	final ListCardsActivity activity;
	
	ListCardsRefreshListener(ListCardsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.presenter.setUseLocalCache(false);
		activity.presenter.clearPaymentMethods();
		activity.presenter.fetchPaymentMethods();
	}
	
}
