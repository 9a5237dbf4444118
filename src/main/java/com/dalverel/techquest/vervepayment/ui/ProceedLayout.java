package com.dalverel.techquest.vervepayment.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Entry screen's layout: one Proceed button with view id 1.
 */
public class ProceedLayout {

	public static View build(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		CardFormBuilder.addButton(layout, 1, "Proceed");
		return layout;
	}
}
