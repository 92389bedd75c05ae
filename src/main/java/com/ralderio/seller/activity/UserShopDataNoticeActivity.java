/*
 * Lets the user edit the shop notice and return it to the caller, with a 100-character counter.
 * onCreate sets up the header, the counter and the editor, then loads the launching intent's
 * SHOP_NOTICE_KEY extra. The TextWatcher refreshes the remaining-character count on every edit.
 * The same key saves the draft across recreation and carries the RESULT_OK result when save is
 * pressed. Pressing back leaves without setting a result.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.StringUtils;
import com.ralderio.seller.R;

/**
 * 个人中心店铺数据，编辑活动
 */
public class UserShopDataNoticeActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher {

    // 店铺公告变量
    public static final String SHOP_NOTICE_KEY = "shop_notice_key";
    /**
     * SHOP_NOTICE_KEY is reused as the incoming extra name, the saved-state key and the result
     * extra name.
     */
    public static final int REQUEST_SHOP_NOTICE_CODE = 10003;

    // 最大输入字符数量
    private static final int MAX_NUM_NOTICE= 100;

    // 头部标题栏
    private ImageButton headerLeft;
    private TextView headerTitle;
    private TextView headerRight;

    // 店铺公告编辑框
    private EditText userShopDataNotice;
    // 当前字符统计
    private TextView userShopDataNoticeTextNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_shop_data_notice);

        // 设定顶部标题栏
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title); headerTitle.setText(R.string.user_account_shop_notice);
        headerRight = (TextView) findViewById(R.id.header_right); headerRight.setText(R.string.user_account_shop_data_edit_save);
        headerRight.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.user_account_shop_data_edit_ok, 0, 0);

        // 设定字符统计
        userShopDataNoticeTextNum = (TextView) findViewById(R.id.user_account_shop_data_notice_text_num);
        // Before any text is present, the counter shows the full limit of 100. Loading intent text
        // below fires onTextChanged, which recounts.
        userShopDataNoticeTextNum.setText(String.format(getString(R.string.user_account_shop_data_text_num), MAX_NUM_NOTICE));

        // 设定编辑框
        userShopDataNotice = (EditText) findViewById(R.id.user_shop_data_notice);

        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        // The watcher must be attached before the initial setText so the counter reflects
        // preloaded text. Attached later, it would keep showing 100.
        userShopDataNotice.addTextChangedListener(this);

        // 设定店铺通告原始数据
        String introduce = getIntent().getStringExtra(SHOP_NOTICE_KEY);
        // If the extra is absent or blank, the editor stays empty.
        if (!StringUtils.isBlank(introduce)) {
            userShopDataNotice.setText(introduce);
            // The cursor goes to the end of the text, capped at 100. A 130-character notice gets
            // its cursor at 100, while its text stays whole.
            userShopDataNotice.setSelection(introduce.length() > MAX_NUM_NOTICE ? MAX_NUM_NOTICE : introduce.length());
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(outState != null) {
            // Stores the draft so it survives activity recreation.
            outState.putString(SHOP_NOTICE_KEY, userShopDataNotice.getText().toString());
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if(savedInstanceState != null) {
            String introduce = savedInstanceState.getString(SHOP_NOTICE_KEY);
            if(introduce != null) {
                // Runs after onCreate and overrides the intent text with the saved draft. The
                // watcher fires again and the cursor goes to the full length with no cap.
                userShopDataNotice.setText(introduce);
                userShopDataNotice.setSelection(introduce.length());
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                // Finishing without setResult gives the caller the default cancelled result.
                finish();
                break;
            case R.id.header_right:

                Intent it = new Intent();
                // Even an empty notice is returned with RESULT_OK.
                it.putExtra(SHOP_NOTICE_KEY, userShopDataNotice.getText().toString());

                setResult(RESULT_OK, it);

                // Closes the soft keyboard for the editor before leaving.
                AppUtils.closeSoftInput(this, userShopDataNotice);

                finish();

                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows 100 minus the current length. Input beyond the limit is not blocked here, so 105
        // characters show -5.
        userShopDataNoticeTextNum.setText(String.format(getString(R.string.user_account_shop_data_text_num), MAX_NUM_NOTICE - s.length()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
