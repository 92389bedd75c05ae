/*
 * Lets the user edit a free-text supply description passed in through the PARAMS_KEY_SUPPLY_DETAIL
 * extra, showing how many of 100000 characters remain while they type. Saving from the header's
 * right button returns the text under the same key with RESULT_OK, while the left button finishes
 * without setting a result. The same key also holds the text across instance-state saves.
 */
package com.ralderio.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.StringUtils;
import com.ralderio.seller.R;

public class SupplyManageEditDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        TextWatcher {

    private ImageButton headerLeft;
    private TextView headerTitle, headerRight;

    private TextView supplyManageEditDetailTextNum;
    private EditText supplyManageEditDetailText;

    private static final int MAX_NUM_INTRODUCE = 100000;

    public static final String PARAMS_KEY_SUPPLY_DETAIL = "supply_detail_key";
    public static final int REQUEST_CODE_SUPPLY_EDIT_DETAIL = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supply_manage_edit_detail);

        headerLeft = (ImageButton) findViewById(R.id.header_left);

        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.supply_manage_edit_detail_title);

        headerRight = (TextView) findViewById(R.id.header_right);
        headerRight.setText(R.string.user_account_shop_data_edit_save);
        headerRight.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.user_account_shop_data_edit_ok, 0, 0);

        supplyManageEditDetailTextNum = (TextView) findViewById(R.id.supply_manage_edit_detail_text_num);
        // The counter starts at the full limit; because the text watcher is attached before the
        // prefilled text is set, setting that text fires onTextChanged and the counter updates at
        // once.
        supplyManageEditDetailTextNum.setText(String.format(getString(R.string.user_account_shop_data_text_num), MAX_NUM_INTRODUCE));

        supplyManageEditDetailText = (EditText) findViewById(R.id.supply_manage_edit_detail_text);

        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        supplyManageEditDetailText.addTextChangedListener(this);

        String introduce = getIntent().getStringExtra(PARAMS_KEY_SUPPLY_DETAIL);
        if (!StringUtils.isBlank(introduce)) {
            supplyManageEditDetailText.setText(introduce);
            supplyManageEditDetailText.setSelection(introduce.length());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putString(PARAMS_KEY_SUPPLY_DETAIL, supplyManageEditDetailText.getText().toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so saved text replaces whatever the intent extra filled in; an
        // empty saved string still replaces it, and only a missing one leaves it alone.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            String introduce = savedInstanceState.getString(PARAMS_KEY_SUPPLY_DETAIL);
            if (introduce != null) {
                supplyManageEditDetailText.setText(introduce);
                supplyManageEditDetailText.setSelection(introduce.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                // 返回
                finish();
                break;
            case R.id.header_right:
                // The text is returned as typed, including an empty string; no length check is
                // applied here.
                Intent it = new Intent();
                it.putExtra(PARAMS_KEY_SUPPLY_DETAIL, supplyManageEditDetailText.getText().toString());
                setResult(Activity.RESULT_OK, it);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Remaining count is the limit minus the current length, e.g. 250 characters shows 99750.
        supplyManageEditDetailTextNum.setText(String.format(getString(R.string.user_account_shop_data_text_num), MAX_NUM_INTRODUCE - s.length()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
