/*
 * Builds the paged request for orders awaiting payment, turning one search keyword into either an
 * order-id filter or a product-name filter.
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
 * 获取待付款列表数据请求类
 */
public class OrderWaitPayListCS extends RequestData {

    public OrderWaitPayListCS(int PageIndex,int PageSize,String SearchKeyword) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerOrderQueryService/GetOnWaitPayOrderList");

        JSONObject mObject = new JSONObject();
        mObject.put("PageIndex", PageIndex);
        mObject.put("PageSize", PageSize);
        // A blank keyword means no filter: ProName is null and OrdID is 0.
        if (StringUtils.isBlank(SearchKeyword)) {
            mObject.put("ProName", null);
            mObject.put("OrdID", 0);
        } else {
            // a numeric keyword that fits in an int is searched as an order id
            if (StringUtils.isNumber(SearchKeyword) && new BigInteger(SearchKeyword).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) <= 0) {
                mObject.put("ProName", null);
                // For example, "12345" gives OrdID 12345 and no ProName. The BigInteger check
                // keeps Integer.valueOf from receiving a value above Integer.MAX_VALUE, such as
                // "2147483648".
                mObject.put("OrdID", Integer.valueOf(SearchKeyword));
            } else {
                // Text such as "shoes", and numbers too large for an int, are sent as a product
                // name with OrdID set to 0.
                mObject.put("ProName", SearchKeyword);
                mObject.put("OrdID", 0);
            }
        }
        put("Data", mObject);
    }
}
