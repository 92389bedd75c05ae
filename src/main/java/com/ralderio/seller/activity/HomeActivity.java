/*
 * Home screen for a seller account. On creation it either opens the login screen or saves the
 * token and starts the message service, then sizes the ad banner, chooses one of two option panels
 * from a shop-closed bit in the user's flag, and checks for a newer app version in the background.
 * Each resume reloads the ad carousel when needed and fetches pending-order and unread-message
 * counts through encrypted Volley requests, while EventBus message events bump the cached counts
 * in place. The hasRequestLogin flag, shared by every response handler and cleared in
 * onActivityResult, lets concurrent "login lost" replies open the login screen once.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.FileUtils;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.HomeAdAdapter;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.HomeAd;
import com.ralderio.seller.entity.MessageIM;
import com.ralderio.seller.entity.MessageOrder;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.UserLoginData;
import com.ralderio.seller.json.HomeAdCS;
import com.ralderio.seller.json.HomeAdSC;
import com.ralderio.seller.json.HomeOrderNumCS;
import com.ralderio.seller.json.HomeOrderNumSC;
import com.ralderio.seller.json.MessageCountCS;
import com.ralderio.seller.json.MessageCountSC;
import com.ralderio.seller.json.SupplyCheckCanPublishCS;
import com.ralderio.seller.json.VersionInfoSC;
import com.ralderio.seller.service.MessageService;
import com.ralderio.seller.service.UpdateVersionService;
import com.ralderio.seller.view.SureCancelDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * 首页
 *
 */
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener{
    // UI
    private FrameLayout homeIm;
    /**
     * Auto-scrolling ad carousel; its height is set in loadOptionLayout, scrolling stops in onStop
     * and restarts in onRestart.
     */
    private ViewFlow homeAd;
    private CircleFlowIndicator homeAdIndicator;
    /**
     * Visible when the shop-closed bit is set or no user is logged in; holds the publish, supply
     * and user buttons.
     */
    private LinearLayout homeOptionLayout;// 供应商或者没有铺
    private LinearLayout homeOptionShopOpenedLayout;// 有铺货商
    /**
     * Unread-message badge showing the sum of the four message counters, hidden at zero and shown
     * as "99+" above 99.
     */
    private TextView homeImNum;
    /**
     * These four order-count views are looked up inside the shop-opened panel by loadOptionLayout,
     * which onCreate runs before any response can write to them.
     */
    private TextView homeWaitPayNum;
    private TextView homeWaitSendNum;
    private TextView homeWaitReceiveNum;
    private TextView homeWaitRefundNum;
    // Data
    private UserLoginData userLoginData;
    /**
     * Main-thread handler used only to schedule clickBackRunnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Created by the first ad response that carries a list; onResume treats null as "ads never
     * loaded" and requests them.
     */
    private HomeAdAdapter homeAdAdapter;
    /**
     * Set by whichever response first reports LOGIN_LOSE and cleared in onActivityResult, so
     * parallel requests do not each push a login screen.
     */
    private boolean hasRequestLogin = false;
    /**
     * Latest message-count response; the event handlers add to its counters in place and ignore
     * events until a response with data has arrived.
     */
    private MessageCountSC messageCountSC;
    /**
     * Written on the AsyncTask worker thread and read on the main thread when the dialog is built.
     */
    private VersionInfoSC versionInfoSC;
    /**
     * Built once and reused, so later shows keep the remark text from the first build.
     */
    private SureCancelDialog sureCancelDialog;
    /**
     * Back presses inside the current three-second window; reset by clickBackRunnable and by
     * onResume.
     */
    private int keyBackClickCount = 0;
    private Runnable clickBackRunnable = new Runnable() {
        @Override
        public void run() {
            keyBackClickCount = 0;
        }
    };
    /**
     * Non-null while a publish-permission check is in flight, so taps during that request send
     * nothing new; both response paths set it back to null.
     */
    private EncryptJsonObjectRequest checkCanPublishSupply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent so message events reach onEventMainThread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.home);

        homeIm = (FrameLayout) findViewById(R.id.home_im);
        homeImNum = (TextView) findViewById(R.id.home_im_num);
        homeAd = (ViewFlow) findViewById(R.id.home_ad);
        homeAdIndicator = (CircleFlowIndicator) findViewById(R.id.home_ad_indicator);
        homeOptionLayout = (LinearLayout) findViewById(R.id.home_option_layout);
        homeOptionShopOpenedLayout = (LinearLayout) findViewById(R.id.home_option_shop_opened_layout);

        homeIm.setOnClickListener(this);

        // Null here means no stored session.
        userLoginData = RalderioApplication.getRalderioApplication().getUserData();

        // 跳转到登录页面
        if(userLoginData == null){
            // The outcome arrives in onActivityResult, which closes this screen if login did not
            // succeed.
            startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.LOGIN);
        }else{
            // The token is stored under "Token" before the message service is started.
            SharedPreferencesUtils.putString(RalderioApplication.getRalderioApplication(), "Token", userLoginData.getToken());
            startService(new Intent(this, MessageService.class));
        }

        // Must run in onCreate because it binds the click listeners and the order-count views that
        // later callbacks write into.
        loadOptionLayout();
        // Runs on every creation, whether or not a user is logged in.
        checkUpdateVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fresh login data, compared by id with the held copy to detect a different account.
        UserLoginData temp = RalderioApplication.getRalderioApplication().getUserData();
        // 如果登录不同的号，条件刷新
        if(temp != null && userLoginData != null && temp.getPerId() != userLoginData.getPerId() || userLoginData != null && homeAdAdapter == null){
            userLoginData = temp;
            refreshOptionLayout();
            getHomeAd();
        }

        // 铺货商
        if(userLoginData != null && (Enumerations.UserAuthState.SHOP_CLOSED.getValue() & userLoginData.getMFlag()) != Enumerations.UserAuthState.SHOP_CLOSED.getValue()){
            // Suppose the closed bit is 4: mFlag 5 gives 5&4=4, equal to the bit, so the shop is
            // closed and no order counts are fetched; mFlag 1 gives 0 and they are fetched.
            getOrderNum();
        }

        // 登录了
        if(userLoginData != null){
            getMessageNum();
        }

        // Discards a press made before leaving the screen so it cannot pair with a new one.
        keyBackClickCount = 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(homeAd != null){
            // Resumes the scrolling stopped in onStop.
            homeAd.startAuto();
        }
    }

    @Override
    protected void onStop() {
        if(homeAd != null){
            // Stopped before super.onStop so the carousel does not keep scrolling while hidden.
            homeAd.stopAuto();
        }
        super.onStop();
    }

    /**
     * 检测是否更新版本
     */
    private void checkUpdateVersion() {
        // Returns true only when the first entry of the downloaded upgrade list has a higher
        // version code than the installed app.
        AsyncTask<Object, Object, Boolean> checkVersion = new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    // A blocking network read, which is why this runs in doInBackground.
                    byte[] versionData = FileUtils.readNetFile("https://seller.shop.example/seller_upgrade.js");
                    if (versionData != null && versionData.length > 0) {
                        versionInfoSC = JSON.parseObject(new String(versionData), VersionInfoSC.class);
                        // A missing, unparsable or empty upgrade list means no dialog.
                        if (versionInfoSC == null || versionInfoSC.getVersion_upgrade() == null || versionInfoSC.getVersion_upgrade().size() <= 0){
                            return false;
                        }else{
                            int versionCode = AppUtils.getVersionCode(HomeActivity.this);
                            // Installed code 12 and entry code 13 gives true; equal codes give
                            // false.
                            return versionCode < versionInfoSC.getVersion_upgrade().get(0).getVerCode();
                        }
                    }
                } catch (Exception e) {
                    // Any download or parse exception is treated as "no update".
                    return false;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // onPostExecute runs on the main thread, so the dialog can be shown here.
                if(aBoolean){
                    showUpdateVersionDialog();
                }
            }
        };
        // 并行执行，否则串行执行，按次序一个接一个的执行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // Below API 11 the plain execute() call is used instead.
            checkVersion.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            checkVersion.execute();
        }
    }

    /**
     * 版本更新对话框
     */
    private void showUpdateVersionDialog() {
        // Normally reached only after the background check found a non-empty list.
        if(versionInfoSC != null && versionInfoSC.getVersion_upgrade().size() > 0){
            if(sureCancelDialog == null){
                // The first entry's remark is passed both to the constructor and to setMessage.
                sureCancelDialog = new SureCancelDialog(this, versionInfoSC.getVersion_upgrade().get(0).getRemark());
                sureCancelDialog.setMessage(versionInfoSC.getVersion_upgrade().get(0).getRemark());
                sureCancelDialog.setTextGravity(Gravity.LEFT);
                // The left button means "update now" and the right one "not now", which only
                // dismisses.
                sureCancelDialog.setLeftText(getString(R.string.setting_update_now));
                sureCancelDialog.setRightText(getString(R.string.setting_update_not_now));
                sureCancelDialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureCancelDialog.dismiss();
                    }
                });
                sureCancelDialog.setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 启动更新版本服务
                        if(versionInfoSC != null && versionInfoSC.getVersion_upgrade() != null && versionInfoSC.getVersion_upgrade().size() > 0) {
                            // The first upgrade entry goes to UpdateVersionService as the
                            // "version" extra, so its class must implement Parcelable for this
                            // cast.
                            Intent it = new Intent(HomeActivity.this, UpdateVersionService.class);
                            it.putExtra("version", (Parcelable) versionInfoSC.getVersion_upgrade().get(0));
                            startService(it);
                        }
                        sureCancelDialog.dismiss();
                    }
                });
            }
            sureCancelDialog.show();
        }else{
            // Without version data the network check runs again instead of showing an empty
            // dialog.
            checkUpdateVersion();
        }
    }

    /**
     * on event
     */
    public void onEventMainThread(MessageIM msg){
        // Events that arrive before a successful message-count response change nothing.
        if(msg != null && messageCountSC != null && messageCountSC.getData() != null){
            // 联系人信息
            if(msg.getMode() == Enumerations.MessageMode.ONE.getData()){
                messageCountSC.getData().setLinkManMessageCount(messageCountSC.getData().getLinkManMessageCount() + 1);
            }

            // Counters 40, 50, 10 and 5 sum to 105, so the badge reads "99+"; a sum of 0 hides it.
            int count = messageCountSC.getData().getOrderMessageCount() + messageCountSC.getData().getLinkManMessageCount() + messageCountSC.getData().getWordsMessageCount() + messageCountSC.getData().getSystemMessageCount();
            homeImNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            homeImNum.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }
    public void onEventMainThread(MessageOrder msg){
        if(msg != null && messageCountSC != null && messageCountSC.getData() != null){
            // 订单消息
            if(msg.getMode() == Enumerations.MessageMode.SYSTEM.getData()
                    && (msg.getSystemMessageType() == Enumerations.MessageSystemType.MESSAGE_REMIND_SEND.getData()
                        || msg.getSystemMessageType() == Enumerations.MessageSystemType.MESSAGE_REFUND.getData())){
                messageCountSC.getData().setOrderMessageCount(messageCountSC.getData().getOrderMessageCount() + 1);
            }
            // 供营留言消息
            else if(msg.getMode() == Enumerations.MessageMode.SYSTEM.getData()
                    && msg.getSystemMessageType() == Enumerations.MessageSystemType.MESSAGE_SUPPLY_LEAVE.getData()){
                messageCountSC.getData().setWordsMessageCount(messageCountSC.getData().getWordsMessageCount() + 1);
            }

            int count = messageCountSC.getData().getOrderMessageCount() + messageCountSC.getData().getLinkManMessageCount() + messageCountSC.getData().getWordsMessageCount() + messageCountSC.getData().getSystemMessageCount();
            homeImNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            homeImNum.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    /**
     * 获取首页广告
     */
    private void getHomeAd(){
        // Sends HomeAdCS to the shared endpoint; Volley calls both listeners on the main thread,
        // so views can be touched directly.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.shop.example/RequestAjax.ashx", new HomeAdCS(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HomeAdSC sc = JSON.parseObject(response, HomeAdSC.class);
                        if (sc != null && sc.getErrorCode() == ResponseCode.SUCCESS && sc.getData() != null) {
                            // 请求成功
                            adapterHomeAd(sc.getData().getPushAds());
                        } else if (sc != null && sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                            // 未登录，跳转到登录页面
                            if(!hasRequestLogin) {
                                // Set before starting the login screen so other responses
                                // reporting LOGIN_LOSE skip it.
                                hasRequestLogin = true;
                                startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                            }
                        } else if(sc != null){
                            // Any other error code shows the server's own message; an unparsable
                            // body shows a generic server error.
                            ToastUtils.showToast(HomeActivity.this, sc.getErrorMessage());
                        } else {
                            ToastUtils.showToast(HomeActivity.this, R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 网络异常
                ToastUtils.showToast(HomeActivity.this, R.string.request_error_network_hint);
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * 获取各个待操作订单数
     */
    private void getOrderNum(){
        // Fills the four order badges of the shop-opened panel; other error codes and network
        // errors change nothing.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.shop.example/RequestAjax.ashx", new HomeOrderNumCS(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        HomeOrderNumSC sc = JSON.parseObject(response, HomeOrderNumSC.class);
                        // 请求成功
                        if (sc != null && sc.getErrorCode() == ResponseCode.SUCCESS && sc.getData() != null) {
                            // Each count is written as plain text with no cap, unlike the message
                            // badge.
                            homeWaitPayNum.setText(String.valueOf(sc.getData().getPendingPayCount()));
                            homeWaitSendNum.setText(String.valueOf(sc.getData().getPendingDeliveryCount()));
                            homeWaitReceiveNum.setText(String.valueOf(sc.getData().getPendingReceivingCount()));
                            homeWaitRefundNum.setText(String.valueOf(sc.getData().getRefundDeliveryCount()));
                        } else if (sc != null && sc.getErrorCode() == ResponseCode.LOGIN_LOSE){
                            // 未登录，跳转到登录页面
                            if(!hasRequestLogin) {
                                hasRequestLogin = true;
                                startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * 获取消息数量
     */
    private void getMessageNum(){
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.shop.example/RequestAjax.ashx", new MessageCountCS(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The cached field is replaced by every response, so an error or
                        // unparsable reply leaves the event handlers without data until a later
                        // success.
                        messageCountSC = JSON.parseObject(response, MessageCountSC.class);
                        if (messageCountSC != null && messageCountSC.getErrorCode() == ResponseCode.SUCCESS && messageCountSC.getData() != null) {
                            int count = messageCountSC.getData().getOrderMessageCount() + messageCountSC.getData().getLinkManMessageCount() + messageCountSC.getData().getWordsMessageCount() + messageCountSC.getData().getSystemMessageCount();
                            homeImNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                            homeImNum.setText(count > 99 ? "99+" : String.valueOf(count));
                        } else if (messageCountSC != null && messageCountSC.getErrorCode() == ResponseCode.LOGIN_LOSE){
                            // 未登录，跳转到登录页面
                            if(!hasRequestLogin) {
                                hasRequestLogin = true;
                                startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * 判断是否可以跳转到 发布供应页面
     */
    private void jumpToPublishSupply(){
        // Ignores a tap while a check is pending.
        if(checkCanPublishSupply == null){
            checkCanPublishSupply = new EncryptJsonObjectRequest("https://seller.shop.example/RequestAjax.ashx", new SupplyCheckCanPublishCS(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Cleared first so the next tap can start a new check whatever this
                            // response says.
                            checkCanPublishSupply = null;
                            ResponseData sc = JSON.parseObject(response, ResponseData.class);
                            // 请求成功
                            if (sc != null && sc.getErrorCode() == ResponseCode.SUCCESS) {
                                // SUCCESS means the server allows publishing, so the publish
                                // screen opens.
                                startActivity(new Intent(HomeActivity.this, SupplyManagePublishActivity.class));
                            } else if (sc != null && sc.getErrorCode() == ResponseCode.LOGIN_LOSE){
                                // 未登录，跳转到登录页面
                                if(!hasRequestLogin) {
                                    hasRequestLogin = true;
                                    startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                                }
                            } else if(sc != null){
                                // Other error codes show the server message; an unparsable body
                                // does nothing.
                                ToastUtils.showToast(HomeActivity.this, sc.getErrorMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failure only re-enables the button path, with no message.
                    checkCanPublishSupply = null;
                }
            });
            RalderioApplication.getRequestQueue().add(checkCanPublishSupply);
        }
    }

    /**
     * 适配首页广告
     * @param list
     */
    private void adapterHomeAd(List<HomeAd> list){
        // A null list leaves the carousel and indicator as they were.
        if(list != null) {
            homeAdIndicator.setVisibility(View.VISIBLE);
            if (homeAdAdapter == null) {
                // On the first list the adapter, indicator and auto-scroll are set up once; later
                // lists only replace the adapter's ads.
                homeAdAdapter = new HomeAdAdapter(list, HomeActivity.this);
                homeAd.setAdapter(homeAdAdapter);
                homeAd.setFlowIndicator(homeAdIndicator);
                homeAd.startAuto();
            } else {
                homeAdAdapter.setAds(list);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both panels' buttons share this listener; the two publish buttons go through the
        // permission check instead of opening a screen directly.
        switch (v.getId()){
            case R.id.home_im:
                startActivity(new Intent(this, MessageManageActivity.class));
                break;
            case R.id.home_publish_supply:
                jumpToPublishSupply();
                break;
            case R.id.home_supply_manage:
                startActivity(new Intent(this, SupplyManageActivity.class));
                break;
            case R.id.home_user_manage:
                startActivity(new Intent(this, UserManageActivity.class));
                break;
            case R.id.home_wait_pay:// 全部订单
                startActivity(new Intent(this, OrderActivity.class));
                break;
            case R.id.home_wait_send:// 待发货
                // key_tab_position picks the OrderActivity tab: 1 for to-send, 2 for to-receive, 3
                // for refunds; home_wait_pay sends no extra.
                Intent it = new Intent(this, OrderActivity.class);
                it.putExtra("key_tab_position", 1);
                startActivity(it);
                break;
            case R.id.home_wait_receive:// 待收获
                it = new Intent(this, OrderActivity.class);
                it.putExtra("key_tab_position", 2);
                startActivity(it);
                break;
            case R.id.home_wait_refund:// 退款/退货
                it = new Intent(this, OrderActivity.class);
                it.putExtra("key_tab_position", 3);
                startActivity(it);
                break;
            case R.id.home_publish_supply_opened:
                jumpToPublishSupply();
                break;
            case R.id.home_goods_manage:
                startActivity(new Intent(this, GoodsManageActivity.class));
                break;
            case R.id.home_supply_manage_opened:
                startActivity(new Intent(this, SupplyManageActivity.class));
                break;
            case R.id.home_user_manage_opened:
                startActivity(new Intent(this, UserManageActivity.class));
                break;
        }
    }

    /**
     * load option layout
     */
    private void loadOptionLayout(){
        DisplayMetrics dm = AppUtils.getDisplayMetrics(this);
        // 设置首页广告高度
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) homeAd.getLayoutParams();
        // The banner height is width / 2.4, e.g. 1080 px wide gives 450 px; the int cast drops any
        // fraction.
        params.height = (int) (dm.widthPixels / 2.4);

        /*
        if the Shop is closed, the View is Visible.
        if the Shop is opened, the View is Gone.
         */
        if(userLoginData != null && (Enumerations.UserAuthState.SHOP_CLOSED.getValue() & userLoginData.getMFlag()) != Enumerations.UserAuthState.SHOP_CLOSED.getValue()){
            homeOptionShopOpenedLayout.setVisibility(View.VISIBLE);
            homeOptionLayout.setVisibility(View.GONE);
        }else{
            homeOptionShopOpenedLayout.setVisibility(View.GONE);
            homeOptionLayout.setVisibility(View.VISIBLE);
        }

        // initialize the homeOptionShopOpenedLayout.
        homeOptionShopOpenedLayout.findViewById(R.id.home_wait_pay).setOnClickListener(this);
        homeOptionShopOpenedLayout.findViewById(R.id.home_wait_send).setOnClickListener(this);
        homeOptionShopOpenedLayout.findViewById(R.id.home_wait_receive).setOnClickListener(this);
        homeOptionShopOpenedLayout.findViewById(R.id.home_wait_refund).setOnClickListener(this);
        homeOptionShopOpenedLayout.findViewById(R.id.home_goods_manage).setOnClickListener(this);
        homeOptionShopOpenedLayout.findViewById(R.id.home_publish_supply_opened).setOnClickListener(this);
        homeOptionShopOpenedLayout.findViewById(R.id.home_supply_manage_opened).setOnClickListener(this);
        homeOptionShopOpenedLayout.findViewById(R.id.home_user_manage_opened).setOnClickListener(this);

        homeWaitPayNum = (TextView) homeOptionShopOpenedLayout.findViewById(R.id.home_wait_pay_num);
        homeWaitSendNum = (TextView) homeOptionShopOpenedLayout.findViewById(R.id.home_wait_send_num);
        homeWaitReceiveNum = (TextView) homeOptionShopOpenedLayout.findViewById(R.id.home_wait_receive_num);
        homeWaitRefundNum = (TextView) homeOptionShopOpenedLayout.findViewById(R.id.home_wait_refund_num);

        // initialize the homeOptionLayout.
        homeOptionLayout.findViewById(R.id.home_publish_supply).setOnClickListener(this);
        homeOptionLayout.findViewById(R.id.home_supply_manage).setOnClickListener(this);
        homeOptionLayout.findViewById(R.id.home_user_manage).setOnClickListener(this);
    }

    /**
     * refresh the option layout
     */
    private void refreshOptionLayout(){
        // Only toggles visibility; views and listeners set up in loadOptionLayout stay in place.
        if(userLoginData != null && (Enumerations.UserAuthState.SHOP_CLOSED.getValue() & userLoginData.getMFlag()) != Enumerations.UserAuthState.SHOP_CLOSED.getValue()){
            homeOptionShopOpenedLayout.setVisibility(View.VISIBLE);
            homeOptionLayout.setVisibility(View.GONE);
        }else{
            homeOptionShopOpenedLayout.setVisibility(View.GONE);
            homeOptionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press: count to 1, show the hint, schedule the reset 3000 ms later and consume
            // the event.
            if (keyBackClickCount < 1) {
                keyBackClickCount++;
                ToastUtils.showToast(this, R.string.app_again_back_quit);
                mHandler.postDelayed(clickBackRunnable, 3000);// 3秒之内如果两次点击就退出应用
                return true;
            } else {
                // A second press inside the window cancels the pending reset before finishing.
                mHandler.removeCallbacks(clickBackRunnable);
                finish();
            }
        }
        // Other keys, and the second back press, also go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending reset so the runnable does not run after destruction.
        mHandler.removeCallbacks(clickBackRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginActivity.LOGIN) {
            // Cleared for every login result so a later LOGIN_LOSE can open the login screen
            // again.
            hasRequestLogin = false;
            if (resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
                // 设置登录成功的数据
                userLoginData = (UserLoginData) data.getSerializableExtra("UserLoginData");
                refreshOptionLayout();
            } else {
                // A cancelled login or a result without data closes the home screen.
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
