/*
 * Builds the request for supply/demand counts per status. It sends the looked-up Token, the
 * GetExchangeStatusCount command and an empty Data object, because this query takes no arguments.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

public class SupplyNumCS extends RequestData {
	public SupplyNumCS() {
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerExchangeQueryService/GetExchangeStatusCount");

		JSONObject jsonObject = new JSONObject();

		put("Data", jsonObject);
	}
}
