package com.dalverel.techquest.vervepayment;

import android.view.View;

/**
 * Refresh button. It clears the refreshing flag, loads the cards, then reloads, in that order.
 */
class ListCardsRefreshListener implements View.OnClickListener {

	final ListCardsActivity activity;
	
	ListCardsRefreshListener(ListCardsActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listCardsActivityFactory.setRefreshing(false);
		activity.listCardsActivityFactory.loadCards();
		activity.listCardsActivityFactory.reload();
	}
	
}
