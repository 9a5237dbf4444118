/*
 * A Spring RestTemplate that builds request headers carrying a timestamp, a nonce and a SHA1-based
 * signature, plus one of three Authorization schemes. The signature covers the method, encoded
 * URL, timestamp, nonce, client id, secret and any extra values, joined by '&'. Each public header
 * builder goes through createSignedHeaders, which resets the cached nonce and timestamp so the
 * signature and the headers share one fresh pair held on the instance.
 */
package com.dalverel.techquest.vervepayment.network;

import android.content.Context;
import android.util.Base64;

import com.dalverel.techquest.vervepayment.util.Sha1Signer;
import com.dalverel.techquest.vervepayment.util.SessionStore;

import java.net.URLEncoder;
import java.util.Date;
import java.util.UUID;

import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

public class SignedRestTemplate extends RestTemplate{
	private static final String TAG = SignedRestTemplate.class.getSimpleName();
	private String clientId;
    private String clientSecret;
    private Context context;
	private String nonce;
	private long timestamp = 0;
	private final String separator = "&";

	public SignedRestTemplate(Context context, String clientId, String clientSecret){
		this.context = context;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}
	public HttpHeaders createSignedHeaders(String resourceUrl, String httpMethod, String ... paramValues){
		HttpHeaders headers = new HttpHeaders();
		// Clearing both forces getNonce and getTimestamp to make new values, which
		// computeSignature reads again, so headers and signature agree.
		this.nonce = null;
		this.timestamp = 0;
		String nonce = this.getNonce();
		String signature = computeSignature(resourceUrl, httpMethod, paramValues);
		// Returns the value cached while the signature was computed.
		headers.add("timestamp", String.valueOf(getTimestamp()));
		headers.add("nonce", nonce);
		headers.add("signature", signature);
		headers.add("signaturemethod", "SHA1");
		headers.add("Content-Type", "application/json");
		return headers;
	}

	public HttpHeaders createBasicAuthHeaders(String resourceUrl, String httpMethod){
		// No extra values are passed, so this signature covers only the base fields.
		HttpHeaders headers = this.createSignedHeaders(resourceUrl, httpMethod);
		StringBuilder basicAuth = new StringBuilder();
		basicAuth.append(this.clientId).append(":").append(this.clientSecret);
		// Base64 of "clientId:clientSecret" without line breaks; id "a" and secret "b" give "Basic
		// YTpi".
		headers.add("Authorization", "Basic "+ Base64.encodeToString(basicAuth.toString().getBytes(), Base64.NO_WRAP));
		return headers;
	}

	public HttpHeaders createInterswitchAuthHeaders(String resourceUrl, String httpMethod, String ... paramValues){
		HttpHeaders headers = this.createSignedHeaders(resourceUrl, httpMethod, paramValues);
		// Carries only the Base64 of the client id, with no secret.
		headers.add("Authorization", "InterswitchAuth "+ Base64.encodeToString(this.clientId.getBytes(), Base64.NO_WRAP));
		return headers;
	}

	public HttpHeaders createBearerAuthHeaders(
			String resourceUrl, String httpMethod, String ... paramValues){
		HttpHeaders headers = this.createSignedHeaders(resourceUrl, httpMethod, paramValues);
		// The token is read from a new SessionStore on every call.
		SessionStore sessionStore = new SessionStore(context);
		headers.add("Authorization", "Bearer "+ sessionStore.getToken());
		return headers;
	}

	public String urlEncode(String url){
		try {
			// If encoding throws, the caught exception leaves the input returned unchanged.
			url = URLEncoder.encode(url, "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return url;
	}



	private String computeSignature(String resourceUrl, String httpMethod, String ... paramValues) {

		String sig;
		try {
			StringBuilder transformedString = new StringBuilder();
			String nonce = this.getNonce();
			// Builds for example "GET&<encoded url>&<seconds>&<nonce>&<clientId>&<clientSecret>";
			// only the URL is encoded here.
			transformedString.append(httpMethod).append(separator)
			.append(urlEncode(resourceUrl)).append(separator)
			.append(getTimestamp()).append(separator)
			.append(nonce).append(separator)
			.append(this.clientId).append(separator)
			.append(clientSecret);

			if(paramValues.length > 0){
				// Each extra value follows its own '&' in the order given, not URL-encoded.
				for (int i=0; i< paramValues.length; i++) {
					transformedString.append(separator).append(paramValues[i]);
				}
			}

			byte[] macData = Sha1Signer.sign(transformedString.toString());
			// NO_WRAP keeps the digest on one line so it fits in a header value.
			sig = Base64.encodeToString(macData, Base64.NO_WRAP).trim();
		} catch (Exception ex) {
			// Any failure returns null, which createSignedHeaders places in the signature header
			// as is.
			sig = null;
			ex.printStackTrace();
		}
		return sig;
	}

	public String getNonce() {
		// A random UUID kept until createSignedHeaders clears it, so calls in between return the
		// same value.
		if(this.nonce==null){
			this.nonce = UUID.randomUUID().toString();
		}
		return this.nonce;
	}

	public long getTimestamp() {
		// Zero marks unset; milliseconds divided by 1000 give whole seconds, so 1500999 becomes
		// 1500.
		if(timestamp==0){
			timestamp =(new Date()).getTime()/1000;
		}
		return timestamp;
	}

}
