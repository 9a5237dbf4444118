/*
 * Holds one payment method's codes, names, status, masked and last PAN digits, and flags for which
 * extra inputs (expiry date, PIN, CVV2, OTP) it requires, and lets it pass between Android
 * components as a Parcelable. The getters and setters read and write the fields directly.
 * writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds a new instance by
 * reading them back in that same order. That order is the only contract between the two sides, so
 * a field added to one must be added at the same position in the other.
 */
package com.dalverel.techquest.vervepayment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentMethod implements Parcelable {
	String paymentMethodTypeCode;
	String paymentMethodTypeName;
	String paymentMethodCode;
	String paymentMethodName;
	/**
	 * Not written by writeToParcel nor read by CREATOR, so an instance rebuilt from a parcel
	 * carries a null PAN.
	 */
	private String paymentMethodPAN;
	String paymentMethodStatus;
	boolean requireExpDate;
	boolean requirePIN;
	boolean requireCVV2;
	boolean requireOTP;
	String defaultPinActivated;
	/**
	 * Defaults to 0 until set, and crosses the parcel as an int written between the flag bytes and
	 * the remaining strings.
	 */
	int noOfPanDigit;
	String paymentMethodMaskedPan;
	String paymentMethodLongName;
	String paymentMethodLastPanDigits;
	int id;

	public String getPaymentMethodTypeCode() {
		return paymentMethodTypeCode;
	}

	public void setPaymentMethodTypeCode(String paymentMethodTypeCode) {
		this.paymentMethodTypeCode = paymentMethodTypeCode;
	}

	public String getPaymentMethodTypeName() {
		return paymentMethodTypeName;
	}

	public void setPaymentMethodTypeName(String paymentMethodTypeName) {
		this.paymentMethodTypeName = paymentMethodTypeName;
	}

	public String getPaymentMethodCode() {
		return paymentMethodCode;
	}

	public void setPaymentMethodCode(String paymentMethodCode) {
		this.paymentMethodCode = paymentMethodCode;
	}

	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	public void setPaymentMethodName(String paymentMethodName) {
		this.paymentMethodName = paymentMethodName;
	}

	public String getPaymentMethodPAN() {
		return paymentMethodPAN;
	}

	public void setPaymentMethodPAN(String paymentMethodPAN) {
		this.paymentMethodPAN = paymentMethodPAN;
	}

	public String getPaymentMethodStatus() {
		return paymentMethodStatus;
	}

	public void setPaymentMethodStatus(String paymentMethodStatus) {
		this.paymentMethodStatus = paymentMethodStatus;
	}

	public boolean isRequireExpDate() {
		return requireExpDate;
	}

	public void setRequireExpDate(boolean requireExpDate) {
		this.requireExpDate = requireExpDate;
	}

	public boolean isRequirePIN() {
		return requirePIN;
	}

	public void setRequirePIN(boolean requirePIN) {
		this.requirePIN = requirePIN;
	}

	public boolean isRequireCVV2() {
		return requireCVV2;
	}

	public void setRequireCVV2(boolean requireCVV2) {
		this.requireCVV2 = requireCVV2;
	}

	public boolean isRequireOTP() {
		return requireOTP;
	}

	public void setRequireOTP(boolean requireOTP) {
		this.requireOTP = requireOTP;
	}

	public String getDefaultPinActivated() {
		return defaultPinActivated;
	}

	public void setDefaultPinActivated(String defaultPinActivated) {
		this.defaultPinActivated = defaultPinActivated;
	}

	public int getNoOfPanDigit() {
		return noOfPanDigit;
	}

	public void setNoOfPanDigit(int noOfPanDigit) {
		this.noOfPanDigit = noOfPanDigit;
	}

	public String getPaymentMethodMaskedPan() {
		return paymentMethodMaskedPan;
	}

	public void setPaymentMethodMaskedPan(String paymentMethodMaskedPan) {
		this.paymentMethodMaskedPan = paymentMethodMaskedPan;
	}

	public String getPaymentMethodLongName() {
		return paymentMethodLongName;
	}

	public void setPaymentMethodLongName(String paymentMethodLongName) {
		this.paymentMethodLongName = paymentMethodLongName;
	}

	public String getPaymentMethodLastPanDigits() {
		return paymentMethodLastPanDigits;
	}

	public void setPaymentMethodLastPanDigits(String paymentMethodLastPanDigits) {
		this.paymentMethodLastPanDigits = paymentMethodLastPanDigits;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "PaymentMethod [paymentMethodTypeCode=" + paymentMethodTypeCode
				+ ", paymentMethodTypeName=" + paymentMethodTypeName
				+ ", paymentMethodCode=" + paymentMethodCode
				+ ", paymentMethodName=" + paymentMethodName
				+ ", paymentMethodPAN=" + paymentMethodPAN
				+ ", paymentMethodStatus=" + paymentMethodStatus
				+ ", requireExpDate=" + requireExpDate + ", requirePIN="
				+ requirePIN + ", requireCVV2=" + requireCVV2
				+ ", requireOTP=" + requireOTP + ", defaultPinActivated="
				+ defaultPinActivated + ", noOfPanDigit=" + noOfPanDigit
				+ ", paymentMethodMaskedPan=" + paymentMethodMaskedPan
				+ ", paymentMethodLongName=" + paymentMethodLongName
				+ ", paymentMethodLastPanDigits=" + paymentMethodLastPanDigits
				+ ", id=" + id + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor, the only special content this
		// bitmask reports.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format: createFromParcel reads the same sequence, so
		// reordering or inserting a write here without the matching read shifts every later value
		// into the wrong field.
		dest.writeString(paymentMethodTypeCode);
		dest.writeString(paymentMethodTypeName);
		dest.writeString(paymentMethodCode);
		dest.writeString(paymentMethodName);
		dest.writeString(paymentMethodStatus);
		// Each boolean goes out as one byte, 1 for true and 0 for false. The order is exp date,
		// CVV2, OTP, PIN, which differs from the field declaration order but matches the reads in
		// createFromParcel.
		dest.writeByte((byte) (requireExpDate ? 1 : 0));
		dest.writeByte((byte) (requireCVV2 ? 1 : 0));
		dest.writeByte((byte) (requireOTP ? 1 : 0));
		dest.writeByte((byte) (requirePIN ? 1 : 0));
		dest.writeInt(noOfPanDigit);
		dest.writeString(defaultPinActivated);
		dest.writeString(paymentMethodMaskedPan);
		dest.writeString(paymentMethodLongName);
		dest.writeString(paymentMethodLastPanDigits);
		dest.writeInt(id);

	}

	/**
	 * Android looks up this public static field by name to unmarshal PaymentMethod instances, for
	 * example when one is read back from an Intent extra or a Bundle.
	 */
	public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
		public PaymentMethod createFromParcel(Parcel in) {
			// Builds through the no-arg constructor and assigns the package-visible fields
			// directly, bypassing the setters.
			PaymentMethod pm = new PaymentMethod();
			pm.paymentMethodTypeCode = in.readString();
			pm.paymentMethodTypeName = in.readString();
			pm.paymentMethodCode = in.readString();
			pm.paymentMethodName = in.readString();
			pm.paymentMethodStatus = in.readString();
			// Any non-zero byte reads back as true, so the 1/0 bytes written above round-trip
			// exactly.
			pm.requireExpDate = in.readByte() != 0;
			pm.requireCVV2 = in.readByte() != 0;
			pm.requireOTP = in.readByte() != 0;
			pm.requirePIN = in.readByte() != 0;
			pm.noOfPanDigit = in.readInt();
			pm.defaultPinActivated = in.readString();
			pm.paymentMethodMaskedPan = in.readString();
			pm.paymentMethodLongName = in.readString();
			pm.paymentMethodLastPanDigits = in.readString();
			pm.id = in.readInt();
			return pm;
		}

		// Used by the framework to allocate typed arrays; every slot starts out null.
		public PaymentMethod[] newArray(int size) {
			return new PaymentMethod[size];
		}
	};
}
