/*
 * Base screen that can lay a three-button bar over the bottom of its content. The bar's clicks go
 * through one listener to buttomBarEvent by view id, and subclasses may override that method.
 * showButtomBar adds the bar next to the layout set by setContentView, so call it after that; each
 * call adds another bar.
 */
package com.evnovio.beauty;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.ui.LoginActivity;
import com.evnovio.beauty.ui.UserCenterActivity;

public class BaseActivity extends Activity {

	private View.OnClickListener mButtomBarActions = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			buttomBarEvent(v.getId());
		}
	};

	/**
	 * Unchecked cast: the assignment target picks T, and a mismatched view type fails there with
	 * ClassCastException.
	 */
	protected <T> T findView(int id) {
		return (T) findViewById(id);
	}

	protected void showButtomBar() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.buttom_action_bar, null);
		ImageView imgBack = (ImageView) contentView.findViewById(R.id.img_back);
		ImageView imgHome = (ImageView) contentView.findViewById(R.id.img_home);
		ImageView imgOwn = (ImageView) contentView.findViewById(R.id.img_own);
		imgBack.setOnClickListener(mButtomBarActions);
		imgHome.setOnClickListener(mButtomBarActions);
		imgOwn.setOnClickListener(mButtomBarActions);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Full width with wrap-content height and BOTTOM gravity pins the bar to the bottom edge
		// over the content.
		p.gravity = Gravity.BOTTOM;
		this.addContentView(contentView, p);
	}

	protected void buttomBarEvent(int id) {
		switch (id) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_home: {
			Intent intent = new Intent(this, MainActivity.class);
			// MainActivity.onNewIntent reloads its first page when action is 0, and CLEAR_TOP
			// removes screens above an existing MainActivity.
			intent.putExtra("action", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
			break;
		case R.id.img_own: {
			// A stored user counts as logged in; otherwise the login screen opens instead.
			if (MBApplication.getUserInfo() != null) {
				Intent loginIntent = new Intent(this, UserCenterActivity.class);
				startActivity(loginIntent);
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
			}
		}
			break;
		default:
			break;
		}
	}
}
