/*
 * Holds the server reply for a supply image upload, a response wrapper whose nested Data carries
 * one long, PerPacketSize, that stays 0 until a value is set.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;

/**
 * <p>标题:上传供应图片返回数据格式</p>
 **/
public class SupplyImageCreateSC extends ResponseData {


    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data Data) {
        this.Data = Data;
    }

    public class Data {
        private long PerPacketSize;

        public long getPerPacketSize() {
            return PerPacketSize;
        }

        public void setPerPacketSize(long PerPacketSize) {
            this.PerPacketSize = PerPacketSize;
        }
    }

}
