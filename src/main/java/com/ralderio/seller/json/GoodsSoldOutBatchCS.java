/*
 * Builds the batch request that takes listed goods off sale. The constructor sets the Token and
 * CommandName entries, then collects each item's SkuGuid into a SkuGuidList array under Data.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.GoodsOnSelling;
import com.ralderio.seller.entity.RequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Comment:商品下架 请求实体类
 * </p>
 */
public class GoodsSoldOutBatchCS extends RequestData {

    public GoodsSoldOutBatchCS(List<GoodsOnSelling> goodsList) {

        // The token is read under the key "Token", with RequestURL.GUID passed as the third
        // argument.
        put("Token", SharedPreferencesUtils.getString(
                RalderioApplication.getRalderioApplication(), "Token",
                RequestURL.GUID));
        put("CommandName",
                "AndoridSellerProductService/SelectProductSkuSold");
        JSONObject data = new JSONObject();
        List<Object> list = new ArrayList<Object>();
        // A null list throws NullPointerException here, and an empty list sends an empty
        // SkuGuidList. Duplicate items are kept in list order.
        for (GoodsOnSelling g : goodsList) {
            list.add(g.getSkuGuid());
        }
        data.put("SkuGuidList", new JSONArray(list));
        put("Data", data);
    }

}
