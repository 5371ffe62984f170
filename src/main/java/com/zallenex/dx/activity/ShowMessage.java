/*
 * Shows a pushed notification by reading the notification_title and notification_content extras
 * from the launching intent into the title and content views. A missing extra comes back as null,
 * which setText shows as empty text.
 */
package com.zallenex.dx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zallenex.dx.R;

public class ShowMessage extends BaseActivity_NoBar{
	TextView push_title,pushcontent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushmessage);
		
		Intent desIntent = getIntent();
		String data = desIntent.getStringExtra("notification_title");
		String content= desIntent.getStringExtra("notification_content");
		
		push_title=(TextView)findViewById(R.id.push_title);
		pushcontent=(TextView)findViewById(R.id.pushcontent);
		
		push_title.setText(data);
		pushcontent.setText(content);
	}
}
