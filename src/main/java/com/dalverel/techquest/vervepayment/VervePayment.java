package com.dalverel.techquest.vervepayment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalverel.techquest.paymentflow.VervePaymentPresenter;
import com.dalverel.techquest.vervepayment.base.BaseActivity;
import com.dalverel.techquest.vervepayment.ui.ProceedLayout;

/**
 * Entry screen started by the merchant app. It always returns RESULT_OK, with the outcome in the
 * integer extra qtTransactionStatus.
 */
public class VervePayment extends BaseActivity {    

	static VervePaymentPresenter presenter;
	/**
	 * False when the intent lacked the required payment data; checked on every resume.
	 */
	private boolean proceedWithApp;
	/**
	 * True once the first resume has routed the payment; Proceed and a login route it after that.
	 */
	private boolean paymentStarted;

	@Override
	protected void onCreate(Bundle state)
	{	    
		super.onCreate(state);
		setTitle("Quickteller");
		View view= ProceedLayout.build(getApplicationContext());
		setContentView(view);	
		setDisplay();

		Intent intent = getIntent();

		//Create instance of the presenter
		presenter = new VervePaymentPresenter(this);

		//Try to configure the payment details from the values passed in from the merchant application
		proceedWithApp = presenter.configureFromIntent(intent);

		// Id 1 must be the proceed button in ProceedLayout's view.
		Button pay = findViewById(1);
		pay.setOnClickListener(new VervePaymentProceedListener(this));
	}
    
	public void proceedWithPayment(View view) {
		presenter.startPayment();
	}   

	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs after onActivityResult: a return from a child screen routes no further
		// here, so a cancelled screen leaves this one open.
		if(!proceedWithApp){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("The merchant application did not supply all required data necessary to complete the transaction. Please contact application developer");
			builder.setCancelable(true);
			builder.setPositiveButton("Ok",
					new VervePaymentDialogListener(this));
			builder.create().show();
		}
		else if(!paymentStarted){
			paymentStarted = true;
			presenter.startPayment();
		}
	}

	/**
	 * Request code 1 is login; 2 is shared by the card list and phone verification. Any other
	 * combination, such as a cancelled card list, is ignored and leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		//result passed back from the card list or phone verification screen
		if(resultCode==RESULT_OK && requestCode==2)  finish();  

		//result passed back after successful login
		else if(resultCode==RESULT_OK && requestCode==1)  presenter.startPayment(); 

		//result passed back after login was cancelled
		else if(resultCode==RESULT_CANCELED && requestCode==1)  finish(); 
	}

	@Override
	public void finish() {
		// completeTransaction runs on every finish, whatever triggered it, and its value becomes
		// the qtTransactionStatus extra.
		int response = presenter.completeTransaction();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("qtTransactionStatus",response);
		setResult(RESULT_OK,returnIntent);     
		super.finish();
	}

	// show an activity that allows user to log in before proceeding with payment
	@Override
	public void proceedToLogin(){
		Intent intent = new Intent(this, LoginActivity.class);        
		startActivityForResult(intent, 1);
	}

	// show an activity that lists the user's cards
	public void proceedToPaymentMethods(){
		Intent intent = new Intent(this, ListCardsActivity.class);        
		startActivityForResult(intent, 2);
	}

	// show an activity that allows user input new phone number for verification
	public void proceedToVerifyPhoneNumber(){
		Intent intent = new Intent(this, VerifyPhoneActivity.class);        
		startActivityForResult(intent, 2);
	}

}
