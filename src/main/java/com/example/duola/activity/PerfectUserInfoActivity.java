/*
 * Second registration step. It takes the phone number and code that RegistActivity passes in,
 * collects a user name, a password and an invite code, and posts them with device details to
 * user/regist.json. onClick sends nothing unless the name and password are non-empty. handleJson01
 * reads the reply as a LoginBean. On success it fills ProjectApplication.save with the new session
 * and profile, persists it with auto-login on, and moves to MainActivity; otherwise it toasts the
 * server's message.
 */
package com.example.duola.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.Common;
import com.example.duola.R;
import com.example.duola.bean.LoginBean;
import com.example.duola.utils.Util;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

public class PerfectUserInfoActivity extends BaseActivity{
	private EditText username_et, password_et,invite_code_et;
	/**
	 * onCreate and onClick fill these and requestRegist sends them; handleJson01 also stores
	 * password in save.
	 */
	private String username, password, invite_code, phone_number, auth_code;
	private Button regist_but;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect_user_info_activity);
		Intent data = getIntent();
		// "phone" is the number typed on the first screen and "code" is the code the user typed
		// there; neither is checked here, and both go to the server as mdn and validateCode.
		phone_number = data.getStringExtra("phone");
		auth_code = data.getStringExtra("code");
		initView();
	}

	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img=(ImageView) findViewById(R.id.title_right_but);
		username_et = (EditText) findViewById(R.id.perfect_username_et);
		password_et = (EditText) findViewById(R.id.perfect_password_et);
		invite_code_et = (EditText) findViewById(R.id.perfect_invite_code_et);
		regist_but = (Button) findViewById(R.id.perfect_regist_but);
		
		title_content_tv.setText("注册");
		title_left_img.setBackgroundResource(R.drawable.back);
		title_right_img.setVisibility(View.GONE);
		title_left_image.setOnClickListener(this);
		regist_but.setOnClickListener(this);
	}

	private void requestRegist() {
		if(Common.checkUrl(this)){
			showLoadngDialog();
			HttpRequestParamManager params = new HttpRequestParamManager();
			params.add("name", username);
			params.add("passwd", password);
			// invite_code is sent even when empty, because onClick only requires a name and a
			// password.
			params.add("referrer", invite_code);
			params.add("mdn", phone_number);
			params.add("validateCode", auth_code);
			params.add("androidId", ProjectApplication.save.token_id);
			params.add("version", ProjectApplication.osVersion);
			params.add("platform", "android");
			params.add("imei", ProjectApplication.imei);
			params.add("userAgent", "");
			params.add("screenSize", ProjectApplication.SCREEN_WIDTH+"x"+ProjectApplication.SCREEN_HEIGHT);
			// ls_city is matched against two names per city and mapped to that city's code; a city
			// outside these three adds no cityCode parameter at all.
			if (ProjectApplication.ls_city.equals(Common.CITY_LAIWU)|| ProjectApplication.ls_city.equals(Common.CITY_LW)) {
				params.add("cityCode", Common.CODE_CITY_LW);
			}else if(ProjectApplication.ls_city.equals(Common.CITY_FUZHOU)|| ProjectApplication.ls_city.equals(Common.CITY_FZ)){
				params.add("cityCode", Common.CODE_CITY_FZ);
			} else if (ProjectApplication.ls_city.equals(Common.CITY_LINYI)||ProjectApplication.ls_city.equals(Common.CITY_LY)) {
				params.add("cityCode", Common.CODE_CITY_LY);
			}
			new HttpRequest(Common.getURL()+"user/regist.json", params, taskListener).sendPostRequest(this);
		}
	}
	@Override
	protected void handleJson01(String json) {
		
		try {
			LoginBean registbean=GsonJsonParser.parseStringToObject(json, LoginBean.class);
			if(registbean!=null){
				// Only a success code saves the user; the saved password is the field set by the
				// last click, not a value from the reply.
				if(registbean.stateVO.code == Common.SUCCEE){
					ProjectApplication.save.sessionId=registbean.sessionId;
					ProjectApplication.save.userName=registbean.userVO.name;
					ProjectApplication.save.password = password;
					ProjectApplication.save.userId=String.valueOf(registbean.userVO.userId);
					ProjectApplication.save.photoUrl = registbean.userVO.avatarUrl;
					ProjectApplication.save.tel = registbean.userVO.mdn;
					ProjectApplication.save.referrerCode = registbean.userVO.referrerCode;
					ProjectApplication.save.birthday=registbean.userVO.birthday;
					ProjectApplication.save.sex=registbean.userVO.sex;
					// autoLogin is set before saveUser, so the persisted record includes it.
					ProjectApplication.save.autoLogin=true;
					ProjectApplication.save.saveUser(this);
					// MainActivity is opened before finish(), which removes this screen from the
					// back stack.
					Util.openActivityR2L(this, MainActivity.class);
					finish();
				}else{
					ToastUtils.showToastShort(this, registbean.stateVO.msg);
				}
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
		
		// The base handler runs last here, after any navigation and finish() above.
		super.handleJson01(json);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 提交注册
		case R.id.perfect_regist_but:
			username=username_et.getText().toString();
			password=password_et.getText().toString();
			invite_code=invite_code_et.getText().toString();
			// getText().toString() gives an empty string for an empty box, so the equals("") test
			// rejects blank input; the name is checked first, so with both boxes blank only the
			// user-name toast shows.
			if(username!=null&&!username.equals("")){
				if(password!=null&&!password.equals("")){
					requestRegist();
				}else{
					ToastUtils.showToastShort(this, "密码不能为空");
				}
			}else{
				ToastUtils.showToastShort(this, "用户不能为空");
			}
			break;
			
		case R.id.title_left_but1:
			finish();
			break;
		default:
			break;
		}
	}

}
