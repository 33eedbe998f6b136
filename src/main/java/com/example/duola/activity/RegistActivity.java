/*
 * First registration step. The user enters a phone number and asks the server to send a code, then
 * types the code and ticks the terms box before PerfectUserInfoActivity takes over. A code is
 * requested only for a number that passes PatternUtil.patternPhoneNumber. A success reply fills
 * auth_code and starts a countdown that keeps the request button disabled. A Timer thread ticks
 * once a second and posts to timerHandler, which updates the button on the main thread and stops
 * the timer when the count runs out. The typed code is not checked here; it is passed on for the
 * registration request.
 */
package com.example.duola.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.duola.Common;
import com.example.duola.R;
import com.example.duola.bean.AuthCode;
import com.example.duola.utils.PatternUtil;
import com.example.duola.utils.Util;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	EditText phone_et, code_et;
	ScrollView regist_scrollview; 
	Button auth_code_but;// 获取验证码按钮
	CheckBox agreement_cb;// 同意协议
	TextView agreement_tv;// 协议
	RelativeLayout regist_next_rl;// 下一步

	// 验证码：auth_code 记下验证码已发往的号码，输入的验证码由服务器在注册时核对
	private String auth_code = "", input_auth_code;
	/**
	 * Number from the phone box, read again on each button click; a successful code request copies
	 * it into auth_code.
	 */
	private String phone_number;

	// 计时器
	Timer timer;
	TimerTask timertask;
	/**
	 * Seconds left on the countdown; each tick lowers it by one, and the tick after it reaches 0
	 * puts it back to 60.
	 */
	private int recLen = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_activity);
		initView();
	};

	protected void initView() {
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		phone_et = (EditText) findViewById(R.id.regist_phone_et);
		code_et = (EditText) findViewById(R.id.regist_code_et);
		auth_code_but = (Button) findViewById(R.id.regist_auth_code_but);
		agreement_cb = (CheckBox) findViewById(R.id.regist_agreement_cb);
		agreement_tv = (TextView) findViewById(R.id.regist_agreement_tv2);
		regist_next_rl = (RelativeLayout) findViewById(R.id.regist_but_rl);
		regist_scrollview=(ScrollView) findViewById(R.id.regist_scrollview);

		title_left_img.setBackgroundResource(R.drawable.back);
		title_right_img.setVisibility(View.GONE);
		title_content_tv.setText("注册");
		title_left_image.setOnClickListener(this);
		regist_next_rl.setOnClickListener(this);
		auth_code_but.setOnClickListener(this);
		agreement_cb.setOnCheckedChangeListener(this);
		agreement_tv.setOnClickListener(this);
		
		//验证码输入框焦点变化时，让scrollview向下滚动半个屏幕高度
		code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
	            // Runs on both gaining and losing focus, since hasFocus is not read; the target is
	            // half the screen height, for example 960 when SCREEN_HEIGHT is 1920.
	            regist_scrollview.scrollTo(0,ProjectApplication.SCREEN_HEIGHT/2);
			}
		});
	}

	/**
	 * 通过手机号获取验证码
	 */
	private void requestAuthCode(String phone_number) {
		if(Common.checkUrl(this)){
			showLoadngDialog();
			HttpRequestParamManager params = new HttpRequestParamManager();
			params.add("mdn", phone_number);
			params.add("type","regist");
			new HttpRequest(Common.getURL()+"user/mdnValidate.json", params, taskListener).sendGetRequest(this);
		}
	}

	@Override
	protected void handleJson01(String json) {
		try {
			AuthCode auth = GsonJsonParser.parseStringToObject(json,
					AuthCode.class);
			// On success the countdown starts and auth_code is filled, which is what later lets
			// the next button pass its "get a code first" check.
			if (auth.stateVO.code == Common.SUCCEE) {
				ToastUtils.showToastShort(this, "发送成功");
				startTimer();
				auth_code = phone_number;
			} else {
				ToastUtils.showToastShort(this, auth.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
		super.handleJson01(json);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 通过手机号获取验证码
		case R.id.regist_auth_code_but:

			phone_number = phone_et.getText().toString();
			if (phone_number != null && !phone_number.equals("")) {
				// Empty input is rejected before the format check, so the two cases give different
				// toasts.
				if (PatternUtil.patternPhoneNumber(phone_number)) {
					requestAuthCode(phone_number);
				} else {
					ToastUtils.showToastShort(this, "手机号码格式不正确");
				}
			} else {
				ToastUtils.showToastShort(this, "请输入手机号");
			}

			break;
		case R.id.regist_but_rl:
			input_auth_code = code_et.getText().toString();
			phone_number = phone_et.getText().toString();
			// Checks run in the order phone, code requested, terms ticked, code typed, and only
			// the first failure's toast shows; any non-empty code passes here.
			if (phone_number != null && !phone_number.equals("")) {
				if (auth_code != null && !auth_code.equals("")) {
					if (agreement_cb.isChecked()) {
						if (input_auth_code.length() > 0) {
							Intent regist = new Intent(this,
									PerfectUserInfoActivity.class);
							regist.putExtra("phone", phone_number);
							regist.putExtra("code", input_auth_code);
							startActivity(regist);
							overridePendingTransition(R.anim.mv_close_r2l,
									R.anim.mv_open_r2l);
							System.gc();
							finish();
						} else {
							ToastUtils.showToastShort(this, "验证码不正确");
						}
					} else {
						ToastUtils.showToastShort(this, "请选择用户协议");
					}
				} else {
					ToastUtils.showToastShort(this, "请获取验证码");
				}
			} else {
				ToastUtils.showToastShort(this, "请输入手机号");
			}
			break;
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.regist_agreement_tv2:
			Util.openActivityR2L(this, ServeClauseActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			// Cancelling on destroy stops ticks posting to a finished screen; if no code was ever
			// requested, timer is still null and is skipped.
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 开启验证码计时器
	 */
	private void startTimer() {
		// The TimerTask runs on the Timer's own thread, so it only posts message 1 and leaves
		// changes to the views to timerHandler.
		timertask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				timerHandler.sendMessage(message);
			}
		};
		timer = new Timer();
		// The first tick comes one second after the successful request, then one each second.
		timer.schedule(timertask, 1000, 1000);
		auth_code_but.setEnabled(false);
	}

	/**
	 * Built with the no-argument constructor while the activity is created, so it handles messages
	 * on the main thread's looper, where the button may be changed.
	 */
	Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// For example, ticks 1 to 60 show 59 down to 0; tick 61 finds recLen at 0, cancels
				// the task and timer, resets to 60 and re-enables the button about 61 seconds
				// after the request.
				if (recLen > 0) {
					recLen--;
					auth_code_but.setEnabled(false);
					auth_code_but.setText("(" + recLen + ")重新获取");
				} else {
					if (timer != null) {
						if (timertask != null) {
							timertask.cancel();
							timer.cancel();
							recLen = 60;
						}
					}
					auth_code_but.setText("获取验证码");
					auth_code_but.setEnabled(true);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
}
