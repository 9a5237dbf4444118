package com.dalverel.techquest.vervepayment.base;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.dalverel.techquest.vervepayment.LoginActivity;

/**
 * Base of every screen of the payment flow.
 */
public class BaseActivity extends Activity {

	/**
	 * Sizes the window to the full width of the screen.
	 */
	public void setDisplay() {
		setDisplay(1.0);
	}

	/**
	 * Sizes the window to the given fraction of the screen's width.
	 */
	public void setDisplay(double fraction) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		getWindow().setLayout((int) (metrics.widthPixels * fraction), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	// show the login screen, which logs in again by itself with the stored email and passkey
	public void proceedToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("autologin", true);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the presenters' dialogs and static calls act on the screen in front
		DialogHelper.activity = this;
	}

	/**
	 * A child's RESULT_OK (a completed payment) is handed up, screen by screen, to VervePayment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
