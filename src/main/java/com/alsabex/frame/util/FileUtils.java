/*
 * Static helpers for external storage state, path-string splitting, file and folder checks,
 * recursive deletion, MD5 digests, and reading bytes from a local file or a URL. The path helpers
 * only split strings at the last File.separator and the last dot, without touching the disk.
 * makeDirs builds on getFolderName, and deleteFile calls itself for subfolders. getFileMD5,
 * readFile and readNetFile catch their exceptions and return null rather than throwing.
 * FlushedInputStream wraps the network stream so that skip keeps going until n bytes are skipped
 * or the stream ends.
 */
package com.alsabex.frame.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * 文件相关工具类
 * 
 */
public class FileUtils {

    /**
     * Searched with lastIndexOf, so only the final dot in a name counts as the start of the
     * extension.
     */
    public static final String FILE_EXTENSION_SEPARATOR = ".";

    /**
     * 判断是否可以使用SD卡
     * 
     * @return 是否可以使用
     */
    public static boolean isCanUseSD() {
        // Any exception from the state query is caught and reported as unusable, so the method
        // returns false.
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取SD卡上剩余空间的大小
     * 
     * @return SD卡上可用空间的大小
     */
    public static int freeSpaceOnSD() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both factors are cast to double so their product cannot overflow int. Example: 1,000
        // blocks of 4,096 bytes = 4,096,000 bytes ≈ 3.9 MB, truncated to 3.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize())
                / (1024 * 1024);
        return (int) sdFreeMB;
    }

    /**
     * 除去路径和扩展名<br />
     * 例如:"D:\work\2.method\doc.test.txt"处理之后为"doc.test"
     * 
     * @param filename 文件名(可以是全路径)
     * @return 处理之后的文件名
     */
    public static String getFileNameWithoutExtension(String filename) {
        // When StringUtils.isEmpty holds for the input, it is returned as it came.
        String tempPath = filename;

        if (!StringUtils.isEmpty(filename)) {
            int extenPosi = tempPath.lastIndexOf(FILE_EXTENSION_SEPARATOR);
            int filePosi = tempPath.lastIndexOf(File.separator);

            // With no separator, only the extension is cut; for example, "photo.tar.gz" becomes
            // "photo.tar".
            if (filePosi == -1) {
                tempPath = extenPosi == -1 ? tempPath : tempPath.substring(0, extenPosi);
            } else {
                if (extenPosi == -1) {
                    tempPath = tempPath.substring(filePosi + 1);
                } else {
                    // A dot before the last separator belongs to a folder, not the name. For
                    // "/data/x.dir/file", extenPosi 7 is less than filePosi 11, so the result is
                    // "file".
                    tempPath = filePosi < extenPosi ? tempPath.substring(filePosi + 1, extenPosi)
                            : tempPath.substring(filePosi + 1);
                }
            }
        }

        return tempPath;
    }

    /**
     * 除去路径
     * 
     * @param filename 文件名(可以是全路径)
     * @return 处理之后的文件名
     */
    public static String getFileName(String filename) {
        String tempPath = filename;

        if (!StringUtils.isEmpty(filename)) {
            // For "a/b/c.jpg" this gives "c.jpg"; a path ending in a separator gives an empty
            // string.
            int filePosi = tempPath.lastIndexOf(File.separator);

            if (filePosi != -1) {
                tempPath = tempPath.substring(filePosi + 1);
            }
        }

        return tempPath;
    }

    /**
     * 获取文件路径
     * 
     * @param filename 文件名(可以是全路径)
     * @return 文件路径
     */
    public static String getFolderName(String filename) {

        String tempPath = filename;

        if (!StringUtils.isEmpty(filename)) {
            int filePosi = tempPath.lastIndexOf(File.separator);

            // A bare name with no separator has no folder part, so "" is returned, which makeDirs
            // treats as failure.
            if (filePosi == -1) {
                tempPath = "";
            } else {
                // For "/a/b/c.jpg" this gives "/a/b", with the trailing separator dropped.
                tempPath = filename.substring(0, filePosi);
            }
        }

        return tempPath;
    }

    /**
     * 获取文件扩展名
     * 
     * @param filename 文件名(可以是全路径)
     * @return 文件扩展名
     */
    public static String getFileExtension(String filename) {
        String tempPath = filename;
        if (!StringUtils.isBlank(filename)) {
            int extenPosi = filename.lastIndexOf(FILE_EXTENSION_SEPARATOR);
            int filePosi = filename.lastIndexOf(File.separator);

            if (extenPosi == -1) {
                tempPath = "";
            } else {
                // A dot at or before the last separator belongs to a folder, so "/x.dir/file" has
                // no extension, while "/a/b.jpg" gives "jpg".
                tempPath = filePosi >= extenPosi ? "" : filename.substring(extenPosi + 1);
            }
        }

        return tempPath;
    }

    /**
     * 建立指定目录的文件夹
     * 
     * @param dirpath 文件路径
     * @return 是否创建成功
     */
    public static boolean makeDirs(String dirpath) {
        // Only the parent part of the path is created: "/a/b/c.jpg" makes "/a/b". A folder path
        // such as "/a/b/dir" therefore creates only "/a/b" unless it ends with a separator.
        String dirName = getFolderName(dirpath);

        if (StringUtils.isEmpty(dirName)) {
            return false;
        }

        File dir = new File(dirName);

        // An existing directory counts as success without calling mkdirs, because mkdirs returns
        // false when the directory is already there.
        return (dir.exists() && dir.isDirectory()) ? true : dir.mkdirs();

    }

    /**
     * 建立指定目录的文件夹
     * 
     * @param dirpath 文件路径
     * @return 成功:true,失败:false
     */
    public static boolean makeFolders(String dirpath) {
        // Behaves exactly like makeDirs, so only the parent folder of the given path is created.
        return makeDirs(dirpath);
    }

    /**
     * 判断文件是否存在
     * 
     * @param filename 文件路径
     * @return 是否存在
     */
    public static boolean isFileExist(String filename) {
        boolean flag = false;
        if (!StringUtils.isBlank(filename)) {
            File file = new File(filename);
            // A directory at the path gives false; only regular files count.
            flag = file.exists() && file.isFile();
        }

        return flag;
    }

    /**
     * 判断目录是否存在
     * 
     * @param path 目录路径
     * @return 是否存在
     */
    public static boolean isFolderExist(String path) {
        boolean flag = false;
        if (!StringUtils.isBlank(path)) {
            File dire = new File(path);
            flag = dire.exists() && dire.isDirectory();
        }

        return flag;
    }

    /**
     * 删除文件或文件夹
     * 
     * 如果指定路径为文件，直接删除;<br />
     * 如果指定路径为目录，递归删除目录中的所有子文件，再删除此目录
     * 
     * @param path 指定文件或文件夹路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(String path) {
        // Starts true, so a blank path or one that does not exist counts as already deleted.
        boolean flag = true;
        if (!StringUtils.isBlank(path)) {
            File file = new File(path);

            if (file.exists()) {
                if (file.isFile()) {
                    flag = file.delete();
                } else if (file.isDirectory()) {
                    // Children are removed first because File.delete fails on a non-empty
                    // directory. Their individual results are not checked; only the final delete
                    // of this folder decides the return value.
                    for (File f : file.listFiles()) {
                        if (f.isFile()) {
                            f.delete();
                        } else {
                            if (f.isDirectory()) {
                                deleteFile(f.getAbsolutePath());
                            }
                        }
                    }
                    flag = file.delete();
                } else {
                    flag = false;
                }
            }
        }

        return flag;
    }

    /**
     * 获取文件大小
     * 
     * @param path 文件路径
     * @return 文件大小
     */
    public static long getFileSize(String path) {
        // -1 marks a blank path, a missing file or a directory, which keeps it distinct from a
        // real zero-length file.
        long fileSize = -1;
        if (!StringUtils.isBlank(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                fileSize = file.length();
            }
        }
        return fileSize;
    }

    /**
     * 获取文件md5
     * 
     * @param filename 文件名
     * @return 成功:md5值 失败:null
     */
    public static byte[] getFileMD5(String filename) {
        InputStream fis = null;
        // The file is fed to the digest in 2,048-byte chunks, so it is never held whole in memory.
        // The result is the raw 16-byte MD5 digest, not a hex string.
        byte[] buffer = new byte[2048];
        int numRead = 0;
        MessageDigest md5;
        try {
            fis = new FileInputStream(filename);
            md5 = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) != -1) {
                md5.update(buffer, 0, numRead);
            }

            return md5.digest();
        } catch (FileNotFoundException e) {
            LogUtils.d("FileUtils", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogUtils.d("FileUtils", e.getMessage());
        } catch (IOException e) {
            LogUtils.d("FileUtils", e.getMessage());
        } finally {
            // Closed in finally on both the success and failure paths; a failed close is only
            // logged.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtils.d("FileUtils", e.getMessage());
                }
            }
        }

        return null;
    }

    /**
     * 读取文件
     * 
     * @param path 文件路径
     * @param offset 偏移量
     * @param len 长度
     * @return 读取到的内容
     */
    public static byte[] readFile(String path, long offset, int len) {
        RandomAccessFile raf = null;
        byte[] buffer = null;
        ByteArrayOutputStream baos = null;

        try {
            // Mode "r" opens read-only, so a missing file throws FileNotFoundException and null is
            // returned.
            raf = new RandomAccessFile(path, "r");
            baos = new ByteArrayOutputStream();

            // At most len bytes are read in one call, and copying through baos trims the result to
            // the bytes actually read. For example, len 100 at offset 90 of a 120-byte file gives
            // 30 bytes. At or past the end, read returns -1 and an empty array comes back.
            buffer = new byte[len];
            if (offset != 0) {
                raf.seek(offset);
            }
            int num = raf.read(buffer);
            if (num > 0) {
                baos.write(buffer, 0, num);
            }
            buffer = baos.toByteArray();

            return buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                    baos.close();
                }
            } catch (IOException e) {

            }
        }

        return null;
    }
    
    /**
     * 读取网络文件
     * 
     * @param path 文件路径
     * @return 读取到的内容
     */
    public static byte[] readNetFile(String path) {
        HttpURLConnection connection = null;
        FlushedInputStream in = null;
        
        try {
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts of 10,000 ms each; when one expires, the exception is
            // caught below and null is returned.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = new FlushedInputStream(new BufferedInputStream(connection.getInputStream(), 8192));
             
            // The body is copied one byte at a time through the 8,192-byte buffer, so the whole
            // response is held in memory before returning.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int b;
            while((b = in.read()) != -1) {
                baos.write(b);
            }
            
            byte[] bb = baos.toByteArray();
            
            return bb;
        } catch (Exception e) {
            // Every failure ends here, including a malformed URL, a failed connection or a read
            // error, and the method falls through to return null.
            LogUtils.d("readNetFile", e.getMessage());
        } finally {
            if(connection != null) {
                connection.disconnect();
            }
            
            try {
                if(in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogUtils.d("readNetFile", e.getMessage());
            }
        }
        
        return null;
    }

    /**
     * A single InputStream.skip call may skip fewer bytes than asked, or none, so this skip
     * repeats until n bytes are skipped or the stream ends.
     */
    public static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // When the underlying skip makes no progress, one byte is read to test for end of
                // stream. For n = 10: skip gives 6, then 0, so a byte is read (total 7), then skip
                // gives 3 and the loop stops at 10.
                if (bytesSkipped == 0L) {
                    int byteValue = read();
                    if (byteValue < 0) {
                        break;  // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            // Less than n only when the end of the stream came first.
            return totalBytesSkipped;
        }
    }

}
