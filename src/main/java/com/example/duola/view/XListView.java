/*
 * Adds pull-to-refresh and pull-up-to-load to a ListView using a header row and a footer row built
 * in code. Dragging down at the top grows the header hint's height; dragging up at the bottom
 * grows the footer's bottom padding, each at the finger distance divided by OFFSET_RADIO. On
 * release, a pull longer than the content height sets the refreshing or loading flag and calls the
 * listener; otherwise the pull springs back. The owner ends the busy state with stopRefresh or
 * stopLoadMore.
 */
package com.example.duola.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * The pull-to-refresh header is the list's only header row (adapter position 0), so item clicks
 * arrive with the data index plus one. The load-more footer is the last row.
 */
public class XListView extends ListView {

	/** 下拉或上拉的手指位移与头尾拉伸的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;// 头部
	private TextView mHeaderHint;// 头部提示，高度即露出的高度
	private int mHeaderHeight;// 头部内容的高度，拉过它松手即刷新
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;// 尾部，底部留白即上拉的距离
	private TextView mFooterHint;
	private int mFooterHeight;// 尾部内容的高度，上拉超过它松手即加载
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	/**
	 * -1 marks that no finger position is recorded; release resets it so the next gesture starts
	 * fresh.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Heights are dp turned into pixels: with density 2 the refresh threshold is 120px and the
		// footer hint is 100px tall.
		mHeaderHeight = (int) (60 * density);
		mFooterHeight = (int) (50 * density);

		// ListView measures a row of height 0 as wrap_content, so the row wraps and the hint
		// inside it carries the pulled-out height.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mHeaderHint = new TextView(context);
		mHeaderHint.setGravity(Gravity.CENTER);
		mHeaderHint.setText("下拉刷新");
		mHeaderView.addView(mHeaderHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Passing false makes the header row not selectable, and passing null leaves it with no
		// data.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setText("查看更多");
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mFooterHeight));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击尾部加载更多
				if (mEnablePullLoad && !mPullLoading) {
					// A tap on the footer starts loading at once, without pulling.
					startLoadMore();
				}
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 下拉刷新是否可用
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			// Collapses the header so that a pull in progress does not stay visible after refresh
			// is turned off.
			setHeaderHeight(0);
		}
	}

	/**
	 * 上拉加载是否可用，不可用时尾部隐藏
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		// Only the hint is hidden; the footer row itself stays in the list, so it still counts as
		// the last position.
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		setFooterPull(0);
	}

	/**
	 * 刷新结束，头部收回
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	/**
	 * 加载结束，尾部复原
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		setFooterPull(0);
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		// The header's visible height is read back from the hint's layout params, so that one
		// value is the single record of how far the header is pulled.
		return mHeaderHint.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		// While refreshing, the busy text wins over the pull-distance texts.
		if (mPullRefreshing) {
			mHeaderHint.setText("正在加载...");
		} else if (height > mHeaderHeight) {
			mHeaderHint.setText("松开刷新数据");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
		mHeaderHint.getLayoutParams().height = height;
		mHeaderHint.requestLayout();
	}

	private void setFooterPull(int pull) {
		if (pull < 0) {
			pull = 0;
		}
		// The pull is stored as bottom padding, so mFooterView.getPaddingBottom() is also the way
		// to read how far the footer is pulled.
		mFooterView.setPadding(0, 0, 0, pull);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The list can miss ACTION_DOWN in onTouchEvent when a child row takes it, so the
			// start point is recorded here as well.
			mLastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This covers a gesture whose DOWN was never recorded, so the first MOVE does not measure
		// from a stale or -1 position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a finger moving 36px down gives deltaY 36, and the header grows by (int)
			// (36 / 1.8) = 20px.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The footer padding must be 0, so the header and footer are never pulled in the same
			// gesture; once the header is open, upward moves shrink it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)
					&& mFooterView.getPaddingBottom() == 0) {
				// 列表在顶部，往下拉出头部
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				// Keeps the first row at the top while the header grows, so the list itself does
				// not scroll.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getPaddingBottom() > 0 || deltaY < 0)) {
				// 列表在底部，往上拉尾部
				setFooterPull(mFooterView.getPaddingBottom() - (int) (deltaY / OFFSET_RADIO));
				setSelection(getCount() - 1);
			}
			break;
		default:
			// 松手
			mLastY = -1;
			if (getHeaderHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// 刷新中停在头部高度，否则收回
				setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			} else if (mFooterView.getPaddingBottom() > 0) {
				if (mEnablePullLoad && !mPullLoading
						&& mFooterView.getPaddingBottom() > mFooterHeight) {
					startLoadMore();
				}
				// The footer always springs back; loading is shown only by the hint text.
				setFooterPull(0);
			}
			break;
		}
		// The list's own handling still runs, so scrolling goes on normally when no header or
		// footer is being pulled.
		return super.onTouchEvent(ev);
	}
}
