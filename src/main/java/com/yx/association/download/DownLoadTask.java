/*
 * Downloads a file from a URL in the background into the app's download folder, showing a
 * percentage dialog while it runs and opening the file when done. The work happens in three
 * stages: onPreExecute builds the dialog and keeps its bar and label, doInBackground streams the
 * HTTP body to disk and publishes percentages, and onPostExecute closes the dialog and opens the
 * file on success. The save path and the open path both come from FileUtils with the same
 * fileName, so they point at the same file.
 */
package com.yx.association.download;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.log.LogUtils;
import com.yx.association.util.openfile.FileOpenAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadTask extends AsyncTask<String, Integer, Integer> {
    private static final String LOG_TAG = "DownLoadTask";

    private Context mContext;
    private ProgressDialog pDialog;
    private Dialog mDialog;
    private ProgressBar pBar;
    private TextView mPercent;
    private String fileName;

    /**
     * Result codes returned by doInBackground and checked in onPostExecute; any value other than
     * DOWNLOAD_SUCCESS is treated as failure.
     */
    private static int DOWNLOAD_ERROR = -1;
    private static int DOWNLOAD_SUCCESS = 1;

    public DownLoadTask(Context context, String fileName) {

        mContext = context;
        this.fileName = fileName;
    }

    /**
     * Must run before any progress update or dismiss, because pBar, mPercent and mDialog are only
     * assigned here.
     */
    private void showLoadDialog() {
        mDialog = new Dialog(mContext, R.style.yunka_dialog);
        View view = View.inflate(mContext, R.layout.layout_download_progressbar,
                null);
        pBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mPercent = (TextView) view.findViewById(R.id.bar_percent);
        mDialog.setContentView(view);
        mDialog.show();
    }

    private void dismissLoadDiaolg() {
        mDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoadDialog();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // Dismissed before the result check so the dialog closes on failure as well as on success.
        dismissLoadDiaolg();
        LogUtils.d(LOG_TAG, "result: " + result);
        if (result != DOWNLOAD_SUCCESS) {
            return;
        }
        Toast.makeText(mContext, "文件下载完成，即将打开", Toast.LENGTH_SHORT).show();
        // Rebuilds the same path doInBackground wrote to, because both derive it from fileName.
        FileOpenAction.open(mContext, FileUtils.getDownLoadFile(mContext, fileName));
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is a percentage from 0 to 100, so the same number drives the bar and the
        // label.
        pBar.setProgress(values[0]);
        mPercent.setText(values[0] + "%");
    }

    @Override
    protected Integer doInBackground(String... params) {
        // params[0] is the download URL passed to execute().
        try {
            // 定义URL
            URL url = new URL(params[0]);
            // 建立连接
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 配置连接
            conn.setRequestMethod("GET");
            // 连接
            conn.connect();
            // 获得文件总长度
            int fileLength = conn.getContentLength();
            // getContentLength returns -1 when the server sends no length, which the loop below
            // uses to skip progress updates.
            LogUtils.d(LOG_TAG, "" + fileLength);
            int totalLength = 0;

            // 连接IO
            InputStream in = conn.getInputStream();
            // 存放文件位置
            FileOutputStream out = new FileOutputStream(new File(FileUtils.getDownloadPath(mContext, fileName)));
            // 缓存大小
            byte[] buff = new byte[1024 * 1024];
            int len = 0;

            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buff)) > 0) {
                totalLength += len;
                out.write(buff, 0, len);
                // 总长度未知时不更新进度
                if (fileLength > 0) {
                    // The 100L makes the multiplication long, so large files do not overflow int;
                    // for example 512000 of 2048000 bytes gives 51200000 / 2048000 = 25 percent.
                    publishProgress((int) (totalLength * 100L / fileLength));
                }
            }
            // 断开流
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written file so a truncated download is not left at the path that
            // would later be opened.
            new File(FileUtils.getDownloadPath(mContext, fileName)).delete();
            return DOWNLOAD_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
            new File(FileUtils.getDownloadPath(mContext, fileName)).delete();
            return DOWNLOAD_ERROR;
        }

        return DOWNLOAD_SUCCESS;
    }

}
