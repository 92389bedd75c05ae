/*
 * Downloads an update APK in a started service, shows its progress in a custom notification and
 * opens the package installer when it finishes. onStartCommand takes a version parcel from the
 * intent and passes it to startDownload, which creates at most one anonymous UpdateVersionTask at
 * a time. The task's background method streams the file to PathConfig.UPDATE_FILE_PATH and posts
 * progress through sendUpdateNotification. All notifications share one ID, so each new post
 * replaces the previous one. When the transfer ends, whether it succeeded or failed, the task
 * releases its resources, clears the task field and stops the service; onPostExecute then reports
 * any failure with a toast.
 */
package com.ralderio.seller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.alsabex.frame.constant.PathConfig;
import com.alsabex.frame.util.FileUtils;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.activity.HomeActivity;
import com.ralderio.seller.encrypt.SsX509TrustManager;
import com.ralderio.seller.json.VersionInfoSC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * 下载版本更新的APK
 */
public class UpdateVersionService extends Service {

    /**下载进度通知的ID*/
    private static final int UPDATE_VERSION_NOTIFICATION_ID = 1001;

    private NotificationManager notificationManager;
    /**
     * Non-null only while a download runs. startDownload uses it as a guard against a second
     * download, and closeStreamAndConnect resets it.
     */
    private UpdateVersionTask updateVersionTask;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("UpdateVersionService", "onBind ");
        // Returning null makes this a started-only service, so clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an intent without a version extra starts no download.
        if (intent != null && intent.hasExtra("version")) {
            VersionInfoSC.Version version = intent.getParcelableExtra("version");
            startDownload(version);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(final VersionInfoSC.Version version) {
        // A request that arrives while a task is running is only logged, so the same file is never
        // written by two tasks at once.
        if (updateVersionTask == null) {
            updateVersionTask = new UpdateVersionTask() {

                // Per-task state that doInBackground fills and closeStreamAndConnect releases.
                long totalSize;
                long hasDownSize;
                InputStream inputStream;
                HttpURLConnection httpURLConnection;
                OutputStream outputStream;

                @Override
                protected Boolean doInBackground(VersionInfoSC.Version... params) {
                    Boolean result = false;
                    if (params.length > 0) {
                        try {
                            URL url = new URL(params[0].getAppUrl());

                            //configure a specify CA Cert to the client
                            SSLContext sc = SSLContext.getInstance("TLS");
                            // The TLS context's only trust manager is built from a stream over a
                            // bundled raw resource.
                            InputStream is = getResources().openRawResource(R.raw.zyctdw);
                            sc.init(null, new TrustManager[] {new SsX509TrustManager(is, "zyctdw")}, null);

                            // This replaces the default factory for every HttpsURLConnection
                            // opened later in the process, not just for this download.
                            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

                            httpURLConnection = (HttpURLConnection) url.openConnection();
                            // Connect and read each give up after 10 seconds, and the resulting
                            // exception is caught below.
                            httpURLConnection.setConnectTimeout(10000);
                            httpURLConnection.setReadTimeout(10000);

                            // getContentLength returns -1 when the server sends no length; the
                            // totalSize < 0 clause of the loop handles that case.
                            totalSize = httpURLConnection.getContentLength();
                            inputStream = httpURLConnection.getInputStream();

                            FileUtils.makeFolders(PathConfig.UPDATE_FILE_PATH);
                            // append is false, so any earlier download at the same path is
                            // overwritten.
                            outputStream = new FileOutputStream(PathConfig.UPDATE_FILE_PATH, false);

                            int readSize = 0;
                            byte[] buffer = new byte[8192];
                            // With a known length the loop ends at end of stream. With an unknown
                            // length (totalSize -1), end of stream enters the body once more:
                            // totalSize becomes the bytes received, say 3,000,000, zero bytes are
                            // written, hasDownSize equals totalSize so the completion branch runs,
                            // and the next read returns -1 with totalSize no longer negative,
                            // which ends the loop.
                            while ((readSize = inputStream.read(buffer)) != -1 || totalSize < 0) {
                                if (readSize == -1) {
                                    totalSize = hasDownSize;
                                    readSize = 0;
                                }
                                outputStream.write(buffer, 0, readSize);
                                hasDownSize += readSize;
                                //下载完成
                                if (hasDownSize == totalSize) {
                                    notificationManager.cancel(UPDATE_VERSION_NOTIFICATION_ID);
                                    //提示文件下载完成
                                    Notification notification = new Notification(R.mipmap.ic_launcher, "诚实通卖家下载完成", System.currentTimeMillis());
                                    notification.defaults |= Notification.DEFAULT_SOUND;
                                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                    Uri uri = Uri.fromFile(new File(PathConfig.UPDATE_FILE_PATH));
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(uri,"application/vnd.android.package-archive");
                                    PendingIntent pendingIntent = PendingIntent.getActivity(UpdateVersionService.this, 0, intent, 0);
                                    notification.setLatestEventInfo(UpdateVersionService.this, "诚实通卖家" + version.getVerName(), "下载成功，点击安装", pendingIntent);
                                    notificationManager.notify(UPDATE_VERSION_NOTIFICATION_ID, notification);

                                    //启动安装程序
                                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                                    // NEW_TASK is required because the activity is started from a
                                    // service context, which has no task of its own.
                                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                                    startActivity(installIntent);
                                } else {
                                    // For example, 2,500,000 of 10,000,000 bytes gives 25.0, shown
                                    // as "25%". Values of 1 or less are not posted, which leaves
                                    // the 0% notice from onPreExecute in place. While the length
                                    // is unknown the value is negative, so no progress appears
                                    // until completion.
                                    float percent = ((float) hasDownSize / totalSize) * 100;
                                    if (percent > 1) {
                                        sendUpdateNotification((int) percent + "%", (int) percent);
                                    }
                                }
                            }
                            // Reached only when the stream ends without an exception; any failure,
                            // including timeouts and TLS errors, yields false.
                            result = true;
                        } catch (Exception e) {
                            result = false;
                        } finally {
                            // Runs on the background thread in every case, so stopSelf is
                            // requested before onPostExecute shows any failure toast.
                            updateVersionTask.closeStreamAndConnect();
                        }
                    }
                    return result;
                }

                @Override
                protected void closeStreamAndConnect() {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                            inputStream = null;
                        }
                        if (outputStream != null) {
                            outputStream.close();
                            outputStream = null;
                        }
                    } catch (IOException e) {
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                        httpURLConnection = null;
                    }
                    // Clearing the field lets a later onStartCommand start a fresh download.
                    updateVersionTask = null;
                    stopSelf();
                }

                @Override
                protected void onPreExecute() {
                    // Runs on the main thread before doInBackground. A process value of 0 also
                    // sets the ticker text.
                    sendUpdateNotification("0%", 0);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    // Only failure is reported here, because doInBackground already handles
                    // success.
                    if (!aBoolean) {
                        notificationManager.cancel(UPDATE_VERSION_NOTIFICATION_ID);
                        ToastUtils.showToast(UpdateVersionService.this, "文件下载失败，请重新下载");
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb on, execute() uses a serial executor shared by all AsyncTasks;
                // the thread pool keeps this long download from queuing behind other tasks or
                // blocking them.
                updateVersionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, version);
            } else {
                updateVersionTask.execute(version);
            }
        } else {
            LogUtils.d("UpdateVersionService", "startDownload ");
        }
    }

    /**
     * Builds a new notification with a custom layout on each call and posts it under the shared
     * ID. contentTitle fills the percent text, and process sets the bar out of a maximum of 100.
     */
    private void sendUpdateNotification(String contentTitle, int process) {
        Notification notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;
        if (process == 0) {
            notification.tickerText = "开始下载";
        }
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.update_version_notification);
        remoteViews.setTextViewText(R.id.update_version_percent, contentTitle);
        remoteViews.setProgressBar(R.id.update_version_progress, 100, process, false);
        notification.contentView = remoteViews;
        Intent updateIntent = new Intent(this, HomeActivity.class);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the progress notice opens HomeActivity, and SINGLE_TOP reuses that activity if
        // it is already on top.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(UPDATE_VERSION_NOTIFICATION_ID, notification);
    }

    /**
     * Adds an abstract cleanup hook to AsyncTask so that the finally block can call it through the
     * field's declared type.
     */
    public abstract class UpdateVersionTask extends AsyncTask<VersionInfoSC.Version, Long, Boolean> {
        protected abstract void closeStreamAndConnect();
    }
}
