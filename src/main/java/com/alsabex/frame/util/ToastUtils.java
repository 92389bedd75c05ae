/*
 * Shows short toasts from a resource id or from text.
 */
package com.alsabex.frame.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int resId) {
        // No blank check here; an id that names no string resource makes makeText throw
        // Resources.NotFoundException.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 文本为空(如null)时不提示
     */
    public static void showToast(Context context, String text) {
        if (StringUtils.isBlank(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
