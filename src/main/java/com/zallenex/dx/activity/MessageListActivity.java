/*
 * Shows one NewsEntity, passed in the "item" extra, as a title and content, and cat_src closes the
 * screen.
 */
package com.zallenex.dx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallenex.dx.R;
import com.zallenex.dx.entity.NewsEntity;

public class MessageListActivity extends BaseActivity_NoBar {

	TextView title;
	TextView content;
	TextView cat_src;
	NewsEntity ne;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_message);
		// Read before initUI, which dereferences ne right away; the extra must be present.
		ne = (NewsEntity) getIntent().getSerializableExtra("item");
		initUI();
	}
	
	private void initUI() {
		title = (TextView) this.findViewById(R.id.title);
		content = (TextView) this.findViewById(R.id.content);
		title.setText(ne.getTitle());
		content.setText(ne.getContent());
		cat_src = (TextView) this.findViewById(R.id.cat_src);
		cat_src.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MessageListActivity.this.finish();
			}
		});
	}

}
