package com.dalverel.techquest.vervepayment.util;

/**
 * The payment's settings, set from the merchant's Intent; every API call builds its URL on baseUrl.
 */
public class AppConfig {
	public static String clientId;
	public static String clientSecret;
	public static String customerId;
	public static String paymentCode;
	public static String amount;
	public static String baseUrl;
}
