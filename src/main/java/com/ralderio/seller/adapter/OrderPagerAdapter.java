/*
 * Supplies four order-status tabs to a view pager at positions 0 to 3: awaiting payment, awaiting
 * shipment, awaiting receipt and awaiting refund. getItem builds a new fragment for a position and
 * also stores it in a field, so the hosting screen can reach it through the getters. Each fragment
 * gets a flag that is false only for the tab at defaultPosition.
 */
package com.ralderio.seller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alsabex.frame.util.LogUtils;
import com.ralderio.seller.fragment.OrderWaitPayFragment;
import com.ralderio.seller.fragment.OrderWaitReceiveFragment;
import com.ralderio.seller.fragment.OrderWaitRefundFragment;
import com.ralderio.seller.fragment.OrderWaitSendFragment;

/**
 * 订单界面的分页适配器
 * 
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Index of the tab treated as the default. Only the fragment at this position gets false from
	 * newInstance.
	 */
	private int defaultPosition;

	/**
	 * 待买家付款
	 */
	private OrderWaitPayFragment orderWaitPayFragment;
	
	/**
	 * 待发货
	 */
	private OrderWaitSendFragment orderWaitSendFragment;
	
	/**
	 * 待买家收货
	 */
	private OrderWaitReceiveFragment orderWaitReceiveFragment;
	
	/**
	 * 待退款
	 */
	private OrderWaitRefundFragment orderWaitRefundFragment;

	public OrderPagerAdapter(FragmentManager fm, int defaultPosition) {
		super(fm);
		this.defaultPosition = defaultPosition;
	}

	/**
	 * The getters return null for a position until this method has run for it.
	 */
	@Override
	public Fragment getItem(int position) {
		LogUtils.d("getItem", String.valueOf(position));
		Fragment fragment;
		if (position == 0) {
			orderWaitPayFragment = OrderWaitPayFragment.newInstance(defaultPosition != 0);
			fragment = orderWaitPayFragment;
		} else if (position == 1) {
			orderWaitSendFragment = OrderWaitSendFragment.newInstance(defaultPosition != 1);
			fragment = orderWaitSendFragment;
		} else if (position == 2) {
			orderWaitReceiveFragment = OrderWaitReceiveFragment.newInstance(defaultPosition != 2);
			fragment = orderWaitReceiveFragment;
		} else if (position == 3) {
			orderWaitRefundFragment = OrderWaitRefundFragment.newInstance(defaultPosition != 3);
			fragment = orderWaitRefundFragment;
		} else {
			// Any position outside 0 to 3 gets a blank Fragment. getCount keeps the pager from
			// asking for such positions.
			fragment = new Fragment();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the four positions that getItem handles.
		return 4;
	}

	public OrderWaitPayFragment getOrderWaitPayFragment() {
		return orderWaitPayFragment;
	}

	public OrderWaitSendFragment getOrderWaitSendFragment() {
		return orderWaitSendFragment;
	}

	public OrderWaitReceiveFragment getOrderWaitReceiveFragment() {
		return orderWaitReceiveFragment;
	}

	public OrderWaitRefundFragment getOrderWaitRefundFragment() {
		return orderWaitRefundFragment;
	}

}
