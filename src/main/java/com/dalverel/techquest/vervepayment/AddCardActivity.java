/*
 * Shows the card form built in code, creates the presenter in a static field that the submit and
 * cancel listeners reach through the activity, and on finish reports cancelled or OK from the
 * presenter's state.
 */
package com.dalverel.techquest.vervepayment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalverel.techquest.paymentflow.CardPaymentPresenter;
import com.dalverel.techquest.vervepayment.base.BaseActivity;
import com.dalverel.techquest.vervepayment.ui.CardFormBuilder;

public class AddCardActivity extends BaseActivity{

    static CardPaymentPresenter presenter;

    @Override
    protected void onCreate(Bundle state){
	    super.onCreate(state);     
	    View view= CardFormBuilder.buildForm(getApplicationContext());
	    setContentView(view);
        setDisplay(0.7);
	    presenter = new CardPaymentPresenter(this);
	    // The built form must give its buttons ids 4 and 3; a missing id gives null and a crash on
	    // setOnClickListener.
	    Button confirmPayment = findViewById(4);
	    confirmPayment.setOnClickListener(new AddCardSubmitListener(this));
	    Button cancelPayment = findViewById(3);
	    cancelPayment.setOnClickListener(new AddCardCloseListener(this));
}
    
	@Override
	public void finish() {
		if (presenter.isCancelled()) setResult(RESULT_CANCELED);
		else setResult(RESULT_OK);
		super.finish();
	}
    
	private static final String TAG = AddCardActivity.class.getSimpleName();
}
