/*
 * Turns an array of payment method names into list rows, building each row in code as a full-width
 * LinearLayout holding one padded dark-gray TextView.
 */
package com.dalverel.techquest.paymentflow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

class PaymentMethodAdapter extends ArrayAdapter<String> {
    final PaymentMethodsPresenter presenter;

    public PaymentMethodAdapter(PaymentMethodsPresenter pres, Context context, String[] data) {
        // The -1 resource ids are never inflated, because getView is overridden and never calls
        // super.getView.
        super(context, -1, -1, data);
        this.presenter = pres;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so a new row is built on every call, and every row and text
        // view carry the same fixed ids 5000 and 5001.
        LinearLayout row = new LinearLayout(PaymentMethodsPresenter.listCardsActivity.getApplicationContext());
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setId(5000);
        TextView textView = new TextView(PaymentMethodsPresenter.listCardsActivity.getApplicationContext());
        textView.setId(5001);
        textView.setPadding(24, 24, 24, 24);
        textView.setTextColor(Color.DKGRAY);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(textView);

        String item = super.getItem(position);
        textView.setText(item);
        return row;
    }
}
