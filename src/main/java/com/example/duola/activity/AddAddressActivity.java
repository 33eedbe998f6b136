/*
 * Lets the user save one new address to the server, with the box prefilled from the last location
 * fix. initView reads the located text and coordinates from ProjectApplication. The confirm button
 * calls requestAddAddress, and the reply comes back through taskListener into handleJson01, which
 * decides whether the screen closes or a message is shown.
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
import com.example.duola.bean.SaveAddressBean;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.parserjson.GsonJsonParser.GosnParseException;
import com.galrario.struct.util.ToastUtils;

/**
 * 添加地址
 */
public class AddAddressActivity extends BaseActivity {
	/**
	 * Sends the address in the box (the located address unless the user corrects it) to the server
	 * as a new address. The screen closes once the server answers 200.
	 */
	Button submit_address_but;
	EditText address_et;
	
	/**
	 * Holds the located text read once in initView; it is only used to prefill the box and the
	 * toast.
	 */
	private String addressStr;
	private String latitude;// 纬度
	private String longitude;// 经度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_activity);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		title_left_image=(ImageView)findViewById(R.id.title_left_but1);
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		submit_address_but = (Button) findViewById(R.id.address_sure_but);
		address_et = (EditText) findViewById(R.id.address_et);

		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		title_content_tv.setText("输入地址");

		submit_address_but.setOnClickListener(this);
		
		// 拿到定位的地址
		addressStr = ProjectApplication.addressLBS == null ? "" :ProjectApplication.addressLBS;
		// The coordinates are captured once, here; the request sends them with the text in
		// address_et at submit time. String.valueOf turns 31.23 into "31.23".
		latitude=String.valueOf(ProjectApplication.latitude);
		longitude=String.valueOf(ProjectApplication.longitude);
		address_et.setText(addressStr);
		ToastUtils.showToastLong(this, addressStr);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.address_sure_but:
			requestAddAddress();
			break;
		}
	}

	
	// 添加地址
	private void requestAddAddress() {
		// When Common.checkUrl returns false, nothing is sent and no loading dialog appears.
		if(Common.checkUrl(this)){
			showLoadngDialog();
			HttpRequestParamManager httpRequestParamManager = new HttpRequestParamManager();
			// The user fields all come from ProjectApplication.save, so they reflect whoever is
			// logged in at submit time.
			httpRequestParamManager.add("sessionId", ProjectApplication.save.sessionId);
			httpRequestParamManager.add("userId", ProjectApplication.save.userId);
			httpRequestParamManager.add("name",ProjectApplication.save.userName);
			httpRequestParamManager.add("mdn", ProjectApplication.save.tel);
			// The box text is read here, at submit, so anything the user typed replaces the
			// located address.
			httpRequestParamManager.add("address",address_et.getText().toString());
			httpRequestParamManager.add("latitude", latitude);
			httpRequestParamManager.add("longitude", longitude);

			// Sent as a GET through the shared taskListener. No task name is set, because
			// handleJson01 here handles only this one reply.
			new HttpRequest(Common.getURL() + "address/save.json",httpRequestParamManager, taskListener).sendGetRequest(this);
		}
		
	}

	
	@Override
	protected void handleJson01(String result) {
		super.handleJson01(result);
		try {
			// A reply that fails to parse is only printed, and the screen stays open.
			SaveAddressBean saveAddressBean = GsonJsonParser.parseStringToObject(result, SaveAddressBean.class);
			if(saveAddressBean.stateVO.code == Common.SUCCEE){
				finish();
			}else{
				// On any other code the server's message is shown and the screen stays open, so
				// the user can edit and press confirm again.
				ToastUtils.showToastLong(this, saveAddressBean.stateVO.msg);
			}
		} catch (GosnParseException e) {
			
			e.printStackTrace();
		}
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	
	}
	
}
