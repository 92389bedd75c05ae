/*
 * Builds one page request for goods waiting to be listed. Token and CommandName sit at the top
 * level, and the page number, page size and search keyword go inside Data.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * Comment:拟上架商品列表 请求实体类
 */
public class GoodsWaitSoldUpListCS extends RequestData {

	public GoodsWaitSoldUpListCS(int PageIndex, int PageSize,
			String SearchKeyword) {

		put("Token", SharedPreferencesUtils.getString(
				RalderioApplication.getRalderioApplication(), "Token",
				RequestURL.GUID));
		put("CommandName",
				"AndoridSellerProductQueryService/GetOnWaitSellProductList");
		JSONObject data = new JSONObject();
		data.put("PageIndex", PageIndex);
		data.put("PageSize", PageSize);
		// The keyword is put as given, whether it is null or an empty string.
		data.put("SearchKeyword", SearchKeyword);
		put("Data", data);
	}

}
