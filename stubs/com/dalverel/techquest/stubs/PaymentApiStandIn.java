/*
 * Runs an HttpServer on the loopback address at a port the system picks, and handle routes each
 * call by method and path. The routes cover the OAuth token, user creation, sending and checking a
 * phone code, the wallet list, and payments with a saved or a new card. Each route compares the
 * Authorization header and a SHA-1 signature rebuilt from the timestamp and nonce headers before
 * it acts. The accounts, tokens and codes maps carry state from one call to the next, and payments
 * and requests record what arrived so tests can read them.
 */
package com.dalverel.techquest.stubs;

import com.dalverel.techquest.vervepayment.model.PaymentMethod;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the payment REST API that the library calls, which can't be had here: a small
 * in-memory server on 127.0.0.1 for the tests and the example. It checks each call's
 * Authorization and signature as the library makes them, keeps users, phone codes, wallets and
 * payments, and answers with the status codes the library reads. It is not the real service.
 */
public class PaymentApiStandIn {

	/** A payment the stand-in accepted. */
	public static class Payment {
		public final String method, amount, customer, item;

		Payment(String method, String amount, String customer, String item) {
			this.method = method;
			this.amount = amount;
			this.customer = customer;
			this.item = item;
		}
	}

	private static class Account {
		String password;
		String phone;
		final List<PaymentMethod> wallet = new CopyOnWriteArrayList<PaymentMethod>();
	}

	private static final Pattern SEND_CODE = Pattern.compile("/api/v1/quickteller/users/([^/]+)/tokens");
	private static final Pattern VERIFY_CODE = Pattern.compile("/api/v1/quickteller/users/([^/]+)/tokens/verify");
	private static final Pattern WALLET = Pattern.compile("/api/v2/quickteller/wallet/paymentmethods\\.json");
	private static final Pattern PAY_WITH_CARD = Pattern.compile("/api/v2/quickteller/wallet/paymentmethods/([^/]+)/payments\\.json");

	private final String clientId;
	private final String clientSecret;
	private final HttpServer server;
	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** access token → {email, expiry in epoch seconds} */
	private final Map<String, Object[]> tokens = new ConcurrentHashMap<String, Object[]>();
	/** email → {phone, code} of the last code sent */
	private final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
	/** Payments accepted, oldest first. */
	public final List<Payment> payments = new CopyOnWriteArrayList<Payment>();
	/** Every call received, as "METHOD path". */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** Lifetime of the access tokens it issues, in seconds. */
	public long tokenLifetime = 3600;

	public PaymentApiStandIn(String clientId, String clientSecret) throws IOException {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Adds a user; verifiedPhone may be null. */
	public void addUser(String email, String password, String verifiedPhone) {
		Account account = new Account();
		account.password = password;
		account.phone = verifiedPhone;
		accounts.put(email, account);
	}

	/** Puts a card into a user's wallet. */
	public void addCard(String email, PaymentMethod card) {
		accounts.get(email).wallet.add(card);
	}

	/** The last code sent to the phone, or null. */
	public String sentCode(String phone) {
		for (String[] sent : codes.values()) {
			if (sent[0].equals(phone)) return sent[1];
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
			requests.add(method + " " + path);
			Matcher m;
			if (method.equals("POST") && path.equals("/passport/oauth/token")) {
				if (!auth.equals("Basic " + base64(clientId + ":" + clientSecret)) || !signed(exchange)) {
					send(exchange, 401, null);
					return;
				}
				token(exchange, form(body));
			} else if (method.equals("POST") && path.equals("/api/v1/quickteller/users")) {
				if (interswitchSigned(exchange, auth)) createUser(exchange, JsonParser.parseString(body).getAsJsonObject());
			} else if (method.equals("POST") && (m = SEND_CODE.matcher(path)).matches()) {
				if (interswitchSigned(exchange, auth)) sendCode(exchange, m.group(1), JsonParser.parseString(body).getAsJsonObject());
			} else if (method.equals("POST") && (m = VERIFY_CODE.matcher(path)).matches()) {
				if (interswitchSigned(exchange, auth)) verifyCode(exchange, m.group(1), JsonParser.parseString(body).getAsJsonObject());
			} else if (WALLET.matcher(path).matches() || PAY_WITH_CARD.matcher(path).matches()) {
				wallet(exchange, method, path, auth, body);
			} else {
				send(exchange, 404, null);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, null);
		} finally {
			exchange.close();
		}
	}

	private boolean interswitchSigned(HttpExchange exchange, String auth) throws IOException {
		if (auth.equals("InterswitchAuth " + base64(clientId)) && signed(exchange)) return true;
		send(exchange, 401, null);
		return false;
	}

	private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
		Account account = accounts.get(String.valueOf(form.get("username")));
		if (!"password".equals(form.get("grant_type")) || account == null || !account.password.equals(form.get("password"))) {
			send(exchange, 401, null);
			return;
		}
		String accessToken = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		long expiresIn = System.currentTimeMillis() / 1000 + tokenLifetime;
		tokens.put(accessToken, new Object[] {form.get("username"), expiresIn});
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("access_token", accessToken);
		user.put("token_type", "bearer");
		user.put("expires_in", expiresIn);
		user.put("user_email_id", form.get("username"));
		user.put("user_verified_phone_id", account.phone);
		sendJson(exchange, 200, user);
	}

	private void createUser(HttpExchange exchange, JsonObject newUser) throws IOException {
		String email = text(newUser, "email");
		String password = text(newUser, "password");
		if (email == null || password == null || password.isEmpty()) {
			sendErrors(exchange, "E01", "Email and password are required");
		} else if (accounts.containsKey(email)) {
			send(exchange, 409, null);
		} else {
			addUser(email, password, null);
			send(exchange, 201, null);
		}
	}

	private void sendCode(HttpExchange exchange, String email, JsonObject data) throws IOException {
		String phone = text(data, "mobileNumber");
		if (!accounts.containsKey(email) || phone == null || !phone.matches("\\d+")) {
			sendErrors(exchange, "E02", "A known user and a phone number are required");
			return;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(email, new String[] {phone, code});
		// The code is only printed to standard output, and nothing is sent to the phone; tests
		// read it back through sentCode.
		System.out.println("Payment API stand-in: sent code " + code + " to " + phone);
		send(exchange, 200, null);
	}

	private void verifyCode(HttpExchange exchange, String email, JsonObject data) throws IOException {
		String[] sent = codes.get(email);
		if (sent == null || !sent[1].equals(text(data, "token"))) {
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			send(exchange, 400, "The verification code is not correct".getBytes(StandardCharsets.UTF_8));
			return;
		}
		codes.remove(email);
		accounts.get(email).phone = sent[0];
		send(exchange, 200, null);
	}

	private void wallet(HttpExchange exchange, String method, String path, String auth, String body) throws IOException {
		Object[] token = auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
		if (token == null || (Long) token[1] <= System.currentTimeMillis() / 1000) {
			send(exchange, 401, null);
			return;
		}
		Account account = accounts.get((String) token[0]);
		Matcher payWithCard = PAY_WITH_CARD.matcher(path);
		if (method.equals("GET") && !payWithCard.matches()) {
			if (!signed(exchange)) {
				send(exchange, 401, null);
				return;
			}
			sendJson(exchange, 200, Collections.singletonMap("paymentMethods", account.wallet));
			return;
		}
		JsonObject data = JsonParser.parseString(body).getAsJsonObject();
		String fault;
		Payment payment;
		if (payWithCard.matches()) {
			if (!signed(exchange, text(data, "ttid"), text(data, "custNum"), text(data, "secure"), text(data, "pinData"),
					text(data, "paymentMethodTypeCode"), text(data, "paymentItemCode"), text(data, "phoneNum"), text(data, "amt"))) {
				send(exchange, 401, null);
				return;
			}
			PaymentMethod card = null;
			for (PaymentMethod saved : account.wallet) {
				if (saved.getPaymentMethodCode().equals(text(data, "paymentMethodCode"))
						&& "active".equalsIgnoreCase(saved.getPaymentMethodStatus())) card = saved;
			}
			fault = !isUserPhone(account, payWithCard.group(1)) ? "The phone is not the user's verified phone"
					: card == null ? "No active card with that code in the wallet"
					: paymentFault(text(data, "amt"), data);
			payment = new Payment(text(data, "paymentMethodCode"), text(data, "amt"), text(data, "custNum"), text(data, "paymentItemCode"));
		} else if (method.equals("POST") && "transactionwithnewcard".equals(query(exchange).get("transactionType"))) {
			if (!signed(exchange, text(data, "secure"), text(data, "paymentMethodTypeCode"))) {
				send(exchange, 401, null);
				return;
			}
			fault = !isUserPhone(account, text(data, "paymentMobileNo")) ? "The phone is not the user's verified phone"
					: paymentFault(text(data, "transactionAmount"), data);
			payment = new Payment(text(data, "paymentMethodTypeCode"), text(data, "transactionAmount"),
					text(data, "paymentCustomerNo"), text(data, "paymentItemCode"));
		} else {
			send(exchange, 404, null);
			return;
		}
		if (fault != null) {
			sendErrors(exchange, "E03", fault);
			return;
		}
		payments.add(payment);
		send(exchange, 204, null);
	}

	private static String paymentFault(String amount, JsonObject data) {
		if (amount == null || !amount.matches("\\d+")) return "The amount must be digits";
		if (isEmpty(text(data, "pinData")) || isEmpty(text(data, "secure"))) return "The PIN block and secure data are required";
		return null;
	}

	private static boolean isUserPhone(Account account, String phone) {
		return account.phone != null && phone != null && localPhone(account.phone).equals(localPhone(phone));
	}

	private static String localPhone(String phone) {
		return phone.startsWith("234") ? "0" + phone.substring(3) : phone;
	}

	/**
	 * Recomputes the signature as the library makes it: SHA-1 over method, URL-encoded URL,
	 * timestamp, nonce, client id, secret and the extra values, joined with "&", in Base64.
	 */
	private boolean signed(HttpExchange exchange, String... extraValues) {
		Headers headers = exchange.getRequestHeaders();
		String url = "http://" + headers.getFirst("Host") + exchange.getRequestURI();
		StringBuilder text = new StringBuilder(exchange.getRequestMethod())
				.append('&').append(URLEncoder.encode(url, StandardCharsets.UTF_8))
				.append('&').append(headers.getFirst("timestamp"))
				.append('&').append(headers.getFirst("nonce"))
				.append('&').append(clientId).append('&').append(clientSecret);
		for (String value : extraValues) {
			text.append('&').append(value);
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest).equals(headers.getFirst("signature"));
		} catch (Exception e) {
			return false;
		}
	}

	private static String text(JsonObject object, String name) {
		JsonElement element = object.get(name);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private static String base64(String value) {
		return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String body) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		String query = exchange.getRequestURI().getRawQuery();
		return form(query == null ? "" : query);
	}

	private void sendErrors(HttpExchange exchange, String code, String message) throws IOException {
		Map<String, String> error = new LinkedHashMap<String, String>();
		error.put("code", code);
		error.put("message", message);
		sendJson(exchange, 400, Collections.singletonMap("errors", Collections.singletonList(error)));
	}

	private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		send(exchange, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) exchange.getResponseBody().write(body);
	}
}
