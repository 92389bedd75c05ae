/*
 * Holds the supply detail reply, with Data being a single SupplyDetail.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.SupplyDetail;

/**
 * 供应编辑获取返回
 *
 *
 */
public class SupplyEditGetSC extends ResponseData {
    private SupplyDetail Data;

    public SupplyDetail getData() {
        return Data;
    }

    public void setData(SupplyDetail data) {
        this.Data = data;
    }
}
