/*
 * Shows an ad's HTML detail page. The ad comes from the launching intent or from saved state, and
 * it supplies the header title and a topic id. getHomeAdDetail sends that id in an encrypted
 * request through the application's shared request queue. The response either passes the HTML
 * content to fillUserShopData for the WebView or reveals the error panel. A lost-login code opens
 * LoginActivity for a result, and a successful login sends the same request again. The error panel
 * also acts as a retry button, and every reload path reads homeAd.
 */
package com.ralderio.seller.activity;

import android.annotation.SuppressLint;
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
import com.ralderio.seller.constant.ResponseCode;
import com.ralderio.seller.encrypt.EncryptJsonObjectRequest;
import com.ralderio.seller.entity.HomeAd;
import com.ralderio.seller.json.HomeAdDetailCS;
import com.ralderio.seller.json.HomeAdDetailSC;

/**
 * 广告详情
 */
public class HomeAdDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	/** 返回按钮 */
	private ImageButton headerLeft;
	/** 顶部Title */
	private TextView headerTitle;
	/** 广告详情 */
	private WebView goodsManageEditDetail;
	/** 请求失败 */
	private LinearLayout resultNetworkError;
	/** 请求Loading */
	private LinearLayout requestLoading;
	/**
	 * Ad whose detail is shown, set from the intent or from saved state; when it is null, retry
	 * and post-login reload only show a toast instead of requesting.
	 */
	private HomeAd homeAd;
	/**
	 * Key used both for the intent extra that passes the ad in and for the saved-state bundle
	 * entry.
	 */
	public static final String PARAM_KEY_AD = "key_ad";

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_ad_detail);

		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		goodsManageEditDetail = (WebView) findViewById(R.id.home_ad_webview);
		WebSettings webSet = goodsManageEditDetail.getSettings();
		webSet.setJavaScriptEnabled(true);
		webSet.setSupportZoom(true);
		webSet.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSet.setDisplayZoomControls(false);
		}
		// Returning true from shouldOverrideUrlLoading makes the WebView ignore link navigations,
		// so the page stays on the loaded ad content.
		goodsManageEditDetail.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}

		});
		goodsManageEditDetail.setWebChromeClient(new WebChromeClient());

		resultNetworkError = (LinearLayout) findViewById(R.id.result_network_error);
		requestLoading = (LinearLayout) findViewById(R.id.request_loading);

		headerLeft.setOnClickListener(this);
		resultNetworkError.setOnClickListener(this);

		Intent intent = getIntent();
		// Only an intent carrying the ad starts a load; without it the header keeps its layout
		// text and no request is sent.
		if (intent != null && intent.hasExtra(PARAM_KEY_AD)) {
			// 获取跳转的参数
			homeAd = intent.getParcelableExtra(PARAM_KEY_AD);
			headerTitle.setText(homeAd.getTitle());
			getHomeAdDetail(homeAd.getTopicId());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The ad is saved so that onRestoreInstanceState can put the title back and fetch the
			// detail again after recreation.
			outState.putParcelable(PARAM_KEY_AD, homeAd);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			homeAd = savedInstanceState.getParcelable(PARAM_KEY_AD);
			if (homeAd != null) {
				headerTitle.setText(homeAd.getTitle());
				getHomeAdDetail(homeAd.getTopicId());
			}
		}
	}

	/***
	 * 请求广告详情
	 */
	private void getHomeAdDetail(int topicId) {
		// The loading panel is shown here, and both callbacks hide it before choosing between
		// content and the error panel.
		requestLoading.setVisibility(View.VISIBLE);
		EncryptJsonObjectRequest shopRegisterRequest = new EncryptJsonObjectRequest(
				"https://api.shop-service.example/RequestAjax.ashx", new HomeAdDetailCS(topicId),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						requestLoading.setVisibility(View.GONE);
						HomeAdDetailSC result = JSON.parseObject(response, HomeAdDetailSC.class);
						if (result != null) {
							if (result.getErrorCode() == ResponseCode.SUCCESS) {
								fillUserShopData(result.getData().getContent());
							} else if (result.getErrorCode() == ResponseCode.LOGIN_LOSE) {
								// Lost login: the error panel is left visible behind the login
								// screen, and onActivityResult sends the request again only when
								// login reports success.
								resultNetworkError.setVisibility(View.VISIBLE);
								startActivityForResult(
										new Intent(HomeAdDetailActivity.this, LoginActivity.class),
										LoginActivity.LOGIN);
							} else {
								resultNetworkError.setVisibility(View.VISIBLE);
								ToastUtils.showToast(HomeAdDetailActivity.this,
										result.getErrorMessage());
							}
						} else {
							// 结果为空
							resultNetworkError.setVisibility(View.VISIBLE);
							ToastUtils.showToast(HomeAdDetailActivity.this,
									R.string.result_server_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						requestLoading.setVisibility(View.GONE);
						resultNetworkError.setVisibility(View.VISIBLE);
					}
				});
		// The request is queued on the application's queue and its callbacks arrive later, so the
		// view fields must already be bound by onCreate.
		RalderioApplication.getRequestQueue().add(shopRegisterRequest);
	}

	/***
	 * 填充广告详情
	 * 
	 * @param data 广告详情的HTML内容
	 */
	private void fillUserShopData(String data) {
		goodsManageEditDetail.setVisibility(View.VISIBLE);
		resultNetworkError.setVisibility(View.GONE);
		// Blank content still shows the WebView and hides the error panel, but nothing is loaded
		// into it.
		if (!StringUtils.isBlank(data)) {
			// HTML is loaded with a null base URL and UTF-8 encoding, and the empty last argument
			// is the history URL.
			goodsManageEditDetail.loadDataWithBaseURL(null, data, "text/html", "utf-8", "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			// 返回
			finish();
			break;
		case R.id.result_network_error:
			// 重新加载
			resultNetworkError.setVisibility(View.GONE);
			// Retry reuses the stored ad; the panel hidden just above is shown again by the
			// callbacks if this attempt fails too.
			if(homeAd!=null){
				getHomeAdDetail(homeAd.getTopicId());
			}else{
				ToastUtils.showToast(this, "广告信息丢失");	
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		homeAd=null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history when there is any; otherwise the key goes to the
		// inherited handling.
		if (goodsManageEditDetail.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			goodsManageEditDetail.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// LoginActivity returns LOGIN_SUCCEED together with a data intent on success, and only
		// that combination triggers a new request for the ad.
		case LoginActivity.LOGIN:
			// 登陆界面
			if (resultCode == LoginActivity.LOGIN_SUCCEED && data != null) {
				// 登陆成功
				if(homeAd!=null){
					getHomeAdDetail(homeAd.getTopicId());
				}else{
					ToastUtils.showToast(this, "广告信息丢失");	
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
