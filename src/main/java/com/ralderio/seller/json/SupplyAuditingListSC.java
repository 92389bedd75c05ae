/*
 * Holds the parsed reply for the under-audit supply list. Data carries the page index, the page
 * size and an ExchangePageData whose Datas list holds SupplyAuditing entries, alongside the
 * PageDataResponse members.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.SupplyAuditing;

import java.util.List;

/**
 * 供应审核中返回
 *
 *
 */
public class SupplyAuditingListSC extends ResponseData {

    /**
     * The field and the inner type share the name Data; getData and setData work on this field.
     */
    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    /**
     * Non-static inner class: each Data needs an enclosing SupplyAuditingListSC, and each
     * ExchangePageData needs an enclosing Data.
     */
    public class Data {
        private ExchangePageData ExchangePageData;
        private int PageIndex;
        private int PageSize;


        public ExchangePageData getExchangePageData() {
            return ExchangePageData;
        }

        public void setExchangePageData(ExchangePageData exchangePageData) {
            ExchangePageData = exchangePageData;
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

        public class ExchangePageData extends PageDataResponse {

            private List<SupplyAuditing> Datas;

            public List<SupplyAuditing> getDatas() {
                return Datas;
            }

            public void setDatas(List<SupplyAuditing> datas) {
                Datas = datas;
            }
        }
    }
}
