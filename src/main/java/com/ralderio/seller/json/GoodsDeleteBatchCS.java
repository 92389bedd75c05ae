/*
 * Builds a batch DeleteSelectProductSku request that sends the SKU GUIDs of the given goods as
 * Data.SkuGuidList. It accepts any GoodsBase list.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.GoodsBase;
import com.ralderio.seller.entity.RequestData;

import java.util.ArrayList;
import java.util.List;

public class GoodsDeleteBatchCS extends RequestData {

	public GoodsDeleteBatchCS(List<GoodsBase> goodsList) {

		put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
		put("CommandName", "AndoridSellerProductService/DeleteSelectProductSku");

		JSONObject data = new JSONObject();
		// Order and duplicates follow goodsList exactly. An empty list yields an empty
		// SkuGuidList, and a null list throws NullPointerException at the for-each.
		List<Object> list = new ArrayList<Object>();
		for (GoodsBase g : goodsList) {
			list.add(g.getSkuGuid());
		}
		// The GUIDs are wrapped in a JSONArray so Data holds them as one array field.
		data.put("SkuGuidList", new JSONArray(list));

		put("Data", data);
	}
}
