/*
 * Calls the detail endpoints for a designer or a production, and the "agree" (赞) action on a
 * production. In every case the id goes into the URL path by concatenation, not into the parameter
 * map. The designer detail is fetched by GET with an empty parameter map. The production detail
 * and agree calls are sent by POST with the user id in the body.
 */
package com.evnovio.beauty.comm;

import com.evnovio.beauty.comm.respentity.CodeModel;
import com.evnovio.beauty.comm.respentity.DesignerDetailModel;
import com.evnovio.beauty.comm.respentity.ProductionDetailModel;
import com.evnovio.beauty.network.FormRequest;
import com.evnovio.beauty.network.FormResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情模块
 */
public class DetailApi extends Comm {

	public void getDesignerDetail(int designerId, FormResponse<DesignerDetailModel> response){		
		// With an empty map the GET builder still adds '?', so designerId 12 gives
		// DESIGNER_DETAILS + "12?".
		FormRequest<DesignerDetailModel> request = createRequest(Constant.RequestUrl.DESIGNER_DETAILS + designerId,new HashMap<String, String>(),response,DesignerDetailModel.class);
		doRequest(request);
	}
	
    /**
     * 获取产品详情
     * @param productionId
     * @param userId 用户id
     * @param response
     */
    public void getProductionDetail(int productionId, int userId, FormResponse<ProductionDetailModel> response) {
    	Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
		// For example, productionId 7 posts to PRODUCTION_DETAILS + "7" with body userId.
		FormRequest<ProductionDetailModel> request = createPostRequest(Constant.RequestUrl.PRODUCTION_DETAILS + productionId,params,response,ProductionDetailModel.class);
		doRequest(request);
    }
    
    /**
     * 赞产品
     */
    public void agreeProduction(int productionId, int userId, FormResponse<CodeModel> response) {
    	Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId + "");
    	// Uses the same URL-plus-id pattern as the detail call, and the result is parsed as
    	// CodeModel.
    	FormRequest<CodeModel> request = createPostRequest(Constant.RequestUrl.PRODUCTION_AGREE + productionId,params,response, CodeModel.class);
    	doRequest(request);
    }
    
    
    

}
