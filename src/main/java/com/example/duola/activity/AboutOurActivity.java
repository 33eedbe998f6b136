/*
 * Shows the about screen and sends taps on its rows to other screens: back closes it, the service
 * row opens the terms screen, and the feedback row opens feedback for a logged-in user or the
 * login screen otherwise.
 */
package com.example.duola.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duola.R;
import com.example.duola.utils.Util;
import com.galrario.struct.ProjectApplication;

/**
 * 关于我们
 */
public class AboutOurActivity extends BaseActivity {

	private LinearLayout fuwu_ly;
	private LinearLayout feedback_ly;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		initView();
	}
	@Override
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		// The back drawable goes on title_left_but, but the click that closes the screen comes
		// from title_left_but1.
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image=(ImageView)findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
	    // The right title image has no case in onClick below, so its tap reaches only
	    // super.onClick.
	    title_right_img.setOnClickListener(this);
		title_content_tv.setText("关于我们");
		fuwu_ly=(LinearLayout)findViewById(R.id.ll_fuwu);
		feedback_ly=(LinearLayout)findViewById(R.id.ll_yijian);
		fuwu_ly.setOnClickListener(this);
		feedback_ly.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.ll_fuwu:
			Util.openActivityR2L(this, ServeClauseActivity.class);
			break;
		case R.id.ll_yijian:
			if(ProjectApplication.save.isLogin(this))
				{
				Util.openActivityR2L(this, FeedbackActivity.class);
				}
			else
				{
				Util.openActivityR2L(this, LoginActivity.class);
				}
			break;
		default:
			break;
		}
	}

}
