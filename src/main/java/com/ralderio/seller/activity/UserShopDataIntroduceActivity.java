/*
 * Lets the user edit the shop introduction and hand it back to the screen that opened it. onCreate
 * builds the header, the counter and the editor, then fills the editor from the launching intent's
 * SHOP_INTRODUCE_KEY extra. A TextWatcher keeps the counter showing how many of the 200 characters
 * are left. The same key stores the draft across activity recreation and carries the result.
 * Pressing save returns the text with RESULT_OK; pressing back closes the screen without setting a
 * result.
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
public class UserShopDataIntroduceActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher {

    // 店铺简介变量
    public static final String SHOP_INTRODUCE_KEY = "shop_introduce_key";
    /**
     * One key string names three things: the incoming extra, the saved-state entry and the
     * returned result extra.
     */
    public static final int REQUEST_SHOP_INTRODUCE_CODE = 10002;

    // 最大输入字符数量
    private static final int MAX_NUM_INTRODUCE = 200;

    // 头部标题栏
    private ImageButton headerLeft;
    private TextView headerTitle;
    private TextView headerRight;

    // 店铺简介编辑框
    private EditText userShopDataIntroduce;
    // 当前字符统计
    private TextView userShopDataIntroduceTextNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_shop_data_introduce);

        // 设定顶部标题栏
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title); headerTitle.setText(R.string.user_account_shop_introduce);
        headerRight = (TextView) findViewById(R.id.header_right); headerRight.setText(R.string.user_account_shop_data_edit_save);
        headerRight.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.user_account_shop_data_edit_ok, 0, 0);

        // 设定字符统计
        userShopDataIntroduceTextNum = (TextView) findViewById(R.id.user_account_shop_data_introduce_text_num);
        // The counter starts at the full limit, 200. If the intent brings text, the setText below
        // fires onTextChanged and the counter is recounted for that text.
        userShopDataIntroduceTextNum.setText(String.format(getString(R.string.user_account_shop_data_text_num), MAX_NUM_INTRODUCE));

        // 设定编辑框
        userShopDataIntroduce = (EditText) findViewById(R.id.user_shop_data_introduce);

        headerLeft.setOnClickListener(this);
        headerRight.setOnClickListener(this);
        // The watcher is registered before the initial setText on purpose. If it were registered
        // afterwards, the counter would stay at 200 even though the editor already holds text.
        userShopDataIntroduce.addTextChangedListener(this);

        // 设定店铺简介原始数据
        String introduce = getIntent().getStringExtra(SHOP_INTRODUCE_KEY);
        // A missing or blank extra leaves the editor empty and the counter at the full limit.
        if (!StringUtils.isBlank(introduce)) {
            userShopDataIntroduce.setText(introduce);
            // Puts the cursor at the end of the text, but no later than position 200. For example,
            // a 250-character introduction gets its cursor at 200. The text itself is not cut
            // here.
            userShopDataIntroduce.setSelection(introduce.length() > MAX_NUM_INTRODUCE ? MAX_NUM_INTRODUCE : introduce.length());
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the current draft so edits survive activity recreation.
        if(outState != null) {
            outState.putString(SHOP_INTRODUCE_KEY, userShopDataIntroduce.getText().toString());
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if(savedInstanceState != null) {
            String introduce = savedInstanceState.getString(SHOP_INTRODUCE_KEY);
            if(introduce != null) {
                userShopDataIntroduce.setText(introduce);
                // This runs after onCreate, so the saved draft replaces whatever the intent
                // supplied. Unlike in onCreate, the cursor is not capped. Because setText triggers
                // the watcher, the counter updates here too.
                userShopDataIntroduce.setSelection(introduce.length());
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button finishes without calling setResult. The caller therefore gets
            // Android's default cancelled result and no data.
            case R.id.header_left:
                finish();
                break;
            case R.id.header_right:

                Intent it = new Intent();
                it.putExtra(SHOP_INTRODUCE_KEY, userShopDataIntroduce.getText().toString());

                // An empty editor still returns RESULT_OK with an empty string, so the caller has
                // to decide what an empty introduction means.
                setResult(RESULT_OK, it);

                // Hides the keyboard tied to the editor before the activity finishes.
                AppUtils.closeSoftInput(this, userShopDataIntroduce);

                finish();

                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Remaining count is 200 minus the current length. Nothing here stops longer input, so the
        // value can go negative: 210 characters show -10.
        userShopDataIntroduceTextNum.setText(String.format(getString(R.string.user_account_shop_data_text_num), MAX_NUM_INTRODUCE - s.length()));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
