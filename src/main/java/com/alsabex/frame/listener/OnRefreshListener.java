/*
 * Callback with a single onRefresh method for refresh requests.
 */
package com.alsabex.frame.listener;

public interface OnRefreshListener {

    public abstract void onRefresh();

}
