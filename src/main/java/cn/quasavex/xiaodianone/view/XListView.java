/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView. While the list sits at its
 * top, moves grow the header hint's height at a reduced rate; releasing past the full header
 * height starts a refresh, and a shorter pull collapses it. Refresh and load-more each set a busy
 * flag, change their hint text and call the listener once. The owner ends each with stopRefresh or
 * stopLoadMore, and until then further triggers are ignored.
 */
package cn.quasavex.xiaodianone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh (a header row, always the first child) and load-more
 * (a footer row the user taps, or reaches by scrolling to the end).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Pulling moves the header by the finger distance divided by this. */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListener;
    /**
     * Raw Y of the previous touch event, or -1 between gestures so that the first move counts as
     * no distance.
     */
    private float mLastY = -1;

    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    /**
     * Height, 60dp, that a pull must pass to trigger a refresh and that the header holds while
     * refreshing.
     */
    private final int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private TextView mFooterHint;
    /**
     * False until setPullLoadEnable(true); the footer hint stays hidden until then.
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = dp(60);
        int padding = dp(10);

        mHeaderView = new LinearLayout(context);
        mHeaderHint = new TextView(context);
        mHeaderHint.setGravity(Gravity.CENTER);
        mHeaderHint.setText("下拉刷新");
        // The list measures a header of height 0 as wrap_content: the hint inside it takes the height instead.
        mHeaderView.addView(mHeaderHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Not selectable, so taps on the header give no item click.
        addHeaderView(mHeaderView, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterHint.setPadding(padding, padding, padding, padding);
        mFooterHint.setText("查看更多");
        mFooterHint.setVisibility(View.GONE);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Not selectable either; taps reach only the hint's own click listener.
        addFooterView(footer, null, false);

        // The list listens to its own scrolling so it can start load-more when scrolling stops at
        // the end.
        setOnScrollListener(this);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // While a refresh runs the header keeps its height; stopRefresh collapses it later.
        if (!enable && !mPullRefreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears any load in progress and resets the hint, so a later stopLoadMore does nothing.
        mPullLoading = false;
        mFooterHint.setText("查看更多");
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** Starts a refresh as if the user had pulled the header down. */
    public void pullRefreshing() {
        if (mEnablePullRefresh) {
            startRefresh();
        }
    }

    public boolean getPullRefreshing() {
        return mPullRefreshing;
    }

    public boolean getPullLoading() {
        return mPullLoading;
    }

    public void stopRefresh() {
        // With no refresh running this does nothing, so a second call changes nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHint.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    private void startRefresh() {
        // Stops a second listener call while a refresh is already running.
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderHint.setText("正在刷新...");
        setHeaderHeight(mHeaderHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // The same guard covers the footer tap and the scroll trigger: load-more starts only when
        // enabled and idle.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        // The header's height lives in the hint's layout params rather than in a field.
        return mHeaderHint.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Clamped at 0 because a pull that moves back up can give a negative sum.
        mHeaderHint.getLayoutParams().height = Math.max(height, 0);
        mHeaderHint.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance since the last event, later divided by PULL_RATIO before it is added: a
                // 90px drag grows the header by 50px.
                float deltaY = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Only at the top of the list, and only when the header is already open or the
                // finger moves down, so an upward move on a closed header scrolls the list as
                // usual.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    // The hint flips to release text once the header is taller than mHeaderHeight
                    // and back when it shrinks below.
                    mHeaderHint.setText(getHeaderHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // On release, a header pulled past full height starts a refresh, which sets it to
                // exactly mHeaderHeight; any shorter pull collapses. A running refresh keeps its
                // header.
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The list still gets every event, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this matches only when the footer row is on
        // screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Each method is called once per started refresh or load; the owner ends it with stopRefresh
     * or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
