/*
 * Records each crash to a log file and then lets the previously installed default handler
 * continue. The app calls getInstance() and then init(context) once; init installs this object as
 * the JVM-wide default handler and remembers the old one. uncaughtException later writes the log,
 * using that context for the version line, before delegating.
 */
package com.alsabex.frame.exception;

import android.content.Context;
import android.os.Build;

import com.alsabex.frame.constant.PathConfig;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃日志写到 SD卡/ralderio_seller/crashs，再交给原来的默认处理器
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {

    private static UncaughtException instance;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private UncaughtException() {
    }

    public static synchronized UncaughtException getInstance() {
        if (instance == null) {
            instance = new UncaughtException();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Skipping when already installed keeps defaultHandler from being set to this object,
        // which would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashLog(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        // The file name changes once per second, and a FileWriter without append replaces a file
        // of the same name.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        String path = PathConfig.SDCARD_ROOT_PATH + File.separator + PathConfig.CRASH_FOLDER_NAME
                + File.separator + "crash-" + time + ".log";
        try {
            FileUtils.makeDirs(path);
            PrintWriter pw = new PrintWriter(new FileWriter(path));
            pw.println("version: " + AppUtils.getVersionName(context));
            pw.println("device: " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            pw.println("thread: " + thread.getName());
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
