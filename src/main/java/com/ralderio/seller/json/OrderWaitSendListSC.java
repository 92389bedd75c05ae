/*
 * Holds the parsed reply for the awaiting-shipment order list. Data bundles the page index, the
 * page size and an OrderPageData whose Datas list holds OrderWaitSend entries next to the
 * PageDataResponse members.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.OrderWaitSend;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

/**
 * 待发货订单
 *
 *
 */
public class OrderWaitSendListSC extends ResponseData {

    /**
     * Field and inner type are both called Data; getData and setData read and write this field.
     */
    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        this.Data = data;
    }

    /**
     * Non-static inner class, so a Data instance needs an OrderWaitSendListSC instance, and an
     * OrderPageData needs a Data instance.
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

            private List<OrderWaitSend> Datas;

            public List<OrderWaitSend> getDatas() {
                return Datas;
            }

            public void setDatas(List<OrderWaitSend> datas) {
                Datas = datas;
            }
        }
    }
}
