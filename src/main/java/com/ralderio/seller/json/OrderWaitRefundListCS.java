/*
 * Builds the request for one page of orders awaiting return, with the stored token, the refund
 * list command and a Data object holding page, size and the search filter.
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
 * 待退货订单
 *
 *
 */
public class OrderWaitRefundListCS extends RequestData {

    public OrderWaitRefundListCS(int PageIndex, int PageSize,String SearchKeyword) {
        put("Token", SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
        put("CommandName", "AndroidSellerOrderQueryService/GetOnRefundOrderList");

        JSONObject data = new JSONObject();
        data.put("PageIndex", PageIndex);
        data.put("PageSize", PageSize);
        if (!StringUtils.isBlank(SearchKeyword)) {
            // A digit keyword no larger than 2147483647 becomes OrdID with ProName null; text, or
            // a number such as 3000000000, becomes ProName with OrdID 0.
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
