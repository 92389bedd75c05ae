/*
 * Builds the password-recovery request that asks for an SMS validation code for the given phone
 * number. It uses RequestURL.GUID as Token, not a stored value.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class UserFindPswGetCodeCS extends RequestData {
	public UserFindPswGetCodeCS(String phone){
		put("Token", RequestURL.GUID);
		put("CommandName", "AndoridSellerFindPasswordService/GetSmsValidateCode");
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("PhoneNumber", phone);
		
		put("Data", jsonObject);
	}
}
