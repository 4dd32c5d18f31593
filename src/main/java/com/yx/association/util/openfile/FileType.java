package com.yx.association.util.openfile;

import java.util.HashMap;
import java.util.Map;

public class FileType {
    private static final String LOG_TAG = "FileType";
    
    /**
     * This is a public, mutable HashMap, so any code can add or replace entries at run time. It
     * keeps one value per key, so a later put for the same key overwrites the earlier one.
     */
    public static Map<String, String> mFileTypeList = new HashMap<String, String>();
    
    static {
        // Lookups are exact: ".JPG" would miss, which is why the caller lowercases first. Only
        // text after the last dot is used, so "archive.tar.gz" resolves through ".gz" to
        // application/x-gzip.
        mFileTypeList.put(".3gp", "video/3gpp");
        mFileTypeList.put(".apk", "application/vnd.android.package-archive");
        mFileTypeList.put(".asf", "video/x-ms-asf");
        mFileTypeList.put(".avi", "video/x-msvideo");
        mFileTypeList.put(".bin", "application/octet-stream");
        mFileTypeList.put(".bmp", "image/bmp");
        // Source and config extensions map to text/plain so that apps accepting plain text are
        // offered to show them.
        mFileTypeList.put(".c", "text/plain");
        mFileTypeList.put(".class", "application/octet-stream");
        mFileTypeList.put(".conf", "text/plain");
        mFileTypeList.put(".cpp", "text/plain");
        mFileTypeList.put(".doc", "application/msword");
        mFileTypeList.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mFileTypeList.put(".xls", "application/vnd.ms-excel");
        mFileTypeList.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mFileTypeList.put(".exe", "application/octet-stream");
        mFileTypeList.put(".gif", "image/gif");
        mFileTypeList.put(".gtar", "application/x-gtar");
        mFileTypeList.put(".gz", "application/x-gzip");
        mFileTypeList.put(".h", "text/plain");
        mFileTypeList.put(".htm", "text/html");
        mFileTypeList.put(".html", "text/html");
        mFileTypeList.put(".jar", "application/java-archive");
        mFileTypeList.put(".java", "text/plain");
        mFileTypeList.put(".jpeg", "image/jpeg");
        mFileTypeList.put(".jpg", "image/jpeg");
        mFileTypeList.put(".js", "application/x-javascript");
        mFileTypeList.put(".log", "text/plain");
        mFileTypeList.put(".m3u", "audio/x-mpegurl");
        mFileTypeList.put(".m4a", "audio/mp4a-latm");
        mFileTypeList.put(".m4b", "audio/mp4a-latm");
        mFileTypeList.put(".m4p", "audio/mp4a-latm");
        mFileTypeList.put(".m4u", "video/vnd.mpegurl");
        mFileTypeList.put(".m4v", "video/x-m4v");
        mFileTypeList.put(".mov", "video/quicktime");
        mFileTypeList.put(".mp2", "audio/x-mpeg");
        mFileTypeList.put(".mp3", "audio/x-mpeg");
        mFileTypeList.put(".mp4", "video/mp4");
        mFileTypeList.put(".pdf", "application/pdf");
        mFileTypeList.put(".png", "image/png");
        mFileTypeList.put(".pps", "application/vnd.ms-powerpoint");
        mFileTypeList.put(".ppt", "application/vnd.ms-powerpoint");
        mFileTypeList.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mFileTypeList.put(".rmvb", "audio/x-pn-realaudio");
        mFileTypeList.put(".rtf", "application/rtf");
        mFileTypeList.put(".sh", "text/plain");
        mFileTypeList.put(".tar", "application/x-tar");
        mFileTypeList.put(".tgz", "application/x-compressed");
        mFileTypeList.put(".txt", "text/plain");
        mFileTypeList.put(".wav", "audio/x-wav");
        mFileTypeList.put(".wma", "audio/x-ms-wma");
        mFileTypeList.put(".wav", "audio/x-wav");
        mFileTypeList.put(".wmv", "audio/x-ms-wmv");
        mFileTypeList.put(".wps", "application/vnd.ms-works");
        mFileTypeList.put(".xml", "text/plain");
        mFileTypeList.put(".zip", "application/x-zip-compressed");
        mFileTypeList.put("", "*/*");
    }
}
