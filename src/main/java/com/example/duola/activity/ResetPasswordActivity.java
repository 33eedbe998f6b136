/*
 * Second step of password recovery. It receives the phone number and verification code from the
 * phone and code extras and asks for a new password twice. Once both entries are non-empty and
 * equal, it posts mdn, validateCode and passwd to user/resetPasswd.json. On a success code it
 * toasts, returns to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes; otherwise it toasts
 * the server message.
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
import com.example.duola.bean.BaseBean;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

/**
 * 重置密码(找回密码的第二步)
 */
public class ResetPasswordActivity extends BaseActivity {
	private EditText password_et;// 新密码
	private EditText password_again_et;// 确认新密码
	private Button submit_but;// 提交
	private String phone_number;// 找回密码的手机号
	private String auth_code;// 验证码
	/**
	 * Set on submit and read by requestResetPassword.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_activity);
		Intent data = getIntent();
		phone_number = data.getStringExtra("phone");
		auth_code = data.getStringExtra("code");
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
		title_content_tv.setText("重置密码");
		title_left_image.setOnClickListener(this);

		password_et = (EditText) findViewById(R.id.reset_password_et);
		password_again_et = (EditText) findViewById(R.id.reset_password_again_et);
		submit_but = (Button) findViewById(R.id.reset_submit_but);
		submit_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.reset_submit_but:
			password = password_et.getText().toString();
			String password_again = password_again_et.getText().toString();
			// The checks run in order: empty new password, then empty confirmation, then mismatch,
			// and only the first failing check is toasted. For example, "abc" and "abd" pass the
			// first two checks and show the mismatch message.
			if (password == null || password.equals("")) {
				ToastUtils.showToastShort(this, "请输入新密码");
			} else if (password_again == null || password_again.equals("")) {
				ToastUtils.showToastShort(this, "请再次输入新密码");
			} else if (!password.equals(password_again)) {
				ToastUtils.showToastShort(this, "两次输入的密码不一致");
			} else {
				requestResetPassword();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 操作 : 重置密码 url : user/resetPasswd.json parm : mdn, validateCode, passwd
	 */
	private void requestResetPassword() {
		// When checkUrl fails, nothing is sent.
		if (Common.checkUrl(this)) {
			showLoadngDialog();
			HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
			requestParamManager.add("mdn", phone_number);
			requestParamManager.add("validateCode", auth_code);
			requestParamManager.add("passwd", password);
			new HttpRequest(Common.getURL() + "user/resetPasswd.json",
					requestParamManager, taskListener).sendPostRequest(this);
		}
	}

	@Override
	protected void handleJson01(String jsonStr) {
		super.handleJson01(jsonStr);
		try {
			BaseBean bean = GsonJsonParser.parseStringToObject(jsonStr,
					BaseBean.class);
			if (bean.stateVO.code == Common.SUCCEE) {
				ToastUtils.showToastShort(this, "密码重置成功，请重新登录");
				// 回到登录界面，关闭找回密码的界面
				Intent intent = new Intent(this, LoginActivity.class);
				// If a LoginActivity is already in the task, CLEAR_TOP finishes every activity
				// above it, including the earlier recovery screens, so the login screen ends up on
				// top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Sets the transition for this switch, and must come right after startActivity to
				// take effect.
				overridePendingTransition(R.anim.mv_close_r2l, R.anim.mv_open_r2l);
				finish();
			} else {
				ToastUtils.showToastShort(this, bean.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}
}
