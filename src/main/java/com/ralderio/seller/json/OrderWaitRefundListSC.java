/*
 * Holds the parsed reply for the awaiting-return order list. Data wraps the page index, the page
 * size and an OrderPageData whose Datas list holds OrderWaitRefund entries on top of the
 * PageDataResponse members.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.OrderWaitRefund;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

/**
 * 待退货订单
 *
 *
 */
public class OrderWaitRefundListSC extends ResponseData {

    /**
     * Named like its type; inside this class a bare Data in an expression refers to this field.
     */
    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        this.Data = data;
    }

    /**
     * As a non-static inner class, Data can only exist with an enclosing OrderWaitRefundListSC,
     * and OrderPageData only with an enclosing Data.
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

            private List<OrderWaitRefund> Datas;

            public List<OrderWaitRefund> getDatas() {
                return Datas;
            }

            public void setDatas(List<OrderWaitRefund> datas) {
                Datas = datas;
            }
        }
    }
}
