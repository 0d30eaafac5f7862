/*
 * Builds the header of a designer detail screen from a DesignerDetailModel: avatar, names, counts,
 * summary, an optional call button, a map link, a salon-pictures link and a follow toggle. The
 * constructor inflates the layout and looks up every child once; setData then fills them and
 * attaches click handlers built from the model. Follow state is held in mIsCareful and shown
 * through setCareful. mCarefulClick flips it and sends an add or cancel request through
 * CarefulApi, while CheckCareful can set it to followed from the server's status answer. Callers
 * place getView() in their own layout and call setData before the follow toggle can act on a
 * designer.
 */
package com.evnovio.beauty.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evnovio.beauty.R;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.cache.NoImageCache;
import com.evnovio.beauty.comm.CarefulApi;
import com.evnovio.beauty.comm.RequestQueueUtil;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.DesignerDetailModel;
import com.evnovio.beauty.comm.respentity.DistrictModel;
import com.evnovio.beauty.comm.respentity.ResultModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.map.AddressSearch;
import com.evnovio.beauty.map.LatLonSearch;
import com.evnovio.beauty.map.SearchType;
import com.evnovio.beauty.network.FormResponse;
import com.evnovio.beauty.util.BitmapUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DesignerDetailHeadView {

    private View mHeadView;                                                    // 美发师详情
    private ImageLoader mImageLoader;                                        // 图片加载对象
    private ImageView mImgDesignerHead;                                        // 美发师头像
    private ImageView mImgCallNumber;                                        // 拨打手机按钮

    private TextView mTxtDesignerName;                                        // 美发师姓名
    private TextView mTxtCommuneName;                                        // 所在公社
    private TextView mTxtLocation;                                            // 所在位置
    private TextView mTxtHisSalon;                                            // 查看发廊
    private TextView mTxtAgreeCount;                                        // 点赞人数
    private TextView mTxtDesignerRate;                                        // 美发师评分
    private TextView mTxtVisit;                                                // 来访人数
    private TextView mTxtDesignerIntroduce;                                    // 美发师介绍
    private LinearLayout mLinearLocation;                                    // 所在位置
    private TextView mTxtProductionListTitle;                                // 作品列表标题

    private TextView mTxtCareful;                                            // 关注
    private Context mContext;                                                // 画面参数
    private CarefulApi mCarefulApi;                                            // 关注处理Api

    private DesignerDetailModel mDesignerDetailModel;                        // 美发师详细信息
    private boolean mIsCareful = false;                                                // 是否关注

    public DesignerDetailHeadView(Context context) {
        // The view is inflated with a null parent, so the layout parameters on the XML root take
        // effect only once the caller adds the view to a parent.
        mHeadView = LayoutInflater.from(context).inflate(R.layout.designer_introduce, null);
        mImgDesignerHead = (ImageView) mHeadView.findViewById(R.id.img_designer_head);
        mImgCallNumber = (ImageView) mHeadView.findViewById(R.id.img_call_number);
        mTxtDesignerName = (TextView) mHeadView.findViewById(R.id.txt_designer_name);
        mTxtCommuneName = (TextView) mHeadView.findViewById(R.id.txt_commune_name);
        mTxtLocation = (TextView) mHeadView.findViewById(R.id.txt_location);
        mTxtHisSalon = (TextView) mHeadView.findViewById(R.id.txt_his_salon);
        mTxtAgreeCount = (TextView) mHeadView.findViewById(R.id.txt_agree_count);
        mTxtDesignerRate = (TextView) mHeadView.findViewById(R.id.txt_designer_rate);
        mTxtVisit = (TextView) mHeadView.findViewById(R.id.txt_visit);
        mTxtDesignerIntroduce = (TextView) mHeadView.findViewById(R.id.txt_designer_introduce);
        mLinearLocation = (LinearLayout) mHeadView.findViewById(R.id.linear_location);
        mTxtProductionListTitle = (TextView) mHeadView.findViewById(R.id.txt_production_list_title);
        mTxtCareful = (TextView) mHeadView.findViewById(R.id.txt_careful);

        // The call button starts hidden; setData shows it only when the model allows showing the
        // phone number.
        mImgCallNumber.setVisibility(View.GONE);
        // The image loader uses the shared request queue from RequestQueueUtil.
        mImageLoader = new ImageLoader(RequestQueueUtil.getRequestQueue(), new NoImageCache());
        mContext = context;
        mCarefulApi = new CarefulApi();
    }

    public void setData(DesignerDetailModel detailModel) {
        mDesignerDetailModel = detailModel;

        // The avatar is requested through BitmapUtil with a 150 by 150 size.
        BitmapUtil.displayImageView(mImageLoader, detailModel.getIconUrl(), mImgDesignerHead, 150, 150);

        mTxtDesignerName.setText(detailModel.getName());
        mTxtCommuneName.setText(detailModel.getSalonName());

        mTxtLocation.setText(detailModel.getSalonAddress());

        // Appending "" turns the numbers into strings; passing an int to setText would be treated
        // as a string resource id.
        mTxtAgreeCount.setText(detailModel.getAgreeCount() + "");
        mTxtDesignerRate.setText(detailModel.getRate() + "");
        mTxtVisit.setText(detailModel.getVisits() + "");
        mTxtDesignerIntroduce.setText(detailModel.getSummary());

        mTxtProductionListTitle.setText("\u4f5c\u54c1\u96c6(" + detailModel.getProductionCount() + ")");


        if (detailModel.isShowMobilePhone()) {
            mImgCallNumber.setVisibility(View.VISIBLE);
            // The click handler dials the model's mobile number and is attached only when the
            // button is made visible.
            mImgCallNumber.setOnClickListener(new CallPhone(mContext, detailModel.getMobilePhone()));
        }

        SearchType searchType;

        // Coordinates are used only if both are non-zero. Example: lat 31.2 with lng 0 falls back
        // to an address search, using the district's province, city and district names, or empty
        // strings when there is no district.
        if (detailModel.getLat() != 0 && detailModel.getLng() != 0) {
            searchType = new LatLonSearch(detailModel.getLat(), detailModel.getLng());
        } else {
            DistrictModel districtModel = detailModel.getDistrict();

            if (districtModel == null) {
                searchType = new AddressSearch("", "", "", detailModel.getSalonAddress());
            } else {
                searchType = new AddressSearch(districtModel.getProvinceName(),
                        districtModel.getCityName(), districtModel.getDistrictName(),
                        detailModel.getSalonAddress());
            }

        }

        mLinearLocation.setOnClickListener(new ShowMap(mContext, searchType));

        // The cast requires getSalonPictures to return an ArrayList at runtime; any other List
        // type throws ClassCastException here.
        mTxtHisSalon.setOnClickListener(new ShowSalon((ArrayList<String>) detailModel.getSalonPictures()));

        mTxtCareful.setOnClickListener(mCarefulClick);

        // The follow status is queried only for a signed-in user, with the designer's user id and
        // the viewer's id.
        UserInfoModel infoModel = MBApplication.getUserInfo();

        if (infoModel != null) {
            mCarefulApi.carefulStatus(detailModel.getUserId(), infoModel.getId(), new CheckCareful(this));
        }

        // Each setData resets the label to not followed; a CheckCareful answer handled after this
        // line can switch it to followed.
        setCareful(false);
    }

    private void setCareful(boolean isCareful) {
        mIsCareful = isCareful;

        if (mIsCareful) {
            mTxtCareful.setText("\u53d6\u6d88\u5173\u6ce8");
        } else {
            mTxtCareful.setText("\u5173\u6ce8");
        }
    }

    public View getView() {
        return mHeadView;
    }

    /**
     * 关注/取消关注点击处理
     */
    private View.OnClickListener mCarefulClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            UserInfoModel infoModel = MBApplication.getUserInfo();

            // Following needs a signed-in user; without one the login screen is started from the
            // stored context.
            if (infoModel == null) {
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(loginIntent);
            } else {
                if (mDesignerDetailModel == null) {
                    Toast.makeText(MBApplication.getContext(), "\u6570\u636e\u8fd8\u672a\u521d\u59cb\u5316", Toast.LENGTH_SHORT).show();
                }

                // The label is flipped locally as the request is sent. A failed request only shows
                // the message passed to CarefultResult, and the label is not changed back.
                if (mIsCareful) {
                    setCareful(false);
                    mCarefulApi.cancelCareful(mDesignerDetailModel.getUserId(), infoModel.getId(),
                            new CarefultResult("\u53d6\u6d88\u5173\u6ce8\u5931\u8d25"));
                } else {
                    mCarefulApi.addCareful(mDesignerDetailModel.getUserId(), infoModel.getId(),
                            new CarefultResult("\u5173\u6ce8\u5931\u8d25"));
                    setCareful(true);
                }
            }
        }
    };

    /**
     * Reports the outcome of an add or cancel request. A network error shows the message given at
     * construction, a reply with a non-zero code shows the server's message, and code 0 shows
     * nothing.
     */
    private static class CarefultResult implements FormResponse<CodeModel> {
        private String mMsg;

        public CarefultResult(String msg) {
            mMsg = msg;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(MBApplication.getContext(), mMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(CodeModel response) {
            if (response.getCode() != 0) {
                Toast.makeText(MBApplication.getContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    private static class CheckCareful implements FormResponse<ResultModel> {
        /**
         * Held weakly so a pending status request does not keep the header, and through it its
         * Context, alive; if the header has been collected the answer is dropped.
         */
        private WeakReference<DesignerDetailHeadView> mReference;

        public CheckCareful(DesignerDetailHeadView detailHeadView) {
            mReference = new WeakReference<DesignerDetailHeadView>(detailHeadView);
        }

        @Override
        public void onResponse(ResultModel response) {

            DesignerDetailHeadView detailHeadView = mReference.get();

            // Only a true result changes the state; a false result leaves the not-followed label
            // set by setData.
            if (response.isResult() && detailHeadView != null) {
                detailHeadView.setCareful(true);
            }

        }

        /**
         * A failed status query is ignored, so the label stays not followed.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    /**
     * 拨打电话点击处理
     */
    public static class CallPhone implements View.OnClickListener {

        private Context mContext;
        private String mPhoneName;

        public CallPhone(Context context, String phoneName) {
            mContext = context;
            mPhoneName = phoneName;
        }

        @Override
        public void onClick(View v) {
            // ACTION_CALL places the call directly instead of opening the dialer, which needs the
            // CALL_PHONE permission; the number is appended to "tel:" unchanged.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneName));
            mContext.startActivity(intent);
        }
    }

    /**
     * 查看地图点击处理
     */
    public static class ShowMap implements View.OnClickListener {
        private Context mContext;
        private SearchType mSearchType;

        public ShowMap(Context context, SearchType searchType) {
            mContext = context;
            mSearchType = searchType;
        }

        @Override
        public void onClick(View v) {
            // The SearchType builds the MapActivity intent, carrying either coordinates or address
            // parts depending on which type setData chose.
            Intent intent = mSearchType.getIntent(mContext, MapActivity.class);
            mContext.startActivity(intent);
        }
    }

    public static class ShowSalon implements View.OnClickListener {
        private ArrayList<String> mImages;                                // 美发店图片

        public ShowSalon(ArrayList<String> images) {
            mImages = images;
        }

        @Override
        public void onClick(View v) {
            // The view's own context starts the activity, and the picture list travels under the
            // "imageList" extra.
            Intent intent = new Intent(v.getContext(), SalonActivity.class);
            intent.putStringArrayListExtra("imageList", mImages);
            v.getContext().startActivity(intent);
        }
    }
}
