/*
 * Displays a pushed message whose title and content arrive as the title and content extras of the
 * starting Intent; the title bar's left button closes it.
 */
package com.example.duola.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.R;

/**
 * 推送消息
 */
public class MessageActivity extends BaseActivity {
	private TextView message_title_tv;// 消息标题
	private TextView message_content_tv;// 消息内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);

		title_left_img.setBackgroundResource(R.drawable.back);
		title_right_img.setVisibility(View.GONE);
		title_content_tv.setText("消息");
		title_left_image.setOnClickListener(this);

		message_title_tv = (TextView) findViewById(R.id.message_title_tv);
		message_content_tv = (TextView) findViewById(R.id.message_content_tv);
		// Both texts are read once here from getIntent. A missing extra gives null, and the
		// TextView then shows no text.
		Intent data = getIntent();
		message_title_tv.setText(data.getStringExtra("title"));
		message_content_tv.setText(data.getStringExtra("content"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}
}
