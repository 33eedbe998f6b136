/*
 * Shows TradeBean records in a list, one row per entry, with the amount inside a recharge label,
 * the creation date and the remark. Rows are recycled through a ViewHolder kept in each view's
 * tag, so lookups happen only when a row is first inflated.
 */
package com.example.duola.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.duola.R;
import com.example.duola.bean.TradeBean;

import java.util.List;

public class TradeListAdapter extends BaseAdapter {

	List<TradeBean> tradeList;
	Context context;
	
	/**
	 * Keeps the given list by reference, so getCount and getView see later changes to it after the
	 * adapter is notified.
	 */
	public TradeListAdapter(Context context,List<TradeBean> tradeList){
		this.context = context;
		this.tradeList = tradeList;
	}
	
	@Override
	public int getCount() {
		return tradeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the TradeBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder viewhoder;
		if(converView == null){
			viewhoder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.trade_list_item_layout, null);
			viewhoder.trade_money_tv = (TextView) converView.findViewById(R.id.trade_list_item_money_tv);
			viewhoder.trade_time_tv = (TextView) converView.findViewById(R.id.trade_list_item_time_tv);
			viewhoder.trade_state_tv = (TextView) converView.findViewById(R.id.trade_list_item_type_tv);
			converView.setTag(viewhoder);
		}else{
			viewhoder = (ViewHolder) converView.getTag();
		}
		// Example: amount 50 becomes 充值50元, and because amount is a String it appears exactly as
		// received.
		viewhoder.trade_money_tv.setText("充值"+tradeList.get(position).amount+"元");
		viewhoder.trade_time_tv.setText(tradeList.get(position).createDate);
		viewhoder.trade_state_tv.setText(tradeList.get(position).remark);
		return converView;
	}
	
	class ViewHolder{
		private TextView trade_money_tv;
		private TextView trade_time_tv;
		private TextView trade_state_tv;
	}
}
