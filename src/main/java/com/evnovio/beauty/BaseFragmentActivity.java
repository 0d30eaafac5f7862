/*
 * FragmentActivity counterpart of BaseActivity with the same optional bottom bar. All three
 * buttons share one listener, which passes the clicked view's id to the overridable
 * buttomBarEvent. Call showButtomBar after setContentView; every call stacks another bar over the
 * content.
 */
package com.evnovio.beauty;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.ui.LoginActivity;
import com.evnovio.beauty.ui.UserCenterActivity;

public class BaseFragmentActivity extends FragmentActivity {
	
	private View.OnClickListener mButtomBarActions = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			buttomBarEvent(v.getId());
		}
	};

	/**
	 * The caller's variable type decides T, unchecked; a wrong type throws ClassCastException at
	 * the assignment.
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
		// BOTTOM gravity with wrap-content height keeps the bar on the bottom edge, on top of the
		// layout.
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
			// Action 0 makes an existing MainActivity reload page one in onNewIntent; CLEAR_TOP
			// closes the screens above it.
			intent.putExtra("action", 0);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
			break;
		case R.id.img_own: {
			// With a stored user the user center opens; with none, the login screen.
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
