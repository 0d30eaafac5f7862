/*
 * Calls the comment endpoints. The paged comment list for a product is fetched by GET, with its
 * parameters encoded into the query string. Adding and deleting a comment use POST and are parsed
 * as CodeModel. A paged list of products the user has commented on is fetched by POST. All
 * requests are built and queued through the Comm helpers.
 */
package com.evnovio.beauty.comm;

import com.evnovio.beauty.comm.reqentity.ReqComment;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.CommentModel;
import com.evnovio.beauty.comm.respentity.PageModel;
import com.evnovio.beauty.comm.respentity.ProductionModel;
import com.evnovio.beauty.network.FormRequest;
import com.evnovio.beauty.network.FormResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论模块
 */
public class CommentApi extends Comm {


	/**
	 * 根据产品id获取评论列表，可以分页,index为页码
	 */
	public void getCommentList(long productId, long userId, int userType,
			int index, FormResponse<PageModel<CommentModel>> response) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("productId", productId + "");
		params.put("index", index + "");
		// A value of -1 means the user id was not given. The key is still sent, but with an empty
		// value, so the query carries "userId=".
		params.put("userId", userId == -1 ? "" : String.valueOf(userId));
		// userType follows the same -1 rule as userId, giving "userType=" when absent.
		params.put("userType",
				userType == -1 ? "" : String.valueOf(userType));
		// Because this is a GET request, the four parameters become part of the URL, for example
		// COMMENT_LIST + "?index=1&...".
		FormRequest<PageModel<CommentModel>> request = createRequest(
				Constant.RequestUrl.COMMENT_LIST, params, response,
				new TypeToken<PageModel<CommentModel>>() {
				}.getType());
		doRequest(request);
	}

	/**
	 * 添加评论
	 */
	public void addComment(ReqComment reqComment,
			FormResponse<CodeModel> response) {
		// The form parameters come entirely from ReqComment.getParams(); nothing is added here.
		createAndDoPostRequest(Constant.RequestUrl.ADD_COMMENT,
				reqComment.getParams(), response, CodeModel.class);
	}

	/**
	 * 删除评论
	 */
	public void deleteComment(int id, FormResponse<CodeModel> response) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id + "");
		createAndDoPostRequest(Constant.RequestUrl.DELETE_COMMENT, params,
				response, CodeModel.class);
	}
	
	/**
	 * 获取评论过的产品
	 * @param index
	 * 			 页码
	 * @param userId
	 * 			 用户id	
	 * @param response
	 * 			 响应结果回调
	 */
	public void getProductListByComment(int index, int userId, FormResponse<PageModel<ProductionModel>> response){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		params.put("index", index + "");
		// Unlike getCommentList, this list is sent as POST, so userId and index go in the request
		// body rather than the URL.
		FormRequest<PageModel<ProductionModel>> request = createPostRequest(
				Constant.RequestUrl.PRODUCTION_LIST_BY_COMMENT, params, response,
				new TypeToken<PageModel<ProductionModel>>() {
				}.getType());
		doRequest(request);
		
	}


}
