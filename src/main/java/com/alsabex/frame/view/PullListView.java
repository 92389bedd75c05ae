/*
 * Adds pull-to-refresh and load-more to a ListView through one header row and one footer row.
 * onTouchEvent resizes the header as the finger moves and, on release, either starts a refresh or
 * collapses it; an upward pull at the end, an idle scroll at the bottom or a footer tap starts
 * loading more. Both starts call the OnListViewListener, and the caller ends them with stopRefresh
 * and stopLoadMore. refreshing blocks header dragging and load-more while a refresh runs, and
 * loadState decides which load-more trigger is allowed.
 */
package com.alsabex.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsabex.frame.listener.OnListViewListener;
import com.alsabex.frame.util.UnitUtils;

/**
 * 下拉刷新、上拉(或滚动到底部、点击底部)加载更多的ListView。
 * 头部和底部不可选中，不算作列表项点击，getAdapter().getItem(position)对应的仍是数据项。
 * stopLoadMore的状态：1 可以加载更多，3 已全部加载，5 加载失败(点击重试)。
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Footer states; 1, with no constant, means more can be loaded, and LOAD_LOADING is what
     * startLoadMore sets.
     */
    private static final int LOAD_LOADING = 2;
    private static final int LOAD_ALL = 3;
    private static final int LOAD_FAILED = 5;

    private OnListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    /**
     * Starts at 1, so loading more is allowed until the caller reports otherwise.
     */
    private int loadState = 1;
    /**
     * -1 marks that no gesture is being tracked; reset on every up or cancel.
     */
    private float lastY = -1;
    /**
     * Upward finger travel in pixels, summed while the last row is shown and cleared on every up
     * or cancel.
     */
    private float pullUpDistance;

    /**
     * Pixels for 60dp: the header's height while refreshing and the drag needed to release into a
     * refresh; half of it is the pull-up needed for load-more.
     */
    private final int headerHeight;
    private final LinearLayout header;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    private final LinearLayout footerContent;
    private final TextView footerText;
    private final ProgressBar footerProgress;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) UnitUtils.dip2px(context, 60);

        // ListView measures a row of height 0 as wrap_content and drops a row of no height once scrolled
        // away, so the header's height is set inside a holder of at least 1px
        LinearLayout headerHolder = new LinearLayout(context);
        headerHolder.setMinimumHeight(1);
        header = createRow(context);
        // The header starts collapsed at height 0; setHeaderHeight resizes only this row, not its
        // holder.
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // createRow puts the progress bar at index 0 and the text at index 1, which these casts
        // rely on.
        headerProgress = (ProgressBar) header.getChildAt(0);
        headerText = (TextView) header.getChildAt(1);
        headerProgress.setVisibility(View.GONE);
        headerText.setText("下拉刷新");
        headerHolder.addView(header);
        // Added as not selectable with null data, so it gets no item click and getItem returns
        // null for its position.
        addHeaderView(headerHolder, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerContent = createRow(context);
        footerContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) UnitUtils.dip2px(context, 50)));
        footerProgress = (ProgressBar) footerContent.getChildAt(0);
        footerText = (TextView) footerContent.getChildAt(1);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping works only while more can be loaded or after a failure, not while
                // loading or after everything is in.
                if (loadState == 1 || loadState == LOAD_FAILED) {
                    startLoadMore();
                }
            }
        });
        footer.addView(footerContent);
        addFooterView(footer, null, false);
        setFooterState(1);

        // super is used because this class is its own scroll listener; a later setOnScrollListener
        // call, which is not overridden, would replace it and stop the idle-at-bottom trigger.
        super.setOnScrollListener(this);
    }

    private LinearLayout createRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int size = (int) UnitUtils.dip2px(context, 20);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = size / 2;
        row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall), lp);
        TextView text = new TextView(context);
        text.setTextSize(14);
        text.setTextColor(0xFF666666);
        row.addView(text);
        return row;
    }

    public void setOnListViewListener(OnListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // A refresh in progress keeps its header; stopRefresh collapses it later.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Only the inner row is hidden; the footer holder stays in the list, so the scroll and
        // release triggers still reach startLoadMore, which then returns early.
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        setHeaderHeight(0);
    }

    /**
     * 结束加载更多
     *
     * @param state 1 可以加载更多，3 已全部加载，5 加载失败
     */
    public void stopLoadMore(int state) {
        // The state is stored as given: only 1 re-enables the scroll and pull triggers, 5 allows
        // tap-to-retry, and any value other than 2, 3 or 5 shows the load-more label.
        setFooterState(state);
    }

    private void setFooterState(int state) {
        loadState = state;
        footerProgress.setVisibility(state == LOAD_LOADING ? View.VISIBLE : View.GONE);
        if (state == LOAD_LOADING) {
            footerText.setText("正在加载");
        } else if (state == LOAD_ALL) {
            footerText.setText("已全部加载");
        } else if (state == LOAD_FAILED) {
            footerText.setText("加载失败，点击重试");
        } else {
            footerText.setText("加载更多");
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Negative heights from an upward drag are clamped to 0.
        lp.height = Math.max(height, 0);
        header.setLayoutParams(lp);
        if (!refreshing) {
            // While refreshing, the label set by startRefresh is kept; otherwise it reads
            // release-to-refresh only above headerHeight, matching the test made on release.
            headerText.setText(lp.height > headerHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void startRefresh() {
        // refreshing is set before resizing, so setHeaderHeight leaves the label alone and touch
        // moves stop resizing the header.
        refreshing = true;
        setHeaderHeight(headerHeight);
        headerText.setText("正在刷新");
        headerProgress.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Nothing starts while loading is disabled, a refresh runs or no listener is set, and
        // loadState then stays unchanged.
        if (!pullLoadEnable || refreshing || listener == null) {
            return;
        }
        setFooterState(LOAD_LOADING);
        listener.onLoadMore();
    }

    private boolean atLastItem() {
        // getCount includes the header and footer, so at least one data row is needed, and the
        // last visible position must be the footer itself.
        return getAdapter() != null && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no prior down seen here starts tracking from this event, giving a
                // delta of 0.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = header.getLayoutParams().height;
                // The header follows the finger only at the top of the list and only while it is
                // open or the finger moves down, so an ordinary upward scroll is left to ListView.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (height > 0 || deltaY > 0)) {
                    // Half the finger travel: with a 180px headerHeight, a 240px downward drag
                    // opens 120px, not yet enough to refresh.
                    setHeaderHeight(height + (int) (deltaY / 2));
                    setSelection(0);
                } else if (deltaY < 0 && atLastItem()) {
                    pullUpDistance -= deltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // On release an open header becomes a refresh if taller than headerHeight,
                // otherwise it collapses; with refresh disabled it always collapses.
                if (!refreshing && header.getLayoutParams().height > 0) {
                    if (pullRefreshEnable && header.getLayoutParams().height > headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // With headerHeight 180px, more than 90px of upward pull at the bottom starts
                // loading, but only from state 1.
                if (pullUpDistance > headerHeight / 2 && loadState == 1) {
                    startLoadMore();
                }
                pullUpDistance = 0;
                break;
        }
        // super runs for every event, so normal scrolling and item clicks continue alongside the
        // pull handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stopping at the bottom starts loading without any pull, again only from state 1.
        if (scrollState == SCROLL_STATE_IDLE && loadState == 1 && atLastItem()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
