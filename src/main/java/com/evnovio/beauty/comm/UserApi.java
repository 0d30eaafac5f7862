/*
 * Wraps the user, designer and production endpoints as one method each, all with the same shape.
 * Each collects the form fields into a string map, picks the URL, then hands the map, listener and
 * expected response type to helpers inherited from Comm. Some build the request with createRequest
 * or createPostRequest and pass it to doRequest; others use createAndDoPostRequest, which takes
 * the same arguments in one call. Results come back through the typed FormResponse listener, so
 * each method's generic argument must match the class or Type it passes.
 */
package com.evnovio.beauty.comm;

import com.evnovio.beauty.comm.reqentity.ReqEditDesigner;
import com.evnovio.beauty.comm.reqentity.ReqProduction;
import com.evnovio.beauty.comm.reqentity.ReqRegisterDesigner;
import com.evnovio.beauty.comm.reqentity.ReqRegisterUser;
import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.DesignerDetailModel;
import com.evnovio.beauty.comm.respentity.DesignerInfo;
import com.evnovio.beauty.comm.respentity.ExecResultModel;
import com.evnovio.beauty.comm.respentity.PhoneCodeModel;
import com.evnovio.beauty.comm.respentity.UserInfoModel;
import com.evnovio.beauty.network.FormRequest;
import com.evnovio.beauty.network.FormResponse;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class UserApi extends Comm{
	
	public void getDesignerInfo(String userId,FormResponse<DesignerInfo> responseListener){
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", userId);
		FormRequest<DesignerInfo> request = createRequest("http://api.beauty.example/designer/mobile/my", params, 
				responseListener, DesignerInfo.class);
		doRequest(request);
	}
	
	public void getUserInfo(FormResponse<UserInfoModel> responseListener) {
		// Sends an empty raw map, so no field in this request identifies the user.
		FormRequest<UserInfoModel> request = createRequest("http://api.beauty.example/member/my", new HashMap(),
				responseListener, UserInfoModel.class);
		doRequest(request);
	}

	public void userLogin(String phone, String password, FormResponse<ExecResultModel<UserInfoModel>> responseListener) {
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobilePhone", phone);
		paramsMap.put("password", password);
		FormRequest<ExecResultModel<UserInfoModel>> formRequest = 
				createPostRequest("http://api.beauty.example/mobile/login", paramsMap, responseListener, new TypeToken<ExecResultModel<UserInfoModel>>(){}.getType());
		doRequest(formRequest);
	}
	
	/**
	 * 通过id编辑用户信息
	 */
	public void editUserInfo(ReqEditDesigner reqEditDesigner,FormResponse<CodeModel> responseListener){
		// The designer id goes into the URL path, while the form fields come from getParams. A
		// TypeToken of the non-generic CodeModel gives the same Type as CodeModel.class.
		FormRequest<CodeModel> request = createPostRequest(
				"http://api.beauty.example/designer/mobile/edit/"+reqEditDesigner.getId(), 
				reqEditDesigner.getParams(), 
				responseListener, 
				new TypeToken<CodeModel>(){}.getType());
		doRequest(request);
	}
	
	/**
	 * 获取用户的设计师资料和作品
	 */
	public void getDesignerProduction(String userId,FormResponse<DesignerDetailModel> responseListener){
		// The userId is appended to the path as given, so a null id becomes the text "null" in the
		// URL instead of raising an error here.
		FormRequest<DesignerDetailModel> request = createRequest(
				"http://api.beauty.example/designer/" + userId,
				new HashMap(), 
				responseListener, 
				DesignerDetailModel.class);
		doRequest(request);
	}
	
	/**
	 * 添加作品
	 */
	public void addProduction(ReqProduction reqProduction,FormResponse<CodeModel> responseListener){
		FormRequest<CodeModel> request = createPostRequest("http://api.beauty.example/production/mobile/add", reqProduction.getParams(),
				responseListener, CodeModel.class);
		doRequest(request);
	}
	
	/**
	 * 删除作品
	 * @param productionId 作品id
	 * @param userId 用户id
	 */
	public void delProduction(int productionId,int userId,FormResponse<CodeModel> responseListener){
		Map<String,String> paramsMap = new HashMap<String, String>();
		// The production id goes into the path and the user id into the form, converted to text:
		// 42 becomes "42".
		paramsMap.put("userId", userId+"");
		createAndDoPostRequest("http://api.beauty.example/production/mobile/" + productionId, 
		paramsMap, responseListener, CodeModel.class);
	}
	
	public void registerUser(ReqRegisterUser registerUser,
			FormResponse<CodeModel> responseListener){
		createAndDoPostRequest("http://api.beauty.example/member/mobile/register", 
				registerUser.getParams(), responseListener, CodeModel.class);
	}
	
	public void registerDesigner(ReqRegisterDesigner registerDesigner,
			FormResponse<CodeModel> responseListener){
		createAndDoPostRequest("http://api.beauty.example/designer/mobile/register", 
				registerDesigner.getParams(), responseListener, CodeModel.class);
	}
	
	/**
	 * 忘记密码
	 */
	public void forgetPassword(String phone,String password,String validateCode,FormResponse<CodeModel> responseListener){
		Map<String,String> paramsMap = new HashMap<String, String>();
		// Uses the same mobilePhone key as login and the code endpoints. The new password and the
		// validateCode travel together in one POST.
		paramsMap.put("mobilePhone", phone);
		paramsMap.put("password", password);
		paramsMap.put("validateCode", validateCode);
		createAndDoPostRequest("http://api.beauty.example/mobile/password/forget", 
				paramsMap, responseListener, CodeModel.class);
	}
	
	public void getValidateCode(String phone,int type,FormResponse<PhoneCodeModel> responseListener){
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobilePhone", phone);
		// The numeric type is sent as its decimal text, for example 1 as "1".
		paramsMap.put("type", String.valueOf(type));
		createAndDoPostRequest("http://api.beauty.example/mobile/get_validate_code", 
				paramsMap, responseListener, PhoneCodeModel.class);
	}
	
	/**
	 * 校验验证码
	 */
	public void checkValidateCode(String phone,String validateCode,FormResponse<CodeModel> responseListener){
		Map<String,String> paramsMap = new HashMap<String, String>();
		paramsMap.put("mobilePhone", phone);
		paramsMap.put("validateCode", validateCode);
		createAndDoPostRequest("http://api.beauty.example/check_validate_code", 
				paramsMap, responseListener, CodeModel.class);
	}
	
	
}
