/*
 * Builds the request body for one page of system messages: the token read from shared preferences
 * under "Token" with RequestURL.GUID as the default argument, the command name, and a Data object
 * holding the page index and size.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageSystemCS extends RequestData {

	public MessageSystemCS(int PageIndex,int PageSize) {
		super();
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(),
				"Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerIMQueryService/GetSystemMessage");
		JSONObject data = new JSONObject();
		// The activity passes a value already shifted by one, so its first page arrives here as 1.
		data.put("PageIndex", PageIndex);
		data.put("PageSize", PageSize);
		put("Data", data);
	}
	

}
