/*
 * Builds the batch request that puts waiting goods on sale. It is shaped like the take-down
 * request but takes GoodsWaitSoldUp items and sends a different CommandName; only each item's
 * SkuGuid goes into Data.SkuGuidList.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.GoodsWaitSoldUp;
import com.ralderio.seller.entity.RequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment: 商品 上架
 */
public class GoodsSoldUpBatchCS extends RequestData {

	public GoodsSoldUpBatchCS(List<GoodsWaitSoldUp> goodsList) {

		put("Token", SharedPreferencesUtils.getString(
				RalderioApplication.getRalderioApplication(), "Token",
				RequestURL.GUID));
		put("CommandName",
				"AndoridSellerProductService/SelectProductItemUpshelf");
		JSONObject data = new JSONObject();
		List<Object> list = new ArrayList<Object>();
		// For two items with SkuGuids a and b, Data becomes {"SkuGuidList":[a,b]}. A null list
		// fails here with NullPointerException.
		for (GoodsWaitSoldUp g : goodsList) {
			list.add(g.getSkuGuid());
		}
		data.put("SkuGuidList", new JSONArray(list));
		put("Data", data);
	}

}
