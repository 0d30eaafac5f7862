/*
 * Shows the points screen with the shared bottom bar, and closes it when the user-info text is
 * tapped, returning to the previous screen.
 */
package com.evnovio.beauty.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnovio.beauty.BaseActivity;
import com.evnovio.beauty.R;

/**
 * 积分管理页面
 *
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener {

    private TextView mUserInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.integral_activity);

        initView();

        showButtomBar();

    }

    private void initView() {

        mUserInfo = (TextView)findViewById(R.id.txt_user_info);

        mUserInfo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Matches by view reference rather than by id. It is the only view registered with this
        // listener.
        if(v == mUserInfo){
            finish();

        }
    }

}
