/*
 * Wraps a centred, padded TextView used as a list footer. Its text shows one of three states:
 * ready after finish, loading during loadData, and no more data after end. finish returns it to
 * the ready state.
 */
package com.evnovio.beauty.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evnovio.beauty.util.UnitUtil;

/**
 * Footer of the paged lists. A tap, or loadData from the pull-up gesture, shows that it is loading
 * and runs the listener, which asks for the next page.
 */
public class LoadMoreView {

	private TextView mView;
	private View.OnClickListener mOnClickListener;
	private boolean mIsEnd = false;

	public LoadMoreView(Context context) {
		mView = new TextView(context);
		// 12dp is converted for the screen density and applied on all four sides.
		int padding = UnitUtil.dipToPx(12, context.getResources());
		mView.setPadding(padding, padding, padding, padding);
		mView.setGravity(Gravity.CENTER);
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		// Starts in the ready state with its text already set.
		finish();
	}

	public View getView() {
		return mView;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public void loadData() {
		// After end, the text is left as it is. The listener below is still called, so the
		// listener decides whether to send a request.
		if (!mIsEnd) {
			mView.setText("正在加载···");
		}
		if (mOnClickListener != null) {
			mOnClickListener.onClick(mView);
		}
	}

	public void finish() {
		mIsEnd = false;
		mView.setText("加载更多");
	}

	public void end() {
		mIsEnd = true;
		mView.setText("没有更多数据了");
	}
}
