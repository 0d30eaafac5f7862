/*
 * Draws a row of star bitmaps sized to the view's height. onMeasure derives a scale factor from
 * the given height, then the row width and the per-star step. onDraw paints the first mProgress
 * stars with the selected bitmap and the rest with the unselected one. Drawing depends on state
 * left by onMeasure, so both bitmaps must be set before a measure pass.
 */
package com.evnovio.beauty.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evnovio.beauty.util.UnitUtil;

/**
 * 自适应RatingBar控件
 */
public class AutoSizeRatingBar extends View
{
    private final static int RATE_SPACE = 4;

    public AutoSizeRatingBar(Context context)
    {
        super(context);
        init();
    }

    public AutoSizeRatingBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AutoSizeRatingBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private Bitmap mSelected;
    private Bitmap mUnselected;
    private Paint mPaint;

    private int mRateCount = 5;
    /**
     * Number of selected stars; setProgress keeps it between 1 and mRateCount.
     */
    private int mProgress = 1;

    private int mRateSapce;

    private Matrix bitmapMatrix;

    /**
     * Horizontal pixel offset from one star's left edge to the next, set in onMeasure.
     */
    private int mSteps;

    private void init()
    {
        mRateSapce = UnitUtil.dipToPx(RATE_SPACE, getResources().getDisplayMetrics());

        bitmapMatrix = new Matrix();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * 设置进度条图案
     * 
     * @param selected
     *            选中图案
     * @param unselected
     *            未选中图案
     */
    public void setProgressBitmap(Bitmap selected, Bitmap unselected)
    {
        mSelected = selected;
        mUnselected = unselected;
    }

    public void setProgress(int progress)
    {
        // Values outside 1..mRateCount are dropped, as is an unchanged value, which skips a
        // needless redraw.
        if (progress <= 0 || progress > mRateCount || progress == mProgress)
            return;

        mProgress = progress;
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (mSelected == null || mUnselected == null)
        {
            super.onMeasure(MeasureSpec.makeMeasureSpec((mRateCount - 1) * RATE_SPACE, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        } else
        {
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // The selected bitmap's height sets the scale for both bitmaps; with a height of 60px
            // and a 30px bitmap the factor is 2.
            float factor = heightSize * 1f / mSelected.getHeight();
            bitmapMatrix.setScale(factor, factor, 0, 0);

            // Example: a 30px-wide bitmap scaled by 2 gives 60px stars; with 8px spacing and five
            // stars the width is 5*60 + 4*8 = 332, and the step below is 68.
            int width = (int) (mRateCount * factor * mSelected.getWidth() + (mRateCount - 1) * mRateSapce);
            setMeasuredDimension(width, heightSize);
            mSteps = (int) (mSelected.getWidth() * factor) + mRateSapce;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (mSelected == null || mUnselected == null)
            return;

        for (int i = 0; i < mProgress; i++)
        {
            // The canvas moves to the star, so bitmapMatrix keeps the scale set in onMeasure.
            canvas.save();
            canvas.translate(mSteps * i, 0);
            canvas.drawBitmap(mSelected, bitmapMatrix, mPaint);
            canvas.restore();
        }

        for (int i = mProgress; i < mRateCount; i++)
        {
            canvas.save();
            canvas.translate(mSteps * i, 0);
            canvas.drawBitmap(mUnselected, bitmapMatrix, mPaint);
            canvas.restore();
        }
    }
}
