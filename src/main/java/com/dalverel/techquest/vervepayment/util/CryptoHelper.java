package com.dalverel.techquest.vervepayment.util;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payment's secure blocks: the PIN block under a fresh triple-DES key, and that key with the
 * card and a digest of the request under the API's RSA public key.
 */
public class CryptoHelper {

	/**
	 * A random 16-byte (double-length) triple-DES key.
	 */
	public byte[] generateKey() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return key;
	}

	/**
	 * PIN, CVV2 and expiry joined, padded with F to whole 8-byte blocks of hex digits, encrypted
	 * with triple-DES ECB under the key; as hex.
	 */
	public String encryptDesBlock(String pin, String cvv, String expiry, byte[] key) throws GeneralSecurityException {
		StringBuilder block = new StringBuilder(pin).append(cvv).append(expiry);
		while (block.length() % 16 != 0) {
			block.append('F');
		}
		byte[] desKey = new byte[24];
		System.arraycopy(key, 0, desKey, 0, 16);
		System.arraycopy(key, 0, desKey, 16, 8);
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey, "DESede"));
		return toHex(cipher.doFinal(fromHex(block.toString())));
	}

	/**
	 * The request's values joined in the order given; its digest goes into the RSA block.
	 */
	public String buildRequestString(String phone, int ttid, String amount, String localPhone, String customerId, String paymentCode) {
		return phone + ttid + amount + localPhone + customerId + paymentCode;
	}

	/**
	 * key1, key2, the PAN (empty when unknown) and the SHA-1 digest of data, encrypted with
	 * RSA/ECB/PKCS1Padding under the public key given by its hex modulus and exponent; as hex.
	 */
	public String rsaEncryptBlock(String modulusHex, String exponentHex, byte[] key1, byte[] key2, String pan, String data) throws GeneralSecurityException {
		RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulusHex, 16), new BigInteger(exponentHex, 16));
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		block.write(key1, 0, key1.length);
		block.write(key2, 0, key2.length);
		byte[] panBytes = (pan == null ? "" : pan).getBytes(StandardCharsets.UTF_8);
		block.write(panBytes, 0, panBytes.length);
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8));
		block.write(digest, 0, digest.length);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return toHex(cipher.doFinal(block.toByteArray()));
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	private static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
