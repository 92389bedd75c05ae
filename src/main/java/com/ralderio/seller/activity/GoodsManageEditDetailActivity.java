/*
 * Shows a goods description, passed in as an HTML string through the intent, in a WebView with
 * zoom enabled and link navigation blocked. The caller may also pass a title to replace the
 * default one. The HTML is kept in goodsIntroduce so it can be saved and loaded again when the
 * activity is recreated. The back key first steps back through the WebView's history before
 * falling to the default handling.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.ralderio.seller.R;

/**
 * 编辑商品时编辑商品说明。使用WebView显示
 */
public class GoodsManageEditDetailActivity extends BaseFragmentActivity
        implements View.OnClickListener {
    
    /** 界面显示主题 */
    public static final String PARAM_TITLE = "key_title";
    
    /** 商品说明 */
    public static final String PARAM_KEY_INTRODUCE = "key_introduce";

    private ImageButton headerLeft;
    private TextView headerTitle;
    private WebView goodsManageEditDetail;

    private String goodsIntroduce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_manage_edit_detail);
        headerLeft = (ImageButton) findViewById(R.id.header_left);
        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.goods_manage_edit_detail_title);
        goodsManageEditDetail = (WebView) findViewById(R.id.goods_manage_edit_detail);
        
        WebSettings settings = goodsManageEditDetail.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pinch zoom is turned on, and on API 11 and later, where setDisplayZoomControls exists,
        // the on-screen zoom buttons are hidden.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        if(Build.VERSION.SDK_INT >= 11) {
            settings.setDisplayZoomControls(false);
        }
        goodsManageEditDetail.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        goodsManageEditDetail.setWebChromeClient(new WebChromeClient());
        headerLeft.setOnClickListener(this);
        
        Intent intent = getIntent();
        // Nothing is loaded unless the description extra is present, and the title extra is only
        // read in that case.
        if(intent != null && intent.hasExtra(PARAM_KEY_INTRODUCE)) {
            if(intent.hasExtra(PARAM_TITLE)) {
                headerTitle.setText(intent.getStringExtra(PARAM_TITLE));
            }
            goodsIntroduce = intent.getStringExtra(PARAM_KEY_INTRODUCE);
            goodsManageEditDetail.loadDataWithBaseURL(null, goodsIntroduce, "text/html", "utf-8", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putString(PARAM_KEY_INTRODUCE, goodsIntroduce);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            // The saved copy is loaded after onCreate has run, so when it is present it is what
            // the WebView shows.
            goodsIntroduce = savedInstanceState.getString(PARAM_KEY_INTRODUCE);
            if(goodsIntroduce != null) {
                goodsManageEditDetail.loadDataWithBaseURL(null, goodsIntroduce, "text/html", "utf-8", "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_left:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        goodsIntroduce = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        boolean flag = false;
        // Back goes through the WebView's history while it has a page to return to; only then does
        // the key reach the default handler.
        if(goodsManageEditDetail.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            goodsManageEditDetail.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCoder, event);
        }
        return flag;
    }
}
