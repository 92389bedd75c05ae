/*
 * Callbacks for network connect, passing an int type, and disconnect.
 */
package com.alsabex.frame.net;

public interface NetChangeObserver {
    void onConnect(int type);
    void onDisConnect();
}
