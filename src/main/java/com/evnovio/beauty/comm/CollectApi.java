/*
 * Calls the product collection endpoints, as the Javadocs label them: a paged list, add, cancel
 * and a status query. Each method builds a string map of form parameters, picks a URL from
 * Constant.RequestUrl and hands both to Comm's POST helpers, which queue the request. The parsed
 * model arrives through the FormResponse callback. Add and cancel go through one private helper
 * that differs only in the URL. The list method is named carefulList, like the one in CarefulApi,
 * but it posts to COLLECT_LIST and parses CollectModel pages.
 */
package com.evnovio.beauty.comm;

import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.CollectModel;
import com.evnovio.beauty.comm.respentity.PageModel;
import com.evnovio.beauty.comm.respentity.ResultModel;
import com.evnovio.beauty.network.FormRequest;
import com.evnovio.beauty.network.FormResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class CollectApi extends Comm {

	/**
	 * 获取收藏产品列表
	 * @param index
	 * 			 页码
	 * @param response
	 * 		     响应结果回调
	 */
	public void carefulList(int index,
			FormResponse<PageModel<CollectModel>> response) {
		Map<String, String> params = new HashMap<String, String>();

		// 包装请求参数
		params.put("index", index + "");
		// The user id is read from the application's current user info, not passed in, so that
		// info must be set before this call.
		params.put("userId", MBApplication.getUserInfo().getId() + "");

		// 创建网络请求
		FormRequest<PageModel<CollectModel>> request = createPostRequest(
				Constant.RequestUrl.COLLECT_LIST, params, response,
				new TypeToken<PageModel<CollectModel>>() {
				}.getType());

		// 执行网络请求
		doRequest(request);
	}

	/**
	 * 添加收藏
	 * 
	 * @param productId
	 *            方案id
	 * @param userId
	 *            用户id
	 * @param response
	 *            响应结果回调
	 */
	public void addCollect(int productId, int userId,
			FormResponse<CodeModel> response) {
		// Shares addOrcancelCollect with cancelCollect; only the URL differs.
		addOrcancelCollect(Constant.RequestUrl.ADD_COLLECT, productId,
				userId, response);

	}

	/**
	 * 取消收藏
	 * 
	 * @param productId
	 *            方案id
	 * @param userId
	 *            用户id
	 * @param response
	 *            响应结果回调
	 */
	public void cancelCollect(int productId, int userId,
			FormResponse<CodeModel> response) {
		addOrcancelCollect(Constant.RequestUrl.CANCEL_COLLECT, productId, userId, response);

	}

	/**
	 * 收藏状态查询
	 * @param productId
	 * 			  产品id
	 * @param userId
	 * 			  用户id
	 * @param response
	 * 			  响应结果回调
	 */
	public void collectStatus(int productId, int userId,
			FormResponse<ResultModel> response) {
		Map<String, String> params = new HashMap<String, String>();

		// 包装请求参数
		params.put("productId", productId + "");
		params.put("userId", userId + "");

		// The parameter keys match addOrcancelCollect, so the status query and the changes
		// identify a product in the same way.
		createAndDoPostRequest(Constant.RequestUrl.COLLECT_STATUS, params,
				response, ResultModel.class);
	}
	
	/**
	 * 添加或取消收藏
	 * 
	 * @param url
	 *            请求url
	 * @param productId
	 *            方案id
	 * @param userId
	 *            用户id
	 * @param response
	 *            响应结果回调
	 */
	private void addOrcancelCollect(String url, int productId, int userId,
			FormResponse<CodeModel> response) {
		Map<String, String> params = new HashMap<String, String>();

		// 包装请求参数
		params.put("productId", productId + "");
		params.put("userId", userId + "");

		// Results of both add and cancel are parsed as CodeModel.
		createAndDoPostRequest(url, params, response, CodeModel.class);
	}

}
