/*
 * Base screen for the app's activities: onCreate drops the title bar and records the display size
 * in pixels, and the helpers give subclasses short toasts and a single reusable progress dialog.
 * showProgress and finishProgress go in pairs; finishProgress releases the dialog so the next
 * showProgress builds a new one.
 */
package com.zallenex.dx.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * Base of most screens: no title bar, the screen size in pixels, a toast and a progress dialog.
 */
public class BaseActivity_NoBar extends Activity {
	protected int screenWidth;
	protected int screenHeight;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before content is set. Subclasses call
		// super.onCreate before setContentView, so this runs in time.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	protected void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void showProgress(String message) {
		// While a dialog exists it is reused, so a second showProgress only replaces the message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	protected void finishProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	protected boolean isPhoneNum(String phone) {
		// matches tests the whole string: eleven digits starting with 1 pass, while ten digits,
		// twelve digits or a leading 0 fail.
		return phone.matches("1\\d{10}");
	}

	/**
	 * Subclasses that handle their own clicks pass them on here; the base screen has no click of
	 * its own, so nothing is done.
	 */
	public void onClick(View v) {
	}
}
