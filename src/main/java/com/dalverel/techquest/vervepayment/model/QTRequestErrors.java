package com.dalverel.techquest.vervepayment.model;

import java.util.List;

/**
 * The API's error body: a list of errors, each a code and a message.
 */
public class QTRequestErrors {
	private List<QTError> errors;

	public List<QTError> getErrors() {
		return errors;
	}

	public static class QTError {
		private String code;
		private String message;

		public String getMessage() {
			return message;
		}
	}
}
