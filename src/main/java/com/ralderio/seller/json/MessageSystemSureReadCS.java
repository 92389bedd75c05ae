/*
 * Builds the request that confirms receipt of system messages, sending the token read from shared
 * preferences under "Token" with RequestURL.GUID as the default argument, plus the command name.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class MessageSystemSureReadCS extends RequestData {

	public MessageSystemSureReadCS() {
		super();
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(),
				"Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerIMService/ConfirmReceivedSystemMessage");
		// Data is sent as an empty object rather than left out.
		JSONObject data = new JSONObject();
		put("Data", data);
	}
}
