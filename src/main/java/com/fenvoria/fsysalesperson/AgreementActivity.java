/*
 * Shows the bundled agreement page in a WebView, and the bar's back button closes the screen.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows the service agreement shipped with the app (assets/agreement.html).
 */
public class AgreementActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		findViewById(R.id.btn_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without setting a result, so the caller gets the default cancel.
				finish();
			}
		});
		((WebView) findViewById(R.id.wv_agreement)).loadUrl("file:///android_asset/agreement.html");
	}
}
