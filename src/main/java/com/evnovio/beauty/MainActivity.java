/*
 * Home screen that shows designers in a pull-to-refresh staggered grid, loaded one page at a time
 * through a PageRequest. getReqDesignerList builds every page request from the current keyword,
 * order and province, city and district choices, so a filter change only needs init() on the page
 * object to reload from page one. At start it asks the server for its default order, whose reply
 * starts the first load, and fetches the province list; city and district lists are fetched only
 * after a parent area is picked. The progress dialog is shown before a reload and closed by
 * designerItemsResponse.
 */
package com.evnovio.beauty;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evnovio.beauty.adapter.DesignerListAdapter;
import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.HomePageApi;
import com.evnovio.beauty.comm.UserApi;
import com.evnovio.beauty.comm.reqentity.ReqDesignerList;
import com.evnovio.beauty.comm.respentity.AreaModel;
import com.evnovio.beauty.comm.respentity.DesignerItemModel;
import com.evnovio.beauty.comm.respentity.DesignerSort;
import com.evnovio.beauty.comm.respentity.ExecResultModel;
import com.evnovio.beauty.comm.respentity.PageModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.custom.LoadMoreView;
import com.evnovio.beauty.network.FormResponse;
import com.evnovio.beauty.ui.DesignerInfoActivity;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.nineoldandroids.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	private EditText mEditSearch;
	private ImageButton mIBtn_Search;
	private TextView mTxtProvince;
	private TextView mTxtCity;
	private TextView mTxtDistrict;
	private TextView mTxtNear;
	private LoadMoreView mMoreView;
	private DesignerListAdapter mDesignerListAdapter;
	private PullToRefreshStaggeredGridView mRefreshStaggeredGridView;
	private StaggeredGridView mGridView;
	private List<DesignerItemModel> mDesignerItemModels;
	private PageRequest<DesignerItemModel> mDesignerItemPage;
	private ProgressDialog mProgressDialog;
	private String[] mOrderNames;

	private List<AreaModel> mProvinceList;
	private List<AreaModel> mCityList;
	private List<AreaModel> mDistrictList;

	private AreaModel mProvince;
	private AreaModel mCity;
	private AreaModel mDistrict;

	/**
	 * Order code sent to the server is 1-based: dialog row 0 maps to 1, and mOrderNames[mOrderBy -
	 * 1] is its label.
	 */
	private int mOrderBy = 1;

	private OrderByListener orderByListener = new OrderByListener();

	private class OrderByListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mProgressDialog.show();
			// Dialog rows are 0-based; e.g. picking the third entry (which = 2) sends order 3.
			mOrderBy = which + 1;
			mDesignerItemPage.init();
			mTxtNear.setText(mOrderNames[which]);
		}
	}

	private FormResponse<PageModel<DesignerItemModel>> designerItemsResponse = new FormResponse<PageModel<DesignerItemModel>>() {

		@Override
		public void onResponse(PageModel<DesignerItemModel> response) {
			// The footer's state follows whether the page object reports no further pages.
			if (mDesignerItemPage.isEnd()) {
				mMoreView.end();
			} else {
				mMoreView.finish();
			}

			// Page 1 replaces the list and scrolls to the top, so a reload after a filter change
			// never mixes in old items; later pages append.
			if (response.getIndex() == 1) {
				mDesignerItemModels.clear();
				mGridView.setSelection(0);
			}
			mDesignerItemModels.addAll(response.getDatas());
			mDesignerListAdapter.notifyDataSetChanged();
			mProgressDialog.dismiss();
			mRefreshStaggeredGridView.onRefreshComplete();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Success and error both close the dialog and the pull indicator, so neither stays up
			// after a failed request.
			mProgressDialog.dismiss();
			mRefreshStaggeredGridView.onRefreshComplete();
		}
	};

	private FormResponse<DesignerSort> designerSortResponse = new FormResponse<DesignerSort>() {

		@Override
		public void onResponse(DesignerSort response) {
			mProgressDialog.show();
			mOrderBy = response.getOrderby();
			// The server's order must lie between 1 and the length of orde__by_texts, or this
			// index is out of bounds.
			mTxtNear.setText(mOrderNames[response.getOrderby() - 1]);
			mDesignerItemPage.init();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Without the server's default, the first page loads in the current order and closes
			// the dialog.
			mDesignerItemPage.init();
		}

	};

	/**
	 * Fields are read at call time, so a page fetched after a filter change uses the new filters.
	 * The area ids come from the shared mProvince, mCity and mDistrict objects, and the id is 0
	 * when a placeholder row was picked.
	 */
	private ReqDesignerList getReqDesignerList(int index) {

		ReqDesignerList designerList = new ReqDesignerList();
		designerList.setIndex(index);
		designerList.setOrderBy(mOrderBy);
		designerList.setProvinceId(mProvince.getId());
		designerList.setCity(mCity.getId());
		designerList.setDistrictId(mDistrict.getId());
		// The keyword is sent only once the view is bound, and an empty field sends an empty
		// string.
		if (mEditSearch != null) {
			String keyword = mEditSearch.getText().toString();
			if (keyword == null) {
				keyword = "";
			}
			designerList.setKeyword(keyword);
		}
		return designerList;
	}

	private PageRequest.DoRequest<DesignerItemModel> designerItemsReq = new PageRequest.DoRequest<DesignerItemModel>() {

		@Override
		public void doRequest(int page,
				FormResponse<PageModel<DesignerItemModel>> response) {
			HomePageApi pageApi = new HomePageApi();
			// page comes from the PageRequest, so page numbering lives there and not in this
			// activity.
			pageApi.getDesignerList(getReqDesignerList(page), response);
		}
	};

	private View.OnClickListener mLoadMoreDesignerItems = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no more pages there is no request; the pull-up indicator keeps spinning for
			// 3000 ms and is then closed.
			if (mDesignerItemPage.isEnd()) {
				v.postDelayed(new Runnable() {

					@Override
					public void run() {
						mRefreshStaggeredGridView.onRefreshComplete();
					}
				}, 3000);
			} else {
				mDesignerItemPage.next();
			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<StaggeredGridView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<StaggeredGridView> refreshView) {
			mDesignerItemPage.init();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<StaggeredGridView> refreshView) {
			// Pull-up goes through the footer view rather than straight to the page object.
			mMoreView.loadData();
		}
	};

	private View.OnClickListener mSearchClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mProgressDialog.show();
			mDesignerItemPage.init();
			// Hides the keyboard after the search starts so the grid is in view.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	};

	private AdapterView.OnItemClickListener mDesignerItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Object tem = parent.getAdapter().getItem(position);
			// Only designer items open the detail screen; a position whose item is not a designer
			// is ignored.
			if (tem instanceof DesignerItemModel) {
				DesignerItemModel itemModel = (DesignerItemModel) tem;
				Intent intent = new Intent(MainActivity.this,
						DesignerInfoActivity.class);
				// The detail screen gets only the designer's user id, under the key userId.
				intent.putExtra("userId", itemModel.getUserId());
				startActivity(intent);
			}
		}
	};

	private FormResponse<List<AreaModel>> mGetProvinceList = new FormResponse<List<AreaModel>>() {

		@Override
		public void onResponse(List<AreaModel> response) {
			// A placeholder row with id 0, labelled province, goes first so the choice can be
			// reset. The list stays null until this reply arrives, and onClick shows a toast while
			// it is null.
			mProvinceList = response;
			AreaModel tem = new AreaModel();
			tem.setId(0);
			tem.setName("省份");
			mProvinceList.add(0, tem);
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	private FormResponse<List<AreaModel>> mGetCityList = new FormResponse<List<AreaModel>>() {

		@Override
		public void onResponse(List<AreaModel> response) {
			// Same placeholder pattern: id 0, labelled city, at index 0.
			mCityList = response;
			AreaModel tem = new AreaModel();
			tem.setId(0);
			tem.setName("城市");
			mCityList.add(0, tem);
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	private FormResponse<List<AreaModel>> mGetDistrictList = new FormResponse<List<AreaModel>>() {

		@Override
		public void onResponse(List<AreaModel> response) {
			// Same placeholder pattern: id 0, labelled district, at index 0.
			mDistrictList = response;
			AreaModel tem = new AreaModel();
			tem.setId(0);
			tem.setName("区县");
			mDistrictList.add(0, tem);
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	private TextView.OnEditorActionListener mSearchAction = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				mProgressDialog.show();
				mDesignerItemPage.init();
			}
			// Returning false lets the editor still run its default handling for the action.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("数据加载");
		mProgressDialog.setMessage("请稍等·····");
		// Not cancelable, so only the page responses close it.
		mProgressDialog.setCancelable(false);
		// initData must run before initView, because initView wires mMoreView and
		// mDesignerListAdapter, which initData creates.
		initData();
		initView();
		// Runs after setContentView so the bar overlays the loaded layout.
		showButtomBar();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A missing action key leaves -1, which falls to default and does nothing; 0 comes
			// from the bottom bar's home button.
			int action = -1;
			if (bundle.containsKey("action")) {
				action = bundle.getInt("action");
			}
			switch (action) {
			case 0:
				restoreInitState();
				break;
			default:
				break;
			}
		}
	}

	FormResponse<ExecResultModel<UserInfoModel>> userLoginResponse = new FormResponse<ExecResultModel<UserInfoModel>>() {

		@Override
		public void onResponse(ExecResultModel<UserInfoModel> response) {
			if (response.getCode() == 0) {
				// The user is kept only when the call returns code 0 and the account type is 1;
				// otherwise nothing is stored and the bar's own button still opens login.
				if (1 == response.getData().getType()) {
					MBApplication.setUserInfo(response.getData());
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	private void initData() {
		mProvince = new AreaModel();
		mCity = new AreaModel();
		mDistrict = new AreaModel();
		// Shown now and closed by designerItemsResponse after the first page, which the sort reply
		// or its error starts.
		mProgressDialog.show();
		// The page object must exist before getDesignerSort is sent, because both of that call's
		// callbacks call init() on it.
		mDesignerItemPage = new PageRequest<DesignerItemModel>(designerItemsReq,
				designerItemsResponse);
		mDesignerItemModels = new ArrayList<DesignerItemModel>();
		mDesignerListAdapter = new DesignerListAdapter(this,
				mDesignerItemModels);
		mMoreView = new LoadMoreView(this);
		HomePageApi homePageApi = new HomePageApi();
		homePageApi.getDesignerSort(designerSortResponse);
		homePageApi.getProvinceList(mGetProvinceList);
		mOrderNames = getResources().getStringArray(R.array.orde__by_texts);

		// 自动登陆
		if (MBApplication.getUserInfo() == null) {
			String userName = Utils.load(this, "userName");
			String passWord = Utils.load(this, "passWord");
			// Saved credentials start a login request, and userLoginResponse handles the result.
			if (!Utils.isEmpty(userName) && !Utils.isEmpty(passWord)) {
				UserApi userApi = new UserApi();
				userApi.userLogin(userName, passWord, userLoginResponse);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		mEditSearch = findView(R.id.edit_search);
		mIBtn_Search = findView(R.id.ibtn_search);
		mTxtProvince = findView(R.id.txt_province);
		mTxtCity = findView(R.id.txt_city);
		mTxtDistrict = findView(R.id.txt_district);
		mTxtNear = findView(R.id.txt_near);
		mTxtProvince.setOnClickListener(this);
		mTxtCity.setOnClickListener(this);
		mTxtDistrict.setOnClickListener(this);
		mTxtNear.setOnClickListener(this);
		mMoreView.setOnClickListener(mLoadMoreDesignerItems);
		mRefreshStaggeredGridView = findView(R.id.grid_designer);
		mGridView = mRefreshStaggeredGridView.getRefreshableView();
		// The footer is added before the adapter is set and sits after the last designer.
		mGridView.addFooterView(mMoreView.getView());
		mGridView.setAdapter(mDesignerListAdapter);
		mGridView.setOnItemClickListener(mDesignerItemClick);
		mEditSearch.setOnEditorActionListener(mSearchAction);
		mIBtn_Search.setOnClickListener(mSearchClick);
		mRefreshStaggeredGridView.setOnRefreshListener(mOnRefreshListener);
	}

	private void restoreInitState() {
		// Reloads page 1 with the current filters.
		mProgressDialog.show();
		// 搜索条件保留
		mDesignerItemPage.init();
	}

	private class OnSelectAreaListener implements DialogInterface.OnClickListener {

		private List<AreaModel> mAreaModels;
		/**
		 * The shared selection object (mProvince, mCity or mDistrict) that a pick is copied into;
		 * it is compared by identity below to tell which level was chosen.
		 */
		private AreaModel mAreaModel;

		private OnSelectAreaListener(List<AreaModel> areaModels,
				AreaModel outArea) {
			this.mAreaModels = areaModels;
			this.mAreaModel = outArea;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AreaModel tem = mAreaModels.get(which);
			// Copying into the existing object instead of replacing it keeps the identity check
			// below and getReqDesignerList pointing at the same object.
			mAreaModel.setId(tem.getId());
			mAreaModel.setName(tem.getName());
			if (mAreaModel == mProvince) {
				mTxtProvince.setText(tem.getName());
				HomePageApi pageApi = new HomePageApi();
				pageApi.getCityList(tem.getId(), mGetCityList);
				// A new province makes the lower levels stale. City and district become new
				// objects and their lists null, so their dialogs show a toast until the new city
				// list arrives. The district list is fetched only after a city is picked.
				mCity = new AreaModel();
				mDistrict = new AreaModel();
				mCityList = null;
				mDistrictList = null;
				mTxtCity.setText("城市");
				mTxtDistrict.setText("区县");
			} else if (mAreaModel == mCity) {
				mTxtCity.setText(tem.getName());
				HomePageApi pageApi = new HomePageApi();
				pageApi.getDistrictList(tem.getId(), mGetDistrictList);
				// A new city only clears the district level; the province stays.
				mDistrict = new AreaModel();
				mDistrictList = null;
				mTxtDistrict.setText("区县");
			} else if (mAreaModel == mDistrict) {
				mTxtDistrict.setText(tem.getName());
			}
			// Any pick reloads from page 1, including a placeholder row.
			mProgressDialog.show();
			mDesignerItemPage.init();
		}
	}

	private void showAreaListDialog(String whichTitle, AreaModel outArea,
			final List<AreaModel> areaModels) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择" + whichTitle);
		// ArrayAdapter labels each row with the AreaModel's toString().
		ArrayAdapter<AreaModel> adapter = new ArrayAdapter<AreaModel>(this,
				android.R.layout.select_dialog_item, android.R.id.text1,
				areaModels);
		// Row positions match the areaModels indexes, so the listener reads the picked area from
		// the same list.
		builder.setAdapter(adapter, new OnSelectAreaListener(areaModels,
				outArea));
		builder.show();
	}

	private void showOderByListDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择排序方式");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, android.R.id.text1,
				mOrderNames);
		builder.setAdapter(adapter, orderByListener);
		builder.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.txt_province == id) {
			// Each area dialog opens only once its list has arrived; until then a toast says it is
			// still loading.
			if (mProvinceList != null)
				showAreaListDialog("省份", mProvince, mProvinceList);
			else
				Toast.makeText(this, "正在获取省份", Toast.LENGTH_SHORT).show();
		} else if (R.id.txt_city == id) {
			if (mCityList != null)
				showAreaListDialog("城市", mCity, mCityList);
			else
				Toast.makeText(this, "正在获取城市", Toast.LENGTH_SHORT).show();
		} else if (R.id.txt_district == id) {
			if (mDistrictList != null)
				showAreaListDialog("区县", mDistrict, mDistrictList);
			else
				Toast.makeText(this, "正在获取区县", Toast.LENGTH_SHORT).show();
		} else if (R.id.txt_near == id) {
			// The order dialog needs no fetch, since mOrderNames comes from resources in initData.
			showOderByListDialog();
		}
	}

}
