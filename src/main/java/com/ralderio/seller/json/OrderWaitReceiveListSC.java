/*
 * Holds the parsed reply for the awaiting-receipt order list. Data nests the page index, the page
 * size and an OrderPageData whose Datas list holds OrderWaitReceive entries alongside the
 * PageDataResponse members.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.OrderWaitReceive;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

/**
 * 待收货订单
 *
 *
 */
public class OrderWaitReceiveListSC extends ResponseData {

    /**
     * The field and the inner type share the name Data; in return Data and this.Data the name
     * means this field.
     */
    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        this.Data = data;
    }

    /**
     * Non-static inner class: each Data belongs to one OrderWaitReceiveListSC instance, and each
     * OrderPageData belongs to one Data.
     */
    public class Data {
        private OrderPageData OrderPageData;
        private int PageIndex;
        private int PageSize;


        public OrderPageData getOrderPageData() {
            return OrderPageData;
        }

        public void setOrderPageData(OrderPageData orderPageData) {
            OrderPageData = orderPageData;
        }

        public int getPageIndex() {
            return PageIndex;
        }

        public int getPageSize() {
            return PageSize;
        }

        public void setPageIndex(int pageIndex) {
            PageIndex = pageIndex;
        }

        public void setPageSize(int pageSize) {
            PageSize = pageSize;
        }

        public class OrderPageData extends PageDataResponse {

            private List<OrderWaitReceive> Datas;

            public List<OrderWaitReceive> getDatas() {
                return Datas;
            }

            public void setDatas(List<OrderWaitReceive> datas) {
                Datas = datas;
            }
        }
    }
}
