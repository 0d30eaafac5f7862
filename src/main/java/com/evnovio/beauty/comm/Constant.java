/*
 * Holds the server host and every endpoint URL as compile-time string constants, each built as
 * HOST plus a path. Several paths end in '/', and callers complete them by appending an id; for
 * example, DetailApi builds DESIGNER_DETAILS + 12 as HOST + "/designer/12". Changing HOST moves
 * every endpoint at once.
 */
package com.evnovio.beauty.comm;

public interface Constant {
	
	String HOST = "http://api.service.example";
	String REQUST_URL = HOST + "/mobileapi" + "/web_entrance/frontend/index.php";

	
	/**
	 * Fields of a nested interface are implicitly public, static and final, so they are read as
	 * Constant.RequestUrl.NAME.
	 */
	public interface RequestUrl{
		String UPLOAD_IMAGE = HOST + "/image/upload";
		String GET_CODE = HOST + "/mobile/get_validate_code";
		String USER_REGISTER = HOST + "/member/mobile/register";
		String DESIGNER_REGISTER = HOST + "/designer/mobile/register";
		String FORGET_PASSWORD = HOST +"/mobile/password/forget";
		String CHECK_CODE = HOST + "/check_validate_code";
		String USER_LOGIN = HOST + "/mobile/login";
		String DESIGNER_DEFAULT_SORT = HOST + "/designer/mobile/getOrderby";
		String PROVINCE_LIST = HOST + "/area/province";
		String CITY_LIST = HOST + "/area/city";
		String DISTRICT_LIST = HOST + "/area/district";
		String DESIGNER_LIST = HOST + "/designer/list/json";
		String USER_INFO = HOST + "/member/my";
		String DESIGNER_INFO = HOST + "/designer/mobile/my";
		/**
		 * The trailing '/' lets a caller append a path segment directly.
		 */
		String EDIT_INFO = HOST + "/designer/mobile/edit/";
		/**
		 * DESIGNER_DETAILS and QUERY_DESIGNER_PRODUCTION hold the same string, so they differ only
		 * in what callers append.
		 */
		String DESIGNER_DETAILS = HOST + "/designer/";
		String QUERY_DESIGNER_PRODUCTION = HOST + "/designer/";
		/**
		 * DetailApi appends the production id here, giving for example HOST +
		 * "/production/mobile/details/7".
		 */
		String PRODUCTION_DETAILS = HOST + "/production/mobile/details/";
		String PRODUCTION_AGREE = HOST + "/production/agree/mobile/";
		String CAREFUL_LIST = HOST + "/careful/listCareful/json";
		String COLLECT_LIST = HOST + "/collect/listCollect/json";
		String ADD_CAREFUL = HOST + "/careful/addCareful";
		String CANCEL_CAREFUL = HOST + "/careful/cancelCareful";
		String ADD_COLLECT = HOST + "/collect/addCollect";
		String CANCEL_COLLECT = HOST + "/collect/cancelCollect";
		String CAREFUL_STATUS = HOST + "/careful/carefulStatus";
		String COLLECT_STATUS = HOST + "/collect/collectStatus";
		String ADD_PRODUCTION = HOST + "/production/mobile/add";
		/**
		 * Ends in '/' like the other path-completed URLs, so an id is expected to follow.
		 */
		String DEL_PRODUCTION = HOST + "/production/mobile/";
		String COMMENT_LIST = HOST + "/production/mobile/listComment/json";
		String ADD_COMMENT = HOST + "/production/mobile/addComment";
		String DELETE_COMMENT = HOST + "/production/comment/delete";
		String PRODUCTION_LIST_BY_COMMENT = HOST + "/designer/findProductByComment";
	}

}
