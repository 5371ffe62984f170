/*
 * Screen that only runs the base class setup and sets no layout.
 */
package com.zallenex.dx.activity;

import android.os.Bundle;

public class NewsActivity extends BaseActivity_NoBar {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
