/*
 * Collects feedback text and sends it, with the session and user ids, as a GET request through the
 * base taskListener. An empty box is refused with a toast. When the reply parses as a JSON object,
 * handleJson01 decodes it and closes the screen if the state code equals Common.SUCCEE; otherwise
 * it shows the server's message.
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
import com.example.duola.bean.FeedbackBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

public class FeedbackActivity extends BaseActivity{
	private Button submit_but;
	private EditText feedbadk_et;
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_feedback_activity);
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
		title_content_tv.setText("意见反馈");
		feedbadk_et = (EditText)findViewById(R.id.feedback_et);
		submit_but = (Button)findViewById(R.id.feedback_submit_but);
		submit_but.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feedback_submit_but:
			content = feedbadk_et.getText().toString();
			// Whitespace counts as content; only a completely empty box is rejected.
			if(content == null || content.length() == 0){
				ToastUtils.showToastShort(this,"请输入意见内容");
			}else{
				requestFeedback();
			}
			break;
			
		case R.id.title_left_but1:
			finish();
			break;
			
		default:
			break;
		}
	}
	private void requestFeedback(){
		// Nothing is sent and no loading dialog appears when Common.checkUrl returns false.
		if(Common.checkUrl(this)){
			showLoadngDialog();
			HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
			requestParamManager.add("sessionId",ProjectApplication.save.sessionId);
			requestParamManager.add("userId",ProjectApplication.save.userId);
			// content was read from the text box in onClick just before this call.
			requestParamManager.add("content", content);
			HttpRequest request = new HttpRequest(Common.getURL()+"feedback/feedback.json",requestParamManager,taskListener);
			request.sendGetRequest(this);
		}
	}
	@Override
	protected void handleJson01(String jsonStr) {
		super.handleJson01(jsonStr);
		try {
			FeedbackBean bean = GsonJsonParser.parseStringToObject(jsonStr, FeedbackBean.class);
			// Only a parse failure shows the generic failure toast; the loading dialog was already
			// hidden by the base onFinishTask01.
			if(bean.stateVO.code == Common.SUCCEE){
				ToastUtils.showToastShort(this, "意见反馈成功！");
				finish();
			}else{
				ToastUtils.showToastShort(this, bean.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
			ToastUtils.showToastShort(this, "意见反馈失败");
		}
	}
}
