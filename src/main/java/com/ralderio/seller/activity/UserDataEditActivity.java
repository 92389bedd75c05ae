/*
 * Edits the profile passed in by UserDataActivity. onCreate fills the form from the Intent's
 * UserData through initUserData, and the sex radio group and the area picker write straight into
 * that same object. The save button runs editUserData, which checks the email, phone and fax,
 * copies the remaining fields into userData and posts it to the server. On a SUCCESS reply the
 * updated object is returned with RESULT_OK under USER_DATA_KEY and the screen closes; any other
 * outcome shows a toast and keeps the form open. userData and the chosen area are also saved and
 * restored when the activity is recreated.
 */
package com.ralderio.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.ralderio.seller.entity.AreaData;
import com.ralderio.seller.entity.ResponseData;
import com.ralderio.seller.entity.UserData;
import com.ralderio.seller.json.UserDataEditCS;
import com.ralderio.seller.view.LoadingDialog;

public class UserDataEditActivity extends BaseFragmentActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Extra key shared by the incoming profile, the returned result and the saved instance state.
     */
    public static final String USER_DATA_KEY = "user_data";
    /**
     * Request code the caller uses to start this screen and to recognize its result.
     */
    public static final int USER_DATA_EDIT = 1000;
    private ImageButton headerLeft;
    private TextView headerRight;
    private TextView headerTitle;
    private ImageView userDataHead;
    private TextView userDataName;
    private TextView userDataPhone;
    private TextView userDataRealName;
    private RadioGroup userDataSex;
    private RadioButton userDateSexMan;
    private RadioButton userDateSexWoman;
    private EditText userDataEmail;
    private EditText userDataFixedLineAreaCode;
    private EditText userDataFixedLine;
    private EditText userDataFaxAreaCode;
    private EditText userDataFax;
    private TextView userDataAddr;
    private EditText userDataAddrStreet;
    /**
     * Profile being edited, changed in place by the listeners and by editUserData.
     * onCheckedChanged, onActivityResult and editUserData use it without a null check, so the
     * screen needs a UserData extra in its Intent.
     */
    private UserData userData;
    /**
     * Area picked in AreaChooseActivity during this session; while it is null, the address ID on
     * userData is left unchanged at save.
     */
    private AreaData userAddrSelected;
    /**
     * Created on the first save and reused for later saves.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_data_edit);

        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.user_account_manage_userdata);
        headerRight = (TextView) findViewById(R.id.header_right);
        headerRight.setText(R.string.user_account_shop_data_edit_save);
        headerRight.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.user_account_shop_data_edit_ok, 0, 0);
        userDataHead = (ImageView) findViewById(R.id.user_data_head);
        userDataName = (TextView) findViewById(R.id.user_data_name);
        userDataPhone = (TextView) findViewById(R.id.user_data_phone);
        userDataRealName = (TextView) findViewById(R.id.user_data_real_name);
        userDataSex = (RadioGroup) findViewById(R.id.user_data_sex);
        userDateSexMan = (RadioButton) findViewById(R.id.user_data_sex_man);
        userDateSexWoman = (RadioButton) findViewById(R.id.user_data_sex_women);
        userDataEmail = (EditText) findViewById(R.id.user_data_email);
        userDataFixedLineAreaCode = (EditText) findViewById(R.id.user_data_fixed_line_area_code);
        userDataFixedLine = (EditText) findViewById(R.id.user_data_fixed_line);
        userDataFaxAreaCode = (EditText) findViewById(R.id.user_data_fax_area_code);
        userDataFax = (EditText) findViewById(R.id.user_data_fax);
        userDataAddr = (TextView) findViewById(R.id.user_data_addr);
        userDataAddrStreet = (EditText) findViewById(R.id.user_data_addr_street);

        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        userDataAddr.setOnClickListener(this);
        // The listener is set before initUserData checks a radio button, so that first check also
        // runs onCheckedChanged and writes the same sex value back into userData.
        userDataSex.setOnCheckedChangeListener(this);

        initUserData((UserData) getIntent().getParcelableExtra(USER_DATA_KEY));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restore re-renders every field from userData, then the system restores typed field text.
        // Edits already written into it, such as sex and PCAddress, survive.
        if (outState != null) {
            outState.putParcelable(USER_DATA_KEY, userData);
            outState.putSerializable("user_addr_selected", userAddrSelected);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            initUserData((UserData) savedInstanceState.getParcelable(USER_DATA_KEY));
            // The restored area keeps a pending address ID, which is applied on the next save.
            userAddrSelected = (AreaData) savedInstanceState.getSerializable("user_addr_selected");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * A null profile leaves every field at its layout default, and neither radio button is checked
     * when sex matches neither code. Phone and fax are stored as "areaCode-number" and split on
     * "-". For example, "12-345" fills both boxes, "345" fills only the number box, "-345" gives
     * an empty area code, and "12-34-5" shows only "12" and "34".
     */
    private void initUserData(UserData data) {
        userData = data;
        if (userData != null) {
            userDataName.setText(userData.getPerName());
            userDataPhone.setText(String.format("%s%s", getString(R.string.user_account_shop_phone_tag),
                    StringUtils.isBlank(userData.getSMSMobile()) ? "-" : userData.getSMSMobile()));
            userDataRealName.setText(String.format("%s%s", getString(R.string.user_account_data_real_name_tag),
                    StringUtils.isBlank(userData.getIDCardName()) ? "-" : userData.getIDCardName()));
            if (userData.getSex() == Enumerations.Sex.MAN.getData()) {
                userDateSexMan.setChecked(true);
            } else if (userData.getSex() == Enumerations.Sex.WOMAN.getData()) {
                userDateSexWoman.setChecked(true);
            }
            userDataEmail.setText(userData.getEmail());
            if (!StringUtils.isBlank(userData.getTel())) {
                String[] fixedLine = userData.getTel().split("-");
                if (fixedLine.length > 1) {
                    userDataFixedLineAreaCode.setText(fixedLine[0]);
                    userDataFixedLine.setText(fixedLine[1]);
                } else if (fixedLine.length > 0) {
                    userDataFixedLine.setText(fixedLine[0]);
                }
            }
            if (!StringUtils.isBlank(userData.getFax())) {
                String[] fax = userData.getFax().split("-");
                if (fax.length > 1) {
                    userDataFaxAreaCode.setText(fax[0]);
                    userDataFax.setText(fax[1]);
                } else if (fax.length > 0) {
                    userDataFax.setText(fax[0]);
                }
            }
            userDataAddr.setText(userData.getPCAddress());
            userDataAddrStreet.setText(userData.getAddress());
        }
    }

    /**
     * All checks run before the request. An invalid email stops with a toast. A phone or fax with
     * only one of its two parts filled stops with a toast and focuses the empty box, while both
     * parts blank clears the value to "". Fields already written before an early return, such as
     * the email or tel, stay changed in userData even though nothing is sent.
     */
    private void editUserData() {
        String email = userDataEmail.getText().toString();
        // A blank email is accepted and saved as typed; only a non-blank one must pass the email
        // check.
        if (!StringUtils.isBlank(email) && !StringUtils.isEmail(email)) {
            ToastUtils.showToast(this, R.string.user_account_data_email_verify);
        } else {
            userData.setEmail(userDataEmail.getText().toString());
            String areaCode = userDataFixedLineAreaCode.getText().toString();
            String fixedLine = userDataFixedLine.getText().toString();
            if (StringUtils.isBlank(areaCode) && StringUtils.isBlank(fixedLine)) {
                userData.setTel("");
            } else if (StringUtils.isBlank(areaCode)) {
                ToastUtils.showToast(this, R.string.user_account_data_area_code_input);
                userDataFixedLineAreaCode.requestFocus();
                return;
            } else if (StringUtils.isBlank(fixedLine)) {
                ToastUtils.showToast(this, R.string.user_account_data_tel_input);
                userDataFixedLine.requestFocus();
                return;
            } else {
                // Rejoined in the same "areaCode-number" form that initUserData splits, e.g. "12"
                // and "345" give "12-345".
                userData.setTel(areaCode + "-" + fixedLine);
            }
            String faxCode = userDataFaxAreaCode.getText().toString();
            String fax = userDataFax.getText().toString();
            if (StringUtils.isBlank(faxCode) && StringUtils.isBlank(fax)) {
                userData.setFax("");
            } else if (StringUtils.isBlank(faxCode)) {
                ToastUtils.showToast(this, R.string.user_account_data_area_code_input);
                userDataFaxAreaCode.requestFocus();
                return;
            } else if (StringUtils.isBlank(fax)) {
                ToastUtils.showToast(this, R.string.user_account_data_tel_input);
                userDataFax.requestFocus();
                return;
            } else {
                userData.setFax(faxCode + "-" + fax);
            }
            // Only the area ID is set here, because the display string PCAddress was already
            // written into userData when the area was picked.
            if (userAddrSelected != null) {
                userData.setAddressID(userAddrSelected.getPCAID());
            }
            userData.setAddress(userDataAddrStreet.getText().toString());
            // The dialog stays up until the response or error listener dismisses it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this, getString(R.string.request_doing));
            }
            loadingDialog.show();
            EncryptJsonObjectRequest request = new EncryptJsonObjectRequest("https://api.example/RequestAjax.ashx",
                    new UserDataEditCS(userData), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    ResponseData sc = JSON.parseObject(response, ResponseData.class);
                    if (sc != null) {
                        if (sc.getErrorCode() == ResponseCode.SUCCESS) {
                            ToastUtils.showToast(UserDataEditActivity.this,
                                    R.string.save_success);
                            // The result carries the locally edited profile, so UserDataActivity
                            // can refresh without fetching again.
                            Intent it = new Intent();
                            it.putExtra(USER_DATA_KEY, userData);
                            setResult(Activity.RESULT_OK, it);
                            finish();
                        } else {
                            ToastUtils.showToast(UserDataEditActivity.this,
                                    sc.getErrorMessage());
                        }
                    } else {
                        ToastUtils.showToast(UserDataEditActivity.this,
                                R.string.result_server_error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    // A transport failure keeps the form and the edits, so the user can press save
                    // again.
                    ToastUtils.showToast(UserDataEditActivity.this, R.string.request_fail);
                }
            });
            RalderioApplication.getRequestQueue().add(request);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.header_right:
                editUserData();
                break;
            case R.id.user_data_addr:
                startActivityForResult(new Intent(this, AreaChooseActivity.class),
                        AreaChooseActivity.REQUEST_CHOOSE_ADDR);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity's window if the screen closes
        // while a request is running.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns two things: an AreaData, kept for its ID at save time, and a display
        // string, written into userData and the address view at once. A cancelled pick or a
        // missing string leaves the address text unchanged.
        if (requestCode == AreaChooseActivity.REQUEST_CHOOSE_ADDR && resultCode == Activity.RESULT_OK && data != null) {
            userAddrSelected = (AreaData) data.getSerializableExtra("result_addr_key");
            String areaString = data.getStringExtra("result_addr_string_key");
            if (areaString != null) {
                userData.setPCAddress(areaString);
                userDataAddr.setText(areaString);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Writes the choice into userData immediately, so it is kept in the saved instance state
        // and included in the next save request.
        switch (checkedId) {
            case R.id.user_data_sex_man:
                userData.setSex(Enumerations.Sex.MAN.getData());
                break;
            case R.id.user_data_sex_women:
                userData.setSex(Enumerations.Sex.WOMAN.getData());
                break;
            default:
                break;
        }
    }
}
