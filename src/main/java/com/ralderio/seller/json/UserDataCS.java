/*
 * Builds the user-info request. It sends the looked-up Token, the UserInfoShow command and an
 * empty Data object, because the query takes no arguments.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class UserDataCS extends RequestData {
	public UserDataCS() {
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerUserInfoManageService/UserInfoShow");
		
		JSONObject jsonObject = new JSONObject();
		
		put("Data", jsonObject);
	}
}
