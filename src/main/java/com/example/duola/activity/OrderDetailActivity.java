/*
 * Shows one order, fetched by the id passed in the orderid extra. onCreate sets up the views and
 * immediately GETs order/orderDetail.json with the saved session id. handleJson01 keeps a
 * successful reply in orderdetail, and setOrderData fills the header fields, the courier block and
 * one inflated row per clothing item. A failing code is toasted instead. orderdetail stays null
 * until that reply arrives, and the call button reads its courier.
 */
package com.example.duola.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.duola.Common;
import com.example.duola.R;
import com.example.duola.bean.OrderClothBean;
import com.example.duola.bean.OrderDetailBean;
import com.example.duola.utils.OrderStateUtil;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
	private String orderid;// 订单id
	/**
	 * Null until a successful reply arrives; both the call button and setOrderData read it.
	 */
	private OrderDetailBean orderdetail;
	private TextView orderid_tv;// 订单号
	private TextView state_tv;// 订单状态
	private TextView create_date_tv;// 下单时间
	private TextView take_date_tv;// 取件时间
	private TextView order_amount_tv;// 原价
	private TextView receivable_amount_tv;// 应收金额
	private TextView actual_amount_tv;// 实收金额
	private TextView address_tv;// 取件地址
	private LinearLayout logistics_ll;// 取送员
	private TextView logistics_name_tv;
	private TextView logistics_phone_tv;
	private Button call_but;// 呼叫取送员
	private LinearLayout cloth_ll;// 衣物清单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);
		// Read before requestOrderDetail, which sends it as orderId.
		orderid = getIntent().getStringExtra("orderid");
		initView();
		requestOrderDetail();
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
		title_content_tv.setText("订单详情");
		title_left_image.setOnClickListener(this);

		orderid_tv = (TextView) findViewById(R.id.order_detail_id_tv);
		state_tv = (TextView) findViewById(R.id.order_detail_state_tv);
		create_date_tv = (TextView) findViewById(R.id.order_detail_create_date_tv);
		take_date_tv = (TextView) findViewById(R.id.order_detail_take_date_tv);
		order_amount_tv = (TextView) findViewById(R.id.order_detail_order_amount_tv);
		receivable_amount_tv = (TextView) findViewById(R.id.order_detail_receivable_amount_tv);
		actual_amount_tv = (TextView) findViewById(R.id.order_detail_actual_amount_tv);
		address_tv = (TextView) findViewById(R.id.order_detail_address_tv);
		logistics_ll = (LinearLayout) findViewById(R.id.order_detail_logistics_ll);
		logistics_name_tv = (TextView) findViewById(R.id.order_detail_logistics_name_tv);
		logistics_phone_tv = (TextView) findViewById(R.id.order_detail_logistics_phone_tv);
		call_but = (Button) findViewById(R.id.order_detail_call_but);
		cloth_ll = (LinearLayout) findViewById(R.id.order_detail_cloth_ll);
		call_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;
		case R.id.order_detail_call_but:
			// Reads logisticsVO, which setOrderData shows only when it is non-null. The dialog
			// text joins the name and phone with two spaces, and the phone is also passed on its
			// own as the last argument.
			showCallDialog(this, "联系取送员", orderdetail.logisticsVO.name + "  "
					+ orderdetail.logisticsVO.mdn, orderdetail.logisticsVO.mdn);
			break;
		default:
			break;
		}
	}

	/**
	 * 操作 : 订单详情 url : order/orderDetail.json parm : sessionId, orderId
	 */
	private void requestOrderDetail() {
		if (Common.checkUrl(this)) {
			showLoadngDialog();
			HttpRequestParamManager params = new HttpRequestParamManager();
			params.add("sessionId", ProjectApplication.save.sessionId);
			params.add("orderId", orderid);
			new HttpRequest(Common.getURL() + "order/orderDetail.json", params,
					taskListener).sendGetRequest(this);
		}
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		try {
			OrderDetailBean bean = GsonJsonParser.parseStringToObject(json,
					OrderDetailBean.class);
			// Only a Common.SUCCEE code replaces orderdetail; other codes leave any earlier data
			// on screen.
			if (bean.stateVO.code == Common.SUCCEE) {
				orderdetail = bean;
				setOrderData();
			} else {
				ToastUtils.showToastShort(this, bean.stateVO.msg);
			}
		} catch (GsonJsonParser.GosnParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示订单信息、取送员和衣物清单
	 */
	private void setOrderData() {
		orderid_tv.setText(orderdetail.orderVO.orderId);
		// The state arrives as a string and is parsed to an int before OrderStateUtil maps it to
		// text. A non-numeric state throws NumberFormatException here.
		state_tv.setText(OrderStateUtil.orderState(Integer
				.parseInt(orderdetail.orderVO.state)));
		create_date_tv.setText(orderdetail.orderVO.createDate);
		take_date_tv.setText(orderdetail.orderVO.takeDate);
		order_amount_tv.setText(amount(orderdetail.orderVO.orderAmount));
		receivable_amount_tv.setText(amount(orderdetail.orderVO.receivableAmount));
		actual_amount_tv.setText(amount(orderdetail.orderVO.actualAmount));
		// A missing address leaves the address field as it was laid out.
		if (orderdetail.addressVO != null) {
			address_tv.setText(orderdetail.addressVO.address);
		}
		// 未接单时没有取送员
		if (orderdetail.logisticsVO != null) {
			logistics_ll.setVisibility(View.VISIBLE);
			logistics_name_tv.setText(orderdetail.logisticsVO.name);
			logistics_phone_tv.setText(orderdetail.logisticsVO.mdn);
		} else {
			logistics_ll.setVisibility(View.GONE);
		}
		// Rows from an earlier reply are removed first, so repeated loads do not stack duplicates.
		cloth_ll.removeAllViews();
		if (orderdetail.orderVO.orderItemList != null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			for (OrderClothBean cloth : orderdetail.orderVO.orderItemList) {
				// The row is inflated against cloth_ll so it gets that parent's layout params, but
				// with attachToRoot false; addView below attaches it.
				View item = inflater.inflate(R.layout.order_detail_cloth_item,
						cloth_ll, false);
				((TextView) item.findViewById(R.id.order_cloth_name_tv))
						.setText(cloth.itemName);
				((TextView) item.findViewById(R.id.order_cloth_quantity_tv))
						.setText("x" + cloth.quantity);
				((TextView) item.findViewById(R.id.order_cloth_price_tv))
						.setText(amount(cloth.price));
				((TextView) item.findViewById(R.id.order_cloth_state_tv))
						.setText(cloth.state == null ? "" : OrderStateUtil
								.clothState(Integer.parseInt(cloth.state)));
				cloth_ll.addView(item);
			}
		}
	}

	/**
	 * 金额显示，保留两位小数
	 */
	private String amount(Number amount) {
		// For example, 12 becomes ¥12.00 and 3.456 rounds to ¥3.46, while null gives an empty
		// string. The format follows the default locale.
		return amount == null ? "" : String.format("¥%.2f", amount.doubleValue());
	}
}
