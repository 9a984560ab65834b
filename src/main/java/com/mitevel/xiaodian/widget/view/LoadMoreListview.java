/*
 * Extends ListView with a footer row that loads more data when the user stops scrolling at the
 * bottom or taps the footer. Scroll callbacks record whether the last row is visible and whether
 * the list overflows the screen. When scrolling goes idle at the bottom, the footer is shown, its
 * animation is started and the listener's onLoadMore is called. mEndState and isLoadingMore block
 * repeat requests until the caller reports the result with onLoadMoreComplete or onLoadMoreNodata,
 * which restyle the footer through changeEndViewByState. setCanLoadMore(false) turns off both
 * triggers.
 */
package com.mitevel.xiaodian.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

/**
 * 功能：上拉加载ListView
 */
@SuppressLint("InflateParams")
public class LoadMoreListview extends ListView implements AbsListView.OnScrollListener {

	/** 网络数据载入完毕或中途结束，恢复“更多载入”的原始状态 */
	private static final int ENDINT_FINISH = 11;

	/** 网络数据正在载入 */
	private static final int ENDINT_LOADING = 1;

	/** 网络数据已无更多数据 */
	private static final int ENDINT_NO_DATA = 12;
	private TextView mEndLoadTipsTextView;
	
	private ImageView loadview;
	private Animation loadAnimation;

	/** listview可显示的数据量 */
	private int mCount;

	/** 当前是否能够进行上拉载入 */
	private boolean mCanLoadMore = true;

	/** 是否正在上拉载入数据 */
	private boolean isLoadingMore = false;

	/** 底部数据显示View */
	private View mEndRootView;

	/** 是否拥有足够数据，使得上拉载入生效 */
	private boolean mEnoughCount;

	/** 当前界面最后一条数据在原始数据中是第几条 */
	private int mLastItemIndex;

	/** 上拉载入数据的状态 */
	private int mEndState;

	/** 上拉载入数据的监听器 */
	private OnLoadMoreListener mLoadMoreListener;

	private LayoutInflater mInflater;

	/**
	 * Holds the footer's measured height, used as a negative top padding that collapses the footer
	 * until a load shows it.
	 */
	private int footerViewHeight;

	public LoadMoreListview(Context pContext) {
		super(pContext);
		init(pContext);
	}

	public LoadMoreListview(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		init(pContext);
	}

	public LoadMoreListview(Context pContext, AttributeSet pAttrs, int pDefStyle) {
		super(pContext, pAttrs, pDefStyle);
		init(pContext);
	}

	private void init(Context pContext) {
		mInflater = LayoutInflater.from(pContext);
		addFooterView();
		loadAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.loading);
		setOnScrollListener(this);
	}

	/**
	 * 添加底部提示栏，包括提示textview和loading图标
	 */
	private void addFooterView() {
		mEndRootView = (View) mInflater.inflate(R.layout.listview_footer, null);
		mEndRootView.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);

		/** 底部加载中的进度图标 */
		loadview = (ImageView) mEndRootView.findViewById(R.id.load_view);
		mEndLoadTipsTextView = (TextView) mEndRootView
				.findViewById(R.id.load_more);
		// Tapping the footer requests a load unless loading is disabled or already in progress.
		// mEndState starts at 0, which matches none of the three states, so the first tap is
		// allowed.
		mEndRootView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCanLoadMore && mEndState != ENDINT_LOADING) {
					mEndState = ENDINT_LOADING;
					isLoadingMore = true;
					onLoadMore();
				}

			}
		});
		footerViewHeight = mEndRootView.getMeasuredHeight();
		// A top padding of minus the measured height pulls the footer's content up out of view.
		mEndRootView.setPadding(20, -footerViewHeight, 20, 20);
		addFooterView(mEndRootView);
	}

	@Override
	public void onScroll(AbsListView pView, int pFirstVisibleItem,
			int pVisibleItemCount, int pTotalItemCount) {
		// Both values drop 2, so they are equal exactly when the last visible row is the last
		// adapter row, the footer. Example: 20 rows plus the footer make 21 in total; with first
		// 14 and 7 visible, both come to 19.
		mLastItemIndex = pFirstVisibleItem + pVisibleItemCount - 2;
		mCount = pTotalItemCount - 2;
		// This is only true when the rows do not all fit on screen, so a short list never loads by
		// scrolling.
		if (pTotalItemCount > pVisibleItemCount) {
			mEnoughCount = true;
		} else {
			mEnoughCount = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView pView, int pScrollState) {
		if (mCanLoadMore && mLastItemIndex == mCount
				&& pScrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& mEnoughCount) {
			// isLoadingMore stays true until onLoadMoreComplete or onLoadMoreNodata runs, so
			// another idle at the bottom does nothing meanwhile.
			if (!isLoadingMore) {
				isLoadingMore = true;
				mEndRootView.setVisibility(View.VISIBLE);
				mEndLoadTipsTextView.setVisibility(View.VISIBLE);
				loadview.setVisibility(View.VISIBLE);
				loadview.startAnimation(loadAnimation);
				// Restores a positive top padding so the footer shows, then scrolls to the last
				// row to bring it on screen.
				mEndRootView.setPadding(20, 40, 20, 20);
				setSelection(getCount());
				if (mLoadMoreListener != null) {
					mEndState = ENDINT_LOADING;
					onLoadMore();
				}
			}
		}
	}

	/**
	 * 根据网络数据载入状态，改变footerview的显示状态
	 */
	private void changeEndViewByState() {
		if (mCanLoadMore) {
			switch (mEndState) {
			case ENDINT_LOADING:
				// Skips the update when the footer already shows the loading text, so the
				// animation is not restarted.
				if (!getContext().getString(R.string.loading).equals(
						String.valueOf(mEndLoadTipsTextView.getText()))) {
					mEndLoadTipsTextView.setText(R.string.loading);
					mEndLoadTipsTextView.setVisibility(View.VISIBLE);
					loadview.setVisibility(View.VISIBLE);
					loadview.startAnimation(loadAnimation);
				}
				break;
			case ENDINT_FINISH:
				mEndRootView.setPadding(20, 40, 20, 40);
				mEndLoadTipsTextView.setText(R.string.loadmore);
				mEndLoadTipsTextView.setVisibility(View.VISIBLE);
				loadview.setVisibility(View.GONE);
				mEndRootView.setVisibility(View.VISIBLE);
				loadview.clearAnimation();
				break;
			// Hides the footer and removes its padding so it takes no space.
			case ENDINT_NO_DATA:
				mEndRootView.setVisibility(View.GONE);
				mEndLoadTipsTextView.setVisibility(View.GONE);
				loadview.setVisibility(View.GONE);
				loadview.clearAnimation();
				mEndRootView.setPadding(0, 0, 0, 0);
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCanLoadMore && mEndState == ENDINT_LOADING) {
			return super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置监听器
	 * 
	 * @param pLoadMoreListener
	 */
	public void setOnLoadListener(OnLoadMoreListener pLoadMoreListener) {
		// A null listener is ignored and the previous one is kept; a non-null listener also
		// re-enables loading.
		if (null != pLoadMoreListener) {
			mLoadMoreListener = pLoadMoreListener;
			mCanLoadMore = true;
		}
	}

	/**
	 * 如果设置了上拉加载数据的监听器，则调用上拉载入数据的回调函数进行载入
	 */
	private void onLoadMore() {
		// The loading text is set before the callback, so a listener that calls onLoadMoreComplete
		// synchronously still ends with the finished look.
		if (null != mLoadMoreListener) {
			// 设置状态
			mEndLoadTipsTextView.setText(R.string.loading);
			mEndLoadTipsTextView.setVisibility(View.VISIBLE);
			loadview.setVisibility(View.VISIBLE);
			mLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * 上拉载入更多数据完成（数据载入完毕调用）
	 */
	public void onLoadMoreComplete() {
		// Callers must call this or onLoadMoreNodata after each load; otherwise the tap trigger
		// stays blocked by mEndState and the scroll trigger stays blocked by isLoadingMore.
		mEndState = ENDINT_FINISH;
		isLoadingMore = false;
		changeEndViewByState();
	}

	/**
	 * 上拉载入更多数据完成（已无新数据时调用）
	 */
	public void onLoadMoreNodata() {
		mEndState = ENDINT_NO_DATA;
		isLoadingMore = false;
		changeEndViewByState();
	}

	/**
	 * 设置是否在上拉时候载入数据
	 * 
	 * @param pCanLoadMore
	 */
	public void setCanLoadMore(boolean pCanLoadMore) {
		mCanLoadMore = pCanLoadMore;
	}

	/**
	 * 上拉载入更多数据的监听器。
	 */
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

}
