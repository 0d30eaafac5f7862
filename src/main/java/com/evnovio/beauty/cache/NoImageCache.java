/*
 * An ImageLoader cache that stores nothing: getBitmap always returns null and putBitmap drops the
 * bitmap, so Volley fetches each image again.
 */
package com.evnovio.beauty.cache;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * Keeps no picture, so every picture is fetched again.
 */
public class NoImageCache implements ImageLoader.ImageCache {

	@Override
	public Bitmap getBitmap(String url) {
		return null;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
	}
}
