/*
 * Cache lifetimes in milliseconds: shop data lasts 3 minutes (180000 ms); area, supply category
 * and unit data last 30 days.
 */
package com.ralderio.seller.constant;

/**
 * 缓存时间
 */
public class CacheTime {
    //店铺数据3分钟刷新一次
    public static final long USER_SHOP_DATA = 3*60*1000;

    /**
     * 地区数据刷新间隔
     * 1000毫秒=1秒
     * 3600000毫秒=1小时
     * 24小时=1天
     * 1天*30=30天
     */
    public static final long AREA_DATA = 1000L*60*60*24*(30);
    /**
     * 1000L*60*60*24*30 = 2,592,000,000 ms, which exceeds the int range; the L suffix makes the
     * product a long.
     */
    public static final long SUPPLY_CATEGORY_DATA = 1000L*60*60*24*(30);
    public static final long UNIT_DATA = 1000L*60*60*24*(30);
}
