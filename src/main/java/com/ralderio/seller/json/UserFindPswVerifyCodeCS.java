/*
 * Builds the request that checks an SMS code against a phone number, using RequestURL.GUID as
 * Token.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class UserFindPswVerifyCodeCS extends RequestData {
	/**
	 * 验证手机验证码是否正确
	 * @param phone	手机
	 * @param smsCode	短信验证码
	 */
	public UserFindPswVerifyCodeCS(String phone,String smsCode){
		put("Token", RequestURL.GUID);
		put("CommandName", "AndoridSellerFindPasswordService/FindPasswordVerify");
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("PhoneNumber", phone);
		// The code's key is SmsValidateCode here, which differs from the SMSVCode key used when
		// setting the new password.
		jsonObject.put("SmsValidateCode", smsCode);
		
		put("Data", jsonObject);
	}
}
