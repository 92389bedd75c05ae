/*
 * Builds the request for a login validation code, with RequestURL.GUID as Token,
 * GetLoginValidateCode as the command and an empty Data object.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class UserLoginGetCodeCS extends RequestData {
	public UserLoginGetCodeCS(){
		put("Token", RequestURL.GUID);
		put("CommandName", "AndoridSellerLoginService/GetLoginValidateCode");
		
		JSONObject jsonObject = new JSONObject();
		
		put("Data", jsonObject);
	}
}
