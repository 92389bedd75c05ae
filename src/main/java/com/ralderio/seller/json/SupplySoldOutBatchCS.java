/*
 * Builds a request that closes a batch of selected supply/demand entries. It sends their ExchID
 * values in input order as ExchIDList and differs from SupplyRefreshBatchCS only in the command
 * name.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;
import com.ralderio.seller.entity.SupplySoldUp;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>标题:批量设置供应需求为截止</p>
 **/
public class SupplySoldOutBatchCS extends RequestData {
	public SupplySoldOutBatchCS(List<SupplySoldUp> listDate){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerExchangeService/CloseSelectExchange");

		JSONObject jsonObject = new JSONObject();
		List<Object> list = new ArrayList<Object>();
		// Items are SupplySoldUp records, the type listed by SupplySoldUpListSC. An empty list
		// sends an empty array, and a null list throws NullPointerException.
		for(SupplySoldUp soldOut : listDate){
			list.add(soldOut.getExchID());
		}
		JSONArray jsonArray = new JSONArray(list);
		jsonObject.put("ExchIDList",jsonArray);

		put("Data", jsonObject);
	}
}
