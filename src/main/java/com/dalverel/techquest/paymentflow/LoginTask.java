/*
 * Runs UserAuthPresenter's sign-up or sign-in request off the UI thread; the create-account
 * checkbox picks createUser or requestToken. On completion, the presenter's loginSucceeded flag
 * finishes the activity or shows the returned message. The execute arguments are not read.
 */
package com.dalverel.techquest.paymentflow;

import android.os.AsyncTask;
import android.util.Log;

import com.dalverel.techquest.vervepayment.base.DialogHelper;

class LoginTask extends AsyncTask<String, Void, String> {

    final UserAuthPresenter presenter;

    public LoginTask(UserAuthPresenter presenter) {
        this.presenter = presenter;
    }

    protected String authenticate(String... urls) {
        String result = "";
        if (presenter.createAccountCheckBox.isChecked()) {
            result = presenter.createUser();
        } else {
            result = presenter.requestToken();
        }

        return result;
    }

    protected void showResult(String message) {
        DialogHelper.dismissProgress();
        // Only requestToken sets this to true. createUser reaches it only after a 201, so a failed
        // sign-up leaves it false and the message is shown instead.
        if (presenter.loginSucceeded) {
            presenter.activity.finish();
            Log.d(UserAuthPresenter.logTag, message);
        } else {
            presenter.showAlert(message);
        }

    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    @Override
    protected String doInBackground(String... params) {
        return authenticate(params);
    }
}
