/*
 * Builds the unit-list request. It always sends RequestURL.GUID as Token without any stored
 * lookup, and its Data is empty.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class UnitDataCS extends RequestData{
	public UnitDataCS(){
		put("Token", RequestURL.GUID);
		put("CommandName", "AndroidSellerUnitService/GetUnitList");
		
		JSONObject jsonObject = new JSONObject();
		
		put("Data", jsonObject);
	}
}
