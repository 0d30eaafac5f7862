/*
 * Calls the designer follow endpoints, as the Javadocs label them: a paged list, add, cancel and a
 * status query. Each method builds a string map of form parameters, picks a URL from
 * Constant.RequestUrl and passes both to Comm's POST helpers, which queue the request through
 * RequestQueueUtil. The FormResponse callback receives the parsed model. Add and cancel share one
 * private helper and differ only in the URL.
 */
package com.evnovio.beauty.comm;

import com.evnovio.beauty.application.MBApplication;
import com.evnovio.beauty.comm.respentity.CarefullModel;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.PageModel;
import com.evnovio.beauty.comm.respentity.ResultModel;
import com.evnovio.beauty.network.FormRequest;
import com.evnovio.beauty.network.FormResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class CarefulApi extends Comm{
	
	/**
	 * 获取关注列表
	 * 
	 * @param index
	 *            页码
	 * @param response
	 *            响应结果回调
	 */
	public void carefulList(int index,
			FormResponse<PageModel<CarefullModel>> response) {
		// All parameter values are strings, so ints are converted by concatenation; for example,
		// page index 2 becomes "2".
		Map<String, String> params = new HashMap<String, String>();

		// 包装请求参数
		params.put("index", index + "");
		// The user id comes from the application's current user info rather than a parameter, so
		// that info must be set first or getId() fails. The TypeToken subclass below captures
		// PageModel<CarefullModel> as a full generic Type, which a plain Class object cannot
		// express, so the nested list can be parsed.
		params.put("userId", MBApplication.getUserInfo().getId() + "");

		// 创建网络请求
		FormRequest<PageModel<CarefullModel>> request = createPostRequest(
				Constant.RequestUrl.CAREFUL_LIST, params, response,
				new TypeToken<PageModel<CarefullModel>>() {
				}.getType());

		// 执行网络请求
		doRequest(request);
	}
	
	
	/**
	 * 添加关注
	 * @param designerId
	 * 			  设计师id
	 * @param userId
	 * 			  用户id
	 * @param response
	 * 			  响应结果回调
	 */
	public void addCareful(int designerId, int userId,
			FormResponse<CodeModel> response) {
		// Same parameters as cancelCareful; only ADD_CAREFUL differs.
		addOrcancelCareful(Constant.RequestUrl.ADD_CAREFUL, designerId,
				userId, response);

	}
	
	
	/**
	 * 取消关注
	 * @param designerId
	 * 			  设计师id
	 * @param userId
	 * 			  用户id
	 * @param response
	 * 			  响应结果回调
	 */
	public void cancelCareful(int designerId, int userId,
			FormResponse<CodeModel> response) {
		// Same parameters as addCareful; only CANCEL_CAREFUL differs.
		addOrcancelCareful(Constant.RequestUrl.CANCEL_CAREFUL, designerId,
				userId, response);
	}
	
	
	/**
	 * 关注状态查询
	 * @param designerId
	 * 			  设计师id
	 * @param userId
	 * 			  用户id
	 * @param response
	 * 			  响应结果回调
	 */
	public void carefulStatus(int designerId, int userId,
			FormResponse<ResultModel> response) {
		Map<String, String> params = new HashMap<String, String>();

		// 包装请求参数
		params.put("designerId", designerId + "");
		params.put("userId", userId + "");

		// ResultModel.class is accepted where a Type is expected because Class implements Type.
		createAndDoPostRequest(Constant.RequestUrl.CAREFUL_STATUS, params,
				response, ResultModel.class);
	}
	
	/**
	 * 添加或取消关注
	 * 
	 * @param url
	 *            请求url
	 * @param designerId
	 *            设计师id
	 * @param userId
	 *            用户id
	 * @param response
	 *            响应结果回调
	 */
	private void addOrcancelCareful(String url, int designerId, int userId,
			FormResponse<CodeModel> response) {
		Map<String, String> params = new HashMap<String, String>();

		// 包装请求参数
		params.put("designerId", designerId + "");
		params.put("userId", userId + "");

		// Both add and cancel are parsed as CodeModel, so callers of either receive the same
		// result shape.
		createAndDoPostRequest(url, params, response, CodeModel.class);
	}

}
