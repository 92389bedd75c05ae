package com.alsabex.frame.listener;

/**
 * 实现listview上拉加载，下拉加载更多的接口
 * 
 */
public interface OnListViewListener {

    // 下拉刷新
    public void onRefresh();

    // 加载更多
    public void onLoadMore();

}
