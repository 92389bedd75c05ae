/*
 * Response model for the unreceived-message count, whose Data holds a single
 * NotReceiveMessageCount.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;

public class HomeMessageImNumSC extends ResponseData {

    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    public class Data {
        /**
         * As an int this reads 0 when never set, so 0 alone cannot tell a missing count from no
         * unread messages.
         */
        private int NotReceiveMessageCount;
        public int getNotReceiveMessageCount() {
            return NotReceiveMessageCount;
        }

        public void setNotReceiveMessageCount(int notReceiveMessageCount) {
            NotReceiveMessageCount = notReceiveMessageCount;
        }
    }
}
