/*
 * Drives sign-in and sign-up for the login screen. login reads the email, password and new-user
 * checkbox through LoginScreen's static accessors and validates them. autoLogin instead reuses a
 * stored email and passkey when the opening intent sets "autologin". Both start LoginTask, which
 * calls createUser or requestToken on a background thread; createUser registers the account and,
 * on 201, calls requestToken. requestToken posts a password-grant form, saves the returned User
 * and the password to SessionStore and sets loginSucceeded. LoginTask reads that flag to finish
 * the activity or show the message.
 */
package com.dalverel.techquest.paymentflow;

import android.content.Intent;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalverel.techquest.vervepayment.base.BaseActivity;
import com.dalverel.techquest.vervepayment.base.DialogHelper;
import com.dalverel.techquest.vervepayment.model.NewUser;
import com.dalverel.techquest.vervepayment.model.User;
import com.dalverel.techquest.vervepayment.network.NetworkUtils;
import com.dalverel.techquest.vervepayment.network.SignedRestTemplate;
import com.dalverel.techquest.vervepayment.ui.LoginScreen;
import com.dalverel.techquest.vervepayment.util.AppConfig;
import com.dalverel.techquest.vervepayment.util.ErrorMessages;
import com.dalverel.techquest.vervepayment.util.InputValidator;
import com.dalverel.techquest.vervepayment.util.SessionStore;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;

public class UserAuthPresenter extends DialogHelper {

    private EditText usernameField;
    private EditText passwordField;

    /**
     * LoginTask reads this, so login and autoLogin both assign it before starting the task.
     */
    CheckBox createAccountCheckBox;
    private String username;
    private String password;

    private String tokenUrl;
    private String usersUrl;
    private boolean cancelled = false;

    /**
     * Written on the background thread by requestToken and read by LoginTask.showResult on the UI
     * thread afterwards.
     */
    boolean loginSucceeded = false;
    private User user;
    /**
     * Never reset between calls, so a successful requestToken returns whatever this already held;
     * on a first success that is the empty string.
     */
    private String message = "";

    static final String logTag = UserAuthPresenter.class.getSimpleName();
    private ResponseEntity<User> userResponse;

    private HttpEntity<NewUser> createUserRequest;
    private ResponseEntity<String> createUserResponse;
    private MultiValueMap<String, String> formParams;
    private HttpEntity<MultiValueMap<String, String>> tokenRequest;

    public UserAuthPresenter(BaseActivity act) {
        super(act);
        // Both URLs are built once here from AppConfig.baseUrl and reused by every request.
        tokenUrl = String.format("%1$s/passport/oauth/token", AppConfig.baseUrl);
        usersUrl = String.format("%1$s/api/v1/quickteller/users", AppConfig.baseUrl);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Does nothing when offline, when there is no opening intent, when the extra is missing or
     * false, or when either stored credential is null.
     */
    public void autoLogin() {

        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            Intent openerIntent = activity.getIntent();
            if (null != openerIntent) {
                boolean autoLogin = openerIntent.getBooleanExtra("autologin", false);
                if (autoLogin) {
                    SessionStore session = new SessionStore(activity.getApplicationContext());
                    password = session.getPasskey();
                    username = session.getEmail();
                    // the stored passkey is used only once
                    session.savePasskey(null);
                    // The passkey was already cleared above, so an attempt stopped by this check
                    // leaves no stored passkey behind.
                    if (password != null && username != null) {
                        createAccountCheckBox = LoginScreen.getNewUserCheckBox();
                        showProgress("Loading ... ");
                        new LoginTask(this).execute(tokenUrl);
                    }
                }
            }
        }
    }

    /**
     * Clearing the passkey keeps a later autoLogin from reusing it.
     */
    public void cancelLogin() {
        SessionStore session = new SessionStore(activity.getApplicationContext());
        session.savePasskey(null);
        cancelled = true;
        activity.finish();
    }

    public void login() {
        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            passwordField = LoginScreen.getPasswordField();
            usernameField = LoginScreen.getEmailField();
            createAccountCheckBox = LoginScreen.getNewUserCheckBox();

            password = passwordField.getText().toString();
            username = usernameField.getText().toString();
            InputValidator validator = new InputValidator();

            // The username must pass the email check and the password must be present; otherwise
            // showErrors reports what failed.
            if (validator.isValidEmail(username) && validator.isPasswordPresent(password)) {
                showProgress("Loading ... ");
                new LoginTask(this).execute(tokenUrl);
            } else {
                validator.showErrors(activity.getApplicationContext());
            }
        }
    }

    /**
     * The inherited httpMethod field both signs the headers and chooses the exchange method. The
     * return value is the message field: requestToken's result after a 201, a sign-up error for
     * 4xx, or a generic message.
     */
    final String createUser() {

        try {
            SignedRestTemplate restTemplate = new SignedRestTemplate(activity.getApplicationContext(), AppConfig.clientId, AppConfig.clientSecret);
            HttpHeaders headers = restTemplate.createInterswitchAuthHeaders(usersUrl, httpMethod);
            headers.setContentType(MediaType.APPLICATION_JSON);

            NewUser newUser = new NewUser();
            newUser.setEmail(username);
            newUser.setPassword(password);

            createUserRequest = new HttpEntity<NewUser>(newUser, headers);
            restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
            createUserResponse = restTemplate.exchange(usersUrl, HttpMethod.valueOf(httpMethod), createUserRequest, String.class);

            // a created account is logged in right away
            if (createUserResponse.getStatusCode() == HttpStatus.CREATED) {
                // On any other non-error status, message keeps whatever it held before.
                message = requestToken();
            }
            Log.d(logTag, "Body=" + createUserResponse.getBody() + " Response Code = " + createUserResponse.getStatusCode());
        } catch (HttpClientErrorException e) {
            // The status code string picks the sign-up message; loginSucceeded is left unchanged
            // here.
            message = ErrorMessages.signupErrorMessage(e.getStatusCode().toString());
            e.printStackTrace();
            Log.e(logTag, e.getResponseBodyAsString());

        } catch (Exception e) {
            message = "An error occurred. Please try again";
            e.printStackTrace();
        }

        return message;
    }

    /**
     * Sends grant_type=password with the username and password as a URL-encoded form under basic
     * auth headers. FormHttpMessageConverter writes the MultiValueMap.
     */
    public String requestToken() {
        try {
            SignedRestTemplate restTemplate = new SignedRestTemplate(activity.getApplicationContext(), AppConfig.clientId, AppConfig.clientSecret);
            HttpHeaders headers = restTemplate.createBasicAuthHeaders(tokenUrl, httpMethod);
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

            formParams = new LinkedMultiValueMap<String, String>();
            formParams.add("grant_type", "password");
            formParams.add("username", username);
            formParams.add("password", password);

            tokenRequest = new HttpEntity<MultiValueMap<String, String>>(formParams, headers);

            restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
            restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());

            // No status check follows, so any response that doesn't raise an exception counts as a
            // successful login.
            userResponse = restTemplate.exchange(tokenUrl, HttpMethod.valueOf(httpMethod), tokenRequest, User.class);

            Log.d(logTag, "Response code=" + userResponse.getStatusCode());
            user = userResponse.getBody();

            SessionStore session = new SessionStore(activity.getApplicationContext());
            session.saveUser(user);
            // Storing the password as the passkey is what lets a later autoLogin sign in without
            // the form.
            session.savePasskey(password);
            loginSucceeded = true;
        } catch (HttpClientErrorException ex) {
            message = ErrorMessages.loginErrorMessage(ex.getStatusCode().toString());
            ex.printStackTrace();
            Log.e(logTag, ex.getResponseBodyAsString());
            loginSucceeded = false;

        } catch (Exception e) {
            // Failures other than a client error, server errors included, get this generic message
            // and leave loginSucceeded false.
            message = "An error occurred. Please try again";
            e.printStackTrace();
            loginSucceeded = false;
        }
        return message;
    }
}
