/*
 * Builds a paged, keyword-filtered query for products still waiting for audit. It uses the
 * GetOnUnAuditProductList command and sends PageIndex, PageSize and SearchKeyword inside Data with
 * the stored token.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class GoodsAuditingListCS extends RequestData{

	public GoodsAuditingListCS(int PageIndex, int PageSize, String SearchKeyword){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndoridSellerProductQueryService/GetOnUnAuditProductList");

		JSONObject data = new JSONObject();
		
		// No range or null checks are made, so values such as a zero PageSize or a null keyword
		// are sent exactly as given.
		data.put("PageIndex", PageIndex);
		data.put("PageSize", PageSize);
		data.put("SearchKeyword", SearchKeyword);
		
		put("Data", data);
	}
}
