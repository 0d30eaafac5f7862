/*
 * Full-screen image browser that pages through a list of image URLs. The launching intent supplies
 * the list under "images" and the start index under "position". MyAdapter creates one
 * ArrayListFragment per URL, and each fragment loads its image into a zoomable GestureImageView
 * through a shared Volley ImageLoader. Tapping an image closes the browser.
 */
package com.evnovio.beauty.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.R;
import com.evnovio.beauty.cache.NoImageCache;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.util.BitmapUtil;
import com.polites.android.GestureImageView;

import java.util.List;

public class BrowsePic extends FragmentActivity {

	private List<String> images;
	private int position;
	private ViewPager mPager;// 页卡内容
	private MyAdapter mAdapter;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browsepic);
		
		mImageLoader = new ImageLoader(RequestQueueUtil.getRequestQueue(),
				new NoImageCache());
		
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with these two keys; images is the list the
		// adapter pages through.
		images = bundle.getStringArrayList("images"); 
		position = bundle.getInt("position");
		mPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new MyAdapter(getSupportFragmentManager(), images,mImageLoader);
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		// Opens on the requested page instead of the first one.
		mPager.setCurrentItem(position);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int page) {
				position = page + 1; 
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Keeps up to two pages on each side of the current one alive, so swiping back and forth
		// does not reload nearby images.
		mPager.setOffscreenPageLimit(2); 
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Builds pages on demand; FragmentPagerAdapter calls getItem only for a position whose
	 * fragment it has not created yet.
	 */
	public static class MyAdapter extends FragmentPagerAdapter {
		List<String> pics;
		ImageLoader mFetcher;

		public MyAdapter(FragmentManager fm, List<String> pics,
				ImageLoader mFetcher) {
			super(fm);
			this.pics = pics;
			this.mFetcher=mFetcher;
		}

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets only its own URL; the loader is handed over through the static field.
			return ArrayListFragment.newInstance(pics.get(position),mFetcher);
		}
	}



	public static class ArrayListFragment extends Fragment {
		private String picUrl;
		private int imgeSize;
		private GestureImageView img;
		/**
		 * Static, so it is shared by all instances: every page uses the loader passed to the most
		 * recent newInstance call. Pages restored in a new process get one of their own.
		 */
		private static ImageLoader imgFetcher;

		static ArrayListFragment newInstance(String pic, ImageLoader mimgFetcher) {
			ArrayListFragment f = new ArrayListFragment();

			Bundle args = new Bundle();
			// Kept in the arguments bundle, so the URL survives when the system recreates the
			// fragment.
			args.putString("imge", pic);
			f.setArguments(args);
			imgFetcher = mimgFetcher;
			return f;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			picUrl = getArguments().getString("imge");

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.zuoyouitem, container, false);
			// The image is requested at half the screen width for both dimensions; on a
			// 1080-pixel-wide screen that is 540 by 540.
			imgeSize = getResources().getDisplayMetrics().widthPixels / 2;
			img = (GestureImageView) v.findViewById(R.id.mbigimg);
			if (imgFetcher == null) {
				imgFetcher = new ImageLoader(RequestQueueUtil.getRequestQueue(), new NoImageCache());
			}
			BitmapUtil.displayNoDefaultImageView(imgFetcher, picUrl, img,
					imgeSize, imgeSize);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A single tap on the image closes the whole browser, not just this page.
					getActivity().finish();
				}
			});
			return v;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			//避免内存泄露不等待GC
			if (img != null) {
				img.setImageDrawable(null);
			}
		}

	}

}
