/*
 * Builds the GetEditProduct query for one product, sending its ProductId in Data with the token
 * read from shared preferences.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class GoodsEditGetCS extends RequestData{

	public GoodsEditGetCS(int productId){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndoridSellerProductQueryService/GetEditProduct");

		JSONObject data = new JSONObject();
		
		// The id is an int sent unchecked, so a missing or invalid product is detected only in the
		// reply.
		data.put("ProductId", productId);
		
		put("Data", data);
	}
}
