/*
 * Captures a photo with the system camera, fixes its rotation, recompresses it in place and
 * uploads it, then closes. init() starts the capture into a fixed file under external storage, and
 * onActivityResult() hands a successful shot to sendCameraPicture(). That method rotates and
 * compresses the image, then calls uploadImage(). The upload callbacks show or hide a loading
 * dialog on MainActivity's instance and pass the result to ObserverSendPictures. The capture path
 * is kept in mImagePath and saved in the instance state, so a recreated activity can return it as
 * a result instead of opening the camera again.
 */
package com.yx.association.activitiy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolUploadImage;
import com.yx.association.util.CommonUtil;
import com.yx.association.view.MyLoading;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PictureFromCamera extends BaseActivity {

    private static final String LOG_TAG = "PictureFromCamera";
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;

    /**
     * Points at the same directory and file name that init() uses as the capture target;
     * saveImage() uploads this file after writing the bitmap to the path it is given.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory()
            + File.separator + "association", "img.jpg");
    /**
     * Absolute path of the capture target; empty until init() runs and written to the saved state
     * in onSaveInstanceState().
     */
    private String mImagePath = "";
    private File file;
    /**
     * Upload category taken from the launching intent's "imageType" extra; uploadImage() replaces
     * an empty value with "105".
     */
    private String imageType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pick_pic);
        // A saved state means the activity is being recreated, so the camera is not launched a
        // second time.
        if (savedInstanceState != null) {
            mImagePath = savedInstanceState.getString("ImageFilePath");
            if (mImagePath != null
                    && (!mImagePath.equals(""))) {
                file = new File(mImagePath);
                // When the saved file exists, its path is returned under "ImageFilePath" with
                // RESULT_OK. When it is missing, the activity stays open without starting the
                // camera.
                if (file != null && file.exists()) {
                    Intent rsl = new Intent();
                    rsl.putExtra("ImageFilePath", mImagePath);
                    this.setResult(Activity.RESULT_OK, rsl);
                    this.finish();
                }
            }
        } else {
            init();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the capture path across recreation, which can happen while the camera app is in
        // front.
        outState.putString("ImageFilePath", mImagePath);
        super.onSaveInstanceState(outState);
    }

    private void init() {
        imageType=getIntent().getStringExtra("imageType");
        // Capture is only attempted with mounted external storage; otherwise a long toast is shown
        // and no camera is started.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File dir = new File(Environment.getExternalStorageDirectory()+ "/association");

                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent;
                intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // Every capture writes to the same img.jpg, overwriting the previous photo.
                file = new File(dir, "img.jpg");

                mImagePath = file.getAbsolutePath();
                Uri u = Uri.fromFile(file);
                intent.putExtra("orientation", 0);
                // EXTRA_OUTPUT makes the camera write the full image to the file rather than
                // returning a thumbnail in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        // A cancelled capture, or any other request code, closes the activity with no upload.
        if (PHOTO_REQUEST_TAKEPHOTO == requestCode	&& resultCode == RESULT_OK) {
            sendCameraPicture();
        } else {
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    private void sendCameraPicture(){
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        file = new File(mImagePath);

        if (file != null) {
            // The file is decoded, rotated by the degree that readPictureDegree reports (only when
            // it is nonzero) and then written back over the same file.
            Bitmap bitmap = CommonUtil.getBitmapFromLocal(file.getPath());
            int degree = CommonUtil.readPictureDegree(file.getPath()); // 对图片进行翻转
            if (Math.abs(degree) > 0) {
                bitmap = CommonUtil.rotaingImageView(degree, bitmap);
            }
            CommonUtil.compressBmpToFile(bitmap, file);
            // No bitmap is passed on this path, so the observer receives a null bitmap together
            // with the file path.
            uploadImage(null, file);
        }
        // The activity finishes straight after the upload starts, so the callbacks show their
        // dialog on MainActivity's instance rather than on this activity.
        finish();
    }

    private void saveImage(Bitmap photo, String spath) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(spath, false));
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);	// 100表示图片的质量
            bos.flush();
            bos.close();
            uploadImage(photo, tempFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadImage(final Bitmap bitmap, final File file) {
        if(imageType.equals("")){
            imageType="105";
        }
        ProtocolUploadImage pUpload = new ProtocolUploadImage(
                this.getApplicationContext());
        // The callback holds this activity's bitmap and file, and may still run after the finish()
        // in sendCameraPicture().
        pUpload.fetch(file, imageType, new BaseProtocol.RequestCallBack<UploadImageInfo>() {

            @Override
            public void onRequestStart() {
                MyLoading.getDialog(MainActivity.getInstance()).show();
            }

            @Override
            public void onRequestLoading(long current, long total) {
                MyLoading.getDialog(MainActivity.getInstance()).show();
            }

            @Override
            public void onRequestSuccess(UploadImageInfo uploadImg,
                                         String successMessage) {
                // On success the bitmap, the file path and the server's upload info are passed to
                // ObserverSendPictures before the dialog is dismissed.
                ObserverSendPictures.readySendPictures(bitmap, file.toString(), uploadImg);
                PictureFromCamera.this.finish();
                MyLoading.getDialog(MainActivity.getInstance()).dismiss();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
                MyLoading.getDialog(MainActivity.getInstance()).dismiss();
                Toast.makeText(
                        PictureFromCamera.this.getApplicationContext(),
                        errorMessage,
                        Toast.LENGTH_SHORT).show();
                PictureFromCamera.this.finish();
            }

            @Override
            public void onCancel() {
                MyLoading.getDialog(MainActivity.getInstance()).dismiss();
            }
        });
    }

    /**
     * Resolves a Uri to a filesystem path. If the Uri has no scheme or uses "file", its path is
     * returned. For "content", the DATA column of the first row of a MediaStore query is used.
     * Returns null for a null Uri, any other scheme, a null or empty cursor, or a missing column.
     */
    public String getRealFilePath(Uri uri) {
        String data = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                data = uri.getPath();
            else if ("file".equals(scheme)) {
                data = uri.getPath();
            } else if ("content".equals(scheme)) {
                Cursor cursor = this.getContentResolver().query(uri,
                        new String[] { MediaStore.Images.ImageColumns.DATA },
                        null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            data = cursor.getString(index);
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return data;
    }

}
