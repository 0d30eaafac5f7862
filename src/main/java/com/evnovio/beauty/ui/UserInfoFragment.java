/*
 * Shows the signed-in designer's profile (head image, name, phone, address) and sends taps to the
 * edit, attention, collect and comment screens or to logout. Views and the image loader are set up
 * in onActivityCreated, which runs before onStart and onResume. Every onResume requests the
 * designer info for the current user's id through UserApi, and the reply reaches setData through
 * mGetDesignerInfo. setData fills the views only while mIsDestroy is false; onStart clears it and
 * onStop sets it, so a reply that arrives after the fragment stops is dropped. Logout asks for
 * confirmation first, then clears saved credentials and the app's user info.
 */
package com.evnovio.beauty.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.BaseFragment;
import com.evnovio.beauty.MainActivity;
import com.evnovio.beauty.R;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.cache.NoImageCache;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.comm.UserApi;
import com.evnovio.beauty.comm.respentity.DesignerInfo;
import com.evnovio.beauty.network.FormResponse;
import com.evnovio.beauty.util.BitmapUtil;
import com.evnovio.beauty.util.UnitUtil;
import com.nineoldandroids.util.Utils;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The edit screen is started through the host activity, so its result goes to the activity's
	 * onActivityResult, not this fragment's.
	 */
	public static final int EDIT_USER_INFO_CODE = 100;
	private ImageView mImgDesignerHead;
	private TextView mTxtDesignerName;
	private TextView mTxtPhoneNumber;
	private TextView mTxtLocation;
	private LinearLayout mLinearAttention;
	private LinearLayout mLinearCollect;
	private LinearLayout mLinearComment;
	private ImageLoader mImageLoader;
	/**
	 * Starts true, so a reply arriving before onStart is ignored; it is true whenever the fragment
	 * is not started.
	 */
	private boolean mIsDestroy = true;
	/**
	 * Callback for the designer-info request; an error leaves the views unchanged.
	 */
	private FormResponse<DesignerInfo> mGetDesignerInfo = new FormResponse<DesignerInfo>() {

		@Override
		public void onResponse(DesignerInfo response) {
			setData(response);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_info_fragment, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		mIsDestroy = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mIsDestroy = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImgDesignerHead = findView(R.id.img_designer_head);
		mTxtDesignerName = findView(R.id.txt_designer_name);
		mTxtPhoneNumber = findView(R.id.txt_phone_number);
		mTxtLocation = findView(R.id.txt_location);
		mLinearAttention = findView(R.id.linear_attention);
		mLinearCollect = findView(R.id.linear_collect);
		mLinearComment = findView(R.id.linear_comment);

		Button btnEditUserInfo = findView(R.id.btn_edit_user_info);
		Button btnLogout = findView(R.id.btn_logout);
		btnEditUserInfo.setOnClickListener(this);
		btnLogout.setOnClickListener(this);

		mLinearAttention.setOnClickListener(this);
		mLinearCollect.setOnClickListener(this);
		mLinearComment.setOnClickListener(this);
		// A new loader on the shared request queue is made each time the activity is created;
		// setData uses it for the head image.
		mImageLoader = new ImageLoader(RequestQueueUtil.getRequestQueue(),
				new NoImageCache());
	}

	private void setData(DesignerInfo designerInfo) {
		if (!mIsDestroy) {
			// The head image is decoded at most 50dp square, e.g. 100 by 100 px at density 2.
			int imgSize = UnitUtil.dipToPx(50, getResources());
			BitmapUtil.displayImageView(mImageLoader, designerInfo.getIconUrl(), mImgDesignerHead, imgSize, imgSize);
			mTxtDesignerName.setText(designerInfo.getName());
			mTxtPhoneNumber.setText(designerInfo.getMobilePhone());
			mTxtLocation.setText(designerInfo.getAddress());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_edit_user_info) {
			Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
			// Started from the activity, so a reply under EDIT_USER_INFO_CODE is handled there.
			getActivity().startActivityForResult(intent, EDIT_USER_INFO_CODE);

		} else if (id == R.id.btn_logout) {
			showDialog();

		} else if (id == R.id.linear_attention) {
			Intent intent = new Intent(getActivity(), CarefulActivity.class);
			getActivity().startActivity(intent);
			
		} else if (id == R.id.linear_collect) {
			Intent intent = new Intent(getActivity(), CollectActivity.class);
			getActivity().startActivity(intent);
			
		} else if (id == R.id.linear_comment) {
			Intent intent = new Intent(getActivity(), MyCommentActitvity.class);
			Bundle bundle = new Bundle();
			// Needs a signed-in user, since getUserInfo() is dereferenced for the id.
			bundle.putInt("userId", MBApplication.getUserInfo().getId());
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
			
		}
	}

	/**
	 * Fires an asynchronous request and returns at once; the view update happens later in setData,
	 * only if the fragment is still started.
	 */
	public void refreshData() {
		UserApi userApi = new UserApi();
		userApi.getDesignerInfo(String.valueOf(MBApplication.getUserInfo()
				.getId()), mGetDesignerInfo);
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage("确定退出登录吗？");
		// No listener on the negative button, so it only dismisses the dialog.
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saved credentials are blanked and the app's user info set to null before
				// MainActivity is shown.
				Utils.save(getActivity(), "userName", "");
				Utils.save(getActivity(), "passWord", "");
				MBApplication.setUserInfo(null);
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("action", 0);
				// CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
				// the signed-in screens are removed from the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		builder.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume means returning from the edit screen shows the updated info.
		refreshData();
	}

}
