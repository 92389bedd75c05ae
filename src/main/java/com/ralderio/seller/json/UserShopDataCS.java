/*
 * Builds the shop-info request. It sends the looked-up Token, the ShopInfoShow command and an
 * empty Data object, because the query takes no arguments.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class UserShopDataCS extends RequestData {
	public UserShopDataCS() {
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerShopManageService/ShopInfoShow");
		
		JSONObject jsonObject = new JSONObject();
		
		put("Data", jsonObject);
	}
}
