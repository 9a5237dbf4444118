package com.dalverel.techquest.vervepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalverel.techquest.stubs.PaymentApiStandIn;
import com.dalverel.techquest.vervepayment.ui.LoginScreen;
import com.dalverel.techquest.vervepayment.util.AppConfig;
import com.dalverel.techquest.vervepayment.util.ErrorMessages;
import com.dalverel.techquest.vervepayment.util.SessionStore;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The library's jobs, run as a merchant app and a user run them, against the stand-in API.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	static final String CLIENT_ID = "merchant-id";
	static final String CLIENT_SECRET = "merchant-secret";
	static final String EMAIL = "ada@example.com";
	static final String PASSWORD = "secret1";

	PaymentApiStandIn api;
	Context context;
	SessionStore session;

	@Before
	public void startApi() throws Exception {
		api = new PaymentApiStandIn(CLIENT_ID, CLIENT_SECRET);
		context = RuntimeEnvironment.getApplication();
		session = new SessionStore(context);
	}

	@After
	public void stopApi() {
		api.stop();
	}

	@Test
	public void launchShowsProceedAndRoutesToLoginWithoutASession() {
		VervePayment payment = launch(paymentIntent());

		assertEquals("Proceed", ((android.widget.Button) payment.findViewById(1)).getText().toString());
		org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(payment).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.requestCode);
	}

	@Test
	public void missingMerchantDataAlertsAndFinishesWithStatusZero() {
		Intent intent = paymentIntent();
		intent.removeExtra("amount");
		VervePayment payment = launch(intent);

		assertTrue(alertText().startsWith("The merchant application did not supply"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(payment.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
		assertEquals(0, shadowOf(payment).getResultIntent().getIntExtra("qtTransactionStatus", -99));
	}

	@Test
	public void loginStoresTheSessionAndFinishesWithResultOk() {
		api.addUser(EMAIL, PASSWORD, null);
		VervePayment payment = launch(paymentIntent());
		LoginActivity login = open(payment, LoginActivity.class);

		LoginScreen.getEmailField().setText("not-an-email");
		click(login, 4);
		assertEquals("Enter a valid email\n", ShadowToast.getTextOfLatestToast());
		assertTrue(api.requests.isEmpty());

		LoginScreen.getEmailField().setText(EMAIL);
		LoginScreen.getPasswordField().setText("wrong");
		click(login, 4);
		waitUntil(() -> ErrorMessages.loginErrorMessage("401").equals(alertText()));
		assertNull(session.getUser());

		LoginScreen.getPasswordField().setText(PASSWORD);
		click(login, 4);
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(EMAIL, session.getEmail());
		assertNotNull(session.getToken());

		returnTo(payment, login);
		assertEquals(VerifyPhoneActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- helpers ----

	static Intent paymentIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VervePayment.class);
		intent.putExtra("clientId", CLIENT_ID);
		intent.putExtra("clientSecret", CLIENT_SECRET);
		intent.putExtra("customerId", "12345");
		intent.putExtra("paymentCode", "4321");
		intent.putExtra("amount", "150000");
		intent.putExtra("isTestPayment", true);
		return intent;
	}

	/** Starts VervePayment as a merchant app does, then points the library at the stand-in. */
	VervePayment launch(Intent intent) {
		VervePayment payment = Robolectric.buildActivity(VervePayment.class, intent).setup().get();
		AppConfig.baseUrl = api.baseUrl();
		return payment;
	}

	/** Builds the screen that parent started last. */
	static <T extends Activity> T open(Activity parent, Class<T> screen) {
		Intent intent = shadowOf(parent).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands a finished child's result to the screen that started it. */
	static void returnTo(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the background task's result shows, for ten seconds at most. */
	static void waitUntil(BooleanSupplier done) {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static String alertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
