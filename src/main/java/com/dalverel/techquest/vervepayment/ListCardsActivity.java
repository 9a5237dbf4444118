package com.dalverel.techquest.vervepayment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalverel.techquest.paymentflow.PaymentMethodsPresenter;
import com.dalverel.techquest.vervepayment.base.BaseActivity;
import com.dalverel.techquest.vervepayment.model.PaymentMethod;
import com.dalverel.techquest.vervepayment.ui.CardFormBuilder;
import com.dalverel.techquest.vervepayment.util.SessionStore;

/**
 * Card list: the saved cards and a last row for a new card (ListView id 7), Refresh (id 8) and
 * Close (id 3).
 */
public class ListCardsActivity extends BaseActivity {

	/**
	 * Static so the package's listeners can reach the presenter; every onCreate replaces it.
	 */
	static PaymentMethodsPresenter presenter;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		presenter = new PaymentMethodsPresenter(this);
		LinearLayout layout = new LinearLayout(getApplicationContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(getApplicationContext());
		list.setId(7);
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		CardFormBuilder.addButton(layout, 8, "Refresh").setOnClickListener(new ListCardsRefreshListener(this));
		CardFormBuilder.addButton(layout, 3, "Close").setOnClickListener(new ListCardsCloseListener(this));
		setContentView(layout);
		setDisplay();
		// a new list reads the cached cards; Refresh goes to the server
		presenter.setUseLocalCache(true);
		presenter.fetchPaymentMethods();
	}

	public void addNewCard() {
		Intent intent = new Intent(this, AddCardActivity.class);
		startActivityForResult(intent, 3);
	}

	public void payWithExistingCard(PaymentMethod method) {
		Intent intent = new Intent(this, PayWithExistingCardActivity.class);
		intent.putExtra("paymentMethod", method);
		startActivityForResult(intent, 3);
	}

	/**
	 * A payment screen's RESULT_OK is recorded as the transaction status before it is handed up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			new SessionStore(getApplicationContext()).saveTxtStatus(resultCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
