/*
 * Converts whole byte arrays to and from gzip format in memory.
 */
package com.alsabex.frame.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip压缩与解压
 */
public class GZIPUtils {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(baos);
        gzip.write(data);
        // Closing the gzip stream writes its trailer; reading baos before this would give
        // truncated, undecodable output.
        gzip.close();
        return baos.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        // Input that is not gzip fails here or during read with an IOException.
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = gzip.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        gzip.close();
        return baos.toByteArray();
    }
}
