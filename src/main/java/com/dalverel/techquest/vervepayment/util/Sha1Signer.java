package com.dalverel.techquest.vervepayment.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;

public class Sha1Signer {

	/**
	 * The SHA-1 digest of the text's UTF-8 bytes.
	 */
	public static byte[] sign(String text) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
	}
}
