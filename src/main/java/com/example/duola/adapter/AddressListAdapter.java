/*
 * Adapts a list of Address objects to rows built from address_list_item. getView reuses rows
 * through a ViewHolder tag, fills in the address text, and shows the select image only on the row
 * at selectid. On every bind it passes the row's scroll view, delete button, select image and
 * position to AddressListDeleteListener, which wires their behaviour. After the list or selectid
 * changes, notifyDataSetChanged is needed to redraw the rows.
 */
package com.example.duola.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.duola.R;
import com.example.duola.bean.Address;
import com.example.duola.listenter.AddressListDeleteListener;

import java.util.List;

/**
 * 地址列表：每一行可以左滑出删除按钮，选中的行显示选中图标。
 * The list is held by reference. Each row's content is as wide as the screen, so the delete
 * button sits just off screen until the row is scrolled.
 */
public class AddressListAdapter extends BaseAdapter {

	List<Address> addressList;
	Context context;
	AddressListDeleteListener deleteListener;
	/**
	 * Pixel width given to each row's content, supplied by the caller.
	 */
	int screenWidth;
	/** 选中的行，-1 为没有选中的行 */
	public int selectid = -1;

	public AddressListAdapter(Context context, List<Address> addressList,
			AddressListDeleteListener deleteListener, int screenWidth) {
		this.context = context;
		this.addressList = addressList;
		this.deleteListener = deleteListener;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an address is removed from the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.address_list_item, parent, false);
			viewholder.scrollview = (HorizontalScrollView) convertView.findViewById(R.id.address_item_scroll);
			viewholder.content_rl = (RelativeLayout) convertView.findViewById(R.id.address_item_content_rl);
			viewholder.select_img = (ImageView) convertView.findViewById(R.id.address_item_select_img);
			viewholder.address_tv = (TextView) convertView.findViewById(R.id.address_item_address_tv);
			viewholder.delete_but = (Button) convertView.findViewById(R.id.address_item_delete_but);
			// 内容和屏幕一样宽，删除按钮在屏幕外
			viewholder.content_rl.getLayoutParams().width = screenWidth;
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// 行被复用或刷新时收起删除按钮
		viewholder.scrollview.scrollTo(0, 0);
		viewholder.address_tv.setText(addressList.get(position).address);
		// INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when the
		// selection moves.
		viewholder.select_img.setVisibility(position == selectid ? View.VISIBLE : View.INVISIBLE);
		// Called on every bind, including reuse, so the listener gets the current position for a
		// recycled row rather than the one it was inflated for.
		deleteListener.addressItemClick(viewholder.scrollview, viewholder.delete_but,
				viewholder.select_img, position);
		return convertView;
	}

	class ViewHolder {
		HorizontalScrollView scrollview;
		RelativeLayout content_rl;
		ImageView select_img;
		TextView address_tv;
		Button delete_but;
	}
}
