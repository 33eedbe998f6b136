/*
 * First step of a password reset: asks the server to send a verification code to a phone number,
 * then passes the number and the typed code to ResetPasswordActivity. A successful send reply
 * starts a Timer that posts a message every second to timerHandler, which counts the resend button
 * down from 60 and re-enables it at the end. The next button only proceeds after at least one
 * successful send and with a non-empty code; the code itself is not checked here. Every JSON reply
 * from the shared taskListener is read as an auth code reply, since requestAuthCode is the only
 * request this screen makes.
 */
package com.example.duola.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.duola.Common;
import com.example.duola.R;
import com.example.duola.bean.AuthCode;
import com.example.duola.utils.PatternUtil;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

//找回密码。
public class FindPasswordActivity extends BaseActivity{
	private EditText phone_number_et;//输入手机号码
	private EditText code_et;//输入验证码
	private Button auth_code_but;//验证码
	private Button submit_but;//下一步
	private String phone_number;//号码
	Timer timer;//定时器
	TimerTask timertask;//定时任务
	/**
	 * Seconds left before the code button is enabled again; set back to 60 when the countdown
	 * finishes.
	 */
	private int recLen = 60;
	private String input_auth_code;//输入的验证码
	private String auth_code = "";//验证码已发往的号码（输入的验证码由服务器在重置时核对）
	ScrollView forget_srollview;
	/**
	 * Created on the main thread with the activity, so messages posted from the Timer thread
	 * update the button on the UI thread.
	 */
	Handler timerHandler = new Handler() {//定时器发送消息
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick decrements first, so the button shows 59 down to 0; the tick after the
				// one that shows 0 cancels the timer, restores the text and resets recLen.
				if (recLen > 0) {
					recLen--;
					auth_code_but.setEnabled(false);
					auth_code_but.setText("(" + recLen + ")重新获取");
				} else {
					if (timer != null && timertask != null) {
						timertask.cancel();
						timer.cancel();
						recLen = 60;
					}
					auth_code_but.setText("获取验证码");
					auth_code_but.setEnabled(true);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout);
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
		title_right_img.setVisibility(View.GONE);
		title_content_tv.setText("重置密码");
		
		phone_number_et = (EditText)findViewById(R.id.forget_pw_phone_et);
		code_et = (EditText)findViewById(R.id.forget_code_et);
		auth_code_but = (Button)findViewById(R.id.forget_auth_code_but);
		submit_but = (Button)findViewById(R.id.forget_next_but);
		forget_srollview = (ScrollView)findViewById(R.id.forget_srollview);
		title_left_image.setOnClickListener(this);
		submit_but.setOnClickListener(this);
		auth_code_but.setOnClickListener(this);
		
		code_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both focus gain and focus loss, and scrolls the form to half the screen
				// height.
				forget_srollview.scrollTo(0,ProjectApplication.SCREEN_HEIGHT/2);
			}
		});
	}
	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.forget_auth_code_but:
			phone_number = phone_number_et.getText().toString();
			if(phone_number == null || phone_number.equals("")){
				ToastUtils.showToastShort(this,"请输入手机号");
			}else{
				if(!PatternUtil.patternPhoneNumber(phone_number)){
					ToastUtils.showToastShort(this,"手机号码格式不正确");
				}else{
					requestAuthCode(phone_number);
				}
			}
			break;
		case R.id.forget_next_but:
			input_auth_code = code_et.getText().toString();
			phone_number = phone_number_et.getText().toString();
			if(phone_number == null || phone_number.equals("")){
				ToastUtils.showToastShort(this,"请输入手机号");
			}else{
				// auth_code is only non-empty after a successful send, so this blocks moving on
				// before a code was requested.
				if(auth_code == null || auth_code.equals("")){
					ToastUtils.showToastShort(this,"请获取验证码");
				}else{
					// Any non-empty code is accepted here; an empty one gets the incorrect-code
					// toast.
					if(input_auth_code.length() > 0){
						Intent intent = new Intent(this,ResetPasswordActivity.class);
						intent.putExtra("phone", phone_number);
						intent.putExtra("code", input_auth_code);
						startActivity(intent);
						overridePendingTransition(R.anim.mv_close_r2l,R.anim.mv_open_r2l);
						System.gc();
					}else{
						ToastUtils.showToastShort(this,"验证码不正确");
					}
				}
				
			}
			break;
		default:
			break;
		}
		
	}
	private void requestAuthCode(String number){
		if(Common.checkUrl(this)){
			showLoadngDialog();
			HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
			requestParamManager.add("mdn", number);
			requestParamManager.add("type","findPasswd");
			HttpRequest request = new HttpRequest(Common.getURL()+"user/mdnValidate.json",requestParamManager,taskListener);
			request.sendGetRequest(this);
		}
	}
	@Override
	protected void handleJson01(String jsonStr) {
		try {
			AuthCode code=GsonJsonParser.parseStringToObject(jsonStr, AuthCode.class);
			if(code.stateVO.code == Common.SUCCEE){
				startTimer();
				ToastUtils.showToastShort(this, "发送成功");
				// Records the number that was current when the reply arrived; the next step does
				// not compare it with the number now in the box.
				auth_code = phone_number;
			}else{
				ToastUtils.showToastShort(this, code.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
		super.handleJson01(jsonStr);
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from being scheduled after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * The first tick comes one second after the send succeeds and then one every second; the
	 * button is disabled at once so it cannot be pressed during that first second.
	 */
	private void startTimer() {
		timertask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				timerHandler.sendMessage(message);
			}
		};
		timer = new Timer();
		timer.schedule(timertask, 1000, 1000);
		auth_code_but.setEnabled(false);
	}
}
