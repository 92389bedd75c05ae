/*
 * Defines the app's fixed folder names and the absolute file paths built from them. All paths are
 * rooted in one folder on external storage and resolved once as static constants.
 */
package com.alsabex.frame.constant;

import android.os.Environment;

import java.io.File;

/**
 * 项目目录配置
 */
public class PathConfig {

    /**
     * Serves both as the storage folder name and as the base name of the update package.
     */
    public static final String ROOT_FOLDER_NAME = "ralderio_seller";
    public static final String CRASH_FOLDER_NAME = "crashs";
    public static final String UPLOAD_FOLDER_NAME = "uploads";

    /**
     * Resolved once when the class loads, giving the external storage root plus /ralderio_seller.
     */
    public static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory()
            + File.separator + ROOT_FOLDER_NAME;

    /**
     * Yields root/ralderio_seller/ralderio_seller.apk.
     */
    public static final String UPDATE_FILE_PATH = SDCARD_ROOT_PATH + File.separator
            + ROOT_FOLDER_NAME + ".apk";

    /**
     * Four fixed paths under the uploads subfolder, named 1.jpg through 4.jpg; building the path
     * does not create the folder.
     */
    public static final String GOODS_IMAGE_UPLOAD_ONE = SDCARD_ROOT_PATH + File.separator
            + UPLOAD_FOLDER_NAME + File.separator + "1.jpg";
    public static final String GOODS_IMAGE_UPLOAD_TWO = SDCARD_ROOT_PATH + File.separator
            + UPLOAD_FOLDER_NAME + File.separator + "2.jpg";
    public static final String GOODS_IMAGE_UPLOAD_THREE = SDCARD_ROOT_PATH + File.separator
            + UPLOAD_FOLDER_NAME + File.separator + "3.jpg";
    public static final String GOODS_IMAGE_UPLOAD_FOUR = SDCARD_ROOT_PATH + File.separator
            + UPLOAD_FOLDER_NAME + File.separator + "4.jpg";
    
    /**
     * A single fixed path, supply.jpg, in the same uploads folder as the goods images.
     */
    public static final String SUPPLY_IMAGE_UPLOAD_ONE = SDCARD_ROOT_PATH + File.separator
            + UPLOAD_FOLDER_NAME + File.separator + "supply.jpg";
    
}
