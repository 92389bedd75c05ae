/*
 * Decodes a Base64 string into a Bitmap; BitmapFactory returns null when the bytes aren't a
 * decodable image.
 */
package com.alsabex.frame.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {

    /**
     * String转化Bitmap格式
     * 
     * @param string
     * @return
     */
    public static Bitmap getBitmap(String string) {
        byte[] data = Base64.decode(string.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
