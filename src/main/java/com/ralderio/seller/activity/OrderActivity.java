/*
 * Runs the order management screen, with four order pages in a ViewPager under four tab labels and
 * an underline that slides below the selected tab. The underline is a quarter of the screen wide,
 * and moveTopSelect animates it. currentTagIndex records which tab the underline sits under, and
 * both tab clicks and page swipes update it. The header can switch into search mode. The entered
 * term is handed to the visible page's fragment through the adapter's getters, and the search is
 * dropped when the user leaves that page or presses back.
 */
package com.ralderio.seller.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsabex.frame.app.BaseFragmentActivity;
import com.alsabex.frame.util.AppUtils;
import com.alsabex.frame.util.LogUtils;
import com.alsabex.frame.util.StringUtils;
import com.alsabex.frame.util.ToastUtils;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.OrderPagerAdapter;

/**
 * 
 * 订单管理 
 * 
 */
public class OrderActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Intent extra holding the tab to open on; adapterOrder falls back to the first tab (0) when
	 * it is absent.
	 */
	public static final String PARAMS_KEY_TAB_POSITION = "key_tab_position";

	private ImageButton headerLeft;
	private TextView headerTitle, orderSearch;
	private EditText orderSearchText;
	private ImageView orderSearchGo;
	private TextView orderWaitPayTab, orderWaitSendTab, orderWaitReceiveTab, orderWaitRefundTab;
	private View orderTabLine;
	private ViewPager orderViewpager;

	/**
	 * Tab index the underline was last animated to; moveTopSelect uses it as the animation's start
	 * point.
	 */
	private int currentTagIndex;
	private OrderPagerAdapter orderPagerAdapter;
	/**
	 * Active search term; onPageSelected treats a blank or null value as "no search".
	 */
	private String searchStr;

	public OrderPagerAdapter getOrderPagerAdapter() {
		return orderPagerAdapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order);
		headerLeft = (ImageButton) findViewById(R.id.header_left);
		headerTitle = (TextView) findViewById(R.id.header_title);
		headerTitle.setText(R.string.order_title);
		orderSearch = (TextView) findViewById(R.id.order_search);
		orderSearchText = (EditText) findViewById(R.id.order_search_text);
		orderSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key on this field runs the search; returning false for other
				// actions lets the editor handle them normally.
				if (orderSearchText == v) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						verifySearchString();
						return true;
					}
				}
				return false;
			}
		});
		orderSearchGo = (ImageView) findViewById(R.id.order_search_go);
		orderWaitPayTab = (TextView) findViewById(R.id.order_wait_pay_tab);
		orderWaitSendTab = (TextView) findViewById(R.id.order_wait_send_tab);
		orderWaitReceiveTab = (TextView) findViewById(R.id.order_wait_receive_tab);
		orderWaitRefundTab = (TextView) findViewById(R.id.order_wait_refund_tab);
		orderTabLine = findViewById(R.id.order_tab_line);
		orderViewpager = (ViewPager) findViewById(R.id.order_viewpager);
		DisplayMetrics dm = AppUtils.getDisplayMetrics(this);
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) orderTabLine.getLayoutParams();
		// The underline spans one tab, so tab i starts at i times this width; on a 1080 px wide
		// screen that is 270 px per tab.
		params.width = dm.widthPixels / 4;
		orderTabLine.setLayoutParams(params);

		headerLeft.setOnClickListener(this);
		orderSearch.setOnClickListener(this);
		orderSearchGo.setOnClickListener(this);
		orderWaitPayTab.setOnClickListener(this);
		orderWaitSendTab.setOnClickListener(this);
		orderWaitReceiveTab.setOnClickListener(this);
		orderWaitRefundTab.setOnClickListener(this);
		orderViewpager.setOnPageChangeListener(this);

		int position = getIntent().getIntExtra(PARAMS_KEY_TAB_POSITION, 0);
		adapterOrder(position);
	}

	/**
	 * The adapter is created once and given the starting position, and then the pager is moved to
	 * that page.
	 */
	private void adapterOrder(final int position) {
		if (orderPagerAdapter == null) {
			orderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), position);
		}
		orderViewpager.setAdapter(orderPagerAdapter);
		orderViewpager.setCurrentItem(position);
		// Before the first layout the underline's getWidth() is 0, so any translation would be 0.
		// This listener repeats the move from tab 0 once the views are measured.
		if(position != 0){
			orderViewpager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	
				@SuppressWarnings("deprecation")
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onGlobalLayout() {
					LogUtils.d("MainActivity", "addOnGlobalLayoutListener");
					if (Build.VERSION.SDK_INT >= 16) {
						// Removing the listener makes it run only once; below API 16 only the
						// older method name exists.
						orderViewpager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						orderViewpager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
	
					moveTopSelect(0, position);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through backClick, so an open search box is closed before the screen
		// is left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			backClick();
			break;
		case R.id.order_search:
			swithSearch();
			break;
		case R.id.order_search_go:
			verifySearchString();
			break;
		case R.id.order_wait_pay_tab:
			// A tap on the tab already selected does nothing. Otherwise the underline animates
			// from the old index, and only then is currentTagIndex updated.
			if (currentTagIndex != 0) {
				moveTopSelect(currentTagIndex, 0);
				orderViewpager.setCurrentItem(0, true);
				currentTagIndex = 0;
			}
			break;
		case R.id.order_wait_send_tab:
			if (currentTagIndex != 1) {
				moveTopSelect(currentTagIndex, 1);
				orderViewpager.setCurrentItem(1, true);
				currentTagIndex = 1;
			}
			break;
		case R.id.order_wait_receive_tab:
			if (currentTagIndex != 2) {
				moveTopSelect(currentTagIndex, 2);
				orderViewpager.setCurrentItem(2, true);
				currentTagIndex = 2;
			}
			break;
		case R.id.order_wait_refund_tab:
			if (currentTagIndex != 3) {
				moveTopSelect(currentTagIndex, 3);
				orderViewpager.setCurrentItem(3, true);
				currentTagIndex = 3;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		LogUtils.d("OrderActivity", "onPageSelected  = " + position);
		if (!StringUtils.isBlank(searchStr)) {
			searchStr = null;
			orderSearchText.setText("");
			headerTitle.setVisibility(View.VISIBLE);
			orderSearch.setVisibility(View.VISIBLE);
			orderSearchText.setVisibility(View.GONE);
			orderSearchGo.setVisibility(View.GONE);
			orderSearchText.clearFocus();
			AppUtils.closeSoftInput(this, orderSearchText);
		}
		// Animates from the previous index before storing the new one, for example 1 → 3 slides
		// from 1×width to 3×width.
		moveTopSelect(currentTagIndex, position);
		currentTagIndex = position;
		// A fragment getter can return null when the pager has not created that page yet, and then
		// nothing is loaded. Otherwise the page gets the current search value, null or blank here,
		// and reloads with initData.
		if (orderPagerAdapter != null) {
			if (position == 0 && orderPagerAdapter.getOrderWaitPayFragment() != null) {
				orderPagerAdapter.getOrderWaitPayFragment().setSearchString(searchStr);
				orderPagerAdapter.getOrderWaitPayFragment().initData();
			} else if (position == 1 && orderPagerAdapter.getOrderWaitSendFragment() != null) {
				orderPagerAdapter.getOrderWaitSendFragment().setSearchString(searchStr);
				orderPagerAdapter.getOrderWaitSendFragment().initData();
			} else if (position == 2 && orderPagerAdapter.getOrderWaitReceiveFragment() != null) {
				orderPagerAdapter.getOrderWaitReceiveFragment().setSearchString(searchStr);
				orderPagerAdapter.getOrderWaitReceiveFragment().initData();
			} else if (position == 3 && orderPagerAdapter.getOrderWaitRefundFragment() != null) {
				orderPagerAdapter.getOrderWaitRefundFragment().setSearchString(searchStr);
				orderPagerAdapter.getOrderWaitRefundFragment().initData();
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * The field's text is stored even when blank; a blank term only shows the hint toast and does
	 * not search.
	 */
	private void verifySearchString() {
		searchStr = orderSearchText.getText().toString();
		if (StringUtils.isBlank(searchStr)) {
			ToastUtils.showToast(this, R.string.order_search_hint);
		} else {
			searchOrder(searchStr);
		}
	}

	/**
	 * Only the page currently shown is filtered, and it refreshes with onRefresh rather than
	 * initData. backClick passes null here to reload that page without a filter.
	 */
	private void searchOrder(String searchString) {
		int position = orderViewpager.getCurrentItem();
		if (orderPagerAdapter != null) {
			if (position == 0 && orderPagerAdapter.getOrderWaitPayFragment() != null) {
				orderPagerAdapter.getOrderWaitPayFragment().setSearchString(searchString);
				orderPagerAdapter.getOrderWaitPayFragment().onRefresh();
			} else if (position == 1 && orderPagerAdapter.getOrderWaitSendFragment() != null) {
				orderPagerAdapter.getOrderWaitSendFragment().setSearchString(searchString);
				orderPagerAdapter.getOrderWaitSendFragment().onRefresh();
			} else if (position == 2 && orderPagerAdapter.getOrderWaitReceiveFragment() != null) {
				orderPagerAdapter.getOrderWaitReceiveFragment().setSearchString(searchString);
				orderPagerAdapter.getOrderWaitReceiveFragment().onRefresh();
			} else if (position == 3 && orderPagerAdapter.getOrderWaitRefundFragment() != null) {
				orderPagerAdapter.getOrderWaitRefundFragment().setSearchString(searchString);
				orderPagerAdapter.getOrderWaitRefundFragment().onRefresh();
			}
		}
		AppUtils.closeSoftInput(this, orderSearchText);
	}

	/**
	 * Indexes are multiplied by the underline's width, so a move from 0 to 2 with a 270 px line
	 * translates from 0 to 540 px over 200 ms.
	 */
	public void moveTopSelect(int nowIndex, int toIndex) {
		TranslateAnimation animation = new TranslateAnimation(orderTabLine.getWidth() * nowIndex, orderTabLine.getWidth() * toIndex, 0, 0);
		animation.setDuration(200);
		// The animation does not move the view's layout position, so fill-after keeps the line
		// drawn at the target. The next animation then starts from the index stored in
		// currentTagIndex.
		animation.setFillAfter(true);
		orderTabLine.bringToFront();
		orderTabLine.startAnimation(animation);
	}

	/**
	 * Replaces the title and search icon with the input field and go button, then focuses the
	 * field and opens the keyboard.
	 */
	private void swithSearch() {
		headerTitle.setVisibility(View.GONE);
		orderSearch.setVisibility(View.GONE);
		orderSearchText.setVisibility(View.VISIBLE);
		orderSearchGo.setVisibility(View.VISIBLE);
		orderSearchText.requestFocus();
		AppUtils.showSoftInput(this);
	}

	/**
	 * While the search field is shown, back restores title mode, clears the term and reloads the
	 * current page unfiltered; otherwise the screen closes.
	 */
	private void backClick() {
		if (orderSearchText.getVisibility() == View.VISIBLE) {
			headerTitle.setVisibility(View.VISIBLE);
			orderSearch.setVisibility(View.VISIBLE);
			orderSearchText.setVisibility(View.GONE);
			orderSearchGo.setVisibility(View.GONE);
			orderSearchText.clearFocus();
			AppUtils.closeSoftInput(this, orderSearchText);
			
			searchStr = null;
			orderSearchText.setText("");
			searchOrder(searchStr);
		} else {
			finish();
		}
	}

}
