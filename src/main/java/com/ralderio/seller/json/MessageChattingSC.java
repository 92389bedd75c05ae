/*
 * Response model for chat history pages. Data echoes PageIndex and PageSize and wraps
 * MessagePageData, a PageDataResponse subclass whose Datas list holds MessageIM items.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.MessageIM;
import com.ralderio.seller.entity.PageDataResponse;
import com.ralderio.seller.entity.ResponseData;

import java.util.List;

public class MessageChattingSC extends ResponseData {
    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    /**
     * Unlike the other response models in this package, Data and MessagePageData are static nested
     * classes. They can therefore be created without an outer instance, as in new
     * MessageChattingSC.Data().
     */
    public static class Data {
        private MessagePageData MessagePageData;
        private int PageIndex;
        private int PageSize;

        public MessagePageData getMessagePageData() {
            return MessagePageData;
        }

        public void setMessagePageData(MessagePageData messagePageData) {
            MessagePageData = messagePageData;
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

        public static class MessagePageData extends PageDataResponse {
            /**
             * This is null until set, and the list is kept by reference, so later changes to it
             * show through getDatas.
             */
            private List<MessageIM> Datas;
            public List<MessageIM> getDatas() {
                return Datas;
            }

            public void setDatas(List<MessageIM> datas) {
                Datas = datas;
            }

        }
    }
}
