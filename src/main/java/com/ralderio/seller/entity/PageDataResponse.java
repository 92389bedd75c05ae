/*
 * Holds a single count, DataCount, which stays 0 until it is set.
 */
package com.ralderio.seller.entity;

/**
 * 分页接口
 */
public class PageDataResponse {

    /**
     * 返回数据条数
     */
    private int DataCount;

    public int getDataCount() {
        return DataCount;
    }

    public void setDataCount(int dataCount) {
        DataCount = dataCount;
    }

}
