/*
 * Collects a phone number and password, checks that neither is empty, and posts them with the
 * client type and the stored token id to user/login.json. The reply comes back to handleJson01. On
 * a success code, the session id, user profile and typed password are copied into
 * ProjectApplication.save, auto-login is turned on, saveUser stores them and the screen closes.
 * Any other code toasts the server message. Two links open registration and password recovery.
 */
package com.example.duola.activity;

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

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	private EditText phone_et;// 手机号
	private EditText password_et;// 密码
	private Button login_but;// 登录
	private TextView regist_tv;// 注册
	private TextView forget_tv;// 忘记密码
	/**
	 * Kept from the click so that handleJson01 can store the same password after a successful
	 * login.
	 */
	private String phone_number;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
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
		title_content_tv.setText("登录");
		title_left_image.setOnClickListener(this);

		phone_et = (EditText) findViewById(R.id.login_phone_et);
		password_et = (EditText) findViewById(R.id.login_password_et);
		login_but = (Button) findViewById(R.id.login_but);
		regist_tv = (TextView) findViewById(R.id.login_regist_tv);
		forget_tv = (TextView) findViewById(R.id.login_forget_tv);
		login_but.setOnClickListener(this);
		regist_tv.setOnClickListener(this);
		forget_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.login_but:
			// The values are copied into fields because requestLogin and handleJson01 read them
			// later, after the request returns.
			phone_number = phone_et.getText().toString();
			password = password_et.getText().toString();
			if (phone_number == null || phone_number.equals("")) {
				ToastUtils.showToastShort(this, "请输入手机号");
			} else if (password == null || password.equals("")) {
				ToastUtils.showToastShort(this, "请输入密码");
			} else {
				requestLogin();
			}
			break;
		case R.id.login_regist_tv:
			Util.openActivityR2L(this, RegistActivity.class);
			break;
		case R.id.login_forget_tv:
			Util.openActivityR2L(this, FindPasswordActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 操作 : 登陆 网址 : /user/login.json 参数: userName : 用户名/手机号
	 */
	private void requestLogin() {
		// When Common.checkUrl returns false, nothing is sent and no loading dialog is shown.
		if (Common.checkUrl(this)) {
			showLoadngDialog();
			HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
			requestParamManager.add("userName", phone_number);
			requestParamManager.add("passwd", password);
			requestParamManager.add("clientType", "user");
			requestParamManager.add("androidId", ProjectApplication.save.token_id);
			// taskListener comes from BaseActivity; this class handles the reply in handleJson01.
			new HttpRequest(Common.getURL() + "user/login.json",
					requestParamManager, taskListener).sendPostRequest(this);
		}
	}

	@Override
	protected void handleJson01(String jsonStr) {
		super.handleJson01(jsonStr);
		try {
			LoginBean user = GsonJsonParser.parseStringToObject(jsonStr,
					LoginBean.class);
			// Only a state code equal to Common.SUCCEE counts as a login. Any other code shows
			// stateVO.msg, and nothing is saved.
			if (user.stateVO.code == Common.SUCCEE) {
				ProjectApplication.save.sessionId = user.sessionId;
				ProjectApplication.save.userName = user.userVO.name;
				// The password is taken from the field set at click time, not from the reply.
				ProjectApplication.save.password = password;
				ProjectApplication.save.userId = String
						.valueOf(user.userVO.userId);
				ProjectApplication.save.photoUrl = user.userVO.avatarUrl;
				ProjectApplication.save.tel = user.userVO.mdn;
				ProjectApplication.save.referrerCode = user.userVO.referrerCode;
				ProjectApplication.save.birthday = user.userVO.birthday;
				ProjectApplication.save.sex = user.userVO.sex;
				ProjectApplication.save.autoLogin = true;
				// saveUser runs after every field has been assigned, so the stored profile is
				// complete before finish returns to the previous screen.
				ProjectApplication.save.saveUser(this);
				finish();
			} else {
				ToastUtils.showToastShort(this, user.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			// A reply that fails to parse is only printed, and the user sees no message.
			e.printStackTrace();
		}
	}
}
