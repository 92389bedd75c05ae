/*
 * Holds the parsed supply category reply, with Data being a plain list of SupplyCategory entries
 * and no paging wrapper.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.SupplyCategory;

import java.util.List;

/**
 * 供应品类返回
 *
 *
 */
public class SupplyCategoryDataSC extends ResponseData {
    private List<SupplyCategory> Data;

    public List<SupplyCategory> getData() {
        return Data;
    }

    public void setData(List<SupplyCategory> data) {
        Data = data;
    }
}
