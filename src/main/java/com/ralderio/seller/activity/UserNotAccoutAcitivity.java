/*
 * Screen for a user without an account. Besides the back button, it offers two buttons that each
 * pass a fixed phone number to AppUtils.invokePhone: one for the service line and one for the
 * fixed line. onCreate sets up the layout and listeners once, and onClick dispatches by view id.
 */
package com.ralderio.seller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.ralderio.seller.R;

public class UserNotAccoutAcitivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageButton headerLeft;
    private TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_not_account);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.user_not_account_title);
        userNotAccountServiceCall = (Button) findViewById(R.id.user_not_account_service_call);
        userNotAccountFixedLineCall = (Button) findViewById(R.id.user_not_account_fixed_line_call);
        headerLeft.setOnClickListener(this);
        userNotAccountServiceCall.setOnClickListener(this);
        userNotAccountFixedLineCall.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.user_not_account_service_call:
                // Both numbers are literal digit strings in the code rather than resources, so
                // changing either one means editing this method.
                AppUtils.invokePhone(this, "4000001234");
                break;
            case R.id.user_not_account_fixed_line_call:
                AppUtils.invokePhone(this, "02800001234");
                break;
            default:
                break;
        }
    }

    /**
     * Declared after the methods, but assigned in onCreate before any click can reach onClick.
     */
    private Button userNotAccountServiceCall;
    private Button userNotAccountFixedLineCall;
}
