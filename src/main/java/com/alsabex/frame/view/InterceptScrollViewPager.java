/*
 * Pager whose pages change only through code.
 */
package com.alsabex.frame.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能手动滑动的ViewPager，只能由代码setCurrentItem翻页
 */
public class InterceptScrollViewPager extends ViewPager {

    public InterceptScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent means swipes are neither taken from child views
        // nor handled, so children still get touches while setCurrentItem keeps working.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
