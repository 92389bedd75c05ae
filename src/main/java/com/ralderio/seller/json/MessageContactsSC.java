/*
 * Response model for the contacts page query. Data echoes PageIndex and PageSize and wraps
 * ImContractsPageData, a PageDataResponse subclass whose Datas list holds Contacts entries.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.Contacts;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

public class MessageContactsSC extends ResponseData {
    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    /**
     * Non-static inner class with ImContractsPageData nested inside it, so creating both directly
     * takes sc.new Data() and then data.new ImContractsPageData().
     */
    public class Data {
        private ImContractsPageData ImContractsPageData;
        private int PageIndex;
        /**
         * PageSize is the response's own field name, while MessageContactsCS sends the size as
         * PerPageCount.
         */
        private int PageSize;

        public ImContractsPageData getImContractsPageData() {
            return ImContractsPageData;
        }

        public void setImContractsPageData(ImContractsPageData imContractsPageData) {
            ImContractsPageData = imContractsPageData;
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

        public class ImContractsPageData extends PageDataResponse {
            /**
             * Null until set.
             */
            private List<Contacts> Datas;

            public List<Contacts> getDatas() {
                return Datas;
            }

            public void setDatas(List<Contacts> datas) {
                Datas = datas;
            }

        }
    }
}
