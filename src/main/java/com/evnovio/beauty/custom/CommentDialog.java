/*
 * Dialog without a title that shows the comment_dialog layout in a full-width, wrap-height window
 * with a white background and a 20dp side margin.
 */
package com.evnovio.beauty.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.evnovio.beauty.R;
import com.evnovio.beauty.util.UnitUtil;

/**
 * 定制的Dialog
 */
public class CommentDialog extends Dialog {

	public CommentDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public CommentDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommentDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView; Android rejects it
		// afterwards.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_dialog);
		setDialogStyle();
	}

	/**
	 * 设置窗口样式
	 */
	private void setDialogStyle() {
		// At density 3 on a 1080px-wide screen, 20dp is 60px, giving a margin fraction of about
		// 0.056.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The margin is a fraction of the screen width: 20dp of it.
		lp.horizontalMargin = (float) UnitUtil.dipToPx(20, getContext().getResources())
				/ getContext().getResources().getDisplayMetrics().widthPixels;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Changes to lp take effect only once written back here.
		getWindow().setAttributes(lp);
	}
}
