/*
 * Wraps a scrollable view between a header bar and a footer bar that both start at zero height,
 * and turns a drag past the wrapped view's top or bottom edge into a refresh.
 * onInterceptTouchEvent uses isReadyForPullStart and isReadyForPullEnd to decide whether a drag
 * belongs to this layout and which end it pulls. onTouchEvent then grows that end's bar as the
 * finger moves. On release it either holds the bar open at the refresh height and calls the
 * listener, or collapses it. While a refresh runs, all touches go to the wrapped view until
 * onRefreshComplete returns the layout to RESET.
 */
package com.syvafen.znj.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载基类：纵向的 LinearLayout，依次放头部提示、可刷新的列表和底部提示。
 * 列表在顶端时下拉、在底端时上拉，拉过一定距离松手即进入刷新状态并通知监听，
 * 数据回来后调用 onRefreshComplete 收起提示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
    /**
     * 允许的拉动方向
     */
    public static enum Mode
    {
        /** 不能拉动 */
        DISABLED,
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 只能上拉加载 */
        PULL_FROM_END,
        /** 上下都可以 */
        BOTH;

        boolean canPullFromStart()
        {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullFromEnd()
        {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 刷新状态
     */
    public static enum State
    {
        /**
         * RESET and PULL_TO_REFRESH show the pull label, RELEASE_TO_REFRESH means the bar has
         * reached the refresh height, and REFRESHING holds the bar open with a spinner.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * 下拉和上拉分别回调
     */
    public static interface OnRefreshListener2<V extends View>
    {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 手指移动距离与提示栏拉开高度之比 */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;

    private Mode mMode = Mode.BOTH;
    /** 当前这次拉动的方向，PULL_FROM_START 或 PULL_FROM_END */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private int mTouchSlop;
    /**
     * The pull distance needed to trigger a refresh, and also the bar height kept while
     * refreshing: 60 dp, which is 120 px at density 2.
     */
    private int mRefreshingHeight;
    /**
     * Y of the touch that began the gesture; pull distance is measured from here, so the touch
     * slop crossed before the drag starts also counts.
     */
    private float mInitialY;
    /**
     * True from the move that claims the gesture until up, cancel or onRefreshComplete.
     */
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context)
    {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshingHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);

        mHeaderLayout = new LoadingLayout(context, "下拉刷新");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多");
        // This is called from inside the constructor, before any subclass field initializers have
        // run, so implementations must not depend on their own instance fields.
        mRefreshableView = createRefreshableView(context, attrs);

        // The two bars start at height 0 and the wrapped view takes weight 1, so it fills whatever
        // height the bars leave.
        addView(mHeaderLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(mFooterLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * 创建被包裹的列表
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 列表是否已在顶端，可以下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 列表是否已在底端，可以上拉
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView()
    {
        return mRefreshableView;
    }

    public final void setMode(Mode mode)
    {
        // A null mode is ignored and the previous mode is kept.
        if (mode != null)
        {
            mMode = mode;
        }
    }

    public final Mode getMode()
    {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener)
    {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing()
    {
        return mState == State.REFRESHING;
    }

    /**
     * 数据加载结束，收起提示栏
     */
    public final void onRefreshComplete()
    {
        mIsBeingDragged = false;
        // Both bars collapse, whichever direction was refreshing; mCurrentMode is left as it was.
        setState(State.RESET, 0);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event)
    {
        // While refreshing, or when pulling is disabled, every event passes through to the wrapped
        // view.
        if (mMode == Mode.DISABLED || isRefreshing())
        {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Up and cancel end any drag without taking the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
        {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has been claimed, all later events of the gesture go to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged)
        {
            return true;
        }
        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
            mInitialY = event.getY();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float diff = event.getY() - mInitialY;
            // Example with a touch slop of 16 px: a 20 px move down while the list is at its top
            // claims a downward pull, and a 20 px move up claims an upward pull only at the
            // bottom. Moves within the slop decide nothing yet.
            if (diff > mTouchSlop && mMode.canPullFromStart() && isReadyForPullStart())
            {
                mCurrentMode = Mode.PULL_FROM_START;
                mIsBeingDragged = true;
            }
            else if (diff < -mTouchSlop && mMode.canPullFromEnd() && isReadyForPullEnd())
            {
                mCurrentMode = Mode.PULL_FROM_END;
                mIsBeingDragged = true;
            }
            break;
        default:
            break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        if (mMode == Mode.DISABLED || isRefreshing())
        {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            // Touches on the padding area start here; the pull begins once a move qualifies.
            mInitialY = event.getY();
            // Returning true keeps the later events of the gesture coming to this view.
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mIsBeingDragged)
            {
                // The same tests used for interception decide whether this move starts a pull.
                return onInterceptTouchEvent(event);
            }
            float diff = event.getY() - mInitialY;
            if (mCurrentMode == Mode.PULL_FROM_END)
            {
                // Flipping the sign makes an upward pull positive, so both directions share the
                // threshold test below.
                diff = -diff;
            }
            // Example at density 2, where the refresh height is 120: a 300 px drag gives offset
            // 150 and RELEASE_TO_REFRESH, and a 200 px drag gives 100 and PULL_TO_REFRESH.
            // Dragging back past the start clamps the offset to 0.
            int offset = Math.max(0, Math.round(diff / FRICTION));
            setState(offset >= mRefreshingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, offset);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mIsBeingDragged)
            {
                mIsBeingDragged = false;
                if (mState == State.RELEASE_TO_REFRESH)
                {
                    // The bar stays open at the refresh height, and this layout takes no touches
                    // from here until onRefreshComplete.
                    setState(State.REFRESHING, mRefreshingHeight);
                    callRefreshListener();
                }
                else
                {
                    // Released short of the threshold, the bar collapses and no refresh happens.
                    setState(State.RESET, 0);
                }
                return true;
            }
            return false;
        default:
            return false;
        }
    }

    private void callRefreshListener()
    {
        // Without a listener the bar still enters REFRESHING and stays open until
        // onRefreshComplete.
        if (mOnRefreshListener2 == null)
        {
            return;
        }
        if (mCurrentMode == Mode.PULL_FROM_END)
        {
            mOnRefreshListener2.onPullUpToRefresh(this);
        }
        else
        {
            mOnRefreshListener2.onPullDownToRefresh(this);
        }
    }

    /**
     * 更新状态和当前方向提示栏的高度；RESET 时两个提示栏都收起
     */
    private void setState(State state, int height)
    {
        mState = state;
        if (state == State.RESET)
        {
            mHeaderLayout.update(state, 0);
            mFooterLayout.update(state, 0);
        }
        else if (mCurrentMode == Mode.PULL_FROM_END)
        {
            mFooterLayout.update(state, height);
        }
        else
        {
            mHeaderLayout.update(state, height);
        }
    }

    /**
     * 第一项完整可见（或列表为空）
     */
    static boolean isFirstItemVisible(AbsListView view)
    {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty())
        {
            // An empty or missing adapter counts as being at the top, so an empty list can still
            // be pulled.
            return true;
        }
        // The first item must be at position 0 and its top must not sit above the top padding, so
        // a partly scrolled first row does not count.
        if (view.getFirstVisiblePosition() <= 0)
        {
            View first = view.getChildAt(0);
            return first == null || first.getTop() >= view.getPaddingTop();
        }
        return false;
    }

    /**
     * 最后一项完整可见（或列表为空）
     */
    static boolean isLastItemVisible(AbsListView view)
    {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty())
        {
            return true;
        }
        int lastIndex = adapter.getCount() - 1;
        if (view.getLastVisiblePosition() >= lastIndex)
        {
            View last = view.getChildAt(view.getChildCount() - 1);
            // Example: in a 1000 px tall list with 20 px of bottom padding, the last row must end
            // at 980 px or above.
            return last == null || last.getBottom() <= view.getHeight() - view.getPaddingBottom();
        }
        return false;
    }

    /**
     * 提示栏：进度圈加文字，高度随拉动距离变化
     */
    private static class LoadingLayout extends LinearLayout
    {
        private final String pullLabel;
        private final TextView textView;
        private final ProgressBar progressBar;

        LoadingLayout(Context context, String pullLabel)
        {
            super(context);
            this.pullLabel = pullLabel;
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(View.GONE);
            textView = new TextView(context);
            textView.setText(pullLabel);
            textView.setPadding(10, 0, 0, 0);
            addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        void update(State state, int height)
        {
            switch (state)
            {
            case RELEASE_TO_REFRESH:
                textView.setText("松开刷新");
                progressBar.setVisibility(View.GONE);
                break;
            case REFRESHING:
                textView.setText("正在加载...");
                progressBar.setVisibility(View.VISIBLE);
                break;
            // RESET and PULL_TO_REFRESH both land here and restore the label given at
            // construction.
            default:
                textView.setText(pullLabel);
                progressBar.setVisibility(View.GONE);
                break;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            // Layout params are replaced only when the height changes, so moves that round to the
            // same offset trigger no new layout.
            if (params != null && params.height != height)
            {
                params.height = height;
                setLayoutParams(params);
            }
        }
    }
}
