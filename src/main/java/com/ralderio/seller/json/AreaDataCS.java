/*
 * Builds the request for the AppPhoneSellerPcaService/GetAllPCA command, with the fixed
 * RequestURL.GUID as its token and an empty Data object.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class AreaDataCS extends RequestData{

	public AreaDataCS(){
		put("Token", RequestURL.GUID);
		put("CommandName", "AppPhoneSellerPcaService/GetAllPCA");
		
		JSONObject data = new JSONObject();
		
		put("Data", data);
	}
}
