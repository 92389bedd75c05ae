/*
 * Holds the parsed reply for the awaiting-payment order list. A Data object carries the page
 * index, the page size and an OrderPageData whose Datas list holds OrderWaitPay entries, plus
 * whatever PageDataResponse adds.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.OrderWaitPay;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

/**
 * 待付款订单
 *
 *
 */
public class OrderWaitPayListSC extends ResponseData {

    /**
     * The field shares its name with the inner type; in expressions such as return Data, Java
     * resolves the name to this field, not to the class.
     */
    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        this.Data = data;
    }

    /**
     * Non-static inner class, so every Data instance is tied to an enclosing OrderWaitPayListSC
     * instance, just as OrderPageData is tied to a Data.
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

            private List<OrderWaitPay> Datas;

            public List<OrderWaitPay> getDatas() {
                return Datas;
            }

            public void setDatas(List<OrderWaitPay> datas) {
                Datas = datas;
            }
        }
    }
}
