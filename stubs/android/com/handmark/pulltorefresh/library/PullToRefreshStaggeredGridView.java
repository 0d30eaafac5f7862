/*
 * Stand-in for the pull-to-refresh library's staggered grid, which no registry serves. The grid
 * takes the layout's attributes (column count) and its first header row is the pull-down
 * indicator.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.etsy.android.grid.StaggeredGridView;

public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView gridView = new StaggeredGridView(context, attrs);
		gridView.setId(View.NO_ID);
		gridView.addHeaderView(mIndicator);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		StaggeredGridView gridView = getRefreshableView();
		return gridView.getFirstVisiblePosition() == 0
				&& (gridView.getChildCount() == 0 || gridView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullUp() {
		StaggeredGridView gridView = getRefreshableView();
		int count = gridView.getChildCount();
		return gridView.getLastVisiblePosition() >= gridView.getCount() - 1
				&& (count == 0 || gridView.getChildAt(count - 1).getBottom() <= gridView.getHeight());
	}
}
