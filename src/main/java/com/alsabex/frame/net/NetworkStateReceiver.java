/*
 * Turns each connectivity broadcast into a callback for every registered observer: onConnect with
 * the active network's type when one is connected, otherwise onDisConnect. The observer list is
 * static, so observers registered through the static methods are shared by every receiver
 * instance.
 */
package com.alsabex.frame.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播(android.net.conn.CONNECTIVITY_CHANGE)，通知注册的观察者
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private static final List<NetChangeObserver> observers = new ArrayList<NetChangeObserver>();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Iterating a copy lets an observer register or unregister inside its callback without a
        // ConcurrentModificationException.
        for (NetChangeObserver observer : new ArrayList<NetChangeObserver>(observers)) {
            if (info != null && info.isConnected()) {
                observer.onConnect(info.getType());
            } else {
                observer.onDisConnect();
            }
        }
    }

    public static void registerObserver(NetChangeObserver observer) {
        // Duplicates are judged by equals, so registering the same observer twice still gives one
        // callback per broadcast.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeRegisterObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }
}
