/*
 * Builds the login request from login name, password and validation code, sent under LoginName,
 * Password and ValidateCode. Token is always RequestURL.GUID, and no stored token is read.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class UserLoginCS extends RequestData {
	/**
	 * 登录
	 * @param name  登陆名
	 * @param psw   登陆密码
	 * @param code  验证码
	 */
	public UserLoginCS(String name,String psw,String code){
		put("Token", RequestURL.GUID);
		put("CommandName", "AndoridSellerLoginService/Login");
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("LoginName", name);
		jsonObject.put("Password", psw);
		jsonObject.put("ValidateCode", code);
		
		put("Data", jsonObject);
	}
}
