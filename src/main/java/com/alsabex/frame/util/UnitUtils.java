/*
 * Converts dp to pixels using the display density.
 */
package com.alsabex.frame.util;

import android.content.Context;

public class UnitUtils {

    /**
     * dp转px
     */
    public static float dip2px(Context context, float dpValue) {
        // The added 0.5 makes a later int cast round: 15dp at density 1.5 is 22.5, giving 23.
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
