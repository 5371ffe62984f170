// Stand-in for the camera QR scanner activity: it only says so; back closes it.
package com.siwinn.market;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("QR scanner stand-in: no camera scanning here.");
		setContentView(text);
	}
}
