/*
 * Shows the about-company screen with a title-bar back button that closes the activity.
 */
package com.example.duola.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.R;

public class CompanyActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_company);
		initView();
	}
	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView)findViewById(R.id.title_content_tv);
		title_left_img = (ImageView)findViewById(R.id.title_left_but);
		title_left_image = (ImageView)findViewById(R.id.title_left_but1);
		title_right_img = (ImageView)findViewById(R.id.title_right_but);
		
		title_left_img.setBackgroundResource(R.drawable.back);
		
		title_left_image.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		title_content_tv.setText("关于公司");
	}
	/**
	 * The right title image is registered for clicks but falls to the default branch, so only the
	 * back button has an effect.
	 */
	public void onClick(View v){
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
