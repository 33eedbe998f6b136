/*
 * A view group with two children: the menu is added at index 0 so it draws below, and the content
 * is added after it so it draws on top. menuShowing drives both the menu's visibility and the
 * content's x offset, and showMenu and showContent only flip that flag and request a new layout,
 * with no animation. While the menu shows, touches on the exposed strip of content are taken by
 * this view and close the menu on release.
 */
package com.example.duola.view.slidview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单：菜单在下层(左侧)，内容在上层；显示菜单时内容向右滑开菜单宽度
 */
public class SlidingMenu extends ViewGroup {

	private static final float BEHIND_PERCENT = 0.7f;// 菜单占屏幕宽度的比例

	private View menu;// 下层菜单
	private View content;// 上层内容
	private int menuWidth;
	private boolean menuShowing = false;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * 设置菜单view(在内容的下层)
	 */
	public void setMenu(View view) {
		// LayoutParams here is ViewGroup.LayoutParams, inherited as a nested type.
		setMenu(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view, ViewGroup.LayoutParams params) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		// The new menu's visibility matches the current state, so replacing it while closed does
		// not show it.
		menu.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		addView(menu, 0, params);
	}

	public View getMenu() {
		return menu;
	}

	/**
	 * 设置内容view(在菜单的上层)
	 */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		// The content is added last, so it is drawn above the menu and gets touches first.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public View getContent() {
		return content;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * 显示菜单：内容滑向右侧
	 */
	public void showMenu() {
		menuShowing = true;
		if (menu != null) {
			menu.setVisibility(View.VISIBLE);
		}
		requestLayout();
	}

	/**
	 * 显示内容：内容滑回原位
	 */
	public void showContent() {
		menuShowing = false;
		if (menu != null) {
			menu.setVisibility(View.INVISIBLE);
		}
		requestLayout();
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Example: a 1080px width gives a 756px menu, which is also how far the content slides and
		// where the tap-to-close strip begins.
		menuWidth = (int) (width * BEHIND_PERCENT);
		if (menu != null) {
			menu.measure(
					MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (content != null) {
			content.measure(
					MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (menu != null) {
			menu.layout(0, 0, menuWidth, height);
		}
		if (content != null) {
			int offset = menuShowing ? menuWidth : 0;
			// The content keeps its full width and is shifted by the offset, so its right part is
			// drawn past this view's right edge while the menu shows.
			content.layout(offset, 0, offset + width, height);
		}
	}

	/**
	 * 菜单显示时，点击露出的内容部分收回菜单
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getX() >= menuWidth) {
			// Intercepting keeps the shifted content from reacting to taps on its exposed strip.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (menuShowing && event.getX() >= menuWidth) {
			// Every event on the strip is consumed, but only the release closes the menu, so a
			// drag there neither scrolls the content nor closes the menu.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				showContent();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
