/*
 * A grid that measures to the full height of its content, so it can sit inside a scrolling parent,
 * and that keeps its own set of checked positions. toggleChecked and setChecked change the set and
 * request a layout. layoutChildren then marks the visible children activated, and getCheckItems
 * turns the set into flags.
 */
package com.evnovio.beauty.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.Set;
import java.util.TreeSet;

/**
 * A grid as tall as all its rows, for scrolling forms, whose items can be checked. A checked item
 * is shown activated.
 */
public class AutoSizeGridView extends GridView {

	/**
	 * The TreeSet keeps positions sorted, so getCheckItems returns flags in ascending order. For
	 * example, {0, 3} gives [1, 8].
	 */
	private Set<Integer> mCheckItems = new TreeSet<Integer>();

	public AutoSizeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets GridView lay out every row instead of scrolling.
		// Shifting by 2 keeps the size clear of the two top bits that MeasureSpec uses for the
		// mode.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			// Child i shows adapter position firstVisible + i, because children are reused for
			// other positions and must be re-marked on every layout.
			getChildAt(i).setActivated(mCheckItems.contains(getFirstVisiblePosition() + i));
		}
	}

	public void toggleChecked(int position) {
		setChecked(position, !mCheckItems.contains(position));
	}

	public void setChecked(int position, boolean checked) {
		if (checked) {
			mCheckItems.add(position);
		} else {
			mCheckItems.remove(position);
		}
		// Triggers layoutChildren, so the activated state on screen follows the set.
		requestLayout();
	}

	/**
	 * The checked positions as single-bit flags (position p gives 1 << p), or null when none is
	 * checked.
	 */
	public int[] getCheckItems() {
		if (mCheckItems.isEmpty()) {
			return null;
		}
		int[] checkItems = new int[mCheckItems.size()];
		int i = 0;
		for (int position : mCheckItems) {
			checkItems[i++] = 1 << position;
		}
		return checkItems;
	}
}
