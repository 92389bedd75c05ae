/*
 * Builds the GetProductStatusCount request, which needs only the stored token and an empty Data
 * object.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class GoodsNumCS extends RequestData{

	public GoodsNumCS(){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndoridSellerProductQueryService/GetProductStatusCount");

		// An empty Data object is still added, so this request keeps the same Token, CommandName
		// and Data layout as the others.
		JSONObject data = new JSONObject();
		
		put("Data", data);
	}
}
