package com.dalverel.techquest.vervepayment.model;

/**
 * Plain holder for a payment with a card already on record. Nothing here validates or formats the
 * values, so any checks must happen before the setters are called.
 */
public class ExistingCardData {

	/**
	 * cardName starts as "default". Every other string stays null until its setter is called, and
	 * amt, expDate, pinData and secure are stored exactly as given.
	 */
	private String paymentItemCode, cvv2, phoneNum, cardName = "default", amt,
			custNum, paymentMethodTypeCode, paymentMethodCode, pinData, secure,
			expDate;
	/**
	 * Defaults to 0 when never set.
	 */
	private int ttid;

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
	 * @return the cvv2
	 */
	public String getCvv2() {
		return cvv2;
	}

	/**
	 * @param cvv2
	 *            the cvv2 to set
	 */
	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	/**
	 * @return the phoneNum
	 */
	public String getPhoneNum() {
		return phoneNum;
	}

	/**
	 * @param phoneNum
	 *            the phoneNum to set
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * @return the cardName
	 */
	public String getCardName() {
		return cardName;
	}

	/**
	 * @param cardName
	 *            the cardName to set
	 */
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	/**
	 * @return the amt
	 */
	public String getAmt() {
		return amt;
	}

	/**
	 * @param amt
	 *            the amt to set
	 */
	public void setAmt(String amt) {
		this.amt = amt;
	}

	/**
	 * @return the custNum
	 */
	public String getCustNum() {
		return custNum;
	}

	/**
	 * @param custNum
	 *            the custNum to set
	 */
	public void setCustNum(String custNum) {
		this.custNum = custNum;
	}

	/**
	 * @return the paymentMethodTypeCode
	 */
	public String getPaymentMethodTypeCode() {
		return paymentMethodTypeCode;
	}

	/**
	 * @param paymentMethodTypeCode
	 *            the paymentMethodTypeCode to set
	 */
	public void setPaymentMethodTypeCode(String paymentMethodTypeCode) {
		this.paymentMethodTypeCode = paymentMethodTypeCode;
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
	 * @return the paymentMethodCode
	 */
	public String getPaymentMethodCode() {
		return paymentMethodCode;
	}

	/**
	 * @param paymentMethodCode
	 *            the paymentMethodCode to set
	 */
	public void setPaymentMethodCode(String paymentMethodCode) {
		this.paymentMethodCode = paymentMethodCode;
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

	/**
	 * @return the expDate
	 */
	public String getExpDate() {
		return expDate;
	}

	/**
	 * @param expDate
	 *            the expDate to set
	 */
	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

}
