/*
 * Restarts MessageService when it is not running. onReceive accepts two actions, the system time
 * tick and a custom restart action. For either one it scans the running services, and only when
 * MessageService is absent does it start the service and log the restart.
 */
package com.ralderio.seller.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsabex.frame.util.LogUtils;
import com.ralderio.seller.service.MessageService;

/**
 * 每分钟检查消息服务, 不在运行时重新启动; 消息服务被销毁时发出的重启广播也由此重新启动
 */
public class MinuteTimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action does nothing, and a running service is left alone, so
        // repeated ticks do not restart a service that is already up.
        if (intent != null && (Intent.ACTION_TIME_TICK.equals(intent.getAction())
                || "com.ralderio.seller.service.restart".equals(intent.getAction())) && !isServiceRunning(context)) {
            context.startService(new Intent(context, MessageService.class));
            LogUtils.d(MessageService.class.getSimpleName(), "MinuteTimeReceiver restart");
        }
    }

    private boolean isServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list, and the match is made on the fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (MessageService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
