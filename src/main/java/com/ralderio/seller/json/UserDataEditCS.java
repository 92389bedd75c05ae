/*
 * Builds the user-info edit request by copying six fields of a UserData into Data, one JSON key
 * per getter. A null userData throws NullPointerException at the first getter call.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;
import com.ralderio.seller.entity.UserData;

public class UserDataEditCS extends RequestData {
	public UserDataEditCS(UserData userData) {
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerUserInfoManageService/UserInfoEdit");
		
		JSONObject jsonObject = new JSONObject();
		// Only these six fields are sent, and any other UserData field is left out of the request.
		jsonObject.put("Sex", userData.getSex());
		jsonObject.put("Tel", userData.getTel());
		jsonObject.put("Email", userData.getEmail());
		jsonObject.put("Fax", userData.getFax());
		jsonObject.put("Address", userData.getAddress());
		jsonObject.put("AddressID", userData.getAddressID());
		
		put("Data", jsonObject);
	}
}
