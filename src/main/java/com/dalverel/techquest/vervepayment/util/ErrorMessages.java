package com.dalverel.techquest.vervepayment.util;

import com.dalverel.techquest.vervepayment.model.QTRequestErrors;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns the API's answers into the sentences the alerts show.
 */
public class ErrorMessages {
	static final String DEFAULT_MESSAGE = "An error occurred. Please try again";

	public static String loginErrorMessage(String status) {
		if ("400".equals(status) || "401".equals(status)) return "Invalid email or password";
		return DEFAULT_MESSAGE;
	}

	public static String signupErrorMessage(String status) {
		if ("409".equals(status)) return "An account with this email already exists";
		return DEFAULT_MESSAGE;
	}

	/**
	 * The API's error body, or null when it is not JSON (an error page), so the default sentence shows.
	 */
	public static QTRequestErrors parseRequestErrors(Gson gson, String body) {
		try {
			return gson.fromJson(body, QTRequestErrors.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * The errors' messages, one a line; the default sentence when there are none.
	 */
	public static String fromRequestErrors(QTRequestErrors requestErrors) {
		if (requestErrors == null || requestErrors.getErrors() == null || requestErrors.getErrors().isEmpty()) {
			return DEFAULT_MESSAGE;
		}
		StringBuilder message = new StringBuilder();
		for (QTRequestErrors.QTError error : requestErrors.getErrors()) {
			if (message.length() > 0) message.append("\n");
			message.append(error.getMessage());
		}
		return message.toString();
	}
}
