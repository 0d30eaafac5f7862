/*
 * The designer's home screen. It sets the layout, shows the bottom bar and sends a tap on
 * txt_integral to IntegralActivity.
 */
package com.evnovio.beauty.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evnovio.beauty.BaseFragmentActivity;
import com.evnovio.beauty.R;

/**
 * The logged-in designer's center: the profile and the works, with an entry to the points page.
 */
public class UserCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_activity);
		findViewById(R.id.txt_integral).setOnClickListener(this);
		showButtomBar();
	}

	@Override
	public void onClick(View v) {
		// Only txt_integral registers this listener, so v is not checked.
		startActivity(new Intent(this, IntegralActivity.class));
	}
}
