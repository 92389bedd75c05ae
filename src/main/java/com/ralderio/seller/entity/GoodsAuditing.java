/*
 * Extends the shared goods fields of GoodsBase with one extra string, the last edit time, kept
 * unparsed.
 */
package com.ralderio.seller.entity;

/**
 * 审核中商品
 */
public class GoodsAuditing extends GoodsBase {

    /**
     * 最后修改时间
     */
    private String LastEditTime;

    public String getLastEditTime() {
        return LastEditTime;
    }

    public void setLastEditTime(String lastEditTime) {
        LastEditTime = lastEditTime;
    }
}
