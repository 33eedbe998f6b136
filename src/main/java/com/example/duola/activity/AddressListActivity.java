/*
 * Manages the user's saved addresses and picks one to return to the calling screen. onResume loads
 * the list when logged in. handleJson01 branches on the task name set just before each request
 * (list, delete, add, order). Each list reply is cached to a file and shown with the located
 * address as row 0. Tapping a row or the location row fills the input box and the shared
 * addressStr, latitude, longitude and address_old_id fields that requestAddAddress later sends.
 * Confirming saves the box text and returns it as the "address" extra. Location results arrive
 * through addressloc.
 */
package com.example.duola.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duola.Common;
import com.example.duola.R;
import com.example.duola.adapter.AddressListAdapter;
import com.example.duola.bean.Address;
import com.example.duola.bean.AddressDeleteBean;
import com.example.duola.bean.AddressListBean;
import com.example.duola.bean.OrderDetailBean;
import com.example.duola.bean.SaveAddressBean;
import com.example.duola.listenter.AddressListDeleteListener;
import com.example.duola.utils.JsonFileUtls;
import com.example.duola.utils.SaveFileType;
import com.example.duola.view.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.parserjson.GsonJsonParser.GosnParseException;
import com.galrario.struct.util.ToastUtils;

import java.util.List;

/**
 * 地址列表
 */
public class AddressListActivity extends BaseActivity implements
		XListView.IXListViewListener, AddressListDeleteListener, ProjectApplication.AddressListener {

	/**
	 * Same list object the adapter shows, so an adapter position indexes it directly. Row 0 is the
	 * located address.
	 */
	List<Address> addressList;
	private XListView listView;
	private AddressListAdapter addressAdapter;

	private RelativeLayout loc_rl;

	private TextView title_sure_tv;
	private TextView address_location_tv;// 定位到的地址
	private RelativeLayout address_location_rl;// 定位
	private ImageView address_location_select_img;// 选中

	/**
	 * Set by a row's delete button, then read by requestDeleteAddress and requestAddOrder.
	 */
	private String address_id;// 每一条地址的id
	/**
	 * Id of the picked row, sent as addressId on save. It is "-1" for the located row and null
	 * until something is picked.
	 */
	private String address_old_id;// 每一条地址的old_id

	private String addressStr;
	private String latitude;// 纬度
	private String longitude;// 经度

	/**
	 * Last list reply, kept so addressloc can rewrite row 0 in place.
	 */
	AddressListBean addresslistbean;
	private EditText address_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_list_activity);
		initView();

	}

	@Override
	protected void initView() {
		super.initView();
		
		// String.valueOf keeps the log call from getting a null message when no address is known
		// yet.
		Log.e("AAAAAA", String.valueOf(ProjectApplication.addressLBS));
		
		
		// A null located address becomes "", which also makes the later addressStr.length() check
		// work.
		addressStr = ProjectApplication.addressLBS == null ? "" :ProjectApplication.addressLBS;
		
		Log.e("AAAAAA", addressStr);
		address_et = (EditText) findViewById(R.id.address_lbs_tv);
		address_et.setText(addressStr);
		
		// Location is restarted here. latitude and longitude below take the values held before
		// that update arrives. addressloc later refreshes row 0, and these fields together with the
		// input box when it fills the box.
		ProjectApplication.getInstance().startAddressLoc(this,this);
		latitude = String.valueOf(ProjectApplication.latitude);
		longitude = String.valueOf(ProjectApplication.longitude);
		
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		loc_rl = (RelativeLayout) findViewById(R.id.loc_rl);
		listView = (XListView) findViewById(R.id.address_listview);
		title_sure_tv = (TextView) findViewById(R.id.address_list_sure_tv);

		address_location_tv = (TextView) findViewById(R.id.address_location_tv);
		address_location_rl = (RelativeLayout) findViewById(R.id.address_location_rl);
		address_location_select_img = (ImageView) findViewById(R.id.address_location_select_img);

		title_content_tv.setText("地址管理");
		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
		address_location_rl.setOnClickListener(this);
		
		title_sure_tv.setOnClickListener(this);
		
		// Both pull gestures are off; the list reloads from onResume and after a successful delete
		// instead.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		loc_rl.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-out user gets no request, so addressAdapter stays null and the list stays
		// empty.
		if (ProjectApplication.save.isLogin(this)) {
			requestAddressList();
		}
	}

	/**
	 * Rebuilds the list from the JSON cached by a successful list reply. Unlike the server path it
	 * inserts no located row at 0. A null, empty or unparsable cache, or an empty list, leaves the
	 * screen as it was.
	 */
	private void setAddressData() {
		String jsonStr = JsonFileUtls.readJsonData(SaveFileType.ADDRESS);
		if (jsonStr != null && !jsonStr.equals("")) {
			try {
				AddressListBean addresslistbean = GsonJsonParser
						.parseStringToObject(jsonStr, AddressListBean.class);
				if (addresslistbean.addressVOList != null
						&& addresslistbean.addressVOList.size() > 0) {
					addressAdapter = new AddressListAdapter(this,
							addresslistbean.addressVOList, this,
							ProjectApplication.SCREEN_WIDTH);
					addressList = addresslistbean.addressVOList;
					listView.setAdapter(addressAdapter);
				}
			} catch (GosnParseException e) {

				e.printStackTrace();
			}
		}
		
	}

	// 请求地址列表
	private void requestAddressList() {
		if(Common.checkUrl(this)){
			showLoadngDialog();
			HttpRequestParamManager httpRequestParamManager = new HttpRequestParamManager();
			httpRequestParamManager.add("sessionId", ProjectApplication.save.sessionId);
			// The name must be set before sending, since one taskListener serves all four requests
			// and handleJson01 parses by it. A later request renames it.
			taskListener.setTaskName("list");
			new HttpRequest(Common.getURL() + "address/list.json", httpRequestParamManager, taskListener).sendGetRequest(this);
		}
		
	}

	// 删除地址
	private void requestDeleteAddress() {
		if(Common.checkUrl(this)){
			showLoadngDialog();
			HttpRequestParamManager httpRequestParamManager = new HttpRequestParamManager();
			httpRequestParamManager.add("sessionId", ProjectApplication.save.sessionId);
			// address_id comes from the last delete-button tap.
			httpRequestParamManager.add("addressId", address_id);
			taskListener.setTaskName("delete");
			new HttpRequest(Common.getURL() + "address/delete.json",httpRequestParamManager, taskListener).sendGetRequest(this);
		}
		
	}

	// 添加地址
	private void requestAddAddress() {
		// Shows no loading dialog, and handleJson01 reacts to this reply only on failure.
		if(Common.checkUrl(this)){
			HttpRequestParamManager httpRequestParamManager = new HttpRequestParamManager();
			httpRequestParamManager.add("sessionId", ProjectApplication.save.sessionId);
			httpRequestParamManager.add("userId", ProjectApplication.save.userId);
			httpRequestParamManager.add("name",ProjectApplication.save.userName);
			httpRequestParamManager.add("mdn", ProjectApplication.save.tel);
			httpRequestParamManager.add("addressId", address_old_id);
			// addressStr is the box text, just copied by the confirm handler.
			httpRequestParamManager.add("address",addressStr);
			httpRequestParamManager.add("latitude", latitude);
			httpRequestParamManager.add("longitude", longitude);
			taskListener.setTaskName("add");
			new HttpRequest(Common.getURL() + "address/save.json",httpRequestParamManager, taskListener).sendGetRequest(this);
		}
	}

	// 生成订单
	private void requestAddOrder() {
		if(Common.checkUrl(this)){
			showLoadngDialog();
			HttpRequestParamManager httpRequestParamManager = new HttpRequestParamManager();
			httpRequestParamManager.add("sessionId", ProjectApplication.save.sessionId);
			httpRequestParamManager.add("userId", ProjectApplication.save.userId);
			// Uses address_id, the same field the delete button sets.
			httpRequestParamManager.add("addressId", address_id);
			taskListener.setTaskName("order");
			new HttpRequest(Common.getURL() + "order/order.json", httpRequestParamManager, taskListener).sendGetRequest(this);
		}
	}

	@Override
	protected void handleJson01(String result) {
		super.handleJson01(result);
		// The dialog is dismissed for every task before parsing, even when parsing later fails.
		dismissLoadingDialog();
		try {
			// 地址列表
			if (taskListener.getTaskName().equals("list")) {
				
				addresslistbean = GsonJsonParser.parseStringToObject(result,AddressListBean.class);
				// Every list, an empty one too, gets the located row inserted at 0 and a new
				// adapter, so a deleted last address is not left showing.
				if (addresslistbean.stateVO.code == Common.SUCCEE) {
					// 把返回数据保存到本地
					JsonFileUtls.saveJsonData(SaveFileType.ADDRESS, result);
					// A null list from a successful reply changes nothing on screen; the reply is
					// still cached.
					if (addresslistbean.addressVOList != null) {
					// 列表首项为定位到的地址
					Address gpsAddress = new Address();
					// -1 marks the located row, matching the "-1" that address_location_rl sets as
					// address_old_id.
					gpsAddress.addressId = -1L;
					gpsAddress.address = ProjectApplication.addressLBS == null ? "" : ProjectApplication.addressLBS;
					gpsAddress.latitude = ProjectApplication.latitude;
					gpsAddress.longitude = ProjectApplication.longitude;
					addresslistbean.addressVOList.add(0, gpsAddress);
						addressAdapter = new AddressListAdapter(this,
								addresslistbean.addressVOList, this,
								ProjectApplication.SCREEN_WIDTH);
						addressList = addresslistbean.addressVOList;
						listView.setAdapter(addressAdapter);
						listView.stopRefresh();
						// 刷新界面
						addressAdapter.notifyDataSetChanged();
					}
				}
			} else if (taskListener.getTaskName().equals("delete")) {
				// 删除
				AddressDeleteBean deletebean = GsonJsonParser.parseStringToObject(result,AddressDeleteBean.class);
				if (deletebean.stateVO.code == Common.SUCCEE) {
					// A successful delete re-requests the list, which renames the task to "list"
					// and rebuilds row 0.
					requestAddressList();
				}
			} else if (taskListener.getTaskName().equals("add")) {
				//添加地址
				SaveAddressBean saveAddressBean = GsonJsonParser.parseStringToObject(result, SaveAddressBean.class);
				if(saveAddressBean.stateVO.code != Common.SUCCEE){
					ToastUtils.showToastLong(this, saveAddressBean.stateVO.msg);

				}
			}else if(taskListener.getTaskName().equals("order")){
				//生成订单
				OrderDetailBean orderdetailbean=GsonJsonParser.parseStringToObject(result,OrderDetailBean.class);
				if (orderdetailbean.stateVO.code == Common.SUCCEE) {
					Intent intent=new Intent(this,OrderDetailActivity.class);
					// The next screen receives the new order's id under the "orderid" key.
					intent.putExtra("orderid", orderdetailbean.orderVO.orderId);
					startActivity(intent);
				}
				
			}

		} catch (GosnParseException e) {

			// A parse failure is only printed, and the list keeps what it showed before.
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.address_list_sure_tv:
			// 保存地址并把地址返回给上一个界面
			
			addressStr = address_et.getText().toString();
			// Counts raw characters, spaces included: a 7-character address is refused, an
			// 8-character one passes.
			if(addressStr.length()<8){
				Toast.makeText(this, "请填写至少8个字符以上的地址信息！", Toast.LENGTH_LONG).show();
			}else{
				
				// The address is returned at once, without waiting for the save reply.
				requestAddAddress();
				
				Intent intent = new Intent();
				intent.putExtra("address", addressStr);
				setResult(RESULT_OK, intent);
				finish();
			}
			
			
			break;
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.loc_rl:
			Log.e("定位", "开始定位");
			// 重新开始定位
			ProjectApplication.getInstance().startAddressLoc(this,this);
			break;
		case R.id.address_location_rl:
			// 取消列表中的选中项，恢复定位地址的选中图标，
			// 并把定位到的地址（列表首项）及其经纬度填写到地址输入框中
			if (addressAdapter != null) {
				addressAdapter.selectid = -1;
				addressAdapter.notifyDataSetChanged();
				addressStr = addressList.get(0).address;
				latitude = String.valueOf(addressList.get(0).latitude);
				longitude = String.valueOf(addressList.get(0).longitude);
			}
			address_old_id = "-1";
			address_et.setText(addressStr);
			address_location_select_img.setVisibility(View.VISIBLE);
			
			break;
		default:
			break;
		}
	}

	// 判断手指是什么操作
	private int xDown = 0;// 点击的x位置
	private int xUp = ProjectApplication.SCREEN_WIDTH;// 放开时的X位置

	@Override
	public void addressItemClick(final HorizontalScrollView scrollview,final Button button, ImageView selse_img,
			final int position) {
		
		// Each call attaches new listeners for the given row and captures its position, so taps
		// act on that row.
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int butWidth = button.getWidth();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xDown = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					xUp = (int) event.getRawX();
					break;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) {
					// Returning false lets the scroll view handle every event itself, down and
					// move included.
					return false;
				}

				// This check runs only on release, against this touch's own down. An equal raw X
				// on down and up counts as a tap. A drag only scrolls when it passes 200 px. For
				// example, down 500 and up 250 gives 250, which snaps open to show the delete
				// button. Down 250 and up 500 gives -250, which snaps closed. Drags of 100 to 200
				// px do nothing.
				if (xUp == xDown) {
					// 走条目点击事件
					
					// 1.把点击的地址填写到输入框
					// 2.地址框前面的图标变掉
					// 3.点中的地址前面的图标变化
					address_et.setText(addressList.get(position).address);
					
					addressStr = addressList.get(position).address;
					// Row 0 has id -1, so picking it sets address_old_id to "-1", just as the
					// location row does.
					address_old_id = String.valueOf(addressList.get(position).addressId);
					latitude = String.valueOf(addressList.get(position).latitude);
					longitude = String.valueOf(addressList.get(position).longitude);
					// Moves the tick from the location row to the tapped row; the adapter draws it
					// from selectid.
					address_location_select_img.setVisibility(View.GONE);
					addressAdapter.selectid = position;
					addressAdapter.notifyDataSetChanged();
				} else if (xDown - xUp < -100) {

					if ((xDown - xUp) < -100 && (xDown - xUp) < -200) {
						scrollview.smoothScrollTo(0, 0);
					}
				} else if (xDown - xUp > 100) {
					if ((xDown - xUp) > 100 && (xDown - xUp) > 200) {
						scrollview.smoothScrollTo(butWidth, 0);
					}
				}
				// The up event also goes on to the scroll view, after any snap has been requested.
				return false;

			}
		});

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除地址接口
				address_id = String.valueOf(addressList.get(position).addressId);
				showDeleteDialog(AddressListActivity.this, "提示", "是否删除");
			}

		});
	}

	// dialog
	private void showDeleteDialog(Context context, String pTitle, String pMsg) {
		final Dialog lDialog;
		// A full-screen translucent theme with the title bar removed, filled from the
		// r_okcanceldialogview layout.
		lDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						lDialog.dismiss();
						// Deletion happens only after OK; cancel just dismisses the dialog.
						requestDeleteAddress();
					}
				});

		lDialog.show();
	}

	@Override
	public void onRefresh() {
		// Reloads the whole list, which rebuilds the adapter and the located row.
		requestAddressList();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void addressloc(String address, double lat, double lng) {
		
		Log.e("WWWWWWW", address+"____");
		
		// The located address fills the box only when it is empty, so typed text is kept. It is
		// then saved with its own coordinates.
		if(address_et.getText().toString().trim().length()==0){
			address_et.setText(address);
			addressStr = address;
			latitude = String.valueOf(lat);
			longitude = String.valueOf(lng);
			
		}
		// Row 0 is overwritten as the located row, which every loaded list has. Any failure here
		// is swallowed by the empty catch.
		try{
			// A null bean means no list has loaded yet, so only the box was updated.
			if (addresslistbean != null&&addresslistbean.addressVOList!=null) {
				addresslistbean.addressVOList.get(0).address = address;
				addresslistbean.addressVOList.get(0).latitude = lat;
				addresslistbean.addressVOList.get(0).longitude = lng;
				addressAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			
		}
		
	
	}

}
