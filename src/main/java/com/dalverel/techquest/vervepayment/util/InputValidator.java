/*
 * Checks user-entered payment and login values and collects one message per failure so they can be
 * shown together. Each check appends to the shared errors buffer and, except isTermsAccepted,
 * clears the shared valid flag, which nothing sets back to true. Each check returns that
 * accumulated flag, not the result of its own test. Run the checks in turn on one instance, then
 * call showErrors, and use a new instance for a fresh round.
 */
package com.dalverel.techquest.vervepayment.util;

import android.content.Context;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
	private Pattern pattern;
	private Matcher matcher;
	private StringBuilder errors = new StringBuilder();
	private boolean valid = true;
	/**
	 * String.matches must cover the whole input, so this accepts only a run of one or more digits:
	 * "123" passes, while "" and "12a" fail.
	 */
	private String digitsRegex = "\\d+$";

	public InputValidator() {

	}

	/**
	 * Needs exactly 11 digits: an 11-digit all-numeric value passes, while a 10-digit value or one
	 * containing "+" fails.
	 */
	public boolean isValidPhone(String phone) {
		if (phone == null || "".equals(phone) || !hasLength(phone, 11)
				|| !phone.matches(digitsRegex)) {
			errors.append("Invalid phone number\n");
			valid = false;
		}

		return valid;
	}

	public boolean isValidEmail(String email) {
		pattern = Pattern
				.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		// A null email makes matcher throw NullPointerException, so callers must pass a non-null
		// string.
		matcher = pattern.matcher(email);

		if (!matcher.matches()) {
			errors.append("Enter a valid email\n");
			valid = false;
		}

		return valid;

	}

	public boolean isPasswordPresent(String password) {

		if (password == null || "".equals(password)) {
			errors.append("Password is required\n");
			valid = false;
		}

		return valid;
	}

	/** card numbers must be all digits and either 16 or 19 digits long **/
	public boolean isValidCardNumber(String cardNum) {
		if (cardNum == null || "".equals(cardNum)
				|| !cardNum.matches(digitsRegex)) {
			errors.append("Invalid Card Number\n");
			valid = false;
		} else if (!hasLength(cardNum, 16) && !hasLength(cardNum, 19)) {
			errors.append("Invalid Card Number\n");
			valid = false;
		}

		return valid;
	}

	public boolean isValidPin(String pin) {
		if (pin == null || pin.equals("") || !hasLength(pin, 4)
				|| !pin.matches(digitsRegex)) {
			errors.append("Invalid pin\n");
			valid = false;
		}

		return valid;
	}

	public boolean isValidCvv2(String cvv2) {
		if (cvv2 == null || cvv2.equals("") || !hasLength(cvv2, 3)
				|| !cvv2.matches(digitsRegex)) {
			errors.append("Invalid cvv2\n");
			valid = false;
		}
		return valid;
	}

	public boolean isValidMonth(String month) {
		// Requires exactly two digits, so "1" fails and "01" passes. Because of that, parseInt
		// below always gets two digits and cannot throw.
		if (month == null || month.equals("") || !hasLength(month, 2)
				|| !month.matches(digitsRegex)) {
			errors.append("Month must me a number between 1 and 12\n");
			valid = false;
		} else {
			int mth = Integer.parseInt(month);
			if (!(mth >= 1 && mth <= 12)) {
				errors.append("Month must me a number between 1 and 12\n");
				valid = false;
			}

		}

		return valid;
	}

	public boolean isValidYear(String year) {

		if (year == null || year.equals("") || !hasLength(year, 4)
				|| !year.matches(digitsRegex)) {
			errors.append("Year must be a 4 digit number\n");
			valid = false;
		}
		return valid;
	}

	public boolean isTermsAccepted(boolean isChecked) {
		if (!isChecked) {
			errors.append("You must accept terms and conditions\n");
			// Returns only this check's result and leaves valid untouched, so a failure here does
			// not change what later checks return.
			return false;
		}

		return true;
	}

	/** records an error if the token is null or empty; returns the overall validity **/
	public boolean isValidToken(String token) {
		if (token == null || token.equals("")) {
			errors.append("Invalid token\n");
			valid = false;
		}
		return valid;
	}

	/**
	 * Shows every message collected so far in one long toast; with no failures the text is empty.
	 */
	public void showErrors(Context context) {
		Toast.makeText(context, errors.toString(), Toast.LENGTH_LONG).show();
	}

	// ////////////////// Helper methods //////////////////

	private boolean hasLength(String str, int length) {
		if (str.length() != length) {
			return false;
		}
		return true;
	}

	private boolean isEmpty(String s) {
		return (s == null || s.length() == 0);
	}

	/**
	 * Amounts are in kobo and must be a non-empty run of digits: "150" passes, while "1.50" and ""
	 * fail. Null returns early, before any matching.
	 */
	public boolean isValidAmount(String amount) {
		if (amount == null) {
			valid = false;
			errors.append("Enter a valid amount in kobo(i.e. N1 = 100 kobo)\n");
			return valid;
		}
		pattern = Pattern.compile(digitsRegex);
		matcher = pattern.matcher(amount);
		if (!matcher.matches()) {
			errors.append("Enter a valid amount in kobo(i.e N1 = 100 kobo)\n");
			valid = false;
		}

		return valid;
	}

	/**
	 * paymentCode also goes through isValidAmount, so a null or non-digit code fails there before
	 * its length is read. Because isValidAmount returns the accumulated flag, any earlier failed
	 * check on this instance also makes this method return false. A failing code or amount puts
	 * its amount message ahead of the one added below.
	 */
	public boolean validateRequiredData(String clientId,
			String clientSecret, String customerId, String paymentCode,
			String amount) {
		// fails if clientId, clientSecret or customerId is null or
		// empty, customerId is longer than 36 characters, or
		// paymentCode or amount is not numeric
		if (isEmpty(clientId) || isEmpty(clientSecret)
				|| isEmpty(customerId) || customerId.length() > 36
				|| !isValidAmount(paymentCode)
				|| paymentCode.length() < 0 || !isValidAmount(amount)) {
			this.errors
					.append("Missing required data. Please contact application developer");
			return false;
		}

		return true;
	}
}
