/*
 * Stand-in for the etsy grid's DynamicHeightImageView, whose served release lacks
 * setAllowChangeRatio. Its height is its width times the height ratio. While a change of ratio is
 * allowed, each new picture sets the ratio from its own size.
 */
package com.etsy.android.grid.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicHeightImageView extends ImageView {

	private double mHeightRatio;
	private boolean mForbidChangeRatio;

	public DynamicHeightImageView(Context context) {
		super(context);
	}

	public DynamicHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeightRatio(double ratio) {
		if (ratio != mHeightRatio) {
			mHeightRatio = ratio;
			requestLayout();
		}
	}

	public double getHeightRatio() {
		return mHeightRatio;
	}

	public void setAllowChangeRatio(boolean allow) {
		mForbidChangeRatio = !allow;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Taking the ratio from each new picture is this stub's own behaviour. The etsy view
		// changes its ratio only through setHeightRatio.
		if (!mForbidChangeRatio && drawable != null && drawable.getIntrinsicWidth() > 0) {
			setHeightRatio(drawable.getIntrinsicHeight() / (double) drawable.getIntrinsicWidth());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mHeightRatio > 0) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, (int) (width * mHeightRatio));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
