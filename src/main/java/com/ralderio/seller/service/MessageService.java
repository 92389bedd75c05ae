/*
 * Long-running service that keeps a hub connection open for push messages, stores and broadcasts
 * the messages it receives, and posts notifications while the app is in the background.
 * startConnect builds a single MessageRequestTask. Its background work creates the connection and
 * the PushHub proxy with its handlers, then starts the connection. On connect, the state callbacks
 * validate the token and start a MessageConfirmThread. On disconnect or error they tear everything
 * down and schedule a reconnect 10 seconds later. The messageRequestTask field doubles as the
 * "already connecting" guard, so each teardown path nulls it. Network changes and every start
 * command funnel into startConnect or stopConnect.
 */
package com.ralderio.seller.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alsabex.frame.net.NetChangeObserver;
import com.alsabex.frame.net.NetworkStateReceiver;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.zsoft.signala.hubs.HubConnection;
import com.zsoft.signala.hubs.HubInvokeCallback;
import com.zsoft.signala.hubs.HubOnDataCallback;
import com.zsoft.signala.hubs.IHubProxy;
import com.zsoft.signala.transport.StateBase;
import com.zsoft.signala.transport.longpolling.LongPollingTransport;
import com.ralderio.seller.R;
import com.ralderio.seller.activity.MessageContactsActivity;
import com.ralderio.seller.activity.MessageSupplyLeaveActivity;
import com.ralderio.seller.activity.OrderDetailActivity;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.entity.MessageIM;
import com.ralderio.seller.entity.MessageOrder;
import com.ralderio.seller.entity.UserLoginData;
import com.ralderio.seller.json.MessageIMSendSC;
import com.ralderio.seller.json.MessageOrderPushSC;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service implements NetChangeObserver {

    /**
     * Each kind of notification reuses one fixed id, so a new IM, order, supply-leave or refund
     * notification replaces the previous one of the same kind.
     */
    public static final int MESSAGE_NOTIFICATION_SERVICE_ID = 1;
    public static final int MESSAGE_NOTIFICATION_IM_ID = 2;
    public static final int MESSAGE_NOTIFICATION_ORDER_ID = 3;
    public static final int MESSAGE_NOTIFICATION_SUPPLY_LEAVE_ID = 4;
    public static final int MESSAGE_NOTIFICATION_ORDER_REFUND_ID = 5;
    /**
     * Set in onCreate; getInstance returns null until the service has been created.
     */
    private static MessageService messageService;
    /**
     * Non-null while a connection attempt or live connection exists. startConnect will not build a
     * second one, and closeStreamAndClient and stopConnect reset it.
     */
    private MessageRequestTask messageRequestTask;
    /**
     * Created with the service, so reconnects are posted to the looper of the thread that
     * instantiated it.
     */
    private Handler handler = new Handler();
    /**
     * Gate for reConnectRunnable: true from startConnect until stopConnect, so a delayed reconnect
     * only acts while pushing is wanted.
     */
    private boolean reConnect = false;

    private Runnable reConnectRunnable = new Runnable() {
        @Override
        public void run() {
            // If stopConnect ran after the reconnect was scheduled, this run does nothing.
            if (reConnect) {
                startConnect();
            }
        }
    };

    private Notification imNotification;
    private Notification messageNotification;
    private NotificationManager notificationManager;
    /**
     * Distinct sender IM UIDs covered by the current IM notification. Its size chooses between the
     * single-sender text and the summary text.
     */
    private List<String> notificationIMUIDList;

    public static MessageService getInstance() {
        return messageService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        messageService = this;
        LogUtils.d(MessageService.class.getSimpleName(), "onCreate ");
        // Network changes arrive as onConnect and onDisConnect; the observer is removed again in
        // onDestroy.
        NetworkStateReceiver.registerObserver(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(MessageService.class.getSimpleName(), "onBind ");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, including those from battery broadcasts. Repeated starts
        // are harmless because startConnect returns early while a task exists.
        startConnect();
        return super.onStartCommand(intent, flags, startId);
    }

    public void startConnect() {
        // Two gates: no existing task, and the PushMessage preference, which defaults to true when
        // never set. With the preference false, every start path, scheduled reconnects included,
        // only logs "hasConnected".
        if (messageRequestTask == null && SharedPreferencesUtils.getBoolean(RalderioApplication.getRalderioApplication(), "PushMessage", true)) {
            reConnect = true;
            // Paired with unRegisterMinuteReceiver in stopConnect.
            RalderioApplication.getRalderioApplication().registerMinuteReceiver();
            LogUtils.d(MessageService.class.getSimpleName(), "startConnect ");
            messageRequestTask = new MessageRequestTask() {

                // Per-attempt state owned by this task. closeStreamAndClient nulls all of it, so
                // the next attempt always starts from a fresh task.
                HubConnection hubConnection;
                IHubProxy hubProxy;
                MessageConfirmThread messageConfirmThread;
                UserLoginData userLoginData;

                // Tears down in order: the confirm thread first, so it stops invoking, then the
                // connection, then this task. Nulling the outer messageRequestTask reopens
                // startConnect for the next attempt. The Disconnected and error callbacks call
                // this before scheduling a reconnect.
                @Override
                protected void closeStreamAndClient() {
                    if (messageConfirmThread != null) {
                        messageConfirmThread.quit();
                    }
                    if (hubConnection != null) {
                        hubConnection.Stop();
                    }
                    if (messageRequestTask != null) {
                        messageRequestTask.cancel(true);
                    }

                    messageConfirmThread = null;
                    hubProxy = null;
                    hubConnection = null;
                    userLoginData = null;
                    messageRequestTask = null;
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    // Runs on an AsyncTask worker thread. It only builds and starts the connection
                    // and returns null in every case; outcomes arrive through the callbacks below.
                    hubConnection = new HubConnection("https://push.example:18123", MessageService.this, new LongPollingTransport()) {
                        @Override
                        public void OnStateChanged(StateBase old_state, StateBase new_state) {
                            // Only Connected and Disconnected change anything; every other state
                            // is just logged.
                            switch (new_state.getState()) {
                                case Connected: {
                                    // hubProxy is assigned right after this connection object is
                                    // built and before Start, so it is normally set by now. The
                                    // token falls back to RequestURL.GUID when none is stored.
                                    if (hubProxy != null) {
                                        List<Object> para = new ArrayList<>();
                                        para.add(SharedPreferencesUtils.getString(RalderioApplication.getRalderioApplication(), "Token", RequestURL.GUID));
                                        para.add(Enumerations.PlatformType.RALDERIO_SELLER.getData());
                                        hubProxy.Invoke("ValidateToken", para, new HubInvokeCallback() {
                                            @Override
                                            public void OnResult(boolean succeeded, String response) {
                                                LogUtils.d(MessageService.class.getSimpleName(), "ValidateToken OnResult " + succeeded);
                                            }

                                            @Override
                                            public void OnError(Exception ex) {
                                                LogUtils.d(MessageService.class.getSimpleName(), "ValidateToken OnError " + ex.toString());
                                            }
                                        });
                                    }
                                    // One confirm thread per connection, sharing this connection
                                    // and proxy; closeStreamAndClient quits it.
                                    messageConfirmThread = new MessageConfirmThread(hubConnection, hubProxy);
                                    messageConfirmThread.start();

                                    // Cached so received IM messages can be stamped with the
                                    // logged-in user's id. If it is null, the id is left as it
                                    // arrived.
                                    userLoginData = RalderioApplication.getRalderioApplication().getUserData();

                                    // A live connection cancels any reconnect still pending from
                                    // an earlier failure.
                                    handler.removeCallbacks(reConnectRunnable);
                                    LogUtils.d(MessageService.class.getSimpleName(), "hubConnection.Connected ");
                                }
                                break;
                                case Disconnected: {
                                    // Teardown nulls messageRequestTask before the delayed
                                    // reconnect runs, which lets startConnect build a new task.
                                    // Removing callbacks first keeps at most one reconnect
                                    // pending.
                                    closeStreamAndClient();
                                    handler.removeCallbacks(reConnectRunnable);
                                    // Reconnect after 10000 ms, which is 10 s. reConnectRunnable
                                    // checks reConnect, so a stopConnect in the meantime cancels
                                    // the effect.
                                    handler.postDelayed(reConnectRunnable, 10000L);
                                    LogUtils.d(MessageService.class.getSimpleName(), "hubConnection.Disconnected ");
                                }
                                break;
                                default:
                                    LogUtils.d(MessageService.class.getSimpleName(), "hubConnection.default " + new_state.getState());
                                    break;
                            }
                        }

                        @Override
                        public void OnError(Exception exception) {
                            // Any connection error is handled like a disconnect: teardown, then a
                            // single pending reconnect 10 s later.
                            closeStreamAndClient();
                            handler.removeCallbacks(reConnectRunnable);
                            handler.postDelayed(reConnectRunnable, 10000L);
                            LogUtils.d(MessageService.class.getSimpleName(), "hubConnection.error " + exception.toString());
                        }
                    };

                    try {
                        // The proxy and both handlers are registered before Start below. If
                        // registration throws, this attempt is torn down without scheduling a
                        // reconnect.
                        hubProxy = hubConnection.CreateHubProxy("PushHub");
                        hubProxy.On("ReceivePushMessage", new HubOnDataCallback() {
                            @Override
                            public void OnReceived(JSONArray jsonArray) {
                                // An empty array, or one whose first slot is null, is skipped
                                // entirely. Otherwise each element is handled on its own, and a
                                // JSONException skips only that element.
                                if (jsonArray != null && !jsonArray.isNull(0)) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                                            // PushData holds the command as a JSON string, parsed
                                            // with fastjson. DeliveryTag, beside it, is the value
                                            // queued for confirmation.
                                            if (jsonObject.has("PushData")) {
                                                com.alibaba.fastjson.JSONObject data = JSON.parseObject(jsonObject.getString("PushData"));
                                                if (data != null && data.containsKey("CommandName")) {
                                                    if (data.getString("CommandName") != null) {

                                                        LogUtils.d(MessageService.class.getSimpleName(), "ReceivePushMessage " + data + " DeliveryTag  " + jsonObject.get("DeliveryTag"));

                                                        // The whole command object is mapped onto
                                                        // MessageIMSendSC, and its data.message is the
                                                        // stored entity.
                                                        if (data.getString("CommandName").equals("ImService/SendImMessage")) {
                                                            MessageIMSendSC sc = JSON.parseObject(data.toString(), MessageIMSendSC.class);
                                                            if (sc != null) {
                                                                if (userLoginData != null) {
                                                                    sc.getData().getMessage().setUserId(userLoginData.getPerId());
                                                                }
                                                                // The message is stored first and its tag queued for
                                                                // confirmation. It is then updated to
                                                                // MESSAGE_RECEIVED and posted to EventBus
                                                                // subscribers. A notification appears only while the
                                                                // app is in the background.
                                                                RalderioApplication.getDaoSession().getMessageIMDao().insertOrReplace(sc.getData().getMessage());
                                                                // The tag goes to the confirm thread started on
                                                                // Connected, which sends it only while the
                                                                // connection is still Connected.
                                                                messageConfirmThread.add(jsonObject.getString("DeliveryTag"));
                                                                sc.getData().getMessage().setState(Enumerations.MessageStatus.MESSAGE_RECEIVED.getData());
                                                                RalderioApplication.getDaoSession().getMessageIMDao().update(sc.getData().getMessage());
                                                                EventBus.getDefault().post(sc.getData().getMessage());
                                                                if (AppUtils.isBackground(RalderioApplication.getRalderioApplication())) {
                                                                    sendMessageImNotification(sc.getData().getMessage());
                                                                    LogUtils.d(MessageService.class.getSimpleName(), "background ");
                                                                }
                                                            }
                                                        } else if (data.getString("CommandName").equals("ImService/SendOrderSystemMessage") || data.getString("CommandName").equals("ImService/SendSystemMessage")) {
                                                            // Order messages and general system messages share
                                                            // MessageOrderPushSC and are not stored here. They
                                                            // are acknowledged, posted as the system message,
                                                            // and notified only while in the background.
                                                            MessageOrderPushSC sc = JSON.parseObject(data.toString(), MessageOrderPushSC.class);
                                                            if (sc != null) {
                                                                messageConfirmThread.add(jsonObject.getString("DeliveryTag"));
                                                                EventBus.getDefault().post(sc.getData().getSystemMessage());
                                                                if (AppUtils.isBackground(RalderioApplication.getRalderioApplication())) {
                                                                    sendMessageSystemNotification(sc.getData().getSystemMessage());
                                                                    LogUtils.d(MessageService.class.getSimpleName(), "background ");
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            LogUtils.d(MessageService.class.getSimpleName(), "JSONException " + e.toString());
                                        }
                                    }
                                }
                            }
                        });
                        // A LoginRequired call from the hub ends pushing. stopConnect clears
                        // reConnect, so no automatic reconnect follows.
                        hubProxy.On("LoginRequired", new HubOnDataCallback() {
                            @Override
                            public void OnReceived(JSONArray jsonArray) {
                                LogUtils.d(MessageService.class.getSimpleName(), "LoginRequired = " + jsonArray.toString());
                                stopConnect();
                            }
                        });
                    } catch (OperationApplicationException e) {
                        LogUtils.d(MessageService.class.getSimpleName(), "OperationApplicationException " + e.toString());
                        closeStreamAndClient();
                        return null;
                    }
                    // Starts the connection; state changes and errors then come back through
                    // OnStateChanged and OnError.
                    hubConnection.Start();

                    return null;
                }
            };
            executeTask(messageRequestTask);
        } else {
            LogUtils.d(MessageService.class.getSimpleName(), "hasConnected ");
        }
    }

    /**
     * Resets the sender list so the next IM notification counts from one sender again. Does
     * nothing before the first IM notification has been built.
     */
    public void clearMessageImNotification() {
        if (notificationManager != null && imNotification != null) {
            if (notificationIMUIDList != null) {
                notificationIMUIDList.clear();
            }
            notificationManager.cancel(MESSAGE_NOTIFICATION_IM_ID);
        }
    }

    private void sendMessageImNotification(MessageIM msg) {
        if (msg != null) {
            // The previous IM notification is cancelled before a rebuilt one is posted under the
            // same id.
            if (imNotification != null) {
                notificationManager.cancel(MESSAGE_NOTIFICATION_IM_ID);
            }

            if (notificationIMUIDList == null) {
                notificationIMUIDList = new ArrayList<>();
            }
            // Duplicates are not added. Messages from A, then B, then A leave two UIDs, so the
            // third notification shows the summary with a count of 2.
            if (!notificationIMUIDList.contains(msg.getSenderIMUID())) {
                notificationIMUIDList.add(msg.getSenderIMUID());
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, which opens the
            // contacts list.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MessageContactsActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

            imNotification = new Notification();
            imNotification.icon = R.mipmap.ic_launcher;
            // More than one distinct sender switches to a summary ticker and body carrying the
            // sender count.
            if (notificationIMUIDList != null && notificationIMUIDList.size() > 1) {
                imNotification.tickerText = String.format("有%s个联系人发来新消息", notificationIMUIDList.size());
                imNotification.setLatestEventInfo(this, "中药材诚实通", String.format("您有%s个联系人发来新消息", notificationIMUIDList.size()), pendingIntent);
            } else {
                // With a single sender, the title is the shop name if the sender has opened a
                // shop, otherwise the sender's name; the body is the message text.
                String title;
                if (msg.isSenderIsOpenShop()) {
                    title = msg.getSenderShopName();
                } else {
                    title = msg.getSenderName();
                }
                imNotification.tickerText = String.format("%s新消息", title);
                imNotification.setLatestEventInfo(this, title, msg.getMessage(), pendingIntent);
            }
            imNotification.when = System.currentTimeMillis();
            imNotification.defaults = Notification.DEFAULT_SOUND;
            // FLAG_AUTO_CANCEL removes the notification when the user taps it.
            imNotification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(MESSAGE_NOTIFICATION_IM_ID, imNotification);
        }
    }

    /**
     * Chooses the notification by system message type. Types other than supply leave, remind-send
     * and refund produce no notification.
     */
    private void sendMessageSystemNotification(MessageOrder msg) {
        if (msg != null) {
            if (msg.getSystemMessageType() == Enumerations.MessageSystemType.MESSAGE_SUPPLY_LEAVE.getData()) { //供求留言
                // messageNotification only remembers the last supply-leave notification and
                // decides whether to cancel it before reposting.
                if (messageNotification != null) {
                    notificationManager.cancel(MESSAGE_NOTIFICATION_SUPPLY_LEAVE_ID);
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MessageSupplyLeaveActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                messageNotification = new Notification();
                messageNotification.icon = R.mipmap.ic_launcher;
                messageNotification.tickerText = "有新的供求信息";
                messageNotification.setLatestEventInfo(this, "供求留言", msg.getMessage(), pendingIntent);
                messageNotification.when = System.currentTimeMillis();
                messageNotification.defaults = Notification.DEFAULT_SOUND;
                messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(MESSAGE_NOTIFICATION_SUPPLY_LEAVE_ID, messageNotification);
            } else if (msg.getSystemMessageType() == Enumerations.MessageSystemType.MESSAGE_REMIND_SEND.getData()) { //提醒发货
                Intent it = new Intent(this, OrderDetailActivity.class).putExtra("key_order_id", msg.getOrderId());
                // The order id is the request code, so each order gets its own PendingIntent
                // carrying its key_order_id extra. The fixed notification id means a later
                // reminder replaces the one shown.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, msg.getOrderId(), it, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification  orderNotification = new Notification();
                orderNotification.icon = R.mipmap.ic_launcher;
                orderNotification.tickerText = "有新的提醒发货";
                orderNotification.setLatestEventInfo(this, "提醒发货", String.format("订单%s的用户提醒您尽快发货，请点击发货！", msg.getOrderId()), pendingIntent);
                orderNotification.when = System.currentTimeMillis();
                orderNotification.defaults = Notification.DEFAULT_SOUND;
                orderNotification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(MESSAGE_NOTIFICATION_ORDER_ID, orderNotification);
            } else if (msg.getSystemMessageType() == Enumerations.MessageSystemType.MESSAGE_REFUND.getData()) { //退货退款
                Intent it = new Intent(this, OrderDetailActivity.class).putExtra("key_order_id", msg.getOrderId());
                // Same scheme as remind-send but under its own notification id, so a refund
                // notification and a reminder can be shown at the same time.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, msg.getOrderId(), it, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification orderNotification = new Notification();
                orderNotification.icon = R.mipmap.ic_launcher;
                orderNotification.tickerText = "有新的退货退款";
                orderNotification.setLatestEventInfo(this, "退货退款", String.format("订单%s的用户申请退货退款，请点击查看！", msg.getOrderId()), pendingIntent);
                orderNotification.when = System.currentTimeMillis();
                orderNotification.defaults = Notification.DEFAULT_SOUND;
                orderNotification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(MESSAGE_NOTIFICATION_ORDER_REFUND_ID, orderNotification);
            }
        }
    }

    /**
     * Stops pushing until the next startConnect. The reconnect gate and any pending reconnect are
     * cleared before teardown, so a reconnect scheduled by a later Disconnected callback does
     * nothing.
     */
    public void stopConnect() {
        LogUtils.d(MessageService.class.getSimpleName(), "stopConnect ");
        reConnect = false;
        RalderioApplication.getRalderioApplication().unRegisterMinuteReceiver();
        handler.removeCallbacks(reConnectRunnable);
        if (messageRequestTask != null) {
            messageRequestTask.closeStreamAndClient();
            messageRequestTask = null;
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.d(MessageService.class.getSimpleName(), "onDestroy ");
        NetworkStateReceiver.removeRegisterObserver(this);
        // Teardown runs after the network observer is removed, so a late network change cannot
        // restart the connection during destruction.
        stopConnect();
        stopForeground(true);
        Intent it = new Intent("com.ralderio.seller.service.restart");
        sendBroadcast(it);
        super.onDestroy();
    }

    @Override
    public void onConnect(int type) {
        startConnect();
        LogUtils.d(MessageService.class.getSimpleName(), "onConnect ");
    }

    @Override
    public void onDisConnect() {
        stopConnect();
        LogUtils.d(MessageService.class.getSimpleName(), "onDisConnect ");
    }

    /**
     * Gives the service a handle to call closeStreamAndClient on the anonymous task held in
     * messageRequestTask.
     */
    public abstract class MessageRequestTask extends AsyncTask<Void, Void, Void> {

        protected abstract void closeStreamAndClient();
    }

    @SuppressLint("NewApi")
    private void executeTask(AsyncTask<Void, Void, Void> task) {
        // From API 11, execute runs tasks on a serial executor. THREAD_POOL_EXECUTOR keeps this
        // task from waiting behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
    }
}
