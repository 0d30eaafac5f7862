/*
 * Stand-in for the gesture-imageview library, which no registry serves: the app uses it only as an
 * ImageView.
 */
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Touches do nothing here, unlike the library's view, which zooms its picture on a pinch and pans
 * it on a drag.
 */
public class GestureImageView extends ImageView {

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
