/*
 * Routes a tap on the payment method list: the last position opens the new-card flow on the list
 * activity. Any other position stores the matching PaymentMethod as the presenter's selection and
 * pays with it.
 */
package com.dalverel.techquest.paymentflow;

import android.view.View;
import android.widget.AdapterView;

import com.dalverel.techquest.vervepayment.model.PaymentMethod;

class PaymentMethodClickListener implements AdapterView.OnItemClickListener {
    final PaymentMethodsPresenter presenter;

    PaymentMethodClickListener(PaymentMethodsPresenter pres) {
        this.presenter = pres;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the last row is the "new card" entry
        if (position == presenter.paymentMethods.size() - 1) {
            PaymentMethodsPresenter.listCardsActivity.addNewCard();
        } else {
            presenter.selectedMethod = presenter.paymentMethods.get(position);

            PaymentMethodsPresenter.listCardsActivity.payWithExistingCard(presenter.selectedMethod);
        }
    }
}
