/*
 * Builds one page request for the list of open supply/demand entries, sending page number, page
 * size and search keyword inside Data in the same shape as SupplySoldOutListCS.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class SupplySoldUpListCS extends RequestData {
	/**
	 * 分页请求数据
	 * @param PageIndex		第几页
	 * @param PageSize		每页数量
	 * @param SearchKeyword	搜索关键字
	 */
	public SupplySoldUpListCS(int PageIndex,int PageSize,String SearchKeyword){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerExchangeQueryService/GetOnOpenExchangeList");

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("PageIndex", PageIndex);
		jsonObject.put("PageSize", PageSize);
		// The JSON key is SearchKeys while the parameter is SearchKeyword, so keep the key as
		// written if you rename the parameter.
		jsonObject.put("SearchKeys", SearchKeyword);

		put("Data", jsonObject);
	}
}
