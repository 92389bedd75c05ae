/*
 * Builds a request that refreshes a batch of selected supply/demand entries. Only each item's
 * ExchID is kept, gathered in input order into ExchIDList inside Data.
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
 * <p>标题:批量刷新信息</p>
 **/
public class SupplyRefreshBatchCS extends RequestData {
	public SupplyRefreshBatchCS(List<SupplySoldUp> listDate){
		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndroidSellerExchangeService/RefreshSelectExchange");

		JSONObject jsonObject = new JSONObject();
		List<Object> list = new ArrayList<Object>();
		// An empty input list sends an empty ExchIDList, and a null list throws
		// NullPointerException in this for-each loop.
		for(SupplySoldUp soldOut : listDate){
			list.add(soldOut.getExchID());
		}
		// Duplicate IDs are sent as given, because nothing in the loop filters them.
		JSONArray jsonArray = new JSONArray(list);
		jsonObject.put("ExchIDList",jsonArray);

		put("Data", jsonObject);
	}
}
