/*
 * Shows the logged-in user's name, phone and avatar, read from ProjectApplication.save when the
 * screen is built, and offers a logout button. The avatar loads through ImageDisplay from
 * photoUrl, with DIR_CACHE_IMG as the cache directory and icon120 as the fallback image. Logging
 * out calls save.logout and then closes the screen.
 */
package com.example.duola.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity {
	private ImageView avatar_img;// 头像
	private TextView name_tv;// 昵称
	private TextView phone_tv;// 手机号
	private Button logout_but;// 退出登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_activity);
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
		title_content_tv.setText("个人信息");
		title_left_image.setOnClickListener(this);

		avatar_img = (ImageView) findViewById(R.id.user_info_avatar_img);
		name_tv = (TextView) findViewById(R.id.user_info_name_tv);
		phone_tv = (TextView) findViewById(R.id.user_info_phone_tv);
		logout_but = (Button) findViewById(R.id.user_info_logout_but);
		logout_but.setOnClickListener(this);

		// The values are read once in initView, so changes to save made while the screen is open
		// are not shown until it is recreated.
		name_tv.setText(ProjectApplication.save.userName);
		phone_tv.setText(ProjectApplication.save.tel);
		ImageDisplay.display(avatar_img, ProjectApplication.save.photoUrl,
				ProjectApplication.DIR_CACHE_IMG, R.drawable.icon120);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.user_info_logout_but:
			ProjectApplication.save.logout(this);
			finish();
			break;
		default:
			break;
		}
	}
}
