// Stand-in written for this project for the carousel view: pages horizontally through an Adapter's item
// views (swipe or auto-play on a timer), keeps the item views clickable and tells a CircleFlowIndicator the page.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewFlow extends FrameLayout {

    private static final long AUTO_INTERVAL = 4000L;

    private Adapter adapter;
    private CircleFlowIndicator indicator;
    private int current;
    private boolean auto;
    private boolean dragging;
    private float downX;
    private final int touchSlop;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable autoNext = new Runnable() {
        @Override
        public void run() {
            if (auto) {
                if (getCount() > 1) {
                    snapTo((current + 1) % getCount());
                }
                handler.postDelayed(this, AUTO_INTERVAL);
            }
        }
    };

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        current = 0;
        reload();
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.indicator = indicator;
        updateIndicator();
    }

    public void startAuto() {
        auto = true;
        handler.removeCallbacks(autoNext);
        handler.postDelayed(autoNext, AUTO_INTERVAL);
    }

    public void stopAuto() {
        auto = false;
        handler.removeCallbacks(autoNext);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void reload() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(i, i < old.size() ? old.get(i) : null, this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (current >= count) {
            current = 0;
        }
        scrollTo(current * getWidth(), 0);
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicator != null) {
            indicator.setPages(getCount(), current);
        }
    }

    private void snapTo(int page) {
        current = Math.max(0, Math.min(page, getCount() - 1));
        scrollTo(current * getWidth(), 0);
        updateIndicator();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        }
        if (!dragging) {
            scrollTo(current * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
            handler.removeCallbacks(autoNext);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return getCount() > 0;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                handler.removeCallbacks(autoNext);
                int x = current * width - (int) (event.getX() - downX);
                scrollTo(Math.max(0, Math.min(x, (getCount() - 1) * width)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                dragging = false;
                snapTo(dx < -width / 4f ? current + 1 : dx > width / 4f ? current - 1 : current);
                if (auto) {
                    startAuto();
                }
                return true;
            default:
                return true;
        }
    }
}
