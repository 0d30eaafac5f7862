/*
 * Passes the "imageList" string list from the launching Intent to the ProductionShowFragment
 * declared in the salon layout, then shows the bottom bar.
 */
package com.evnovio.beauty.ui;

import android.os.Bundle;

import com.evnovio.beauty.BaseFragmentActivity;
import com.evnovio.beauty.R;

import java.util.List;

public class SalonActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.salon_activity);

		Bundle bundle = getIntent().getExtras();
		List<String> urls = null;
		if (bundle != null) {
			urls = bundle.getStringArrayList("imageList");
			// The fragment comes from the layout, so it exists only after setContentView;
			// setImages is called only when extras were passed.
			ProductionShowFragment fragment = (ProductionShowFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_show_pic);
			fragment.setImages(urls);
		}
		showButtomBar();
	}
}
