package com.dalverel.techquest.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalverel.techquest.stubs.PaymentApiStandIn;
import com.dalverel.techquest.vervepayment.VervePayment;
import com.dalverel.techquest.vervepayment.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A merchant app's part, under Robolectric: it starts the stand-in payment API, starts
 * VervePayment with the six extras, points the library at the stand-in and prints the screen the
 * payment reaches. Run it with: mvn test -Dtest=MerchantAppExample
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantAppExample {

	@Test
	public void start() throws Exception {
		PaymentApiStandIn api = new PaymentApiStandIn("merchant-id", "merchant-secret");
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), VervePayment.class);
			intent.putExtra("clientId", "merchant-id");
			intent.putExtra("clientSecret", "merchant-secret");
			intent.putExtra("customerId", "12345");
			intent.putExtra("paymentCode", "4321");
			intent.putExtra("amount", "150000");
			intent.putExtra("isTestPayment", true);
			Activity payment = Robolectric.buildActivity(VervePayment.class, intent).setup().get();
			// onCreate has configured the library from the Intent; now point it at the stand-in
			AppConfig.baseUrl = api.baseUrl();

			Intent next = shadowOf(payment).getNextStartedActivity();
			System.out.println("Payment API stand-in at " + AppConfig.baseUrl);
			System.out.println("VervePayment opened the screen: " + next.getComponent().getClassName());
		} finally {
			api.stop();
		}
	}
}
