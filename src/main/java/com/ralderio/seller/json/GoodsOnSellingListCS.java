/*
 * Builds a paged, keyword-filtered query for products currently on sale. It uses the
 * GetOnSellProductList command and sends PageIndex, PageSize and SearchKeyword inside Data with
 * the stored token.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class GoodsOnSellingListCS extends RequestData{

	public GoodsOnSellingListCS(int PageIndex, int PageSize, String SearchKeyword){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndoridSellerProductQueryService/GetOnSellProductList");

		JSONObject data = new JSONObject();
		
		// These values are copied unchecked, so a negative index, a zero size or a null keyword is
		// sent as given.
		data.put("PageIndex", PageIndex);
		data.put("PageSize", PageSize);
		data.put("SearchKeyword", SearchKeyword);
		
		put("Data", data);
	}
}
