/*
 * Shows the user's orders as a paged, pull-to-refresh list, first from JSON cached on disk and
 * then from the server. onCreate draws any cached copy through setOrderData before
 * requestOrderList asks for page pageNum, so cached orders can appear while the request runs.
 * handleJson01 parses each reply. Page 1 replaces list, re-caches the raw JSON and ends the
 * refresh; later pages append to list and end the load-more. onRefresh and onLoadMore only move
 * pageNum and repeat the request, and tapping a row opens OrderDetailActivity with that order's
 * id.
 */
package com.example.duola.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.Common;
import com.example.duola.R;
import com.example.duola.adapter.OrderListAdapter;
import com.example.duola.bean.OrderDetailBean;
import com.example.duola.bean.OrderListBean;
import com.example.duola.utils.JsonFileUtls;
import com.example.duola.utils.SaveFileType;
import com.example.duola.view.XListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.util.ToastUtils;

import java.util.List;

public class OrderListActivity extends BaseActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener{

	XListView orderlistView;
	OrderListAdapter orderlistAdapter;
	ImageView error_img;
	OrderListBean  orderlist;//订单列表JSON数据解析
	/**
	 * Orders behind the adapter; handleJson01 appends later pages to this same list object, and
	 * onItemClick reads order ids from it.
	 */
	List<OrderDetailBean> list;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_activity);
		initView();
		setOrderData();
		requestOrderList();
	};
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		title_content_tv.setText("订单查询");
		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		
		error_img=(ImageView) findViewById(R.id.order_list_null_img);
		orderlistView=(XListView) findViewById(R.id.order_listview);
		orderlistView.setOnItemClickListener(this);
		orderlistView.setXListViewListener(this);
	    orderlistView.setPullLoadEnable(true); // 设置上拉加载可用
	    orderlistView.setPullRefreshEnable(true); // 设置下拉刷新可用
	}
	/**
	 * 访问网络之前，设置listview
	 */
	private void setOrderData(){
		// The adapter is built only from a cache that is non-empty, parses, and holds at least one
		// order; otherwise the list has no adapter until the server replies.
		String orderliststring=JsonFileUtls.readJsonData(SaveFileType.ORDER);
		if(orderliststring!=null&&!orderliststring.equals("")){
			try {
				// The bean here is a local variable, so the orderlist field stays unset until
				// handleJson01 runs.
				OrderListBean orderlist=GsonJsonParser.parseStringToObject(orderliststring, OrderListBean.class);
				if(orderlist.orderVOList!=null&&orderlist.orderVOList.size()>0){
					list=orderlist.orderVOList;
					orderlistAdapter=new OrderListAdapter(this,orderlist.orderVOList);
					orderlistView.setAdapter(orderlistAdapter);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but1:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 访问网络，订单列表
	 */
	private void requestOrderList(){
		if(Common.checkUrl(this)){
			showLoadngDialog();
			HttpRequestParamManager params=new HttpRequestParamManager();
			params.add("sessionId", ProjectApplication.save.sessionId);
			params.add("type", "all");
			// pageNo comes from pageNum, with 20 orders per page; after two onLoadMore calls, for
			// example, it sends pageNo=3.
			params.add("pageNo", String.valueOf(pageNum));
			params.add("recordNum","20");
			new HttpRequest(Common.getURL()+"order/orderList.json", params, taskListener).sendGetRequest(this);
		}
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		try {
			orderlist=GsonJsonParser.parseStringToObject(json, OrderListBean.class);
			// Only page 1 overwrites the ORDER cache, and this happens before stateVO is looked
			// at.
			if(pageNum==1){
				JsonFileUtls.saveJsonData(SaveFileType.ORDER, json);
				orderlistView.stopRefresh();
			}else{
				orderlistView.stopLoadMore();
			}
			if(orderlist.stateVO!=null){
				if(orderlist.stateVO.code == Common.SUCCEE){
					if(orderlist.orderVOList!=null&&orderlist.orderVOList.size()>0){
						// Page 1 builds a new adapter over the fresh list; later pages add to list
						// and rely on notifyDataSetChanged to redraw.
						if(pageNum==1){
							list=orderlist.orderVOList;
							orderlistAdapter=new OrderListAdapter(this, list);
							orderlistView.setAdapter(orderlistAdapter);
						}else{
							list.addAll(orderlist.orderVOList);// 加载更多：追加到已有列表
						}
						orderlistAdapter.notifyDataSetChanged();
					}else{
						// An empty later page leaves the shown orders alone; only an empty first
						// page swaps the list for error_img.
						if(pageNum==1){
							orderlistView.setVisibility(View.GONE);
							error_img.setVisibility(View.VISIBLE);
						}
					}
				}else{
					// A non-success code toasts the server's message and shows error_img in place
					// of the list, whatever the page.
					ToastUtils.showToastShort(this, orderlist.stateVO.msg);
					orderlistView.setVisibility(View.GONE);
					error_img.setVisibility(View.VISIBLE);
				}
			}
		} catch (GsonJsonParser.GosnParseException e) {
			// Which spinner was running is not tracked, so a reply that fails to parse ends both
			// the refresh and the load-more.
			orderlistView.stopRefresh();
			orderlistView.stopLoadMore();
			ToastUtils.showToastShort(this, "服务器异常，请稍后重试");
			e.printStackTrace();
		}
	}
	/**
	 * Page to request next: 1 at start and after onRefresh, and one higher after each onLoadMore.
	 * Both requestOrderList and handleJson01 read it.
	 */
	private int pageNum=1;
	@Override
	public void onRefresh() {
		pageNum=1;
		requestOrderList();
	}
	@Override
	public void onLoadMore() {
		pageNum++;
		requestOrderList();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,OrderDetailActivity.class);
		// position is shifted by one before indexing list, so a position of 1 reads list index 0,
		// the first order.
		intent.putExtra("orderid", list.get(position-1).orderVO.orderId);
		startActivity(intent);
	}
}
