/*
 * Lets the user pick pictures and shows them as square thumbnails in a four-column grid whose last
 * child is always an add icon. Tapping the icon opens the system image picker. The host must
 * forward its onActivityResult to this view, which resolves the file path and either adds it
 * directly or first sends it through RotateImageActivity to get an angle. Each picture is recorded
 * in two parallel lists, paths and ImageStatus entries, at the same index as its child view, and
 * tapping a thumbnail removes all three. The add icon hides at eight pictures and returns at
 * seven, and a listener hears count changes from adding and from tapping.
 */
package com.evnovio.beauty.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.R;
import com.evnovio.beauty.cache.NoImageCache;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.ui.RotateImageActivity;
import com.evnovio.beauty.util.BitmapUtil;
import com.evnovio.beauty.util.UnitUtil;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class AddPicView extends ViewGroup {
    //add pic 返回来码
    public static final int ADD_PIC_CODE = 0x065;
    //rotate pic 返回来码
    public static final int ROTATE_PIC_CODE = 0x066;

    /**
     * Gap between cells in dp; init converts it to pixels in mSpaceLen.
     */
    private static final int SPACE_LEN = 10;

    /**
     * Side of each square cell in pixels, recomputed on every measure and passed as the target
     * size when thumbnails load; it is 0 before the first measure.
     */
    private int mChildWidth;
    private int mColumn = 4;
    private int mSpaceLen;
    /**
     * Cell width plus gap, the distance between the edges of neighbouring cells.
     */
    private int mStepLen;
    /**
     * Child count at the last layout. Children are repositioned when this count changes or the view
     * moves or resizes.
     */
    private int mCurCount;

    //是否需要对于图片旋转的界面
    private boolean mIsNeedRotate = false;
    /**
     * Paths or URLs in display order, at the same indexes as mImageStatus and as the child views
     * ahead of the add icon.
     */
    private List<String> mImages;
    //用于获取图片的旋转角度和路径
    private List<ImageStatus> mImageStatus;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    /**
     * When set, the picker and rotate screens are started from this fragment, so the fragment's
     * onActivityResult receives the result; otherwise the hosting Activity does.
     */
    private Fragment mTargetFragment;
    private OnImageCountChangeListener mImageCountChangeListener;
    private boolean mIsOnWindow = false;

    public void setTargetFragment(Fragment fragment) {
        mTargetFragment = fragment;
    }
    public AddPicView(Context context) {
        super(context);
        init();
    }

    public AddPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddPicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The add icon is added first, so it is child 0 while no picture is held, and every picture is
     * inserted ahead of it.
     */
    private void init() {
        mSpaceLen = UnitUtil.dipToPx(SPACE_LEN, getResources());
        mInflater = LayoutInflater.from(getContext());
        initAddView();

        mImages = new ArrayList<String>();
        mImageStatus = new ArrayList<ImageStatus>();
        mImageLoader = new ImageLoader(
                RequestQueueUtil.getRequestQueue(),
                new NoImageCache());
    }

    private void initAddView() {
        ImageView imageView = createAddView();
        imageView.setOnClickListener(addPicClick);
        addView(imageView);
    }

    private ImageView createAddView() {
        ImageView imageView = new ImageView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.icon_add_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // A width change moves the children as a new child does.
        if (changed || mCurCount != count) {
            for (int i = 0; i < count; ++i) {
                layoutChild(getChildAt(i), i / mColumn, i % mColumn);
            }

            mCurCount = count;
        }
    }

    /**
     * Cells are placed by step length: row 1, column 2 with mStepLen 277 and mChildWidth 247 spans
     * 554 to 801 across and 277 to 524 down.
     */
    private void layoutChild(View child, int rowNum, int column) {
        int l, t, r, b;
        l = column * mStepLen;
        t = rowNum * mStepLen;
        r = l + mChildWidth;
        b = t + mChildWidth;
        child.layout(l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // Splits the width among mColumn cells after taking out mColumn - 1 gaps, e.g. 1080 px
        // with a 30 px gap gives (1080 - 90) / 4 = 247 with the fraction dropped, and a step of
        // 277.
        mChildWidth = (specSize - (mColumn - 1)*mSpaceLen) / mColumn;
        mStepLen = mChildWidth + mSpaceLen;

        int count = getChildCount();

        // The row count includes the add icon even when it is GONE: five to nine children give two
        // rows, so eight pictures plus the hidden icon make 9 / 4 = 2, clamped to 1.
        if (count > 0) {
            //上一行已经占据的高度
            int rowNum = count / mColumn;
            //3 / 4 = 0
            //4 / 4 = 1
            if (count % mColumn == 0) {
                rowNum -= 1;
            }
            //最多显示两行
            rowNum = Math.min(rowNum, 1);
            setMeasuredDimension(specSize, (rowNum + 1) * mChildWidth
                    + rowNum * mSpaceLen);
        }

        // Each child, the add icon included, is measured to an exact mChildWidth square, which
        // overrides the MATCH_PARENT params it was added with.
        for (int i = 0; i < count; ++i) {
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(mChildWidth,
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mChildWidth,
                            MeasureSpec.EXACTLY));
        }
    }

    public void setNeedRotate(boolean isNeedRotate) {
        mIsNeedRotate = isNeedRotate;
    }

    /**
     * Records a local path with angle 0 in both lists, then inserts its thumbnail at
     * getChildCount() - 1 so the add icon stays last and each child index matches its list index.
     */
    public void addPic(String imagePath) {

        mImages.add(imagePath);
        mImageStatus.add(new ImageStatus(imagePath, 0));
        FrameLayout imageItemView = getPicItemView();
        imageItemView.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        imageItemView.setLayoutParams(params);
        //in order to the position is right
        //we add before the last item(add icon)
        addView(imageItemView, getChildCount() - 1);

        // The item layout's first child is cast to ImageView and receives the local file, sized to
        // one cell.
        BitmapUtil.displayNativeImageView(
                imagePath,
                (ImageView)imageItemView.getChildAt(0),
                mChildWidth,
                mChildWidth
        );

        imageItemView.setOnClickListener(delPicClick);
        // Within this class, the delete click finds an item by its child index, not by this tag.
        imageItemView.setTag(imagePath);
        if (mImageCountChangeListener != null) {
            mImageCountChangeListener.imageCountChange(mImageStatus.size(), true);
        }
        // From the eighth picture on, the add icon (always the last child) is set GONE.
        if (mImageStatus.size() >= 8) {
            int count = getChildCount();
            getChildAt(count - 1).setVisibility(GONE);
        }
    }

    /**
     * Same steps as addPic, but keeps the ImageStatus from the rotate screen so its angle travels
     * with the path.
     */
    private void addRoatePic(ImageStatus imageStatus) {
        mImages.add(imageStatus.getImgePath());
        mImageStatus.add(imageStatus);
        FrameLayout imageItemView = getPicItemView();
        imageItemView.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        imageItemView.setLayoutParams(params);
        //in order to the position is right
        //we add before the last item(add icon)
        addView(imageItemView, getChildCount() - 1);

        // Turns the thumbnail's image view by the chosen angle through the nineoldandroids helper.
        ViewHelper.setRotation(imageItemView.getChildAt(0), imageStatus.getRotateAngle());

        BitmapUtil.displayNativeImageView(
                imageStatus.getImgePath(),
                (ImageView)imageItemView.getChildAt(0),
                mChildWidth,
                mChildWidth
        );

        imageItemView.setOnClickListener(delPicClick);
        imageItemView.setTag(imageStatus.getImgePath());
        if (mImageCountChangeListener != null) {
            mImageCountChangeListener.imageCountChange(mImageStatus.size(), true);
        }
        if (mImageStatus.size() >= 8) {
            int count = getChildCount();
            getChildAt(count - 1).setVisibility(GONE);
        }
    }

    /**
     * For remote images: the same bookkeeping as addPic with angle 0, but the thumbnail is fetched
     * through the Volley ImageLoader built in init.
     */
    public void addPicUrl(String url) {
        mImages.add(url);
        mImageStatus.add(new ImageStatus(url, 0));
        FrameLayout imageItemView = getPicItemView();
        imageItemView.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        imageItemView.setLayoutParams(params);
        //in order to the position is right
        //we add before the last item(add icon)
        addView(imageItemView, getChildCount() - 1);

        BitmapUtil.displayImageView(
                mImageLoader,
                url,
                (ImageView) imageItemView.getChildAt(0),
                mChildWidth,
                mChildWidth
        );

        imageItemView.setOnClickListener(delPicClick);
        imageItemView.setTag(url);
        if (mImageCountChangeListener != null) {
            mImageCountChangeListener.imageCountChange(mImageStatus.size(), true);
        }
        if (mImageStatus.size() >= 8) {
            int count = getChildCount();
            getChildAt(count - 1).setVisibility(GONE);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it bypass the child views and the
     * other list.
     */
    public List<String> getImages() {
        return mImages;
    }

    public List<ImageStatus> getImageStatus() {
        return mImageStatus;
    }

    /**
     * Removes the given index from both lists and from the children, without calling the listener
     * or changing the add icon's visibility. The position must be below the picture count, because
     * index getChildCount() - 1 holds the add icon.
     */
    public void removeImage(int position) {
        mImages.remove(position);
        removeViewAt(position);
        mImageStatus.remove(position);
    }

    /**
     * removeAllViews also drops the add icon, so initAddView puts it back as the only child.
     */
    public void removeAllImges() {
        mImages.clear();
        removeAllViews();
        mImageStatus.clear();
        initAddView();
    }
    private View.OnClickListener addPicClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pick result returns to the host under ADD_PIC_CODE; the host must pass it on to
            // onActivityResult here.
            Intent picture = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(picture, ADD_PIC_CODE);
        }
    };

    private View.OnClickListener delPicClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicked items always sit ahead of the add icon, so their child index equals their
            // index in both lists.
            int index = indexOfChild(view);
            //delete the data
            mImages.remove(index);
            removeViewAt(index);
            mImageStatus.remove(index);

            if (mImageCountChangeListener != null) {
                mImageCountChangeListener.imageCountChange(mImageStatus.size(), false);
            }

            // Only the step from eight pictures down to seven shows the icon again, matching the
            // threshold that hid it.
            if (mImageStatus.size() == 7) {
                int count = getChildCount();
                getChildAt(count - 1).setVisibility(VISIBLE);
            }
        }
    };


    private FrameLayout getPicItemView() {
        // Inflated with no parent, so callers set the layout params; the root must be a
        // FrameLayout whose first child is an ImageView, as the casts assume.
        FrameLayout layout = (FrameLayout) mInflater.inflate(R.layout.add_imge_item, null);
        return layout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsOnWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsOnWindow = false;
    }

    //count有变化的时候设置
    public void setOnImageCountChangeListener(OnImageCountChangeListener imageCountChangeListener) {
        mImageCountChangeListener = imageCountChangeListener;
    }

    /**
     * The framework never calls this on a view, so the host Activity or fragment must forward its
     * results here. Any other request code, a result that is not OK, or null data is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == ADD_PIC_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Resolves the picked content URI to a file path through the MediaStore DATA column.
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContext().getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            // A picture with no file on the device, such as one kept in the cloud, can't be
            // uploaded, so it is not taken.
            if (c == null)
                return;
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            // A cursor with no row, or without the DATA column, yields null, and nothing is added.
            String picturePath = c.moveToFirst() && columnIndex >= 0 ? c.getString(columnIndex) : null;
            c.close();
            if (picturePath == null)
                return;
            if (mIsNeedRotate) {
                Intent intent = new Intent(getContext(), RotateImageActivity.class);
                // The rotate result is read back below from its "image" and "angle" extras, and
                // the angle defaults to 0.
                intent.putExtra("image", picturePath);
                startActivityForResult(intent, ROTATE_PIC_CODE);
            } else {
                addPic(picturePath);
            }
        } else if (requestCode == ROTATE_PIC_CODE && resultCode == Activity.RESULT_OK && data != null) {
            int rotateAngle = data.getIntExtra("angle", 0);
            String imagePath = data.getStringExtra("image");
            ImageStatus imageStatus = new ImageStatus(imagePath, rotateAngle);
            addRoatePic(imageStatus);
        }
    }

    /**
     * Without mTargetFragment the Context must be an Activity, or the cast throws
     * ClassCastException.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mTargetFragment != null) {
            mTargetFragment.startActivityForResult(intent, requestCode);
        } else {
            ((Activity)getContext()).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * count is the number of pictures after the change; isAdded is true from the add methods and
     * false from a delete click.
     */
    public interface OnImageCountChangeListener {
        void imageCountChange(int count, boolean isAdded);
    }

    /**
     * Pairs a picture path or URL with the rotation angle applied to its thumbnail; the
     * no-argument constructor leaves the path null and the angle 0.
     */
    public static class ImageStatus {
        private String imgePath;
        private int rotateAngle;

        public ImageStatus() {
        }

        public ImageStatus(String imgePath, int rotateAngle) {
            this.imgePath = imgePath;
            this.rotateAngle = rotateAngle;
        }

        public String getImgePath() {
            return imgePath;
        }

        public void setImgePath(String imgePath) {
            this.imgePath = imgePath;
        }

        public int getRotateAngle() {
            return rotateAngle;
        }

        public void setRotateAngle(int rotateAngle) {
            this.rotateAngle = rotateAngle;
        }
    }
}
