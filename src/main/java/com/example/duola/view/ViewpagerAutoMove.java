/*
 * Drives an auto-advancing image carousel with dot indicators. initViewPager builds one ImageView
 * per activity, hands them to the pager adapter and calls initDot. initDot builds the dots,
 * attaches page and touch listeners, and starts a background thread. Every four seconds that
 * thread asks viewHandler to show currentImageIndex. Meanwhile the touch listener pauses advancing
 * during a press, and onPageSelected keeps the dots in step. setStopImageMove ends the thread's
 * loop.
 */
package com.example.duola.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.duola.R;
import com.example.duola.adapter.HuodongViewPageAdapter;
import com.example.duola.bean.ActivityBean;
import com.example.duola.listenter.ViewPagerImageListener;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.image.ImageDisplay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewpagerAutoMove {

	private List<ImageView> advPics;// 滑动的图片集合
	private List<View> dotImages;
	private Context context;
	private ViewPager viewpager;
	private ViewGroup group;
	private ImageView imageView = null;
	private AtomicInteger what = new AtomicInteger(0);
	private boolean isContinue = true;
	/**
	 * Advanced only by the timer thread. Swipes change the page but not this counter, so the next
	 * tick returns to the counter's page.
	 */
	private int currentImageIndex; // 记录当前显示图片的序号
	ViewPagerImageListener imageClickListener;
	private boolean isStop = false;
	/**
	 * 切换到当前图片索引的handler
	 */
	private final Handler viewHandler = new Handler() {
		// The Handler is built with the no-argument constructor, so messages run on the looper of
		// the thread that created this object. That must be the UI thread for setCurrentItem to be
		// allowed.
		public void handleMessage(Message msg) {
			viewpager.setCurrentItem(currentImageIndex);
			super.handleMessage(msg);
		};
	};

	public ViewpagerAutoMove(Context context, ViewPager viewpager, ViewGroup group, ViewPagerImageListener imageClickListener) {
		super();
		this.context = context;
		this.viewpager = viewpager;
		this.group = group;
		this.imageClickListener = imageClickListener;
	}

	/**
	 * Takes effect at the loop's next check, so the thread may sleep up to four more seconds
	 * before exiting.
	 */
	public void setStopImageMove() {
		this.isStop = true;
	}

	public void initViewPager(List<ActivityBean> activityList) {
		advPics = new ArrayList<ImageView>();
		dotImages = new ArrayList<View>();

		if (advPics.size() > 0) {
			advPics.clear();
		}
		if (dotImages.size() > 0) {
			dotImages.clear();
		}
		for (int i = 0; i < activityList.size(); i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageDisplay.display(image, activityList.get(i).picUrl, ProjectApplication.DIR_CACHE_IMG, R.drawable.activity_nomal_img);
			advPics.add(image);
		}

		viewpager.setAdapter(new HuodongViewPageAdapter(context, advPics, imageClickListener, activityList));
		// Fills dotImages to the same size as advPics so initDot can replace entries with set(i).
		// Without it, set would throw IndexOutOfBoundsException.
		dotImages.addAll(advPics);
		initDot();
	}

	/**
	 * 后面画点动画
	 */
	private void initDot() {
		// Captured once. An empty list makes the loop condition false, so the thread exits at
		// once.
		final int count = advPics.size();
		if (group != null) {
			group.removeAllViews();
		}
		for (int i = 0; i < advPics.size(); i++) {
			imageView = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.rightMargin = 10;
			/** 给ImageView设置布局参数 */
			imageView.setLayoutParams(lp);
			dotImages.set(i, imageView);
			if (i == 0) {
				dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);
			} else {
				dotImages.get(i).setBackgroundResource(R.drawable.dot_none);
			}
			group.addView(dotImages.get(i));
		}
		viewpager.setOnPageChangeListener(new GuidePageChangeListener());
		viewpager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// The listener returns false below, so the pager still receives the event and
					// swipes work; only the timer is paused.
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
		// Reset before the thread starts so the carousel begins on the first page.
		currentImageIndex = 0;

		new Thread() {
			public void run() {
				super.run();
				while (count > 0 && !isStop) {
					try {
						// Wraps the index: with three images the pages go 0, 1, 2, then the
						// counter reaches 3 and is reset to 0.
						if (currentImageIndex > count - 1) {
							currentImageIndex = 0;
						}
						// 通过handler在主线程中切换viewpager页面，手指按住时暂停
						if (isContinue) {
							viewHandler.sendEmptyMessage(1);
						}
						sleep(4000);// 每4秒切换一次图片
						// Checked again after the sleep, so a press that starts during the wait
						// keeps the same page on the next tick.
						if (isContinue) {
							currentImageIndex++;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * 监听滑动页面的圆点动画变化
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Marks every dot selected, then resets all but the one at position, leaving exactly one
		 * selected dot.
		 */
		public void onPageSelected(int position) {
			for (int i = 0; i < dotImages.size(); i++) {
				dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);
				if (position != i) {
					dotImages.get(i)
							.setBackgroundResource(R.drawable.dot_none);
				}
			}
		}
	}

}
