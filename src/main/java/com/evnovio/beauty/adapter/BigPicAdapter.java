/*
 * Shows a list of image URLs as pages in a ViewPager, one full-size ImageView per URL.
 * instantiateItem builds a fresh view for a page, starts loading its image through BitmapUtil with
 * the loader made in the constructor, and adds the view to the pager; destroyItem takes it out
 * again. The view itself serves as the page key, so isViewFromObject can compare by identity.
 */
package com.evnovio.beauty.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.R;
import com.evnovio.beauty.cache.NoImageCache;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.util.BitmapUtil;

import java.util.List;

public class BigPicAdapter extends PagerAdapter {

    private List<String> mImages;
    private Context mContext;

    private ImageLoader mImageLoader;
    /**
     * Width bound handed to BitmapUtil: half the screen width in pixels, e.g. 540 on a
     * 1080-pixel-wide screen.
     */
    private int mMaxWidth;

    public BigPicAdapter(Context context, List<String> images) {
        mImages = images;
        mContext = context;

        mImageLoader = new ImageLoader(RequestQueueUtil.getRequestQueue(), new NoImageCache());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mMaxWidth = dm.widthPixels / 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // No view is reused; each instantiated page gets a new ImageView.
        ImageView imgView = createView();
        BitmapUtil.displayImageView(mImageLoader, mImages.get(position), imgView, mMaxWidth, 0);
        container.addView(imgView);

        return imgView;
    }

    private ImageView createView() {
        ImageView img = new ImageView(mContext);

        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        img.setBackgroundResource(R.drawable.box_big_imge);
        img.setLayoutParams(params);

        return img;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returned the ImageView itself as the key, and
        // destroyItem relies on the same fact when it casts the key back to a View.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
