package com.dalverel.techquest.vervepayment.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.dalverel.techquest.vervepayment.model.User;
import com.dalverel.techquest.vervepayment.util.SessionStore;

import java.util.Date;

/**
 * Base of every presenter: progress and alert dialogs on the current screen, and the session
 * checks the screens share.
 */
public class DialogHelper {

	/**
	 * Static so the static helpers and the background tasks reach the current screen.
	 */
	public static BaseActivity activity;
	public String httpMethod = "POST";
	private static ProgressDialog progress;

	public DialogHelper(BaseActivity act) {
		activity = act;
	}

	public void showProgress(String message) {
		showCancellableProgress(message, true);
	}

	public void showCancellableProgress(String message, boolean cancellable) {
		dismissProgress();
		progress = new ProgressDialog(activity);
		progress.setMessage(message);
		progress.setCancelable(cancellable);
		progress.show();
	}

	public static void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	public void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton("Ok", null);
		builder.create().show();
	}

	// without a session whose token is still valid, the user logs in again
	public void ensureLoggedIn() {
		User user = new SessionStore(activity.getApplicationContext()).getUser();
		long curTimeSeconds = (new Date()).getTime() / 1000;
		if (user == null || user.getExpires_in() <= curTimeSeconds) {
			activity.proceedToLogin();
		}
	}

	public void startPayment() {
		ensureLoggedIn();
	}

	public static void clearSession() {
		new SessionStore(activity.getApplicationContext()).savePasskey(null);
	}
}
