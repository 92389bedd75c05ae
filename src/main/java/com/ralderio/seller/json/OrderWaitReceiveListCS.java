/*
 * Builds the request for one page of orders awaiting receipt, setting Token, CommandName and a
 * Data object. The search keyword in Data is routed either to an order ID or to a product name.
 */
package com.ralderio.seller.json;

import java.math.BigInteger;

import com.alibaba.fastjson.JSONObject;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.StringUtils;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.RequestData;

/**
 * 待收货订单请求
 *
 *
 */
public class OrderWaitReceiveListCS extends RequestData {

    public OrderWaitReceiveListCS(int PageIndex, int PageSize,String SearchKeyword) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerOrderQueryService/GetOnWaitReceiveOrderList");

        JSONObject data = new JSONObject();
        data.put("PageIndex", PageIndex);
        data.put("PageSize", PageSize);
        if (!StringUtils.isBlank(SearchKeyword)) {
            // Digit strings within int range search by order ID: 12345 gives OrdID 12345 and
            // ProName null. 3000000000 exceeds 2147483647 and is sent as ProName, so
            // Integer.valueOf never sees a value beyond int range.
            if (StringUtils.isNumber(SearchKeyword) && new BigInteger(SearchKeyword).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) <= 0) {
                data.put("ProName", null);
                data.put("OrdID", Integer.valueOf(SearchKeyword));
            } else {
                data.put("ProName", SearchKeyword);
                data.put("OrdID", 0);
            }
        }else{
            data.put("ProName", null);
            data.put("OrdID", 0);
        }
        put("Data", data);

    }
}
