/*
 * Changes the signed-in user's password: the old and new values are checked locally for presence
 * and a length of 6 to 16 characters, then sent together in one encrypted request on the shared
 * Volley queue while a loading dialog is shown. On success it replaces the global request GUID,
 * stops the message service connection, removes the stored login data and token, and returns to
 * the home screen with clear-top. A session-lost reply opens the login screen instead. Field text
 * survives recreation through the saved instance state, and the eye icon toggles whether the new
 * password is masked. The keyboard's Done action on the new-password field submits just like the
 * OK button.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.RequestURL;
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.json.ModifyPasswordCS;
import com.ralderio.seller.service.MessageService;
import com.ralderio.seller.util.Utils;
import com.ralderio.seller.view.LoadingDialog;

import java.util.UUID;

/**
 * @Title: ModifyPasswordActivity.java
 * @Description: 修改密码Activity
 */
public class ModifyPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageButton headerLeft;
    private TextView headerTitle;

    private EditText userModifyPasswordOld;
    private EditText userModifyPasswordNew;
    private ImageView userModifyPasswordEye;
    private Button userModifyPasswordOk;

    /**
     * Hold the values last read from the fields, either on submit or on restore.
     */
    private String oldPassword;
    private String newPassword;
    /**
     * Bundle keys under which the field text is saved and restored across recreation.
     */
    public final static String PSW_NEW_KEY = "new_psw";
    public final static String PSW_OLD_KEY = "old_psw";
    /**
     * Created on the first submit and reused; dismissed on reply, on error and in onDestroy.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_modify_password);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.user_modify_password_title);
        userModifyPasswordOld = (EditText) findViewById(R.id.user_modify_password_old);
        userModifyPasswordNew = (EditText) findViewById(R.id.user_modify_password_new);
        // Lets the keyboard's Done action submit without tapping the OK button.
        userModifyPasswordNew.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Returns true only for Done on this field, so other editor actions keep their
                // default handling.
                if (userModifyPasswordNew == v && actionId == EditorInfo.IME_ACTION_DONE) {
                    modifyPassword();
                    AppUtils.closeSoftInput(ModifyPasswordActivity.this, userModifyPasswordNew);
                    flag = true;
                }
                return flag;
            }
        });
        userModifyPasswordEye = (ImageView) findViewById(R.id.user_modify_password_eye);
        userModifyPasswordOk = (Button) findViewById(R.id.user_modify_password_ok);

        headerLeft.setOnClickListener(this);
        userModifyPasswordEye.setOnClickListener(this);
        userModifyPasswordOk.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the raw text of both fields so onRestoreInstanceState can put it back after
        // recreation.
        if (outState != null) {
            outState.putString(PSW_OLD_KEY, userModifyPasswordOld.getText().toString());
            outState.putString(PSW_NEW_KEY, userModifyPasswordNew.getText().toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each restored field gets its cursor moved to the end of the text; a missing key leaves
        // that field untouched.
        if (savedInstanceState != null) {
            oldPassword = savedInstanceState.getString(PSW_OLD_KEY);
            if (oldPassword != null) {
                userModifyPasswordOld.setText(oldPassword);
                userModifyPasswordOld.setSelection(oldPassword.length());
            }
            newPassword = savedInstanceState.getString(PSW_NEW_KEY);
            if (newPassword != null) {
                userModifyPasswordNew.setText(newPassword);
                userModifyPasswordNew.setSelection(newPassword.length());
            }
        }
    }

    /**
     * Checks run in order: old blank, old length, new blank, new length; the first failure shows a
     * toast and returns before any dialog or request, so a 5-character old password stops at the
     * second check.
     */
    private void modifyPassword() {
        oldPassword = userModifyPasswordOld.getText().toString();
        if (StringUtils.isBlank(oldPassword)) {
            ToastUtils.showToast(ModifyPasswordActivity.this, R.string.user_modify_password_input_old);
            return;
        }
        // Bounds are inclusive: 6 and 16 characters pass, 5 or 17 fail.
        if (oldPassword.length() < 6 || oldPassword.length() > 16) {
            ToastUtils.showToast(ModifyPasswordActivity.this, R.string.user_find_psw_input_new_psw);
            return;
        }

        newPassword = userModifyPasswordNew.getText().toString();
        if (StringUtils.isBlank(newPassword)) {
            ToastUtils.showToast(ModifyPasswordActivity.this, R.string.user_modify_password_input_new);
            return;
        }
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            ToastUtils.showToast(ModifyPasswordActivity.this, R.string.user_find_psw_input_new_psw);
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
        }
        loadingDialog.show();

        EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://seller.example/RequestAjax.ashx",
                new ModifyPasswordCS(oldPassword, newPassword), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes whatever the reply
                        // contains.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ResponseData sc = JSON.parseObject(response, ResponseData.class);
                        if (sc != null) {
                            if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                                // A fresh random UUID replaces the shared GUID before the stored
                                // session is cleared.
                                RequestURL.GUID = UUID.randomUUID().toString();
                                // getInstance can return null, in which case there is no
                                // connection to stop.
                                if (MessageService.getInstance() != null) {
                                    MessageService.getInstance().stopConnect();
                                }
                                // Removing both the login data and the token from shared
                                // preferences leaves no saved session behind.
                                SharedPreferencesUtils.remove(RalderioApplication.getRalderioApplication(),
                                        "UserLoginData");
                                SharedPreferencesUtils.remove(RalderioApplication.getRalderioApplication(),
                                        "Token");
                                ToastUtils.showToast(ModifyPasswordActivity.this,
                                        R.string.user_modify_password_success);
                                // With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in the
                                // task, the activities above it are removed and it comes to the
                                // front.
                                finish();
                                Intent it = new Intent(ModifyPasswordActivity.this, HomeActivity.class);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(it);
                            } else if (sc.getErrorCode() == ResponseCode.LOGIN_LOSE) {
                                // On session loss, login opens for a result; the typed passwords
                                // stay in the fields.
                                startActivityForResult(new Intent(ModifyPasswordActivity.this, LoginActivity.class), LoginActivity.LOGIN);
                            } else {
                                ToastUtils.showToast(ModifyPasswordActivity.this, sc.getErrorMessage());
                            }
                        } else {
                            ToastUtils.showToast(ModifyPasswordActivity.this, R.string.result_server_error);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the dialog is closed and a generic failure toast is
                // shown.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(ModifyPasswordActivity.this, R.string.request_fail);
            }
        });

        RalderioApplication.getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.user_modify_password_eye:
                // Passes whether the new-password field is currently masked, letting Utils flip it
                // and update the eye icon; the old-password field is not affected.
                Utils.showOrHidePassword(
                        userModifyPasswordNew.getTransformationMethod() instanceof PasswordTransformationMethod,
                        userModifyPasswordNew, userModifyPasswordEye);
                break;
            case R.id.user_modify_password_ok:
                modifyPassword();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window when it is
        // destroyed mid-request.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
