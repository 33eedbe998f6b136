/*
 * Feeds an ExpandableListView from a PriceListBean. Each top-level PriceBean in pricelist.price
 * becomes a group row that shows its name and icon. Each entry in that bean's childItemPriceList
 * becomes a child row that shows its name and its price or price range with unit. Group and child
 * objects and ids are just positions, so row data is always read from pricelist itself. As a
 * QQListView.QQHeaderAdapter it also tells the list whether the pinned header is hidden, shown or
 * pushed up, fills that header for the current group, and keeps a click status per group in
 * groupStatusMap.
 */
package com.example.duola.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.R;
import com.example.duola.bean.PriceListBean;
import com.example.duola.view.QQListView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceListAdapter extends BaseExpandableListAdapter implements QQListView.QQHeaderAdapter
{
	/**
	 * Obtained from the context's system service and used by getChildView, while getGroupView
	 * calls LayoutInflater.from(context) instead.
	 */
	LayoutInflater inflater;
	Context context;
	PriceListBean pricelist;
	/**
	 * Queried in getQQHeaderState to learn whether a group is currently expanded.
	 */
	private ExpandableListView _expandableListView;
	// 用来控制折叠和打开切换动作
	private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
	/**
	 * Filled only by the two-argument constructor, which adds five group maps and five child maps.
	 */
	List<Map<String, String>> grouplist = new ArrayList<Map<String, String>>();
	List<Map<String, String>> childlist = new ArrayList<Map<String, String>>();
	public PriceListAdapter(Context context,ExpandableListView _expandableListView)
	{
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this._expandableListView = _expandableListView;
		
		for (int i = 0; i < 5; i++)
		{
			Map<String, String> g = new HashMap<String, String>();
			Map<String, String> c = new HashMap<String, String>();
			g.put("time", "10月2" + i + "日  星期一");
			grouplist.add(g);
			for (int j = 0; j < 10; j++)
			{
				c.put("time", "18:00");
				c.put("narrate", "贝克汉姆");
				c.put("guestteam", "伯恩利");
				c.put("hostteam", "热刺");
			}
			childlist.add(c);
		}
	}
	
	/**
	 * The only constructor that sets pricelist, which the count methods, both row builders and
	 * configureQQHeader read, so pricelist.price must be non-null before the list asks for rows.
	 */
	public PriceListAdapter(Context context,ExpandableListView _expandableListView,PriceListBean pricelist)
	{
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this._expandableListView = _expandableListView;
		this.pricelist = pricelist;
	}

	@Override
	public Object getChild(int groupposition, int childposition)
	{
		// Returns the position itself rather than a bean, because the row data is read from
		// pricelist directly.
		return childposition;
	}

	@Override
	public long getChildId(int groupposition, int childposition)
	{
		return childposition;
	}

	@Override
	public View getChildView(int groupposition, int childposition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A recycled row keeps its ViewHolder as its tag, so findViewById runs only when a new row
		// is inflated.
		if (convertView == null)
		{
			viewHolder =new ViewHolder();
			convertView = inflater.inflate(R.layout.price_child_item, null);
			viewHolder.price_tv = (TextView) convertView.findViewById(R.id.price_child_price_tv);
			viewHolder.name_tv = (TextView)convertView.findViewById(R.id.price_child_name_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// String.valueOf on the Float fields yields text such as 15.0, or null for a missing
		// price, and comparing those strings avoids comparing Float objects by reference.
		String  orginPrice = String.valueOf(pricelist.price.get(groupposition).childItemPriceList.get(childposition).startPrice);
		String  sellPrice = String.valueOf(pricelist.price.get(groupposition).childItemPriceList.get(childposition).endPrice);
		String unit = pricelist.price.get(groupposition).childItemPriceList.get(childposition).unit;
		viewHolder.name_tv.setText(pricelist.price.get(groupposition).childItemPriceList.get(childposition).name);
		
		// Example: start 15.0 and end 15.0 with unit piece gives 15.0元/piece, while start 15.0 and
		// end 30.0 gives 15.0-30.0元/piece.
		if(orginPrice.equals(sellPrice)){
			viewHolder.price_tv.setText(orginPrice+"元/"+unit);
		}else {
			viewHolder.price_tv.setText(orginPrice+"-"+sellPrice+"元/"+unit);
		}
		return convertView;
	}


	@Override
	public int getChildrenCount(int groupposition)
	{
		// A negative position yields 0 without indexing the list, and a null childItemPriceList
		// also counts as no children.
		if(groupposition>-1)
		{
			return pricelist.price.get(groupposition).childItemPriceList != null ? pricelist.price.get(groupposition).childItemPriceList.size():0;
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupposition)
	{
		return groupposition;
	}

	@Override
	public int getGroupCount()
	{
		return pricelist.price.size() ;
	}

	@Override
	public long getGroupId(int groupposition)
	{
		return groupposition;
	}

	@Override
	public View getGroupView(int groupposition, boolean isExpanded,
			View contentView, ViewGroup parent)
	{
		ViewGroupHolder viewgroup;
		if (contentView == null) {
			viewgroup = new ViewGroupHolder();
			contentView = LayoutInflater.from(context).inflate(R.layout.price_group_item, null);
			viewgroup.groupto = (TextView) contentView.findViewById(R.id.price_group_name_tv);
			viewgroup.sign_img = (ImageView) contentView.findViewById(R.id.price_group_sign_img);
			viewgroup.cloth_type = (ImageView)contentView.findViewById(R.id.price_group_icon_img);
			contentView.setTag(viewgroup);
		}else{
			viewgroup = (ViewGroupHolder) contentView.getTag();
		}
		
		viewgroup.groupto.setText(pricelist.price.get(groupposition).name);
		
		// String.valueOf turns a null iconUrl into the text null, so this test catches both a
		// missing and an empty URL and shows R.drawable.cloth without loading anything.
		String imgurl = String.valueOf(pricelist.price.get(groupposition).iconUrl);
		if (imgurl.equals("null")||imgurl.length()==0) {
			viewgroup.cloth_type.setImageResource(R.drawable.cloth);
		}else{
			ImageDisplay.display(viewgroup.cloth_type, imgurl,ProjectApplication.DIR_CACHE_IMG, R.drawable.cloth);
		}
		
		return contentView;
	}

	@Override
	public boolean hasStableIds()
	{
		// Ids are plain positions, so they stop naming the same item once the list changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupposition, int childposition)
	{
		return true;
	}

	@Override
	public int getQQHeaderState(int groupPosition, int childPosition)
	{
		// Example: with 3 children, child 2 returns 2, child -1 on a collapsed group returns 0,
		// and child 0 returns 1. A group with no children gives childCount - 1 = -1, so child -1
		// takes the first branch and returns 2.
		int childCount = getChildrenCount(groupPosition);
		// 2: 头部被推上去, 0: 隐藏, 1: 显示
		if (childPosition == childCount - 1)
		{
			return 2;
		} else if (childPosition == -1
				&& !_expandableListView.isGroupExpanded(groupPosition))
		{
			return 0;
		} else
		{
			return 1;
		}
	}

	@Override
	public void configureQQHeader(View header, int groupPosition,
			int childPosition, int alpha)
	{
		// Same negative-position guard as getChildrenCount; for -1 the header views are left as
		// they were.
		if(groupPosition>-1)
		{
			TextView groupto = (TextView) header.findViewById(R.id.price_expand_name_tv);
			ImageView sign_img = (ImageView) header.findViewById(R.id.price_expand_sign_img);
			ImageView cloth_type = (ImageView)header.findViewById(R.id.price_expand_icon_img);
			
			sign_img.setBackgroundResource(R.drawable.price_group_up_sign_img);
			groupto.setText(pricelist.price.get(groupPosition).name);
			// Passes iconUrl as it is, together with the image cache directory and
			// R.drawable.cloth.
			ImageDisplay.display(cloth_type, pricelist.price.get(groupPosition).iconUrl,ProjectApplication.DIR_CACHE_IMG, R.drawable.cloth);
		}
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status)
	{
		// Stores one status per group position, and a later call for the same position overwrites
		// it.
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition)
	{
		// A group that was never set reports 0.
		if (groupStatusMap.containsKey(groupPosition))
		{
			return groupStatusMap.get(groupPosition);
		} else
		{
			return 0;
		}
	}
	
	/**
	 * Holds a child row's two text views and is cached as the row tag.
	 */
	class ViewHolder{
		TextView price_tv;
		TextView name_tv;
	}
	/**
	 * Holds a group row's name text and two image views and is cached as the row tag.
	 */
	class ViewGroupHolder{
		TextView groupto;
		ImageView sign_img;
		ImageView cloth_type;
	}
}
