/*
 * Stand-in for the pull-to-refresh library, which no registry serves: only the members the app
 * calls. A vertical drag past a threshold at the top of the refreshable view calls
 * onPullDownToRefresh, at its end onPullUpToRefresh; no pull starts again until
 * onRefreshComplete ends the refreshing state.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int PULL_NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	/** Pull-down indicator; a subclass places it, e.g. as the first row of its list. */
	protected final TextView mIndicator;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener2<T> mOnRefreshListener;
	private float mDownY;
	private int mPull = PULL_NONE;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mIndicator = new TextView(context);
		mIndicator.setGravity(Gravity.CENTER);
		mIndicator.setPadding(0, mTouchSlop, 0, mTouchSlop);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		onRefreshComplete();
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mIndicator.setText("下拉刷新");
	}

	/** Follows a vertical drag; true once it has become a pull that this view handles. */
	private boolean track(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPull = PULL_NONE;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && mPull == PULL_NONE && !mRefreshing) {
			float dy = event.getY() - mDownY;
			// Pull-up is always enabled here. The library's default mode refreshes only on a pull
			// from the start, and pulling from the end must be turned on through its mode.
			if (dy > mTouchSlop && isReadyForPullDown()) {
				mPull = PULL_DOWN;
			} else if (dy < -mTouchSlop && isReadyForPullUp()) {
				mPull = PULL_UP;
			}
		}
		return mPull != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return track(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (track(event) && action == MotionEvent.ACTION_UP && mOnRefreshListener != null
				&& Math.abs(event.getY() - mDownY) > 3 * mTouchSlop) {
			mRefreshing = true;
			if (mPull == PULL_DOWN) {
				// Only the indicator's text changes here. In the library, the header layout also
				// slides into view as the finger drags.
				mIndicator.setText("正在刷新···");
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mPull = PULL_NONE;
		}
		return true;
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
