/*
 * Shows the price table for the user's city in a QQListView, with a header view and a footer that
 * holds the price description. onCreate builds the views, fills the list from the cached PRICE
 * JSON through setPriceData, and then requestPriceList fetches a fresh table. handleJson01
 * replaces the adapter and footer text only when the reply succeeds and holds prices, and it
 * caches that reply for next time; any other reply leaves the cached table showing.
 */
package com.example.duola.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.Common;
import com.example.duola.R;
import com.example.duola.adapter.PriceListAdapter;
import com.example.duola.bean.PriceListBean;
import com.example.duola.utils.JsonFileUtls;
import com.example.duola.utils.SaveFileType;
import com.example.duola.view.QQListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;

public class PriceListActivity extends BaseActivity{
	
	private QQListView price_listView;
	private View footview,expand_header_view;
	private TextView price_foot_tv;
	
	private PriceListAdapter listAdapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.price_list_activity);
		initView();
		// initFootView must run before setPriceData, because setPriceData writes price_foot_tv,
		// which would still be null if a cache exists and the footer were not yet built.
		initFootView();
		setPriceData();
		requestPriceList();
	};
	protected void initView() {
		super.initView();
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_image = (ImageView) findViewById(R.id.title_left_but1);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		price_listView=(QQListView) findViewById(R.id.price_listview);
		expand_header_view=LayoutInflater.from(this).inflate(R.layout.price_expands_item, null);
		price_listView.setHeaderView(expand_header_view);
		title_left_img.setBackgroundResource(R.drawable.back);
		title_left_image.setOnClickListener(this);
		title_right_img.setOnClickListener(this);
		title_content_tv.setText("价格查询");
	}
	private void setPriceData(){
		String pricestring=JsonFileUtls.readJsonData(SaveFileType.PRICE);
		// A missing or empty cache, one that fails to parse, or one with no prices leaves the list
		// without an adapter until the server replies.
		if(pricestring!=null&&!pricestring.equals("")){
			try {
				PriceListBean pricebean=GsonJsonParser.parseStringToObject(pricestring, PriceListBean.class);
				if(pricebean.price!=null&&pricebean.price.size()>0){
					listAdapter=new PriceListAdapter(this,price_listView,pricebean);
					price_listView.setAdapter(listAdapter);
					// requestLayout asks the list to measure again after the new adapter brings
					// different rows.
					price_listView.requestLayout();
					price_foot_tv.setText(pricebean.priceDesc);
				}
			} catch (GsonJsonParser.GosnParseException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	private void initFootView(){
		footview=LayoutInflater.from(this).inflate(R.layout.price_list_foot_view_layout, null);
		price_foot_tv=(TextView) footview.findViewById(R.id.price_list_footview_tv);
		price_listView.addFooterView(footview);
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
	 * 访问网络,请求价格表
	 */
	private void requestPriceList(){
		if(Common.checkUrl(this)){
			showLoadngDialog();
			HttpRequestParamManager params=new HttpRequestParamManager();
			params.add("sessionId", ProjectApplication.save.sessionId);
			// Same mapping as registration: two names per city map to one code, and an unmatched
			// ls_city sends no cityCode.
			if (ProjectApplication.ls_city.equals(Common.CITY_LAIWU)|| ProjectApplication.ls_city.equals(Common.CITY_LW)) {
				params.add("cityCode", Common.CODE_CITY_LW);
			}else if(ProjectApplication.ls_city.equals(Common.CITY_FUZHOU)|| ProjectApplication.ls_city.equals(Common.CITY_FZ)){
				params.add("cityCode", Common.CODE_CITY_FZ);
			} else if (ProjectApplication.ls_city.equals(Common.CITY_LINYI)||ProjectApplication.ls_city.equals(Common.CITY_LY)) {
				params.add("cityCode", Common.CODE_CITY_LY);
			}
			new HttpRequest(Common.getURL()+"price/list.json",params, taskListener).sendGetRequest(this);
		}
		
	}
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		try {
			PriceListBean pricebean=GsonJsonParser.parseStringToObject(json, PriceListBean.class);
			// Caching comes after the success and non-empty checks, so a failed or empty reply
			// never replaces the stored table.
			if(pricebean.stateVO.code == Common.SUCCEE){
				if(pricebean.price!=null&&pricebean.price.size()>0){
					JsonFileUtls.saveJsonData(SaveFileType.PRICE, json);
					// Each good reply builds a new adapter from the whole bean instead of updating
					// the previous one.
					listAdapter=new PriceListAdapter(this,price_listView,pricebean);
					price_listView.setAdapter(listAdapter);
					listAdapter.notifyDataSetChanged();
					price_listView.requestLayout();
					price_foot_tv.setText(pricebean.priceDesc);
				}
			}
		} catch (GsonJsonParser.GosnParseException e) {
			// Parse failures are only printed; the loading dialog was already dismissed above, and
			// the cached table stays.
			e.printStackTrace();
		}
	}
}
