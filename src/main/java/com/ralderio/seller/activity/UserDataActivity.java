/*
 * Shows the signed-in user's profile as read-only text. onCreate binds the views and calls
 * getUserData at once. That method posts an encrypted request on the application's shared Volley
 * queue, and on success fillUserShopData writes each field into its text view. Failures show the
 * network-error panel; tapping it hides the panel and runs the request again, while an expired
 * login opens LoginActivity instead. The loaded UserData is kept in userData, which the
 * header-right button hands to UserDataActivity's editor, and an edited copy returned in
 * onActivityResult replaces it and is rendered without another request.
 */
package com.ralderio.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.UserData;
import com.ralderio.seller.json.UserDataCS;
import com.ralderio.seller.json.UserDataSC;

/**
 * 个人资料
 *
 */
public class UserDataActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageButton headerLeft;
    private TextView headerRight;
    private TextView headerTitle;
    private LinearLayout resultNetworkError;
    private LinearLayout requestLoading;
    private LinearLayout userDataLayout;
    private ImageView userDataHead;
    private TextView userDataName;
    private TextView userDataPhone;
    private TextView userDataRealName;
    private TextView userDataEmail;
    private TextView userDataFixedLine;
    private TextView userDataFax;
    private TextView userDataAddr;
    /**
     * Last profile received from the server or from the editor; it is null until the first
     * successful load, and while it is null the edit button does nothing.
     */
    private UserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_data);

        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.user_account_manage_userdata);
        headerRight = (TextView) findViewById(R.id.header_right);
        userDataLayout = (LinearLayout) findViewById(R.id.user_data_layout);
        userDataHead = (ImageView) findViewById(R.id.user_data_head);
        userDataName = (TextView) findViewById(R.id.user_data_name);
        userDataPhone = (TextView) findViewById(R.id.user_data_phone);
        userDataRealName = (TextView) findViewById(R.id.user_data_real_name);
        userDataEmail = (TextView) findViewById(R.id.user_data_email);
        userDataFixedLine = (TextView) findViewById(R.id.user_data_fixed_line);
        userDataFax = (TextView) findViewById(R.id.user_data_fax);
        userDataAddr = (TextView) findViewById(R.id.user_data_addr);
        resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
        requestLoading = (LinearLayout) findViewById(R.id.request_loading);

        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        resultNetworkError.setOnClickListener(this);

        // Loading starts at creation, so the loading panel is visible until the response or error
        // listener runs.
        getUserData();
    }

    /**
     * Shows the loading panel, then enqueues the request; both listeners hide it again, and every
     * outcome other than SUCCESS leaves the error panel visible so the user can tap it to retry.
     */
    private void getUserData() {
        requestLoading.setVisibility(View.VISIBLE);
        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.example/RequestAjax.ashx",
                new UserDataCS(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestLoading.setVisibility(View.GONE);
                // A body that fastjson parses to null falls through to the generic server-error
                // toast below.
                UserDataSC sc = JSON.parseObject(response, UserDataSC.class);
                if (sc != null) {
                    if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                        fillUserShopData(sc.getData());
                    } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                        // The error panel is shown as well, so if the user backs out of login the
                        // screen still offers a retry.
                        resultNetworkError.setVisibility(View.VISIBLE);
                        startActivityForResult(new Intent(UserDataActivity.this, LoginActivity.class),
                                100);
                    } else {
                        resultNetworkError.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(UserDataActivity.this,
                                sc.getErrorMessage());
                    }
                } else {
                    resultNetworkError.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(UserDataActivity.this,
                            R.string.result_server_error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures such as timeouts, no network or HTTP errors land here without
                // a toast; only the tappable error panel is shown.
                requestLoading.setVisibility(View.GONE);
                resultNetworkError.setVisibility(View.VISIBLE);
            }
        });
        // The request runs asynchronously, and Volley calls the listeners above on the main thread
        // when it completes.
        RalderioApplication.getRequestQueue().add(request);
    }

    /**
     * Called both with fresh server data and with the editor's result. It reveals the profile
     * layout, hides the error panel and stores data as the current userData before rendering. Each
     * text is a localized label followed by the value, or by "-" when the value is blank.
     */
    private void fillUserShopData(UserData data) {
        userDataLayout.setVisibility(View.VISIBLE);
        resultNetworkError.setVisibility(View.GONE);
        userData = data;
        userDataName.setText(userData.getPerName());
        userDataPhone.setText(String.format("%s%s", getString(R.string.user_account_shop_phone_tag),
                StringUtils.isBlank(userData.getSMSMobile()) ? "-" : userData.getSMSMobile()));
        // A suffix in parentheses is added only for the MAN or WOMAN codes. For example, a blank
        // IDCardName with sex MAN shows the label, then "- (", then the man string, then ")"; any
        // other sex code prints the label and name alone.
        if (userData.getSex() == Enumerations.Sex.MAN.getData()) {
            userDataRealName.setText(String.format("%s%s (%s)", getString(R.string.user_account_data_real_name_tag),
                    StringUtils.isBlank(userData.getIDCardName()) ? "-" : userData.getIDCardName(),
                    getString(R.string.user_account_data_man)));
        } else if (userData.getSex() == Enumerations.Sex.WOMAN.getData()) {
            userDataRealName.setText(String.format("%s%s (%s)", getString(R.string.user_account_data_real_name_tag),
                    StringUtils.isBlank(userData.getIDCardName()) ? "-" : userData.getIDCardName(),
                    getString(R.string.user_account_data_woman)));
        } else {
            userDataRealName.setText(String.format("%s%s", getString(R.string.user_account_data_real_name_tag),
                    StringUtils.isBlank(userData.getIDCardName()) ? "-" : userData.getIDCardName()));
        }
        userDataEmail.setText(String.format("%s%s", getString(R.string.user_account_data_email_tag),
                StringUtils.isBlank(userData.getEmail()) ? "-" : userData.getEmail()));
        userDataFixedLine.setText(String.format("%s%s", getString(R.string.user_account_shop_fixed_line_tag),
                StringUtils.isBlank(userData.getTel()) ? "-" : userData.getTel()));
        userDataFax.setText(String.format("%s%s", getString(R.string.user_account_shop_fax_tag),
                StringUtils.isBlank(userData.getFax()) ? "-" : userData.getFax()));
        // Joins the region string PCAddress and the street Address with no separator, and either
        // part may be missing. For example, "A City" and "12 Road" give "A City12 Road", Address
        // "12 Road" alone gives "12 Road", and both blank show "-".
        String address = null;
        if (!StringUtils.isBlank(data.getPCAddress())) {
            address = data.getPCAddress();
        }
        if (!StringUtils.isBlank(data.getAddress())) {
            address = String.format("%s%s", (address == null ? "" : address), data.getAddress());
        }
        userDataAddr.setText(StringUtils.isBlank(address) ? "-" : address);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the three listeners registered in onCreate.
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.header_right:
                jumpToEditActivity();
                break;
            case R.id.result_network_error:
                // Hides the error panel before retrying, so only the loading panel is visible
                // while the new request runs.
                resultNetworkError.setVisibility(View.GONE);
                getUserData();
                break;
            default:
                break;
        }
    }

    /**
     * Passes the current profile as a Parcelable extra; the editor returns its modified copy under
     * the same key, with USER_DATA_EDIT as the request code.
     */
    private void jumpToEditActivity() {
        if (userData != null) {
            Intent it = new Intent(this, UserDataEditActivity.class);
            it.putExtra(UserDataEditActivity.USER_DATA_KEY, userData);
            startActivityForResult(it, UserDataEditActivity.USER_DATA_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login the profile is fetched again. An edit result is instead applied
        // locally from the returned extra, because the editor only sends RESULT_OK after the
        // server reports SUCCESS.
        if (requestCode == LoginActivity.LOGIN && resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
            getUserData();
        } else if (requestCode == UserDataEditActivity.USER_DATA_EDIT
                && resultCode == Activity.RESULT_OK && data != null) {
            UserData ud = data.getParcelableExtra(UserDataEditActivity.USER_DATA_KEY);
            if (ud != null) {
                userData = ud;
                fillUserShopData(userData);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
