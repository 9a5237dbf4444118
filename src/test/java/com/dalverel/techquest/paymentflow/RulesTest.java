/*
 * Robolectric unit tests for the payment flow's rules, covering input validation and its toast
 * text, the PaymentMethod parcel, signed request headers, login routing, the card list's new-card
 * row, error messages, the crypto blocks and the card cache. Tests that start activities use the
 * Robolectric application context and drive the main looper by hand. The helpers at the end build
 * users and cards, and recompute the signature the headers should carry.
 */
package com.dalverel.techquest.paymentflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;

import com.dalverel.techquest.vervepayment.ListCardsActivity;
import com.dalverel.techquest.vervepayment.LoginActivity;
import com.dalverel.techquest.vervepayment.VerifyPhoneActivity;
import com.dalverel.techquest.vervepayment.VervePayment;
import com.dalverel.techquest.vervepayment.model.PaymentMethod;
import com.dalverel.techquest.vervepayment.model.QTRequestErrors;
import com.dalverel.techquest.vervepayment.model.User;
import com.dalverel.techquest.vervepayment.network.SignedRestTemplate;
import com.dalverel.techquest.vervepayment.storage.PaymentMethodDatabase;
import com.dalverel.techquest.vervepayment.util.CryptoHelper;
import com.dalverel.techquest.vervepayment.util.ErrorMessages;
import com.dalverel.techquest.vervepayment.util.InputValidator;
import com.dalverel.techquest.vervepayment.util.SessionStore;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.springframework.http.HttpHeaders;

/**
 * The rules and branches the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Copied here because ErrorMessages.DEFAULT_MESSAGE is package-private in the util package.
	 */
	static final String DEFAULT_MESSAGE = "An error occurred. Please try again";
	final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void inputValidatorKeepsAFailureAndChecksMonthsAndCardNumbers() {
		InputValidator validator = new InputValidator();
		assertFalse(validator.isValidPin("12"));
		assertFalse(validator.isValidCvv2("123"));
		// After a terms failure this validator still reports a valid PIN as true, so each check
		// answers only for its own input.
		InputValidator terms = new InputValidator();
		assertFalse(terms.isTermsAccepted(false));
		assertTrue(terms.isValidPin("1234"));

		// Months must be two digits from 01 to 12; the one-digit "1" fails just as 00 and 13 do.
		for (String month : new String[] {"01", "12"}) assertTrue(month, new InputValidator().isValidMonth(month));
		for (String month : new String[] {"00", "13", "1"}) assertFalse(month, new InputValidator().isValidMonth(month));
		// 16 and 19 digits pass while 17 digits fail, so not every length between them is
		// accepted; any non-digit fails.
		assertTrue(new InputValidator().isValidCardNumber("5061234567890123"));
		assertTrue(new InputValidator().isValidCardNumber("5061234567890123456"));
		assertFalse(new InputValidator().isValidCardNumber("50612345678901234"));
		assertFalse(new InputValidator().isValidCardNumber("506123456789012a"));
	}

	@Test
	public void validateRequiredDataStopsAtTheFirstMissingValue() {
		InputValidator badAmount = new InputValidator();
		// Only the amount "12a" is bad, yet the toast shows the amount message and then the
		// missing-data line, joined by a newline.
		assertFalse(badAmount.validateRequiredData("id", "secret", "12345", "4321", "12a"));
		badAmount.showErrors(context);
		assertEquals("Enter a valid amount in kobo(i.e N1 = 100 kobo)\nMissing required data. Please contact application developer",
				ShadowToast.getTextOfLatestToast());

		InputValidator missingId = new InputValidator();
		// clientId is empty, so only the missing-data line appears even though "43x" and "12a" are
		// also bad; checking stops at the first missing value.
		assertFalse(missingId.validateRequiredData("", "secret", "12345", "43x", "12a"));
		missingId.showErrors(context);
		assertEquals("Missing required data. Please contact application developer", ShadowToast.getTextOfLatestToast());
		// The customer id here is 37 characters long and is rejected.
		assertFalse(new InputValidator().validateRequiredData("id", "secret", "1234567890123456789012345678901234567", "4321", "100"));
	}

	@Test
	public void paymentMethodParcelKeepsTheFlagsInOrderAndDropsThePan() {
		PaymentMethod method = card("card-1", "active");
		method.setRequireExpDate(true);
		method.setRequireOTP(true);
		method.setPaymentMethodPAN("5061234567890123456");
		method.setId(7);
		Parcel parcel = Parcel.obtain();
		method.writeToParcel(parcel, 0);
		// The parcel is rewound to 0 before it is read back through CREATOR, the same way Android
		// does when it passes the card between screens.
		parcel.setDataPosition(0);

		PaymentMethod copy = PaymentMethod.CREATOR.createFromParcel(parcel);
		// Expected order is expiry true, CVV2 false, OTP true, PIN true (PIN comes from card());
		// flags written and read in different orders would swap these.
		assertEquals(Arrays.asList(true, false, true, true), Arrays.asList(copy.isRequireExpDate(), copy.isRequireCVV2(), copy.isRequireOTP(), copy.isRequirePIN()));
		assertEquals("card-1", copy.getPaymentMethodCode());
		assertEquals(7, copy.getId());
		// The PAN is not written to the parcel, so the copy has none.
		assertNull(copy.getPaymentMethodPAN());
	}

	@Test
	public void signedHeadersSignTheNonceAndTimestampTheyCarryAndTheExtraValues() throws Exception {
		String url = "http://127.0.0.1/api/v2/quickteller/wallet/paymentmethods.json?scheme=androidsdk";
		SignedRestTemplate template = new SignedRestTemplate(context, "merchant-id", "merchant-secret");

		// Each signature is a Base64 SHA-1 over the method, the encoded URL, the timestamp and
		// nonce carried in the same headers, and the client id and secret; signature() below
		// rebuilds it.
		HttpHeaders plain = template.createSignedHeaders(url, "GET");
		assertEquals(signature("GET", url, plain, ""), plain.getFirst("signature"));
		HttpHeaders withExtras = template.createSignedHeaders(url, "POST", "3", "12345");
		// Extra values are appended after the secret as "&3&12345", so the form without them must
		// not match.
		assertNotEquals(signature("POST", url, withExtras, ""), withExtras.getFirst("signature"));
		assertEquals(signature("POST", url, withExtras, "&3&12345"), withExtras.getFirst("signature"));
		// Each call draws a new nonce.
		assertNotEquals(plain.getFirst("nonce"), withExtras.getFirst("nonce"));
	}

	@Test
	public void routingSendsExpiredOrIncompleteSessionsToLoginAndUnverifiedPhonesToVerification() {
		// future is 600 seconds ahead and future - 1200 is 600 seconds in the past, an expired
		// token in epoch seconds.
		long future = System.currentTimeMillis() / 1000 + 600;
		assertEquals(LoginActivity.class.getName(), routeWith(user("token", "ada@example.com", "08012345678", future - 1200)));
		// A token that is still valid but has no email is also sent to login.
		assertEquals(LoginActivity.class.getName(), routeWith(user("token", null, "08012345678", future)));
		// A complete session that lacks a verified phone goes to phone verification instead.
		assertEquals(VerifyPhoneActivity.class.getName(), routeWith(user("token", "ada@example.com", null, future)));
	}

	@Test
	public void newCardRowIsAddedOnlyOnce() {
		// Seeds the cache with one card, which the list screen reads when it is created.
		new PaymentMethodDatabase(context).replaceMethods(Arrays.asList(card("card-1", "active")));
		ListCardsActivity list = Robolectric.buildActivity(ListCardsActivity.class).setup().get();
		// Idles the main looper, at most 400 times, until the cached fetch has set the ListView's
		// adapter.
		for (int i = 0; i < 400 && ((ListView) list.findViewById(7)).getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}

		PaymentMethodsPresenter presenter = new PaymentMethodsPresenter(list);
		presenter.paymentMethods = new ArrayList<PaymentMethod>(new PaymentMethodDatabase(context).loadMethods());
		FetchPaymentMethodsTask task = new FetchPaymentMethodsTask(presenter);
		// Calling showFetchResult twice must still add the new-card row only once: 1 card plus 1
		// row gives 2.
		task.showFetchResult("");
		task.showFetchResult("");
		assertEquals(2, presenter.paymentMethods.size());
		assertEquals("Pay with a New verve Card(that is not listed)", presenter.paymentMethods.get(1).getPaymentMethodLongName());
		// The screen's ListView shows the same two rows.
		assertEquals(2, ((ListView) list.findViewById(7)).getAdapter().getCount());
	}

	@Test
	public void errorMessagesNameTheFaultOrFallBackToTheDefault() {
		// 400 and 401 share one specific message, while other codes such as 500 fall back to the
		// default.
		assertEquals(ErrorMessages.loginErrorMessage("400"), ErrorMessages.loginErrorMessage("401"));
		assertNotEquals(DEFAULT_MESSAGE, ErrorMessages.loginErrorMessage("401"));
		assertEquals(DEFAULT_MESSAGE, ErrorMessages.loginErrorMessage("500"));
		assertNotEquals(DEFAULT_MESSAGE, ErrorMessages.signupErrorMessage("409"));
		assertEquals(DEFAULT_MESSAGE, ErrorMessages.signupErrorMessage("400"));

		Gson gson = new Gson();
		// Gson returns null for an empty string, and a null body, like an empty errors list, gives
		// the default sentence.
		assertEquals(DEFAULT_MESSAGE, ErrorMessages.fromRequestErrors(gson.fromJson("", QTRequestErrors.class)));
		assertEquals(DEFAULT_MESSAGE, ErrorMessages.fromRequestErrors(gson.fromJson("{\"errors\":[]}", QTRequestErrors.class)));
		// Messages are joined one per line in list order; the codes are not shown.
		assertEquals("Bad card\nBad amount", ErrorMessages.fromRequestErrors(gson.fromJson(
				"{\"errors\":[{\"code\":\"E1\",\"message\":\"Bad card\"},{\"code\":\"E2\",\"message\":\"Bad amount\"}]}", QTRequestErrors.class)));
	}

	@Test
	public void cryptoBlocksDecryptToWhatWentIn() throws Exception {
		CryptoHelper crypto = new CryptoHelper();
		byte[] key = crypto.generateKey();
		// Rebuilds the 24-byte key as encryptDesBlock does: the 16 key bytes followed by their
		// first 8 again.
		byte[] desKey = Arrays.copyOf(key, 24);
		System.arraycopy(key, 0, desKey, 16, 8);
		Cipher des = Cipher.getInstance("DESede/ECB/NoPadding");
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey, "DESede"));
		byte[] pinBlock = des.doFinal(HexFormat.of().parseHex(crypto.encryptDesBlock("1234", "123", "3012", key)));
		// "1234" + "123" + "3012" is 11 hex digits, padded with 5 F's to 16, which is one 8-byte
		// block; formatHex prints lowercase.
		assertEquals("12341233012fffff", HexFormat.of().formatHex(pinBlock));

		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
		// A null PAN counts as empty, so the plain block is 16 + 16 key bytes plus a 20-byte
		// digest, 52 bytes in all.
		String secure = crypto.rsaEncryptBlock(publicKey.getModulus().toString(16), publicKey.getPublicExponent().toString(16), key, key, null, "data");
		// A 1024-bit modulus gives 128 cipher bytes, which is 256 hex digits.
		assertEquals(256, secure.length());
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		byte[] plain = rsa.doFinal(HexFormat.of().parseHex(secure));
		// With no PAN bytes, everything from offset 32 onward is the digest of "data".
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest("data".getBytes("UTF-8")), Arrays.copyOfRange(plain, 32, plain.length));
		assertArrayEquals(key, Arrays.copyOfRange(plain, 0, 16));
	}

	@Test
	public void databaseReplacesTheCardsAndKeepsTheirOrderAndFields() {
		PaymentMethodDatabase database = new PaymentMethodDatabase(context);
		PaymentMethod second = card("card-2", "active");
		second.setRequireExpDate(true);
		database.replaceMethods(Arrays.asList(card("card-1", "active"), second));
		// The second replace drops card-1, and card-3 comes first, so the order follows the new
		// list.
		database.replaceMethods(Arrays.asList(card("card-3", "active"), second));

		List<PaymentMethod> loaded = database.loadMethods();
		assertEquals(2, loaded.size());
		assertEquals("card-3", loaded.get(0).getPaymentMethodCode());
		PaymentMethod back = loaded.get(1);
		assertEquals(Arrays.asList("card-2", "VVC", "Card card-2", "active"),
				Arrays.asList(back.getPaymentMethodCode(), back.getPaymentMethodTypeCode(), back.getPaymentMethodLongName(), back.getPaymentMethodStatus()));
		// PIN comes from card(), expiry was set on the card, and CVV2 keeps its default of false.
		assertEquals(Arrays.asList(true, false, true), Arrays.asList(back.isRequirePIN(), back.isRequireCVV2(), back.isRequireExpDate()));
	}

	/**
	 * Stores the user, starts VervePayment with the five required extras, and returns the class
	 * name of the first screen it opens.
	 */
	String routeWith(User user) {
		new SessionStore(context).saveUser(user);
		Intent intent = new Intent(context, VervePayment.class).putExtra("clientId", "merchant-id").putExtra("clientSecret", "merchant-secret")
				.putExtra("customerId", "12345").putExtra("paymentCode", "4321").putExtra("amount", "150000");
		VervePayment payment = Robolectric.buildActivity(VervePayment.class, intent).setup().get();
		return shadowOf(payment).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * expiresIn is an absolute time in epoch seconds, as the routing test's values show.
	 */
	static User user(String token, String email, String phone, long expiresIn) {
		User user = new User();
		user.setAccess_token(token);
		user.setUSER_EMAIL_ID(email);
		user.setUSER_VERIFIED_PHONE_ID(phone);
		user.setExpires_in(expiresIn);
		return user;
	}

	/**
	 * The card requires a PIN; every other flag keeps its default.
	 */
	static PaymentMethod card(String code, String status) {
		PaymentMethod card = new PaymentMethod();
		card.setPaymentMethodCode(code);
		card.setPaymentMethodTypeCode("VVC");
		card.setPaymentMethodLongName("Card " + code);
		card.setPaymentMethodStatus(status);
		card.setRequirePIN(true);
		return card;
	}

	/**
	 * Joins the method, URL-encoded URL, header timestamp and nonce, then client id and secret
	 * with "&", appends the extras unchanged, and returns the Base64 of the SHA-1 digest.
	 */
	static String signature(String method, String url, HttpHeaders headers, String extras) throws Exception {
		String text = method + "&" + URLEncoder.encode(url, "UTF-8") + "&" + headers.getFirst("timestamp") + "&" + headers.getFirst("nonce")
				+ "&merchant-id&merchant-secret" + extras;
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
	}
}
