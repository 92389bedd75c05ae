/*
 * Builds one page request for the list of closed supply/demand entries, putting page number, page
 * size and search keyword inside Data.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class SupplySoldOutListCS extends RequestData {
	/**
	 * 分页请求数据
	 * @param PageIndex		第几页
	 * @param PageSize		每页数量
	 * @param SearchKeyword	搜索关键字
	 */
	public SupplySoldOutListCS(int PageIndex,int PageSize,String SearchKeyword){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerExchangeQueryService/GetOnCloseExchangeList");

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("PageIndex", PageIndex);
		jsonObject.put("PageSize", PageSize);
		// The keyword travels under the JSON key SearchKeys, not under the parameter's name, so
		// renaming the parameter must leave this key unchanged.
		jsonObject.put("SearchKeys", SearchKeyword);

		put("Data", jsonObject);
	}
}
