/*
 * Drives a pull-to-refresh header and a load-more footer from the list's own touch and scroll
 * callbacks. Dragging at the top grows the header through setHeaderHeight, and releasing past the
 * threshold sets mPullRefreshing and calls onRefresh. Reaching the bottom or tapping the footer
 * goes through startLoadMore, which sets mPullLoading and calls onLoadMore. While either flag is
 * set no new refresh or load starts, so the caller must call stopRefresh or stopLoadMore when its
 * work ends.
 */
package com.syvafen.qingningfm.widget.xview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * <p>
 * The refresh header is a list header only while pull-refresh is enabled, so list positions are
 * one past the data index exactly when refreshing is on. The load-more footer shows while
 * load-more is enabled; reaching the end of the list or tapping it asks the listener for more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉超过该高度（dp）松手即刷新 */
	private static final int REFRESH_HEIGHT_DP = 60;
	/** 手指移动距离与头部高度的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;

	private TextView mHeaderView;
	private TextView mFooterView;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	/**
	 * Both flags block new requests. The stop methods clear them, and setPullLoadEnable also
	 * clears mPullLoading.
	 */
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	/**
	 * -1 means no gesture is tracked; it is set on a down or on the first event seen, and reset on
	 * release.
	 */
	private float mLastY = -1;
	private int mRefreshHeight;

	/**
	 * 刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, REFRESH_HEIGHT_DP,
				getResources().getDisplayMetrics());

		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// Starts collapsed at height 0. It is attached because mEnablePullRefresh starts true,
		// while the footer waits for setPullLoadEnable(true).
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setText("查看更多");
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mRefreshHeight));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		// The list listens to itself for the idle scroll state; a later setOnScrollListener call
		// would replace this and stop automatic loading.
		super.setOnScrollListener(this);
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		if (mEnablePullRefresh == enable) {
			return;
		}
		mEnablePullRefresh = enable;
		if (enable) {
			addHeaderView(mHeaderView);
		} else {
			setHeaderHeight(0);
			removeHeaderView(mHeaderView);
		}
	}

	/**
	 * 是否可以加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		if (mEnablePullLoad == enable) {
			return;
		}
		mEnablePullLoad = enable;
		// Clears any load in progress, so the footer can trigger again after being re-enabled.
		mPullLoading = false;
		if (enable) {
			mFooterView.setText("查看更多");
			addFooterView(mFooterView);
		} else {
			removeFooterView(mFooterView);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 结束刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		// Runs even when no refresh was active, collapsing the header and resetting its label.
		setHeaderHeight(0);
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		// Clamps negative heights from an upward drag to 0.
		params.height = Math.max(0, height);
		mHeaderView.setLayoutParams(params);
		if (!mPullRefreshing) {
			// The label flips once the header reaches mRefreshHeight, for example 120 pixels at
			// density 2 for 60 dp.
			mHeaderView.setText(params.height >= mRefreshHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderView.getLayoutParams().height;
			// only while the top of the list is showing and the header is pulled down
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || headerHeight > 0)) {
				// Finger travel is divided by 1.8, so a 216-pixel pull adds 120 pixels of header.
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
				// Consuming the move keeps the list from scrolling while the header is pulled.
				return true;
			}
			break;
		default:
			// ACTION_UP / ACTION_CANCEL
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
				if (mHeaderView.getLayoutParams().height >= mRefreshHeight) {
					// Set before the label and height change, so setHeaderHeight leaves the
					// loading text in place.
					mPullRefreshing = true;
					mHeaderView.setText("正在加载...");
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部时自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
