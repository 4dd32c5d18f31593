/*
 * Builds download paths under an app folder on external storage when it is mounted, or in internal
 * files storage otherwise, creating the download directory on demand. Every public method goes
 * through getDownloadPath, so they all resolve the same location for a given file name.
 */
package com.yx.association.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    private static final String LOG_TAG = "FileUtils";

    /**
     * Overwritten on every getRootDir call, so it always reflects the current storage state.
     */
    private static String rootDir = "";
    private static String appDir = "association";

    /**
     * 获得download文件路径
     *
     * @param fileName
     * @return
     */
    public static String getDownloadPath(Context context, String fileName) {

        String dir = getRootDir(context);
        // For a root "/r" this gives "/r/download/"; File.getPath drops the trailing slash, so the
        // result for "a.apk" is "/r/download/a.apk".
        dir = dir + "/download" + "/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath() + "/" + fileName;
    }

    /**
     * 获取根路径
     */
    private static String getRootDir(Context context) {

        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // App-specific external directory with the "association" subfolder.
            rootDir = context.getExternalFilesDir(appDir).getAbsolutePath();
        } else {
            rootDir = context.getFilesDir().getAbsolutePath();
        }
        return rootDir;
    }

    public static File getDownLoadFile(Context context, String fileName) {
        return new File(getDownloadPath(context, fileName));
    }

    /**
     * 判断文件是否存在
     *
     * @param fileName
     * @return
     */
    public static boolean isFileExist(Context context, String fileName) {
        File file = new File(getDownloadPath(context, fileName));
        return file.exists();
    }

}
