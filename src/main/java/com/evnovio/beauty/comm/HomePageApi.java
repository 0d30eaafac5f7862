/*
 * Calls the home page endpoints: designer search and listing, the province, city and district
 * lists, and the default designer sort. All are GET requests, so their parameters become part of
 * the query string. Each request gets a cache time from setCacheTime before it is queued. The area
 * lists use ONE_MONTH and the sort uses ONE_DAY; the designer lists set none.
 */
package com.evnovio.beauty.comm;

import com.evnovio.beauty.comm.reqentity.ReqDesignerList;
import com.evnovio.beauty.comm.respentity.AreaModel;
import com.evnovio.beauty.comm.respentity.DesignerItemModel;
import com.evnovio.beauty.comm.respentity.DesignerSort;
import com.evnovio.beauty.comm.respentity.PageModel;
import com.evnovio.beauty.network.FormRequest;
import com.evnovio.beauty.network.FormResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页模块
 */
public class HomePageApi extends Comm {

	/**
	 * One day in seconds: 1*24*60*60 = 86400.
	 */
	public final static long ONE_DAY = 1 * 24 * 60 * 60;
	/**
	 * Thirty days in seconds: 30*24*60*60 = 2592000. This is computed in int arithmetic, which
	 * fits well below Integer.MAX_VALUE, and then widened to long.
	 */
	public final static long ONE_MONTH = 30 * 24 * 60 * 60;


	/**
	 * 根据条件搜索设计师
	 * 
	 * @param reqDesignerList
	 */
	public void searchDesignerList(ReqDesignerList reqDesignerList,
			FormResponse<PageModel<DesignerItemModel>> response) {
		// This builds exactly the same request as getDesignerList: same URL, same parameters from
		// ReqDesignerList, and no cache time.
		FormRequest<PageModel<DesignerItemModel>> request = createRequest(
				Constant.RequestUrl.DESIGNER_LIST, reqDesignerList.getParams()
				, response,
				new TypeToken<PageModel<DesignerItemModel>>() {
				}.getType());
		doRequest(request);
	}

	/**
	 * 获取设计师列表
	 */
	public void getDesignerList(ReqDesignerList reqDesignerList,
			FormResponse<PageModel<DesignerItemModel>> response) {
		FormRequest<PageModel<DesignerItemModel>> request = createRequest(
				Constant.RequestUrl.DESIGNER_LIST, reqDesignerList.getParams(),
				response, new TypeToken<PageModel<DesignerItemModel>>() {
				}.getType());
		doRequest(request);

	}
	
	/**
	 * 获取省列表
	 * @param response
	 */
	public void getProvinceList(FormResponse<List<AreaModel>> response){
		// The province list takes no parameters, so the URL ends in "?" and is the same on every
		// call.
		FormRequest<List<AreaModel>> request = createRequest(Constant.RequestUrl.PROVINCE_LIST, new HashMap<String, String>(), response, new TypeToken<List<AreaModel>>(){}.getType());
		// Set before doRequest so the value is on the request when it is queued.
		request.setCacheTime(ONE_MONTH);
		doRequest(request);
	}

	/**
	 * 获取市列表
	 * @param provinceId
	 * 			  省id
	 * @param response
	 * 			  响应结果回调
	 */
	public void getCityList(int provinceId,FormResponse<List<AreaModel>> response){
		Map<String, String> params = new HashMap<String, String>();
		// For example, provinceId 3 gives CITY_LIST + "?provinceId=3&".
		params.put("provinceId", String.valueOf(provinceId));
		FormRequest<List<AreaModel>> request = createRequest(Constant.RequestUrl.CITY_LIST, params, response, new TypeToken<List<AreaModel>>(){}.getType());
		request.setCacheTime(ONE_MONTH);
		doRequest(request);
	}
	
	/**
	 * 获取区/县列表
	 * @param cityId
	 * 			  市id
	 * @param response
	 * 			  响应结果回调
	 */
	public void getDistrictList(int cityId, FormResponse<List<AreaModel>> response){
		Map<String, String> params = new HashMap<String, String>();
		// For example, cityId 5 gives DISTRICT_LIST + "?cityId=5&", cached for ONE_MONTH like the
		// other area lists.
		params.put("cityId", String.valueOf(cityId));
		FormRequest<List<AreaModel>> request = createRequest(Constant.RequestUrl.DISTRICT_LIST,params, response, new TypeToken<List<AreaModel>>(){}.getType());
		request.setCacheTime(ONE_MONTH);
		doRequest(request);
	}
	
	/**
	 * 获取默认排序
	 */
	public void getDesignerSort(FormResponse<DesignerSort> response){
		// DesignerSort is not generic, so the Class overload is used and no TypeToken is needed.
		FormRequest<DesignerSort> request = createRequest(Constant.RequestUrl.DESIGNER_DEFAULT_SORT, new HashMap<String, String>(), response, DesignerSort.class);
		// The sort uses the shorter ONE_DAY cache time, unlike the area lists.
		request.setCacheTime(ONE_DAY);
		doRequest(request);
	}

}
