/*
 * Shows a product's pictures twice, as a ViewPager of large pictures and a grid of thumbnails over
 * the same list, kept in step through mCurSelected. The list comes from the "imageList" argument
 * at creation or later through setImages. isViewInit tells whether the views exist yet, so
 * setImages either only stores the list or rebuilds both adapters. A thumbnail tap moves the
 * pager, and a page swipe moves the thumbnail highlight.
 */
package com.evnovio.beauty.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evnovio.beauty.BaseFragment;
import com.evnovio.beauty.R;
import com.evnovio.beauty.adapter.BigPicAdapter;
import com.evnovio.beauty.adapter.SmallPicAdapter;

import java.util.List;

/**
 * 产品详细Fragment
 */
public class ProductionShowFragment extends BaseFragment {
    private ViewPager mPageBigPic;
    private GridView mGridSmallPic;
    private SmallPicAdapter mSmallPicAdapter;
    private BigPicAdapter mBigPicAdapter;
    /**
     * Set at the end of onActivityCreated; setImages checks it to know whether the pager and grid
     * can be touched.
     */
    private boolean isViewInit = false;
    /**
     * Index shown in both views; both listeners compare against it so they skip work when the
     * position has not changed.
     */
    private int mCurSelected = 0;
    private List<String> mImages;

    /**
     * 简单Fragment初始化需要传递的参数
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImages = getArguments().getStringArrayList("imageList");
        }
    }

    /**
     * Fragment View 初始化
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment manager attaches the returned layout to the container itself.
        return inflater.inflate(R.layout.production_show_fragment, container, false);
    }

    /**
     * 初始化控件
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPageBigPic = findView(R.id.page_big_pic);
        mGridSmallPic = findView(R.id.grid_small_pic);
        mGridSmallPic.setOnItemClickListener(gridSelectedChanged);
        mPageBigPic.setOnPageChangeListener(pageSelectedChanged);
        // Without images no adapters are made here; setImages builds them later.
        if (mImages != null) {
            mBigPicAdapter = new BigPicAdapter(
                    getActivity(), mImages);
            mSmallPicAdapter = new SmallPicAdapter(
                    getActivity(), mImages);
            mPageBigPic.setAdapter(mBigPicAdapter);
            mGridSmallPic.setAdapter(mSmallPicAdapter);
            mGridSmallPic.setSelection(0);
        }
        isViewInit = true;
    }

    // 小图片点击改变大图选中状态
    private AdapterView.OnItemClickListener gridSelectedChanged = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (position != mCurSelected) {
                mSmallPicAdapter.setSelected(position);
                mSmallPicAdapter.notifyDataSetChanged();
                // Unlike a swipe, a thumbnail tap must also move the pager itself.
                mPageBigPic.setCurrentItem(position);
                mCurSelected = position;
            }
        }
    };

    // 大图滑动改变小图选中状态
    private ViewPager.OnPageChangeListener pageSelectedChanged = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (position != mCurSelected) {
                // Only the highlight changes here, because the pager is already on this page.
                mSmallPicAdapter.setSelected(position);
                mSmallPicAdapter.notifyDataSetChanged();
                mCurSelected = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };

    /**
     * Before onActivityCreated this only stores the list. Afterwards, new adapters replace the old
     * ones and the thumbnail grid and the selection return to the first item.
     */
    public void setImages(List<String> images) {
        if (isViewInit) {
            mImages = images;
            // Reset because the new adapters start at the first item. If a stale 2 were kept, a
            // tap on item 2 of the new list would be skipped.
            mCurSelected = 0;
            mBigPicAdapter = new BigPicAdapter(getActivity(), images);
            mSmallPicAdapter = new SmallPicAdapter(
                    getActivity(), mImages);
            mPageBigPic.setAdapter(mBigPicAdapter);
            mGridSmallPic.setAdapter(mSmallPicAdapter);
            mGridSmallPic.setSelection(0);
        } else {
            mImages = images;
        }
    }
}
