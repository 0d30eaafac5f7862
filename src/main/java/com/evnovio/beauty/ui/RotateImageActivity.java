/*
 * Shows an image file named by the "image" extra, lets the user turn it in quarter turns, and
 * returns the path and the angle to the caller. The file is decoded off the UI thread by
 * BitmapUtil.displayNativeImageView. Each rotate tap adds 90 degrees to a running total and
 * rotates only the view, not the bitmap. Confirming puts the path and the total reduced mod 360
 * into the result Intent, sets RESULT_OK and finishes.
 */
package com.evnovio.beauty.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evnovio.beauty.BaseActivity;
import com.evnovio.beauty.R;
import com.evnovio.beauty.util.BitmapUtil;
import com.nineoldandroids.view.ViewHelper;

public class RotateImageActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int ROTATE_STEP = 90;
	private ImageView mImgRotate;
	private Button mBtnAffirm;
	private Button mBtnRotateImge;
	/**
	 * Running total in degrees; it grows by 90 per tap and is never wrapped, so 360 and 0 look the
	 * same on screen.
	 */
	private int mRotateAngle;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rotate_image_activity);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imagePath = bundle.getString("image");
		}

		mImgRotate = findView(R.id.img_rotate);
		mBtnAffirm = findView(R.id.btn_affirm);
		mBtnRotateImge = findView(R.id.btn_rotate_imge);
		mBtnAffirm.setOnClickListener(this);
		mBtnRotateImge.setOnClickListener(this);

		int width = getResources().getDisplayMetrics().widthPixels;
		// Loads only for a non-empty path; otherwise the view stays empty, but confirming still
		// returns whatever path was passed.
		if(imagePath != null && !imagePath.equals("")){
			// The file is sampled down to about the screen's size.
			BitmapUtil.displayNativeImageView(imagePath, mImgRotate, width,
					getResources().getDisplayMetrics().heightPixels);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_affirm:
			Intent data = new Intent();
			data.putExtra("image", imagePath);
			// Reduced only here, e.g. five taps give 450, which returns 90.
			data.putExtra("angle", mRotateAngle % 360);
			
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		case R.id.btn_rotate_imge:
			mRotateAngle += ROTATE_STEP;
			// The unreduced total is applied, so the view keeps turning the same way past 360.
			ViewHelper.setRotation(mImgRotate, mRotateAngle);
			break;

		}
	}

}
