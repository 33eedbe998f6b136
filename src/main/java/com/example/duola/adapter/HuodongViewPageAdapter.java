/*
 * Pages a list of ready-made ImageViews. instantiateItem adds the view at a position to the
 * container and returns it as the page key, and destroyItem removes it again. The page count
 * equals the size of imageList.
 */
package com.example.duola.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.duola.bean.ActivityBean;
import com.example.duola.listenter.ViewPagerImageListener;

import java.util.List;

/**
 * 首页活动图片的ViewPager适配器：一页一张图片，页序号即活动序号（不循环）。
 * Each page's ImageView is handed to the listener when the page is created, which sets its
 * click.
 */
public class HuodongViewPageAdapter extends PagerAdapter {

	Context context;
	List<ImageView> imageList;
	ViewPagerImageListener imageClickListener;
	List<ActivityBean> activityList;

	public HuodongViewPageAdapter(Context context, List<ImageView> imageList,
			ViewPagerImageListener imageClickListener, List<ActivityBean> activityList) {
		this.context = context;
		this.imageList = imageList;
		this.imageClickListener = imageClickListener;
		this.activityList = activityList;
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the view itself, so an identity check
		// matches the two.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageList.get(position);
		// A view can have only one parent, so destroyItem must have removed this ImageView before
		// the pager builds the same position again.
		container.addView(imageView);
		// The listener runs each time a page is re-created, not just once per image.
		imageClickListener.currentImageOnclick(position, imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
