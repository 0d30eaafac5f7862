/*
 * Loads images into ImageViews from two sources: network paths through a Volley ImageLoader, and
 * local files decoded on a pool of five threads. The network methods cancel the request whose
 * container is stored in the view's tag, start a new one on a fixed host with the path appended,
 * and store the new container in the tag, so a reused view shows only its latest image. File
 * loading decodes a down-sampled bitmap on a worker thread, then posts it to the main thread
 * through handler, holding the view only weakly.
 */
package com.evnovio.beauty.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.R;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @description: Bitmap 辅助类
 * 
 */
public class BitmapUtil {
	/**
	 * Shared by every file decode; a sixth task waits in the queue until a thread is free.
	 */
	private static Executor mExecutor = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the main looper so DisplayImage touches views on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	private BitmapUtil() {

	}

	public static void displayImageView(ImageLoader imageLoader, String url,
			ImageView imageView, int maxWidth, int maxHeight) {
		// The tag holds the previous container; cancelling it keeps an earlier, slower reply from
		// overwriting this image, so other code must not use this view's tag.
		Object tag = imageView.getTag();
		if (tag != null && tag instanceof ImageLoader.ImageContainer) {
			((ImageLoader.ImageContainer) tag).cancelRequest();

		}

		// bg_white is shown while loading; an error id of 0 means no error image is set.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
				R.drawable.bg_white, 0);

		// Volley treats a max width or height of 0 as unbounded.
		ImageLoader.ImageContainer container = imageLoader.get("http://img.example"
				+ url, listener, maxWidth, maxHeight);
		imageView.setTag(container);
	}
	
	public static void displayImageView(ImageLoader imageLoader, String url,
			ImageView imageView) {
		displayImageView(imageLoader, url, imageView, 0, 0);
	}
	
	public static void displayNoDefaultImageView(ImageLoader imageLoader, String url,
			ImageView imageView) {
		displayNoDefaultImageView(imageLoader, url, imageView, 0, 0);
	}
	
	public static void displayNoDefaultImageView(ImageLoader imageLoader,
			String url, ImageView imageView, int maxWidth, int maxHeight) {
		Object tag = imageView.getTag();
		if (tag != null && tag instanceof ImageLoader.ImageContainer) {
			((ImageLoader.ImageContainer) tag).cancelRequest();
		}

		// With no default image, the view keeps its current drawable while loading.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
		ImageLoader.ImageContainer container = imageLoader.get("http://img.example"
				+ url, listener, maxWidth, maxHeight);
		imageView.setTag(container);
	}

	public static void displayNativeImageView(String fileName,
			ImageView imageView, int maxWidth, int maxHeight) {
		// Returns at once; the weak reference lets the view be collected while the task is
		// pending.
		mExecutor.execute(new LoadImage(fileName, new WeakReference<ImageView>(
				imageView), maxWidth, maxHeight));
	}

	public static Bitmap readBitmapAutoSize(String filePath, int outWidth,
			int outHeight) {
		// outWidth和outHeight是目标图片的最大宽度和高度，用作限制，不可在UI线程调用
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		Bitmap bitmap = null;
		try {
			fs = new FileInputStream(filePath);
			bs = new BufferedInputStream(fs);
			BitmapFactory.Options options = setBitmapOption(filePath, outWidth,
					outHeight);
			// The file is read twice: setBitmapOption reads only the bounds, then this decodes
			// with the computed sample size. Any exception leaves the result null.
			bitmap = BitmapFactory.decodeStream(bs, null, options);
		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {

			try {
				bs.close();
				fs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return bitmap;

	}

	private static BitmapFactory.Options setBitmapOption(String file,
			int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opt);
		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;

		if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
			// Averages the two ratios, e.g. 4000 by 3000 into 1080 by 1920 gives (3 + 1) / 2 = 2,
			// decoding at 2000 by 1500. A smaller file gives 0, which BitmapFactory treats as 1.
			int sampleSize = (outWidth / width + outHeight / height) / 2;
			opt.inSampleSize = sampleSize;
		}
		// Reset so the returned options decode pixels rather than bounds only.
		opt.inJustDecodeBounds = false;
		return opt;
	}

	static class LoadImage implements Runnable {
		private WeakReference<ImageView> mImageView;
		private String mFileName;
		private int mMaxWidth;
		private int mMaxHeight;

		public LoadImage(String fileName, WeakReference<ImageView> imageView,
				int maxWidth, int maxHeight) {
			this.mImageView = imageView;
			this.mFileName = fileName;
			this.mMaxHeight = maxHeight;
			this.mMaxWidth = maxWidth;
		}

		@Override
		public void run() {
			Bitmap bitmap = readBitmapAutoSize(mFileName, mMaxWidth, mMaxHeight);
			// Posts even a null bitmap, which then clears the view's image.
			handler.post(new DisplayImage(bitmap, mImageView));
		}
	}

	static class DisplayImage implements Runnable {
		private Bitmap mBitmap;
		private WeakReference<ImageView> mImageView;

		public DisplayImage(Bitmap bitmap, WeakReference<ImageView> imageView) {
			this.mBitmap = bitmap;
			this.mImageView = imageView;
		}

		@Override
		public void run() {
			ImageView imageView = mImageView.get();
			// If the view was collected, nothing will show the bitmap, so its memory is released
			// here.
			if (imageView == null) {
				// the bitmap is null when the file could not be decoded
				if (mBitmap != null) {
					mBitmap.recycle();
				}
			} else {
				imageView.setImageBitmap(mBitmap);
			}
		}

	}

}
