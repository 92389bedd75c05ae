/*
 * A plain ListView subclass with no added behaviour; it supplies the two-argument constructor that
 * layout inflation uses.
 */
package com.ralderio.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView里的列表，高度由ViewUtils.setAbsListViewHeight按行数设置
 */
public class SmileyListView extends ListView {

    public SmileyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
