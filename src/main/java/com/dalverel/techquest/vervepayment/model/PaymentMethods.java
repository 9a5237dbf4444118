package com.dalverel.techquest.vervepayment.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet answer: the user's payment methods, an empty list when there are none.
 */
public class PaymentMethods {
	private List<PaymentMethod> paymentMethods = new ArrayList<PaymentMethod>();

	public List<PaymentMethod> getPaymentMethods() {
		return paymentMethods;
	}
}
