/*
 * Shows one row per order, reusing recycled row views: a ViewHolder is built and stored in the
 * row's tag only when a row is first inflated, and later calls take it from the tag. The list
 * given to the constructor is kept by reference, so getCount and getView read it as it is now.
 * After changing that list, call notifyDataSetChanged so the list view redraws.
 */
package com.example.duola.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.duola.R;
import com.example.duola.bean.OrderDetailBean;
import com.example.duola.utils.OrderStateUtil;

import java.util.List;

/**
 * 订单列表：每行一个订单的订单号、下单时间、状态和地址。
 * The state is the order's numeric state string, named through OrderStateUtil.
 */
public class OrderListAdapter extends BaseAdapter {

	List<OrderDetailBean> orderList;
	Context context;

	public OrderListAdapter(Context context, List<OrderDetailBean> orderList) {
		this.context = context;
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			// Passing parent with false gives the row the parent's layout params without attaching
			// it; the ListView attaches the returned view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false);
			viewholder.order_id_tv = (TextView) convertView.findViewById(R.id.order_list_item_id_tv);
			viewholder.order_date_tv = (TextView) convertView.findViewById(R.id.order_list_item_date_tv);
			viewholder.order_state_tv = (TextView) convertView.findViewById(R.id.order_list_item_state_tv);
			viewholder.order_address_tv = (TextView) convertView.findViewById(R.id.order_list_item_address_tv);
			// Storing the holder in the tag lets a recycled convertView skip the four findViewById
			// lookups.
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		OrderDetailBean order = orderList.get(position);
		viewholder.order_id_tv.setText("订单号：" + order.orderVO.orderId);
		viewholder.order_date_tv.setText("下单时间：" + order.orderVO.createDate);
		// The state must be a decimal integer string: parseInt throws NumberFormatException on
		// null or on any other text, and that exception escapes getView.
		viewholder.order_state_tv.setText(OrderStateUtil.orderState(Integer.parseInt(order.orderVO.state)));
		viewholder.order_address_tv.setText("地址：" + order.addressVO.address);
		return convertView;
	}

	class ViewHolder {
		TextView order_id_tv;
		TextView order_date_tv;
		TextView order_state_tv;
		TextView order_address_tv;
	}
}
