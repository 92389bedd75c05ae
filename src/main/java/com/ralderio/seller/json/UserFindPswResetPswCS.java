/*
 * Builds the request that sets a new password from a phone number, an SMS code and the new
 * password, using RequestURL.GUID as Token.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class UserFindPswResetPswCS extends RequestData {
	/**
	 * 设置新密码
	 * @param phone		手机
	 * @param smsCode	短信验证码
	 * @param psw		新密码
	 */
	public UserFindPswResetPswCS(String phone,String smsCode,String psw){
		put("Token", RequestURL.GUID);
		put("CommandName", "AndoridSellerFindPasswordService/SetNewPassword");
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("PhoneNumber", phone);
		// The SMS code goes under SMSVCode here, while UserFindPswVerifyCodeCS sends it as
		// SmsValidateCode, so each key must stay as written.
		jsonObject.put("SMSVCode", smsCode);
		jsonObject.put("Password", psw);
		
		put("Data", jsonObject);
	}
}
