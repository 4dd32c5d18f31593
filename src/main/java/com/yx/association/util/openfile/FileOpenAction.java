/*
 * Opens a local file in another app through a view intent typed from the file's extension. open
 * gets the MIME type from getFileMimeType, which looks it up in FileType's table. When no app can
 * handle the intent, open uses getFileSuffix to pick between two toast messages. Any exception is
 * logged and swallowed.
 */
package com.yx.association.util.openfile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.yx.association.log.LogUtils;

import java.io.File;

public class FileOpenAction {
    private static final String LOG_TAG = "FileUtils";
    
    public static void open(Context context, File file) {
        Intent intent = new Intent();
        // Lets startActivity work from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        String type = getFileMimeType(file);

        LogUtils.d(LOG_TAG, "File type: " + type);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            // Checking first keeps startActivity from failing when nothing handles this type.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                    // Perhaps tell the user
                String extName = getFileSuffix(file);
                // The suffix is empty when the name has no dot or ends with one; that gets the
                // invalid-extension toast.
                if (extName.equals("")) {
                    Toast.makeText(context, "文件扩展名有误/文件无效",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "请先安装" + extName + "格式文件阅读软件",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            LogUtils.d(LOG_TAG, "Error by openFile in FileUtils");
            e.printStackTrace();
        }
    }
    
    public static String getFileMimeType(File file){
        String extName =  "*/*";
        String fName = file.getName();
        int extStart = fName.lastIndexOf(".");
        if (extStart >= 0) { // 满足文件扩展名的格式
            String end = fName.substring(extStart, fName.length()).toLowerCase();
            if (!end.equals("")) {
                extName = FileType.mFileTypeList.get(end);
                LogUtils.d(LOG_TAG, "" + extName);
                if (extName == null || extName.equals("")) { // 未知后缀名时使用默认类型
                    extName = "*/*";
                }
            }
        }
        return extName;
    }
    
    public static String getFileSuffix(File file){
        String extName =  ""; 
        String fName = file.getName();
        int extStart = fName.lastIndexOf(".");
        if (extStart >= 0) { // 满足文件扩展名的格式
            extName = fName.substring(extStart + 1, fName.length()).toLowerCase();
        }
        return extName;
    }
}
