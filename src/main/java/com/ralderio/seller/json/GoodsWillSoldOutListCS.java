/*
 * Builds one page request for goods about to go off sale. Its Data uses the same PageIndex,
 * PageSize and SearchKeyword keys as the waiting-goods request and differs only in the
 * CommandName.
 */
package com.ralderio.seller.json;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * Comment: 即将下架商品列表 请求封装
 */
public class GoodsWillSoldOutListCS extends RequestData {

    public GoodsWillSoldOutListCS(int PageIndex, int PageSize,
            String SearchKeyword) {

        put("Token", SharedPreferencesUtils.getString(
                RalderioApplication.getRalderioApplication(), "Token",
                RequestURL.GUID));
        put("CommandName",
                "AndoridSellerProductQueryService/GetOnWillWaitSellProductList");
        // PageIndex and PageSize go in unchanged, so any paging base or bounds are whatever the
        // caller passes.
        JSONObject data = new JSONObject();
        data.put("PageIndex", PageIndex);
        data.put("PageSize", PageSize);
        data.put("SearchKeyword", SearchKeyword);
        put("Data", data);

    }

}
