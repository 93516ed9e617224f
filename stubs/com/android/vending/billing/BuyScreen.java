// Stands in for the Play Store's purchase screen that StandInBillingService's buy intent opens. Nothing
// is paid here: the screen finishes at once as cancelled by the user (response 1, no purchase data).
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BuyScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		finish();
	}
}
