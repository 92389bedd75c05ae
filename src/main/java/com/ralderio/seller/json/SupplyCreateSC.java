/*
 * Holds the reply to a supply save, whose Data carries the ExchID of the saved supply, the same
 * key that SupplyEditGetCS and SupplyImageCreateCS send.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;

/**
 * 供应创建返回
 *
 *
 */
public class SupplyCreateSC extends ResponseData {

    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    public class Data {
        private int ExchID;


        public int getExchID() {
            return ExchID;
        }

        public void setExchID(int exchID) {
            ExchID = exchID;
        }
    }
}
