/*
 * Static helpers that toggle password visibility in an EditText and trim the time part from
 * date-time strings.
 */
package com.ralderio.seller.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralderio.seller.R;

public class Utils {

    public static void showOrHidePassword(boolean show, EditText pswText, ImageView eyeView) {
        if (show) {
            pswText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeView.setImageResource(R.mipmap.user_password_eye_open);
        } else {
            pswText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeView.setImageResource(R.mipmap.user_password_eye_close);
        }
        // Changing the transformation method can move the caret, so it is put back at the end of
        // the text.
        pswText.setSelection(pswText.length());
        pswText.postInvalidate();
    }

    public static String getDateStringYMDHM(String timeString) {
        // Cuts at the last colon, so "12:30:45" becomes "12:30"; input with no colon is returned
        // unchanged.
        int end = timeString.lastIndexOf(":");
        if (end != -1) {
            return timeString.substring(0, end);
        }
        return timeString;
    }

    public static String getDateStringYMD(String timeString) {
        // Keeps the text before the first space, which drops the time from a "yyyy-MM-dd HH:mm"
        // style value.
        int end = timeString.indexOf(" ");
        if (end != -1) {
            return timeString.substring(0, end);
        }
        return timeString;
    }

}
