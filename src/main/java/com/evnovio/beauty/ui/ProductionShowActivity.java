/*
 * Shows one product's detail screen. The product id from the launching intent drives a detail
 * request, and its callback fills the name, the five attribute grids, the like state and the
 * picture fragment. Collect and like taps go through CollectApi and DetailApi, and the login
 * screen opens instead when no user is logged in. The collect state is kept in a static flag that
 * only setCollectState writes, so every instance of this activity and the static CheckCollect
 * callback share it. A PushCommentView built in initView handles comment entry and is linked with
 * the CommentFragment, and activity results are forwarded to it.
 */
package com.evnovio.beauty.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnovio.beauty.BaseFragmentActivity;
import com.evnovio.beauty.R;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.CollectApi;
import com.evnovio.beauty.comm.DetailApi;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.ProductionDetailModel;
import com.evnovio.beauty.comm.respentity.ResultModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.custom.AutoSizeGridView;
import com.evnovio.beauty.network.FormResponse;

/**
 * 产品Activity
 *
 */
public class ProductionShowActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Picture pager fragment declared in the layout; it gets its images only after the detail
     * response arrives.
     */
    private ProductionShowFragment mProductionShowFragment;

    /**
     * Five grids listing fixed option arrays from resources; the detail response marks this
     * product's options as checked in them.
     */
    private AutoSizeGridView mGridFeatureStyle;
    private AutoSizeGridView mGridSuitFace;
    private AutoSizeGridView mGridHairQuality;
    private AutoSizeGridView mGridHairQuantity;
    private AutoSizeGridView mGridBuyHerveLeger;
    private ImageView mImgAgree;
    private TextView mTxtProductionName;
    private TextView mTxtAgree;
    private LinearLayout mLinearCollect;
    private ImageView mImgCollect;
    private TextView mTxtCollect;
    /**
     * Comment entry panel bound to views in this activity's layout; created in initView before the
     * comment fragment is linked to it.
     */
    private PushCommentView mCommentView;
    private CollectApi mCollectApi;
    /**
     * Shown while the product detail loads and dismissed by both detail callbacks; the user cannot
     * cancel it.
     */
    private ProgressDialog mProgressDialog;
    private RelativeLayout linearAgree;
    private CommentFragment mCommentFragment;


    // 当前产品是否已经收藏
    private static Boolean mIsCollect = false;
    /**
     * Last detail response, null until it arrives; the like click reads it to skip a repeat
     * request, and the like callback updates it.
     */
    private ProductionDetailModel productionDetailModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.production_show_activity);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("正在登录");
        mProgressDialog.setMessage("请稍等·····");
        mProgressDialog.setCancelable(false);
        // initData must run before initView, because initView reads mProductId for the
        // collect-status request and for the comment fragment's bundle.
        initData();
        initView();
        showButtomBar();
    }

    // 产品ID
    private int mProductId = -1;

    /**
     * Without extras nothing is requested and mProductId stays -1. With extras but no productId
     * key, an IllegalAccessError is thrown out of onCreate.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mProductId = -1;
            if (bundle.containsKey("productId")) {
                mProductId = bundle.getInt("productId");
            }
            if (mProductId == -1) {
                throw new IllegalAccessError("Intent没有传递productId参数！");
            }
            // The dialog shown here is dismissed by getProductionDetail on success and on error.
            mProgressDialog.show();
            DetailApi api = new DetailApi();
            if (MBApplication.getUserInfo() != null){
                api.getProductionDetail(mProductId,
                        MBApplication.getUserInfo().getId(), getProductionDetail);
            }
            else {
                // A guest is sent as user id 0, so the detail is still requested.
                api.getProductionDetail(mProductId, 0, getProductionDetail);
            }

        }
    }


    /**
     * Finds views and wires listeners; the grids get only their option labels here, and the checks
     * come later from the detail response.
     */
    private void initView() {
        mCommentView = new PushCommentView(this);
        mTxtProductionName = findView(R.id.txt_production_name);
        mGridFeatureStyle = findView(R.id.grid_feature_style);
        mGridSuitFace = findView(R.id.grid_suit_face);
        mGridHairQuality = findView(R.id.grid_hair_quality);
        mGridHairQuantity = findView(R.id.grid_hair_quantity);
        mGridBuyHerveLeger = findView(R.id.grid_buy_herve_leger);
        linearAgree = (RelativeLayout) findViewById(R.id.linear_agree);
        mLinearCollect = (LinearLayout) findViewById(R.id.linear_collect);
        mImgCollect = (ImageView) findViewById(R.id.img_collect);
        mTxtCollect = (TextView) findViewById(R.id.txt_collect);
        mImgAgree = (ImageView) findViewById(R.id.img_agree);
        mTxtAgree = (TextView) findViewById(R.id.txt_agree);
        mProductionShowFragment = (ProductionShowFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_show_pic);
        mCommentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_comment_list);
        TextView txtPushComment = findView(R.id.txt_push_comment);
        txtPushComment.setOnClickListener(this);


        linearAgree.setOnClickListener(this);
        mLinearCollect.setOnClickListener(this);
        mImgCollect.setOnClickListener(this);
        mTxtCollect.setOnClickListener(this);
        mImgAgree.setOnClickListener(this);
        mTxtAgree.setOnClickListener(this);

        // Every grid uses the same item layout and text view id; only the string array differs.
        mGridFeatureStyle.setAdapter(new ArrayAdapter<String>(this,
                R.layout.hair_availability_item, R.id.txt_hair_item,
                getResources().getStringArray(R.array.array_feature_style)));

        mGridSuitFace.setAdapter(new ArrayAdapter<String>(this, R.layout.hair_availability_item, R.id.txt_hair_item,
                getResources().getStringArray(R.array.array_suit_face)));
        mGridHairQuality.setAdapter(new ArrayAdapter<String>(this, R.layout.hair_availability_item, R.id.txt_hair_item,
                getResources().getStringArray(R.array.array_hair_quality)));
        mGridHairQuantity.setAdapter(new ArrayAdapter<String>(this, R.layout.hair_availability_item, R.id.txt_hair_item,
                getResources().getStringArray(R.array.array_hair_quantity)));
        mGridBuyHerveLeger.setAdapter(new ArrayAdapter<String>(this, R.layout.hair_availability_item, R.id.txt_hair_item,
                getResources().getStringArray(R.array.array_buy_herve_leger)));
        mCollectApi = new CollectApi();
        // check是否已经收藏; the shared flag starts from "not collected" for this product.
        setCollectState(false, mImgCollect, mTxtCollect);
        // Only a logged-in user has a collect status to ask for. CheckCollect can only switch the
        // state on, so a guest or a failed check keeps it at not collected.
        if (MBApplication.getUserInfo() != null) {
            mCollectApi.collectStatus(mProductId, MBApplication.getUserInfo()
                    .getId(), new CheckCollect(mImgCollect, mTxtCollect));
        }
        // The comment fragment gets designerId -1 along with the product id. Fragment and panel
        // are given to each other, and the panel refreshes the list after a successful post.
        Bundle bundle = new Bundle();
        bundle.putInt("productId", mProductId);
        bundle.putInt("designerId", -1);
        mCommentFragment.setBundle(bundle);
        mCommentFragment.setCommentDialog(mCommentView);

        mCommentView.setCommentFragment(mCommentFragment);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the comment panel whatever the request code, after the
        // superclass has handled it.
        mCommentView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each value in checks is turned into a grid position by getCheckPosition and checked; this
     * method only sets checks and never clears them.
     */
    private void setGridChecked(int[] checks, AutoSizeGridView autoSizeGridView) {
        for (int i : checks) {
            autoSizeGridView.setChecked(getCheckPosition(i), true);
        }
    }

    /**
     * Counts right shifts until n becomes 1, which gives the index of n's highest set bit. For
     * example, 8 goes to 4, 2, 1 in three shifts, so the position is 3; 1 gives 0 and 6 gives 2.
     * The loop ends only for a positive n.
     */
    private int getCheckPosition(int n) {
        int i = 0;
        while (n != 1) {
            n = n >> 1;
            i++;
        }
        return i;
    }

    /**
     * 设置点赞状态
     */
    public void setAgreeState(boolean isCollect){
        // Despite the parameter name, this shows the like state, using the same two icons as
        // setCollectState.
        if (isCollect){
            mImgAgree.setImageResource(R.drawable.icon_agree_count);
            mTxtAgree.setText("已赞");
        }
        else {
            mImgAgree.setImageResource(R.drawable.icon_agree_count_gray);
            mTxtAgree.setText("赞");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 发表评论
            case R.id.txt_push_comment:
                // A guest is sent to login, and the panel is not opened afterwards.
                if (MBApplication.getUserInfo()==null){
                    Intent loginIntent=new Intent(this,LoginActivity.class);
                    startActivity(loginIntent);
                }
                else {
                    // mProductId is -1 here only when the activity started without extras.
                    if (mProductId == -1) {
                        Toast.makeText(MBApplication.getContext(), "数据没有初始化完全", Toast.LENGTH_SHORT).show();
                    } else {
                        // Parent id 0 and reply user id -1 are stored by show and go into the
                        // request built by getReqComment.
                        mCommentView.show(mProductId, 0, -1);
                    }
                }
                break;
            // 点击收藏
            case R.id.img_collect:
            case R.id.txt_collect:
            case R.id.linear_collect:
                // The icon, the text and the row around them all lead here.
                UserInfoModel infoModel = MBApplication.getUserInfo();
                if (infoModel == null) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    // The icon, the text and mIsCollect flip before the request is sent.
                    // CollectResult shows a toast on failure and puts the previous state back.
                    if (mIsCollect) {
                        // 取消收藏
                        setCollectState(false, mImgCollect, mTxtCollect);
                        // The failure callback gets true, the state before this tap, so it can
                        // restore it.
                        mCollectApi.cancelCollect(mProductId,
                                infoModel.getId(), new CollectResult(
                                        "取消收藏失败", true));
                    } else {
                        // 添加收藏
                        setCollectState(true, mImgCollect, mTxtCollect);
                        // false is the state before this tap, restored if adding fails.
                        mCollectApi.addCollect(mProductId, infoModel.getId(),
                                new CollectResult("添加收藏失败", false));
                    }
                }
                break;
            case R.id.txt_agree:
            case R.id.img_agree:
                if (MBApplication.getUserInfo() != null){
                    if (mProductId == -1) {
                        Toast.makeText(MBApplication.getContext(), "数据没有初始化完全", Toast.LENGTH_SHORT).show();
                    } else {
                        // A request is sent only while the detail is unloaded or not yet liked;
                        // there is no unlike path, so taps on a liked product do nothing.
                        if (productionDetailModel==null||!productionDetailModel.isAgreen()){
                            DetailApi api = new DetailApi();
                            api.agreeProduction(mProductId,MBApplication.getUserInfo().getId(),agreeProduction);
                        }
                    }
                }
                else {
                    Intent loginIntent=new Intent(this,LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
        }
    }

    /**
     * 设置收藏状态
     *
     * @param isCollect
     * @param imgCollect
     * @param txtCollect
     */
    public static void setCollectState(boolean isCollect,
                                       ImageView imgCollect, TextView txtCollect) {
        // Static so that CheckCollect can call it without an activity instance.
        if (isCollect) {
            imgCollect.setImageResource(R.drawable.icon_agree_count);
            txtCollect.setText("取消收藏");
        } else {
            imgCollect.setImageResource(R.drawable.icon_agree_count_gray);
            txtCollect.setText("收藏");
        }
        // The collect click reads this shared flag to choose between add and cancel.
        mIsCollect = isCollect;
    }

    /**
     * 取消收藏，添加收藏的 Volley请求 回调
     */
    private class CollectResult implements FormResponse<CodeModel> {

        private String mMsg;
        /**
         * State before the tap; any failure restores it, while success changes nothing because the
         * view already shows the new state.
         */
        private boolean mWasCollect;

        public CollectResult(String msg, boolean wasCollect) {
            mMsg = msg;
            mWasCollect = wasCollect;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(MBApplication.getContext(), mMsg,
                    Toast.LENGTH_SHORT).show();
            setCollectState(mWasCollect, mImgCollect, mTxtCollect);
        }

        @Override
        public void onResponse(CodeModel response) {
            // Code 0 is success; any other code shows the server message and rolls the state back.
            if (response.getCode() != 0) {
                Toast.makeText(MBApplication.getContext(), response.getMsg(),
                        Toast.LENGTH_SHORT).show();
                setCollectState(mWasCollect, mImgCollect, mTxtCollect);
            }
        }

    }

    /**
     * Static nested callback holding the views it was given. Only a true result changes them;
     * false or an error leave the state set in initView.
     */
    static class CheckCollect implements FormResponse<ResultModel> {

        private ImageView mImgCollect;
        private TextView mTxtCollect;

        public CheckCollect(ImageView imgCollect, TextView txtCollect) {
            mImgCollect = imgCollect;
            mTxtCollect = txtCollect;
        }

        @Override
        public void onResponse(ResultModel response) {
            if (response.isResult()) {
                setCollectState(true, mImgCollect, mTxtCollect);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

    }
    /**
     * Fills the screen from the detail and keeps the model for the like click.
     */
    FormResponse<ProductionDetailModel> getProductionDetail=new FormResponse<ProductionDetailModel>() {
        @Override
        public void onResponse(ProductionDetailModel response) {
            productionDetailModel=response;
            // A null name shows as empty text.
            mTxtProductionName.setText(response.getName() == null ? "" : response.getName());
            // By the code, getFeature fills mGridSuitFace and getFiveOrganStyle fills
            // mGridFeatureStyle; each array holds values that getCheckPosition turns into
            // positions.
            setGridChecked(response.getFeature(), mGridSuitFace);
            setGridChecked(response.getFiveOrganStyle(), mGridFeatureStyle);
            setGridChecked(response.getHairQuality(), mGridHairQuality);
            setGridChecked(response.getHairVolume(), mGridHairQuantity);
            setGridChecked(response.getNaturalCurl(), mGridBuyHerveLeger);
            setAgreeState(response.isAgreen());
            // If the fragment's views are not ready yet, setImages only stores the list.
            mProductionShowFragment.setImages(response.getImage());
            mProgressDialog.dismiss();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // On error only the dialog closes; the name, grid checks and pictures stay empty.
            mProgressDialog.dismiss();
        }
    };
    /**
     * A non-zero code shows the server message and leaves the like state unchanged; a network
     * error is ignored without a message.
     */
    FormResponse<CodeModel> agreeProduction=new FormResponse<CodeModel>() {
        @Override
        public void onResponse(CodeModel response) {
            if (response.getCode()!=0){
                Toast.makeText(MBApplication.getContext(), response.getMsg(),
                        Toast.LENGTH_SHORT).show();
            }
            else {
                // The stored detail now says liked too, so another tap sends nothing.
                setAgreeState(true);
                if (productionDetailModel != null) {
                    productionDetailModel.setAgreen(true);
                }
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    };
}
