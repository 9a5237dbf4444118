/*
 * Holds the list screen's payment methods and draws them. fetchPaymentMethods shows a cancellable
 * progress dialog and starts FetchPaymentMethodsTask, which fills paymentMethods and calls back
 * showPaymentMethods. That method binds the names to the list view through PaymentMethodAdapter
 * and PaymentMethodClickListener. The activity and cache flag are static, so the task, adapter and
 * listener share them, and the most recently constructed presenter's activity is the one used.
 */
package com.dalverel.techquest.paymentflow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dalverel.techquest.vervepayment.ListCardsActivity;
import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.model.PaymentMethod;

import java.util.List;

public class PaymentMethodsPresenter extends DialogHelper {
    /**
     * Starts true so the first fetch tries the database; FetchPaymentMethodsTask clears it when
     * the cache comes back empty.
     */
    private static boolean useLocalCache = true;
    /**
     * Each constructor overwrites this, and FetchPaymentMethodsTask reads it in a field
     * initialiser.
     */
    static ListCardsActivity listCardsActivity;
    List<PaymentMethod> paymentMethods;
    static final String logTag = PaymentMethodsPresenter.class.getSimpleName();

    String paymentMethodsUrl;
    PaymentMethod selectedMethod;
    Gson gson = new Gson();


    public PaymentMethodsPresenter(ListCardsActivity activity) {
        super(activity);
        listCardsActivity = activity;
    }

    /**
     * Clears the existing list in place, so any holder of the same list object sees it emptied.
     */
    public void clearPaymentMethods() {
        if (paymentMethods != null)
            paymentMethods.clear();
    }


    public void fetchPaymentMethods() {
        Log.d(logTag, "Fetch payment methods called");
        showCancellableProgress("Fetching Payment Methods ... ", false);
        new FetchPaymentMethodsTask(this).execute("");
    }

    public boolean isUseLocalCache() {
        return useLocalCache;
    }

    public void setUseLocalCache(boolean use) {
        useLocalCache = use;
    }

    public void showPaymentMethods() {
        // the list view carries a fixed id assigned in code
        ListView lvPaymentMethods = listCardsActivity.findViewById(7);

        lvPaymentMethods.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
        lvPaymentMethods.setDividerHeight(1);
        // paymentMethods is non-null here when called from FetchPaymentMethodsTask, which replaces
        // null with an empty list first.
        String[] data = new String[paymentMethods.size()];
        for (int i = 0; i < paymentMethods.size(); i++) {
            data[i] = paymentMethods.get(i).getPaymentMethodLongName();
        }

        lvPaymentMethods.setAdapter(new PaymentMethodAdapter(this, listCardsActivity.getApplicationContext(), data));
        lvPaymentMethods.setOnItemClickListener(new PaymentMethodClickListener(this));
    }


}
