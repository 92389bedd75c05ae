/*
 * Account-management menu. onCreate binds the header and four menu rows, and onClick routes their
 * taps, each row opening its own activity with a plain startActivity. The shop-data row is made
 * visible only when the application's cached login data says the shop is not closed. In that case
 * the login token is also written to shared preferences under "Token".
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.app.RalderioApplication;
import com.ralderio.seller.constant.Enumerations;
import com.ralderio.seller.entity.UserLoginData;

public class UserManageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageButton headerLeft;
    private TextView headerTitle;
    private LinearLayout userAccountManageShopData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_manage);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.user_account_manage_title);
        userAccountManageShopData = (LinearLayout) findViewById(R.id.user_account_manage_shop_data);
        userAccountManageUserData = (LinearLayout) findViewById(R.id.user_account_manage_userdata);
        userAccountManageEditPsw = (LinearLayout) findViewById(R.id.user_account_manage_edit_psw);
        userAccountManageSetting = (LinearLayout) findViewById(R.id.user_account_manage_setting);
        headerLeft.setOnClickListener(this);
        userAccountManageShopData.setOnClickListener(this);
        userAccountManageUserData.setOnClickListener(this);
        userAccountManageEditPsw.setOnClickListener(this);
        userAccountManageSetting.setOnClickListener(this);

        // Login data held by the application object; when it is null, the shop row keeps its
        // layout visibility and no token is stored.
        UserLoginData userLoginData = RalderioApplication.getRalderioApplication().getUserData();
        // A bitmask test: the shop counts as closed only when every bit of SHOP_CLOSED is set in
        // MFlag, and if any of those bits is missing the row is shown and the token stored.
        if (userLoginData != null &&
                (Enumerations.UserAuthState.SHOP_CLOSED.getValue() &
                        userLoginData.getMFlag()) != Enumerations.UserAuthState.SHOP_CLOSED.getValue()) {
            SharedPreferencesUtils.putString(RalderioApplication.getRalderioApplication(), "Token",
                    userLoginData.getToken());
            userAccountManageShopData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.user_account_manage_shop_data:
                startActivity(new Intent(this, UserShopDataActivity.class));
                break;
            case R.id.user_account_manage_userdata:
                startActivity(new Intent(this, UserDataActivity.class));
                break;
            case R.id.user_account_manage_edit_psw:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.user_account_manage_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Assigned in onCreate like the row above; their place in the class body has no effect on when
     * they are set.
     */
    private LinearLayout userAccountManageUserData;
    private LinearLayout userAccountManageEditPsw;
    private LinearLayout userAccountManageSetting;
}
