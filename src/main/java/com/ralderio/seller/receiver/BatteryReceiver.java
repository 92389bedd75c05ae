/*
 * Starts MessageService when the system reports battery okay, battery low or a battery change, and
 * logs which one arrived under the service's tag. Any other action, or a null intent, does
 * nothing.
 */
package com.ralderio.seller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsabex.frame.util.LogUtils;
import com.ralderio.seller.service.MessageService;

public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The three branches differ only in their log text. Each start reaches
            // MessageService.onStartCommand, which connects only when no connection task exists
            // yet.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
                context.startService(new Intent(context, MessageService.class));
                LogUtils.d(MessageService.class.getSimpleName(), "BatteryReceiver OKAY");
            } else if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
                context.startService(new Intent(context, MessageService.class));
                LogUtils.d(MessageService.class.getSimpleName(), "BatteryReceiver LOW");
            } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                context.startService(new Intent(context, MessageService.class));
                LogUtils.d(MessageService.class.getSimpleName(), "BatteryReceiver CHANGED");
            }
        }
    }
}
