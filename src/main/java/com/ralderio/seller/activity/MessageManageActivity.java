/*
 * Shows a message hub with four entries (contacts, order, system and supply messages), each with
 * an unread badge. onCreate binds the header and the four badge views, and registers this activity
 * as click listener for the back button and the four entries; onClick opens the matching list
 * screen. Each onResume posts a MessageCountCS request on the application's shared Volley queue.
 * Its response either fills the badges through showNum or, on a lost login, starts LoginActivity
 * for a result; any other code changes nothing. onActivityResult then closes the hub unless login
 * succeeded.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.json.MessageCountCS;
import com.ralderio.seller.json.MessageCountSC;

/**
 * 消息中心：联系人、订单消息、系统消息、供求留言，各带未读数
 */
public class MessageManageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageButton headerLeft;
    private TextView headerTitle;

    /**
     * Badge views. Only showNum writes them, so each keeps its last drawn count until a successful
     * response replaces it.
     */
    private TextView messageManageImNum;
    private TextView messageManageOrderNum;
    private TextView messageManageSystemNum;
    private TextView messageManageSupplyNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_manage);

        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.message_manage_title);

        messageManageImNum = (TextView) findViewById(R.id.message_manage_im_num);
        messageManageOrderNum = (TextView) findViewById(R.id.message_manage_order_num);
        messageManageSystemNum = (TextView) findViewById(R.id.message_manage_system_num);
        messageManageSupplyNum = (TextView) findViewById(R.id.message_manage_supply_num);

        headerLeft.setOnClickListener(this);
        findViewById(R.id.message_manage_im).setOnClickListener(this);
        findViewById(R.id.message_manage_order).setOnClickListener(this);
        findViewById(R.id.message_manage_system).setOnClickListener(this);
        findViewById(R.id.message_manage_supply).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count request is skipped when the activity is already finishing, for example after
        // onActivityResult has called finish().
        if (!isFinishing()) {
            getMessageNum();
        }
    }

    /**
     * 获取各类消息的未读数量
     */
    private void getMessageNum() {
        // A fresh MessageCountCS forms each request body. The listener receives the response as a
        // string and parses it into MessageCountSC.
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.shop.example/RequestAjax.ashx", new MessageCountCS(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MessageCountSC sc = JSON.parseObject(response, MessageCountSC.class);
                        // Badges change only when parsing gave an object whose code equals
                        // ResponseCode.SUCCESS and which carries data. LOGIN_LOSE opens the login
                        // screen under the request code LoginActivity.LOGIN, which
                        // onActivityResult matches.
                        if (sc != null && sc.getErrorCode() == ResponseCode.SUCCESS && sc.getData() != null) {
                            showNum(messageManageImNum, sc.getData().getLinkManMessageCount());
                            showNum(messageManageOrderNum, sc.getData().getOrderMessageCount());
                            showNum(messageManageSystemNum, sc.getData().getSystemMessageCount());
                            showNum(messageManageSupplyNum, sc.getData().getWordsMessageCount());
                        } else if (sc != null && sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                            // 未登录，跳转到登录页面
                            startActivityForResult(new Intent(MessageManageActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Adding the request to the queue sends it asynchronously, so onResume returns before any
        // badge is updated.
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * Hides the badge for zero or negative counts and caps the text at "99+". For example, 0 gives
     * GONE, 7 shows "7" and 150 shows "99+". The text is set even when the badge is hidden.
     */
    private void showNum(TextView numView, int count) {
        numView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        numView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The five ids registered in onCreate each have a
        // case, and the default case ignores any other id.
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.message_manage_im:
                startActivity(new Intent(this, MessageContactsActivity.class));
                break;
            case R.id.message_manage_order:
                startActivity(new Intent(this, MessageOrderActivity.class));
                break;
            case R.id.message_manage_system:
                startActivity(new Intent(this, MessageSystemActivity.class));
                break;
            case R.id.message_manage_supply:
                startActivity(new Intent(this, MessageSupplyLeaveActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Only the login request code is acted on here. There, a result other than LOGIN_SUCCEED, or a
     * missing data Intent, ends the hub.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登录失败或取消则离开消息中心；登录成功后 onResume 重新获取数量
        if (requestCode == LoginActivity.LOGIN && (resultCode != LoginActivity.LOGIN_SUCCEED || data == null)) {
            finish();
        }
        // Called in every case, so the base class still receives each result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
