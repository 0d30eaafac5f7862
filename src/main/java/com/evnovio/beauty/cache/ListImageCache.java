/*
 * Keeps bitmaps for Volley's ImageLoader in a map keyed by URL, each wrapped in a SoftReference so
 * the garbage collector may reclaim it under memory pressure. When no entry exists, or its bitmap
 * has been reclaimed, getBitmap returns null and the loader fetches the image again.
 */
package com.evnovio.beauty.cache;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ListImageCache implements ImageLoader.ImageCache{
	private HashMap<String, SoftReference<Bitmap>> cacheBitmaps;

	public ListImageCache() {
		cacheBitmaps = new HashMap<String, SoftReference<Bitmap>>();
	}

	@Override
	public Bitmap getBitmap(String url) {
		SoftReference<Bitmap> softBitmap = cacheBitmaps.get(url);

		Bitmap bitmap = null;
		if (softBitmap == null) {
			bitmap = null;
		} else {
			cacheBitmaps.remove(url);
			bitmap = softBitmap.get();

		}

		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {

		SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bitmap);
		// A second put for the same URL replaces the earlier reference.
		cacheBitmaps.put(url, softBitmap);

	}


}
