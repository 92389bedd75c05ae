/*
 * Holds the parsed reply for the failed-audit supply list. Data carries the page index, the page
 * size and an ExchangePageData whose Datas list holds SupplyAuditFail entries with the
 * PageDataResponse members.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.SupplyAuditFail;

import java.util.List;

/**
 * 供应审核失败返回
 *
 *
 */
public class SupplyAuditFailListSC extends ResponseData {

    /**
     * The field shares the name Data with the inner class; in setData, Data = data assigns this
     * field.
     */
    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    /**
     * Non-static inner class, so every Data belongs to an enclosing SupplyAuditFailListSC
     * instance.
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

        /**
         * Also non-static, so each ExchangePageData instance belongs to a Data instance.
         */
        public class ExchangePageData extends PageDataResponse {

            private List<SupplyAuditFail> Datas;

            public List<SupplyAuditFail> getDatas() {
                return Datas;
            }

            public void setDatas(List<SupplyAuditFail> datas) {
                Datas = datas;
            }
        }
    }
}
