/*
 * Sizes a list view to the full height of its first rows by measuring each row itself and writing
 * the sum into its layout params.
 */
package com.alsabex.frame.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {

    /**
     * 按前lineNumber行的高度设置列表高度，使其在ScrollView中显示全部行
     *
     * @param absListView 列表
     * @param lineNumber 行数
     * @param verticalSpace 行间距
     */
    public static void setAbsListViewHeight(AbsListView absListView, int lineNumber, int verticalSpace) {
        ListAdapter adapter = absListView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Never more rows than the adapter has; a lineNumber of 0 or less leaves only the padding.
        int count = Math.min(lineNumber, adapter.getCount());
        // Before the first layout the width is 0, so rows are then measured with an unspecified
        // width.
        int widthSpec = absListView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(absListView.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = absListView.getPaddingTop() + absListView.getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, absListView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        if (count > 1) {
            int divider = absListView instanceof ListView ? ((ListView) absListView).getDividerHeight() : 0;
            // Gaps sit only between rows: 3 rows of 100px with a 2px divider and verticalSpace 10
            // give 300 + 2 × 12 = 324 plus padding.
            totalHeight += (divider + verticalSpace) * (count - 1);
        }
        ViewGroup.LayoutParams params = absListView.getLayoutParams();
        params.height = totalHeight;
        absListView.setLayoutParams(params);
    }
}
