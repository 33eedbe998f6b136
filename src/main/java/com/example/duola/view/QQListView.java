/*
 * Extends an expandable list so that the group of the topmost visible row shows a header pinned at
 * the top of the list. On every layout and every scroll, configureHeaderView asks the adapter for
 * the header state of the first visible row, has the adapter fill the header, and lays the header
 * out at y 0, or above 0 while the next group's row pushes it up. dispatchDraw paints the header
 * over the rows. dispatchTouchEvent routes gestures that start on the header to a collapse of that
 * group. Group clicks are handled here too: the expand/collapse state is kept in the adapter
 * through setGroupClickStatus, and the view expands or collapses to match.
 */
package com.example.duola.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 仿QQ好友列表的ExpandableListView：第一个可见分组的头部固定在列表顶部，
 * 被下一个分组推上去，点击固定的头部收起该分组。
 * The header view is not a child of the list: it is measured, laid out and drawn by the list
 * itself. Its visibility tells whether it is drawn (state 0 makes it GONE), and its top is the
 * offset it is drawn at (negative while pushed up).
 */
public class QQListView extends ExpandableListView implements AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * The adapter of a QQListView feeds the pinned header.
	 */
	public interface QQHeaderAdapter {
		/**
		 * The header state for the row at the top (childPosition -1 for a group row):
		 * 0 隐藏, 1 显示, 2 被下一个分组推上去.
		 */
		public int getQQHeaderState(int groupPosition, int childPosition);

		/**
		 * Fills the header for that group; alpha is 255 unless the header is being pushed up.
		 */
		public void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);

		/** 记录分组的展开状态，1 展开，0 收起 */
		public void setGroupClickStatus(int groupPosition, int status);

		public int getGroupClickStatus(int groupPosition);
	}

	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private QQHeaderAdapter mAdapter;
	/**
	 * Set on ACTION_DOWN and cleared on UP or CANCEL; while true, every event of the gesture is
	 * swallowed so the rows under the header never see it.
	 */
	private boolean mHeaderTouched = false;// 按下的位置在头部上

	public QQListView(Context context) {
		super(context);
		initView();
	}

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public QQListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}

	/**
	 * 设置固定在顶部的头部
	 */
	public void setHeaderView(View view) {
		mHeaderView = view;
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setVisibility(View.GONE);
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must also implement QQHeaderAdapter, or this cast throws ClassCastException.
		mAdapter = (QQHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is not a child, so nothing else measures it; its width is taken here and
			// used for layout, drawing and hit-testing.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after each layout so the header follows expand, collapse and data changes as well
		// as scrolling.
		configureHeaderView();
	}

	/**
	 * 根据第一个可见条目设置头部的状态和位置
	 */
	private void configureHeaderView() {
		if (mHeaderView == null) {
			return;
		}
		if (mAdapter == null || getChildCount() == 0) {
			mHeaderView.setVisibility(View.GONE);
			return;
		}
		// The flat position of the first visible row is turned into a packed group/child pair;
		// childPosition is -1 when the row is a group row.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = getPackedPositionGroup(packed);
		int childPosition = getPackedPositionChild(packed);
		// A row that belongs to no group (the list's footer) has no header.
		int state = groupPosition < 0 ? 0 : mAdapter.getQQHeaderState(groupPosition, childPosition);
		switch (state) {
		case 1:// 显示
			mAdapter.configureQQHeader(mHeaderView, groupPosition, childPosition, 255);
			layoutHeader(0);
			mHeaderView.setVisibility(View.VISIBLE);
			break;
		case 2:// 被推上去
			// 第一个可见条目的底部推着头部往上走
			int bottom = getChildAt(0).getBottom();
			int y = 0;
			int alpha = 255;
			// Example: with a 60px header and the first row's bottom at 45, y = -15 and alpha =
			// 255 * 45 / 60 = 191, so the header slides up and fades. While bottom is at least 60,
			// the header stays at 0 and is fully opaque.
			if (bottom < mHeaderHeight) {
				y = bottom - mHeaderHeight;
				alpha = 255 * (mHeaderHeight + y) / mHeaderHeight;
			}
			mAdapter.configureQQHeader(mHeaderView, groupPosition, childPosition, alpha);
			layoutHeader(y);
			mHeaderView.setVisibility(View.VISIBLE);
			break;
		default:// 0 隐藏
			mHeaderView.setVisibility(View.GONE);
			break;
		}
	}

	private void layoutHeader(int y) {
		// configureQQHeader已改变头部的内容，重新测量后再布局
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		mHeaderView.layout(0, y, mHeaderWidth, y + mHeaderHeight);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderView.getVisibility() == View.VISIBLE) {
			canvas.save();
			// The translation moves the canvas to the header's laid-out top, which is negative
			// while it is pushed up; the clip keeps it within its own size.
			canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
			canvas.clipRect(0, 0, mHeaderWidth, mHeaderHeight);
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 按在固定的头部上的手势由头部处理，不传给下面的条目
		boolean onHeader = mHeaderView != null && mHeaderView.getVisibility() == View.VISIBLE
				&& ev.getX() <= mHeaderWidth && ev.getY() >= mHeaderView.getTop()
				&& ev.getY() <= mHeaderView.getBottom();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mHeaderTouched = onHeader;
			if (onHeader) {
				// Consuming DOWN here means the list never starts a press or scroll for this
				// gesture.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mHeaderTouched) {
				mHeaderTouched = false;
				if (onHeader) {
					// The group collapses only if the finger is lifted still on the header;
					// lifting elsewhere just ends the gesture.
					collapseHeaderGroup();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mHeaderTouched) {
				mHeaderTouched = false;
				return true;
			}
			break;
		default:
			if (mHeaderTouched) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 点击头部，收起头部所在的分组，并让该分组回到顶部
	 */
	private void collapseHeaderGroup() {
		// Reads the group again from the first visible row at the moment of release, which is the
		// group whose header is showing.
		int groupPosition = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		collapseGroup(groupPosition);
		mAdapter.setGroupClickStatus(groupPosition, 0);
		// After collapsing, the group row is scrolled back to the top of the list.
		setSelectedGroup(groupPosition);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// 点击分组：收起的展开，展开的收起
		if (mAdapter.getGroupClickStatus(groupPosition) == 0) {
			mAdapter.setGroupClickStatus(groupPosition, 1);
			expandGroup(groupPosition);
		} else {
			mAdapter.setGroupClickStatus(groupPosition, 0);
			collapseGroup(groupPosition);
		}
		// Returning true stops ExpandableListView's own toggle, which would otherwise run as well
		// as the one above.
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		configureHeaderView();
	}
}
