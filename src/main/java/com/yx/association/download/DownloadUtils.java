/*
 * Checks the server for a newer app version and offers to download it, and separately provides a
 * direct APK download that launches the installer. checkUpdate asks ProtocolUpdateVersion for
 * update info; a forced update shows a dialog whose cancel ends the process, an optional update
 * shows a dialog whose cancel does nothing, and either confirm starts a DownLoadTask on the URL's
 * file name. download writes to a fixed APK path through HTTPConnector and hands every callback to
 * the UI thread. Both methods share the static activity reference taken when the class is first
 * used.
 */
package com.yx.association.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.bean.UpdateInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.http.HTTPConnector;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolUpdateVersion;

import java.io.File;

/**
 * 更新工具类
 */
public class DownloadUtils {
    private static final String LOG_TAG = "DownloadUtils";

    /**
     * Taken once when the class initialises; every dialog, toast and task below uses this
     * activity.
     */
    static MainActivity mActivity = MainActivity.getInstance();

    /**
     * Platform tag sent with the version request.
     */
    private static final String TAG_ANDROID = "2";

    /**
     * @param isBtn  是否是按钮
     */
    public static void checkUpdate(final boolean isBtn) {
        ProtocolUpdateVersion protocol = new ProtocolUpdateVersion(mActivity);
        protocol.fetch(TAG_ANDROID, "", new BaseProtocol.RequestCallBack<UpdateInfo>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestSuccess(final UpdateInfo formData, String successMessage) {
                // The forced flag is checked first, so if both flags are "1" the forced dialog
                // wins.
                if ("1".equals(formData.getFupdate())) {
                    CommonHelper.createTwoButtonDialog(mActivity, "请务必更新新版本，否则将无法正常使用当前版本", null, null, new CommonHelper.TwoButtonDialogListenner() {
                        @Override
                        public void onConfirm() {
                            //获取文件名
                            String fileName = formData.getUrl().substring(
                                    formData.getUrl().lastIndexOf("/") + 1,
                                    formData.getUrl().length());
                            DownLoadTask task = new DownLoadTask(mActivity, fileName);
                            task.execute(formData.getUrl());
                        }

                        @Override
                        public void onCancel() {
                            // Declining a forced update terminates the process.
                            System.exit(0);
                        }
                    });
                } else if ("1".equals(formData.getUpdate())) {
                    CommonHelper.createTwoButtonDialog(mActivity, "发现新版本，需要更新吗？请点击“确定”下载更新", null, null, new CommonHelper.TwoButtonDialogListenner() {
                        @Override
                        public void onConfirm() {
                            //获取文件名
                            String fileName = formData.getUrl().substring(
                                    formData.getUrl().lastIndexOf("/") + 1,
                                    formData.getUrl().length());
                            DownLoadTask task = new DownLoadTask(mActivity, fileName);
                            task.execute(formData.getUrl());
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    //非按钮触发时才提示
                    if (!isBtn) {
                        Toast.makeText(mActivity, "暂无新版本", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
            }

            @Override
            public void onRequestLoading(long current, long total) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void download(String url) {

        // Covers both null and empty URLs; the toast is posted to the UI thread, as are all
        // callbacks below.
        if (TextUtils.isEmpty(url)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "下载地址为空", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        String path;
        // Uses the external storage root when it is mounted, otherwise the app's internal cache
        // directory.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            // 使用内部存储的cache目录
            path = mActivity.getCacheDir().getAbsolutePath();
        } else {
            // 使用SD卡根目录
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        // Creates the syt_update folder, including missing parents, before the transfer writes
        // into it.
        File f = new File(path + "/syt_update/");
        if (!f.exists()) {
            f.mkdirs();
        }

        // Fixed file name, so each download targets the same path, which onDownloadComplete then
        // hands to the installer.
        final String filename = f.getPath() + "/sm_new.apk";

        // Each listener callback wraps its UI work in runOnUiThread so it can touch views and
        // start activities whatever thread it is called on.
        HTTPConnector.transfer(mActivity, url, "GET", null, null, filename, null, null, new HTTPConnector.DownloadListener() {

            @Override
            public void onDownloadStart(long totalbytes) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "开始下载,下载完成后打开！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onDownloading(long totalbytes, final long currentbytes) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the running byte count is logged; no progress is shown to the user.
                        Log.d("SYT_DOWNLOAD", currentbytes + "");
                    }
                });
            }

            @Override
            public void onDownloadComplete() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A file Uri with the APK MIME type asks the system package installer to
                        // open the downloaded file.
                        Uri uri = Uri.fromFile(new File(filename));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK lets the installer start as its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        mActivity.startActivity(intent);
                        Toast.makeText(mActivity, "下载完成", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(long total, long current) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "下载错误", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, 3, true);
    }
}
