/*
 * Loads the URL passed in the address extra into a WebView with JavaScript enabled, under a fixed
 * app title; the left title button closes the screen.
 */
package com.example.duola.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.R;

/**
 * 网页(活动详情、购卡说明)
 */
public class WebViewActivity extends BaseActivity {
	private WebView webview;
	private String address;// 网页地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		address = getIntent().getStringExtra("address");
		initView();
		// loadUrl runs after initView, because webview is only looked up there.
		webview.loadUrl(address);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);

		title_left_img.setBackgroundResource(R.drawable.back);
		title_right_img.setVisibility(View.GONE);
		title_content_tv.setText("朵拉E洗");
		title_left_image.setOnClickListener(this);

		webview = (WebView) findViewById(R.id.webview_wv);
		webview.getSettings().setJavaScriptEnabled(true);
		// 网页中的链接在本界面中打开
		webview.setWebViewClient(new WebViewClient());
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
