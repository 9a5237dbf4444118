package com.dalverel.techquest.vervepayment.model;

/**
 * Plain holder for a payment with a new card; the setters store values without checks, and unset
 * strings stay null.
 */
public class NewCardData {
	private String paymentItemCode, paymentMobileNo, transactionAmount,
			paymentCustomerNo, pinData, secure;
	/**
	 * Has no accessor, so it stays "default" for every instance.
	 */
	private String cardName = "default";
	/**
	 * These three fields have no accessors, so every instance keeps "VVC", "dopayment" and
	 * "Limited".
	 */
	private String paymentMethodTypeCode = "VVC";
	private String paymentMethodTransactionType = "dopayment";
	private String status = "Limited";
	/**
	 * Defaults to 0 when never set.
	 */
	private int ttid;

	/**
	 * @return the transactionAmount
	 */
	public String getTransactionAmount() {
		return transactionAmount;
	}

	/**
	 * @param transactionAmount
	 *            the transactionAmount to set
	 */
	public void setTransactionAmount(String transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	/**
	 * @return the ttid
	 */
	public int getTtid() {
		return ttid;
	}

	/**
	 * @param ttid
	 *            the ttid to set
	 */
	public void setTtid(int ttid) {
		this.ttid = ttid;
	}

	/**
	 * @return the paymentItemCode
	 */
	public String getPaymentItemCode() {
		return paymentItemCode;
	}

	/**
	 * @param paymentItemCode
	 *            the paymentItemCode to set
	 */
	public void setPaymentItemCode(String paymentItemCode) {
		this.paymentItemCode = paymentItemCode;
	}

	/**
	 * @return the paymentMobileNo
	 */
	public String getPaymentMobileNo() {
		return paymentMobileNo;
	}

	/**
	 * @param paymentMobileNo
	 *            the paymentMobileNo to set
	 */
	public void setPaymentMobileNo(String paymentMobileNo) {
		this.paymentMobileNo = paymentMobileNo;
	}

	/**
	 * @return the paymentCustomerNo
	 */
	public String getPaymentCustomerNo() {
		return paymentCustomerNo;
	}

	/**
	 * @param paymentCustomerNo
	 *            the paymentCustomerNo to set
	 */
	public void setPaymentCustomerNo(String paymentCustomerNo) {
		this.paymentCustomerNo = paymentCustomerNo;
	}

	/**
	 * @return the pinData
	 */
	public String getPinData() {
		return pinData;
	}

	/**
	 * @param pinData
	 *            the pinData to set
	 */
	public void setPinData(String pinData) {
		this.pinData = pinData;
	}

	/**
	 * @return the secure
	 */
	public String getSecure() {
		return secure;
	}

	/**
	 * @param secure
	 *            the secure to set
	 */
	public void setSecure(String secure) {
		this.secure = secure;
	}
}
