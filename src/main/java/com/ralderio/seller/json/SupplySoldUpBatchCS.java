/*
 * Builds a request that opens a batch of selected supply/demand entries. It sends their ExchID
 * values in input order as ExchIDList inside Data with the OpenSelectExchange command.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;
import com.ralderio.seller.entity.SupplySoldOut;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>标题:批量设置供应需求为公开</p>
 **/
public class SupplySoldUpBatchCS extends RequestData {
	public SupplySoldUpBatchCS(List<SupplySoldOut> listDate){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerExchangeService/OpenSelectExchange");

		JSONObject jsonObject = new JSONObject();
		List<Object> list = new ArrayList<Object>();
		// Items are SupplySoldOut records, the type listed by SupplySoldOutListSC. An empty list
		// sends an empty array, and a null list throws NullPointerException.
		for(SupplySoldOut soldOut : listDate){
			list.add(soldOut.getExchID());
		}
		JSONArray jsonArray = new JSONArray(list);
		jsonObject.put("ExchIDList",jsonArray);

		put("Data", jsonObject);
	}
}
