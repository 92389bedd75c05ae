/*
 * Shows a swipeable series of guide pages and, on the last page, a button that opens the home
 * screen and closes the guide. The caller can pass hide_go_home as true to keep that button hidden
 * on every page. The image loader's memory cache is cleared when the guide is left through the
 * button, and again on destroy.
 */
package com.ralderio.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsabex.frame.app.BaseFragmentActivity;
import com.ralderio.seller.R;
import com.ralderio.seller.adapter.GuideImageAdapter;

public class GuideActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	public static final String PARAM_HIDE_GO_HOME = "hide_go_home";

	private ViewPager guideViewPager;
	private TextView guideInto;

	private GuideImageAdapter guideImageAdapter;
	
	/**
	 * Read from the launching intent; it stays false when the extra is absent.
	 */
	private boolean hideToHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		guideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		guideInto = (TextView) findViewById(R.id.guide_into);
		guideInto.setOnClickListener(this);
		guideImageAdapter = new GuideImageAdapter(getSupportFragmentManager());
		guideViewPager.setAdapter(guideImageAdapter);
		guideViewPager.setOnPageChangeListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			hideToHome = intent.getBooleanExtra(PARAM_HIDE_GO_HOME, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_into:
			startActivity(new Intent(this, HomeActivity.class));
			finish();
			ImageLoader.getInstance().clearMemoryCache();
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Shows the enter button only when the selected page is the adapter's last one, for example
	 * position 2 of 3 pages, and hideToHome is false.
	 */
	@Override
	public void onPageSelected(int position) {
		if (guideImageAdapter.getCount() == position + 1&&!hideToHome) {
			guideInto.setVisibility(View.VISIBLE);
		} else {
			guideInto.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
    @Override
    protected void onDestroy() {
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

}
