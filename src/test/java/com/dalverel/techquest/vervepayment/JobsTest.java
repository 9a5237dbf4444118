/*
 * Drives the payment screens end to end under Robolectric, from the merchant's launch intent
 * through login, phone verification, the card list and both ways of paying, against a local HTTP
 * server that records each request and payment. Each test starts a fresh server, and launch points
 * the static AppConfig.baseUrl at it once the first screen is set up. Screens do not hand control
 * to each other by themselves here: open builds the activity a parent last started, returnTo
 * delivers a child's result back, and click or waitUntil run the main looper so background results
 * reach the UI. Session data persists through SessionStore, which the tests read and write
 * directly to set up or check state.
 */
package com.dalverel.techquest.vervepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dalverel.techquest.stubs.PaymentApiStandIn;
import com.dalverel.techquest.vervepayment.model.PaymentMethod;
import com.dalverel.techquest.vervepayment.model.User;
import com.dalverel.techquest.vervepayment.network.SignedRestTemplate;
import com.dalverel.techquest.vervepayment.storage.PaymentMethodDatabase;
import com.dalverel.techquest.vervepayment.ui.LoginScreen;
import com.dalverel.techquest.vervepayment.util.AppConfig;
import com.dalverel.techquest.vervepayment.util.ErrorMessages;
import com.dalverel.techquest.vervepayment.util.SessionStore;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The library's jobs, run as a merchant app and a user run them, against the stand-in API.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * These extras feed paymentIntent, and EMAIL and PASSWORD are also the credentials registered
	 * on the api server, so logIn succeeds only while both match.
	 */
	static final String CLIENT_ID = "merchant-id";
	static final String CLIENT_SECRET = "merchant-secret";
	static final String EMAIL = "ada@example.com";
	static final String PASSWORD = "secret1";
	static final String PHONE = "08012345678";

	PaymentApiStandIn api;
	Context context;
	SessionStore session;

	/**
	 * A new server is bound for every test, so users, cards, codes and recorded requests never
	 * carry over between tests.
	 */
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
	public void launchRoutesToLoginWithoutASessionAndProceedRoutesToTheCardList() {
		// With no user saved in SessionStore, launching the payment must start LoginActivity for a
		// result with request code 1.
		VervePayment payment = launch(paymentIntent());
		ShadowActivity.IntentForResult login = shadowOf(payment).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.requestCode);

		User user = new User();
		user.setAccess_token("token");
		user.setUSER_EMAIL_ID(EMAIL);
		user.setUSER_VERIFIED_PHONE_ID(PHONE);
		// The expiry is in epoch seconds, here ten minutes ahead, so the saved session counts as
		// current when the payment proceeds.
		user.setExpires_in(System.currentTimeMillis() / 1000 + 600);
		session.saveUser(user);
		click(payment, 1);
		ShadowActivity.IntentForResult list = shadowOf(payment).getNextStartedActivityForResult();
		assertEquals(ListCardsActivity.class.getName(), list.intent.getComponent().getClassName());
		assertEquals(2, list.requestCode);
	}

	@Test
	public void missingMerchantDataAlertsAndFinishesWithStatusZero() {
		Intent intent = paymentIntent();
		// Dropping one required extra is enough to trigger the missing-data alert.
		intent.removeExtra("amount");
		VervePayment payment = launch(intent);

		assertTrue(alertText().startsWith("The merchant application did not supply"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(payment.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
		// The default of -99 tells an absent extra apart from a status of 0, so the assertion
		// proves the extra was really set to 0.
		assertEquals(0, shadowOf(payment).getResultIntent().getIntExtra("qtTransactionStatus", -99));
	}

	@Test
	public void loginStoresTheSessionAndFinishesWithResultOk() {
		api.addUser(EMAIL, PASSWORD, null);
		VervePayment payment = launch(paymentIntent());
		LoginActivity login = open(payment, LoginActivity.class);

		LoginScreen.getEmailField().setText("not-an-email");
		click(login, 4);
		// An invalid email is rejected locally: the next assertion checks that no request at all
		// reached the server.
		assertEquals("Enter a valid email\n", ShadowToast.getTextOfLatestToast());
		assertTrue(api.requests.isEmpty());

		LoginScreen.getEmailField().setText(EMAIL);
		LoginScreen.getPasswordField().setText("wrong");
		click(login, 4);
		// A wrong password makes the token endpoint answer 401, and the alert must show the
		// message ErrorMessages maps from that status.
		waitUntil(() -> ErrorMessages.loginErrorMessage("401").equals(alertText()));
		assertNull(session.getUser());

		LoginScreen.getPasswordField().setText(PASSWORD);
		click(login, 4);
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(EMAIL, session.getEmail());
		assertNotNull(session.getToken());

		returnTo(payment, login);
		// The user was registered with no verified phone, so after login the payment goes on to
		// phone verification, and the null check below proves it started nothing else.
		assertEquals(VerifyPhoneActivity.class.getName(), shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(payment).getNextStartedActivity());
	}

	@Test
	public void newUserCreatesAnAccountThenLogsIn() {
		api.addUser("taken@example.com", "other1", null);
		VervePayment payment = launch(paymentIntent());
		LoginActivity login = open(payment, LoginActivity.class);
		LoginScreen.getNewUserCheckBox().setChecked(true);

		LoginScreen.getEmailField().setText("taken@example.com");
		LoginScreen.getPasswordField().setText(PASSWORD);
		click(login, 4);
		// The email is already registered, so account creation answers 409 and the alert shows the
		// matching signup message.
		waitUntil(() -> ErrorMessages.signupErrorMessage("409").equals(alertText()));

		LoginScreen.getEmailField().setText(EMAIL);
		click(login, 4);
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(EMAIL, session.getEmail());
		// Logging in alone would not send this POST, so its presence in the request list proves an
		// account was created first.
		assertTrue(api.requests.contains("POST /api/v1/quickteller/users"));
	}

	@Test
	public void cancelLoginClearsThePasskeyAndEndsThePayment() {
		VervePayment payment = launch(paymentIntent());
		LoginActivity login = open(payment, LoginActivity.class);
		// A passkey is saved first so the test can show that cancelling clears it.
		session.savePasskey(PASSWORD);

		click(login, 3);
		assertNull(session.getPasskey());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());

		returnTo(payment, login);
		assertTrue(payment.isFinishing());
		assertEquals(0, shadowOf(payment).getResultIntent().getIntExtra("qtTransactionStatus", -99));
	}

	@Test
	public void expiredSessionLogsInAgainByItself() {
		loggedInPayment(PHONE);
		User user = session.getUser();
		// An expiry of 0 lies in the past, so the next screen must treat the session as expired.
		user.setExpires_in(0);
		session.saveUser(user);

		AddCardActivity addCard = Robolectric.buildActivity(AddCardActivity.class).setup().get();
		click(addCard, 4);
		Intent intent = shadowOf(addCard).getNextStartedActivity();
		// The login screen is started with autologin set, and once built it finishes with no
		// typing from the test.
		assertTrue(intent.getBooleanExtra("autologin", false));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

		waitUntil(login::isFinishing);
		// The server issues tokens that expire tokenLifetime seconds (3600) from now, so a new
		// login pushes the expiry past the current time.
		assertTrue(session.getUser().getExpires_in() > System.currentTimeMillis() / 1000);
	}

	@Test
	public void verifyPhoneSendsACodeAndOpensTheTokenScreen() {
		VervePayment payment = loggedInPayment(null);
		VerifyPhoneActivity verify = open(payment, VerifyPhoneActivity.class);

		// A seven-digit number is refused with a toast before any request is sent; the
		// eleven-digit PHONE below is accepted.
		type(verify, 5, "0801234");
		click(verify, 4);
		assertEquals("Invalid phone number\n", ShadowToast.getTextOfLatestToast());

		type(verify, 5, PHONE);
		click(verify, 4);
		waitUntil(() -> started(VerifyTokenActivity.class));
		// The number stays only a temporary phone until the code is verified, and the server has
		// recorded the code it sent to that number.
		assertEquals(PHONE, session.getTemporaryPhone());
		assertNotNull(api.sentCode(PHONE));

		click(verify, 3);
		assertTrue(verify.isFinishing());
		assertNull(session.getPasskey());
	}

	@Test
	public void verifyTokenMakesThePhoneVerifiedAndOpensTheCardList() {
		VervePayment payment = loggedInPayment(null);
		VerifyTokenActivity verify = confirmPhone(open(payment, VerifyPhoneActivity.class));

		// The server's codes are six digits, so appending a digit gives seven characters that can
		// never match, and the alert shows the server's plain-text rejection.
		type(verify, 6, api.sentCode(PHONE) + "9");
		click(verify, 4);
		waitUntil(() -> "The verification code is not correct".equals(alertText()));
		// A failed check must leave no verified phone in the session.
		assertNull(session.getPhone());

		type(verify, 6, api.sentCode(PHONE));
		click(verify, 4);
		waitUntil(() -> started(ListCardsActivity.class));
		assertEquals(PHONE, session.getPhone());

		click(verify, 3);
		assertTrue(verify.isFinishing());
	}

	@Test
	public void cardListFetchesActiveCardsOnceThenReadsTheCache() {
		VervePayment payment = loggedInPayment(PHONE);
		// One active and one inactive card: the list must show only the active one, followed by
		// the new-card row, giving two rows.
		api.addCard(EMAIL, card("card-1", "Verve Gold", "active", true, true, false));
		api.addCard(EMAIL, card("card-2", "Blocked card", "inactive", true, true, false));

		ListCardsActivity list = open(payment, ListCardsActivity.class);
		waitUntil(() -> rows(list).size() == 2);
		assertEquals(Arrays.asList("Verve Gold", "Pay with a New verve Card(that is not listed)"), rows(list));
		assertEquals(1, walletCalls());
		// The fetched card is also written to PaymentMethodDatabase, which is what lets the second
		// list skip the network.
		assertEquals("card-1", new PaymentMethodDatabase(context).loadMethods().get(0).getPaymentMethodCode());

		ListCardsActivity again = Robolectric.buildActivity(ListCardsActivity.class).setup().get();
		waitUntil(() -> rows(again).size() == 2);
		// Still one wallet call, so the second list was filled from the local cache.
		assertEquals(1, walletCalls());

		click(again, 8);
		// The view with id 8 makes the list fetch again, so the count rises to 2 while the rows
		// stay the same.
		waitUntil(() -> walletCalls() == 2 && rows(again).size() == 2);
		click(again, 3);
		assertTrue(again.isFinishing());

		click(list, 3);
		returnTo(payment, list);
		// Closing the list and returning its result to the payment starts no further screen and
		// leaves the payment open.
		assertNull(shadowOf(payment).getNextStartedActivity());
		assertFalse(payment.isFinishing());
	}

	@Test
	public void cardListWithTheApiDownToastsAndOffersOnlyANewCard() throws Exception {
		VervePayment payment = loggedInPayment(PHONE);
		// Port 0 lets the system choose a free port; this server answers every path with a 502 and
		// an HTML body instead of JSON.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", exchange -> {
			byte[] page = "<html>Bad Gateway</html>".getBytes();
			exchange.sendResponseHeaders(502, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		gateway.start();
		AppConfig.baseUrl = "http://127.0.0.1:" + gateway.getAddress().getPort();
		ListCardsActivity behindGateway = open(payment, ListCardsActivity.class);
		// After the failed fetch only the new-card row is left, and a generic toast reports the
		// error.
		waitUntil(() -> rows(behindGateway).size() == 1);
		assertEquals("An error occurred. Please try again", ShadowToast.getTextOfLatestToast());
		gateway.stop(0);

		// With the server stopped, the base URL now points at a closed port, so this time the
		// request fails to connect at all.
		api.stop();
		AppConfig.baseUrl = api.baseUrl();

		// Clearing earlier toasts makes the assertion below prove that this second failure raised
		// its own toast.
		ShadowToast.reset();
		ListCardsActivity list = Robolectric.buildActivity(ListCardsActivity.class).setup().get();
		waitUntil(() -> rows(list).size() == 1);
		// With no saved cards the new-card row reads differently from the one that follows saved
		// cards.
		assertEquals("Pay with a New Verve Card", rows(list).get(0));
		assertEquals("An error occurred. Please try again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payWithASavedCard() {
		VervePayment payment = loggedInPayment(PHONE);
		api.addCard(EMAIL, card("card-1", "Verve Gold", "active", true, true, false));
		PayWithExistingCardActivity pay = chooseCard(open(payment, ListCardsActivity.class), 0, PayWithExistingCardActivity.class);

		type(pay, 11, "12");
		type(pay, 12, "123");
		click(pay, 4);
		// A two-digit PIN is refused locally with a toast and nothing is sent.
		assertEquals("Invalid pin\n", ShadowToast.getTextOfLatestToast());

		type(pay, 11, "1234");
		click(pay, 4);
		waitUntil(() -> "Transaction successful".equals(alertText()));
		PaymentApiStandIn.Payment paid = api.payments.get(0);
		// The server records the card code and the amount, customer and item taken from
		// paymentIntent's extras: 150000, 12345 and 4321.
		assertEquals(Arrays.asList("card-1", "150000", "12345", "4321"), Arrays.asList(paid.method, paid.amount, paid.customer, paid.item));

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
	}

	@Test
	public void payWithANewCard() {
		VervePayment payment = loggedInPayment(PHONE);
		AddCardActivity add = chooseCard(open(payment, ListCardsActivity.class), 0, AddCardActivity.class);
		type(add, 10, "5061234567890123456");
		type(add, 11, "1234");
		type(add, 12, "123");
		type(add, 13, "12");
		type(add, 14, "2030");

		click(add, 4);
		// With every card field filled but the terms box unchecked, submitting only shows a toast.
		assertEquals("You must accept terms and conditions\n", ShadowToast.getTextOfLatestToast());

		((CheckBox) add.findViewById(15)).setChecked(true);
		click(add, 4);
		waitUntil(add::isFinishing);
		assertEquals("Transaction successful", alertText());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		PaymentApiStandIn.Payment paid = api.payments.get(0);
		// A new card is recorded under its type code, VVC, since it has no saved card code.
		assertEquals(Arrays.asList("VVC", "150000", "12345", "4321"), Arrays.asList(paid.method, paid.amount, paid.customer, paid.item));
		// the PIN block, the secure block, the MAC data and the expiry stay out of the log
		assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.matches("(?s).*(pinData|secure|MacData|3012).*")));
	}

	@Test
	public void paymentErrorsAlertTheApisTextAndCancelsReturnResultCanceled() {
		loggedInPayment(PHONE);
		Intent intent = new Intent(context, PayWithExistingCardActivity.class)
				.putExtra("paymentMethod", card("card-9", "Removed card", "active", true, false, false));
		PayWithExistingCardActivity pay = Robolectric.buildActivity(PayWithExistingCardActivity.class, intent).setup().get();

		type(pay, 11, "1234");
		click(pay, 4);
		waitUntil(() -> "No active card with that code in the wallet".equals(alertText()));
		assertTrue(api.payments.isEmpty());

		// The view with id 3 cancels, and both payment screens must then return RESULT_CANCELED.
		click(pay, 3);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();
		click(add, 3);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
	}

	@Test
	public void aPaymentsResultIsHandedUpToTheMerchant() {
		api.addUser(EMAIL, PASSWORD, null);
		api.addCard(EMAIL, card("card-1", "Verve Gold", "active", true, false, false));
		VervePayment payment = launch(paymentIntent());
		logIn(payment);
		VerifyPhoneActivity phone = open(payment, VerifyPhoneActivity.class);
		VerifyTokenActivity token = confirmPhone(phone);
		type(token, 6, api.sentCode(PHONE));
		click(token, 4);
		waitUntil(() -> started(ListCardsActivity.class));
		ListCardsActivity list = open(token, ListCardsActivity.class);
		PayWithExistingCardActivity pay = chooseCard(list, 0, PayWithExistingCardActivity.class);
		type(pay, 11, "1234");
		click(pay, 4);
		waitUntil(() -> "Transaction successful".equals(alertText()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// Results travel back up the chain one screen at a time, in the reverse of the order the
		// screens were started, ending at the merchant-facing payment.
		returnTo(list, pay);
		returnTo(token, list);
		returnTo(phone, token);
		returnTo(payment, phone);
		assertTrue(payment.isFinishing());
		// The status extra carries Activity.RESULT_OK, which is -1, so the default of 0 cannot
		// pass by accident.
		assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultIntent().getIntExtra("qtTransactionStatus", 0));

		payment.finish();
		// A second finish leaves a status of 0 in the payment's result, as this assertion checks.
		assertEquals(0, shadowOf(payment).getResultIntent().getIntExtra("qtTransactionStatus", -99));
	}

	@Test
	public void signedCallsPassAndForgedOnesAreRefused() {
		loggedInPayment(PHONE);
		String url = api.baseUrl() + "/api/v2/quickteller/wallet/paymentmethods.json";
		SignedRestTemplate template = new SignedRestTemplate(context, CLIENT_ID, CLIENT_SECRET);
		// The string converter lets the response body be read as a String.
		template.getMessageConverters().add(new StringHttpMessageConverter());

		HttpHeaders headers = template.createBearerAuthHeaders(url, "GET");
		assertEquals("SHA1", headers.getFirst("signaturemethod"));
		assertEquals("200", template.exchange(url, HttpMethod.GET, new HttpEntity<Object>(headers), String.class).getStatusCode().toString());

		// Changing the nonce after signing no longer matches the signature the server recomputes,
		// so the call is refused with 401.
		headers.set("nonce", "another-nonce");
		assertEquals("401", statusOf(template, url, headers));
		headers = template.createBearerAuthHeaders(url, "GET");
		// Fresh, valid signature headers are used here, so the 401 can come only from the unknown
		// bearer token.
		headers.set("Authorization", "Bearer forged");
		assertEquals("401", statusOf(template, url, headers));
	}

	// ---- helpers ----
	/** A user of the stand-in (verified phone or null) logs in; returns VervePayment after the login. */
	VervePayment loggedInPayment(String verifiedPhone) {
		// The verified phone may be null; a user without one is routed to phone verification after
		// login.
		api.addUser(EMAIL, PASSWORD, verifiedPhone);
		VervePayment payment = launch(paymentIntent());
		logIn(payment);
		return payment;
	}

	/**
	 * Types the registered credentials, waits for login to finish and hands its result back, so
	 * the payment goes on to the next screen.
	 */
	static void logIn(VervePayment payment) {
		LoginActivity login = open(payment, LoginActivity.class);
		LoginScreen.getEmailField().setText(EMAIL);
		LoginScreen.getPasswordField().setText(PASSWORD);
		click(login, 4);
		waitUntil(login::isFinishing);
		returnTo(payment, login);
	}

	/**
	 * Submits PHONE, waits until the token screen has been started and builds it; the server then
	 * holds a code for PHONE.
	 */
	static VerifyTokenActivity confirmPhone(VerifyPhoneActivity verify) {
		type(verify, 5, PHONE);
		click(verify, 4);
		waitUntil(() -> started(VerifyTokenActivity.class));
		return open(verify, VerifyTokenActivity.class);
	}

	/** Waits for the card list, clicks its row and opens the payment screen that the row starts. */
	static <T extends Activity> T chooseCard(ListCardsActivity list, int row, Class<T> screen) {
		waitUntil(() -> !rows(list).isEmpty());
		ListView view = (ListView) list.findViewById(7);
		// The row index is passed as both the position and the item id.
		view.performItemClick(null, row, row);
		return open(list, screen);
	}

	static List<String> rows(ListCardsActivity list) {
		ListView view = (ListView) list.findViewById(7);
		List<String> rows = new ArrayList<String>();
		// The loop checks for an adapter on every pass, so a list that has not been filled yet
		// gives an empty list rather than failing.
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			rows.add((String) view.getAdapter().getItem(i));
		}
		return rows;
	}

	long walletCalls() {
		// Only exact wallet-list GETs are counted; payment calls use other paths.
		return api.requests.stream().filter("GET /api/v2/quickteller/wallet/paymentmethods.json"::equals).count();
	}

	/**
	 * Every card gets the type code VVC; code, name, status and the three required-field flags
	 * come from the arguments.
	 */
	static PaymentMethod card(String code, String name, String status, boolean pin, boolean cvv2, boolean expiry) {
		PaymentMethod card = new PaymentMethod();
		card.setPaymentMethodCode(code);
		card.setPaymentMethodTypeCode("VVC");
		card.setPaymentMethodLongName(name);
		card.setPaymentMethodStatus(status);
		card.setRequirePIN(pin);
		card.setRequireCVV2(cvv2);
		card.setRequireExpDate(expiry);
		return card;
	}

	/**
	 * HttpClientErrorException covers only 4xx answers, so a 5xx would still be thrown out of this
	 * method.
	 */
	static String statusOf(SignedRestTemplate template, String url, HttpHeaders headers) {
		try {
			return template.exchange(url, HttpMethod.GET, new HttpEntity<Object>(headers), String.class).getStatusCode().toString();
		} catch (HttpClientErrorException e) {
			return e.getStatusCode().toString();
		}
	}

	static boolean started(Class<?> screen) {
		// Peeking leaves the intent queued, so open can still take it afterwards.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return next != null && screen.getName().equals(next.getComponent().getClassName());
	}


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
		// The base URL is set only after setup returns, and every server call the tests check
		// comes later than that.
		VervePayment payment = Robolectric.buildActivity(VervePayment.class, intent).setup().get();
		AppConfig.baseUrl = api.baseUrl();
		return payment;
	}

	/** Builds the screen that parent started last. */
	static <T extends Activity> T open(Activity parent, Class<T> screen) {
		// This consumes the intent, so each started screen can be opened only once, and opening a
		// different class than expected fails.
		Intent intent = shadowOf(parent).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands a finished child's result to the screen that started it, which then resumes, as on Android. */
	static void returnTo(Activity parent, Activity child) {
		// The child's own starting intent identifies the request, so the parent receives the
		// request code it used.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(parent);
		// Resuming and then idling lets the parent act on the result, for example by starting the
		// next screen, before this returns.
		idle();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		// Idling after the click runs any work the click posted to the main thread.
		screen.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the background task's result shows, for ten seconds at most. */
	static void waitUntil(BooleanSupplier done) {
		// 400 rounds of 25 ms give about ten seconds; the looper is idled after every sleep so
		// results posted from other threads reach the UI.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		// Checked once more so that a timeout fails the test.
		assertTrue(done.getAsBoolean());
	}

	static String alertText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no alert has been shown yet, which lets waitUntil conditions compare
		// with equals safely.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
