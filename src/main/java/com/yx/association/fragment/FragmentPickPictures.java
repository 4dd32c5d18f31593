/*
 * Scans the device's JPEG and PNG images on a background thread and lets the user pick some of
 * them, one folder at a time. The scan walks MediaStore rows, newest first, and records each
 * parent directory once as an ImageFloder with its cover path and image count. It also collects
 * image paths and a running total. A Handler then hands control back to update the grid and build
 * the folder popup. Choosing a folder rebuilds the path list from that directory alone. The
 * confirm button passes the adapter's selection to the SelectedPictures callback, and an
 * ObserverSelectPicNum listener keeps that button's label in step with the count.
 */
package com.yx.association.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterPickPictures;
import com.yx.association.bean.ImageFloder;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.observer.ObserverSelectPicNum;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.util.ListImageDirPopupWindow;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class FragmentPickPictures extends BaseFragment implements ObserverSelectPicNum.OnSelectPicNumListener , ListImageDirPopupWindow.OnImageDirSelected {
	
	private static final String LOG_TAG = FragmentPickPictures.class
			.getSimpleName();
	private int mScreenHeight;
	private ProgressDialog mProgressDialog;
	private ImageView pick_iv_albums;
	private TextView pick_iv_cancel;
	private GridView mGirdView;
	private AdapterPickPictures mAdapter;
	private List<String> mImgs;
	private TextView mChooseDir;
	private TextView mImageCount;
	private int mPicsSize;
	private File mImgDir;
	private HashSet<String> mDirPaths = new HashSet<String>();
	private SelectedPictures sPictures;
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	int totalCount = 0;
	private ListImageDirPopupWindow mListImageDirPopupWindow;
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the fragment. The
	 * message code is ignored. Dismissing comes first; data2View needs mImgs and mImgDir from the
	 * scan, and the popup is built from the finished mImageFloders list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mProgressDialog.dismiss();
			data2View();
			initListDirPopupWindw();
		}
	};
	private int totalNo = 0;
	
	/**
	 * totalNo is passed to every adapter created here; sPictures receives the chosen pictures when
	 * the user confirms.
	 */
	public FragmentPickPictures(int totalNo,SelectedPictures sPictures){
		super();
		this.sPictures = sPictures;
		this.totalNo = totalNo;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.pick_picture_main);
		// Registered here and removed in onBackward, so each open of this screen must leave
		// through onBackward to unregister.
		ObserverSelectPicNum.addListener(this);
		return getContentView();
	}
	
	/**
	 * Callback through which the picked pictures leave this screen.
	 */
	interface SelectedPictures{
		void selecedPictures(List<ReleaseImageInfo> pictures);
	}

	@Override
	void initViews() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		mContainer.getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		mScreenHeight = outMetrics.heightPixels;
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		pick_iv_albums = (ImageView) findViewById(R.id.pick_iv_albums);
		pick_iv_cancel = (TextView) findViewById(R.id.pick_iv_cancel);
	}

	@Override
	void initEvents() {
		pick_iv_albums.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mContainer.backward();
			}
		});
		pick_iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The adapter exists only after a scan that found images, so taps before that do
				// nothing.
				if (mAdapter == null)
					return;
				List<ReleaseImageInfo> list = mAdapter.getSelectedPictures();
				// With nothing selected the tap is ignored and the screen stays open.
				if(list.size() > 0) {
					sPictures.selecedPictures(list);
					backward();
				}
			}
		});
		mChooseDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup is only built once the scan's Handler message arrives.
				if (mListImageDirPopupWindow == null)
					return;
				mListImageDirPopupWindow
						.setAnimationStyle(R.style.anim_popup_dir);
				mListImageDirPopupWindow.showAsDropDown(mChooseDir, 0, 0);
				WindowManager.LayoutParams lp = mContainer.getWindow()
						.getAttributes();
				// Dims the window to 30% while the folder list is open; the dismiss listener set
				// in initListDirPopupWindw restores it to 1.0.
				lp.alpha = 0.3f;
				mContainer.getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	public void exec() {
		getImages();

	}
	
	private void initListDirPopupWindw() {
		// Popup is full width and 70% of screen height, e.g. 1920 px gives (int)(1920 * 0.7) =
		// 1344 px.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
				mImageFloders, LayoutInflater.from(mContainer).inflate(
						R.layout.list_dir, null));
		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = mContainer.getWindow()
						.getAttributes();
				lp.alpha = 1.0f;
				mContainer.getWindow().setAttributes(lp);

			}
		});
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	@Override
	public void selected(ImageFloder floder) {
		selectedImages(floder);
	}
	private void data2View() {
		// mImgs stays null when the query returned no cursor or no row had an existing parent
		// directory.
		if (mImgs == null) {
			Toast.makeText(mContainer, "没有扫描到本机图片！", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// At this point mImgs holds images from every scanned directory, while mImgDir is the last
		// directory the scan visited.
		mAdapter = new AdapterPickPictures(mContainer, mImgs,
				R.layout.grid_item, mImgDir.getAbsolutePath(), totalNo);
		mGirdView.setAdapter(mAdapter);
		mImageCount.setText(totalCount + "张");
	}

	private void getImages() {
		// Without mounted storage no progress dialog is shown and no scan runs, so the Handler
		// never fires and the grid stays empty.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContainer, "暂无外部存储", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		mProgressDialog = ProgressDialog.show(mContainer, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = mContainer
						.getContentResolver();
				// Only image/jpeg and image/png rows, most recently modified first, so each
				// directory's first row seen is its newest image.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED + " desc");
				if (mCursor == null) {
					mHandler.sendEmptyMessage(0x110);
					return;
				}
				mCursor.getCount();
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					Log.e("TAG", path);
					if (firstImage == null)
						firstImage = path;
					File parentFile = new File(path).getParentFile();
					// Rows whose file has no existing parent directory are skipped entirely.
					if (parentFile == null || !parentFile.exists())
						continue;
					String dirPath = parentFile.getAbsolutePath();
					ImageFloder imageFloder = null;
					// Each directory is handled once, at its first row; the set lets later rows
					// from the same directory be skipped.
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
						imageFloder = new ImageFloder();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}

					// Suffix checks are case-sensitive, so "a.JPG" is not counted; a null listing
					// gives a count of 0.
					String[] list = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg")
									|| filename.endsWith(".png")
										|| filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					});
					int picSize = 0;
					if (list != null)
						picSize = list.length;
					// Sum of per-directory counts, e.g. folders with 12 and 30 images give 42,
					// shown by data2View.
					totalCount += picSize;
					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);
					// Overwritten for each new directory, so after the loop these refer to the
					// last one found.
					mPicsSize = picSize;
					mImgDir = parentFile;
					if(mImgs == null)
						mImgs = new ArrayList<String>();
					File[] fileList = parentFile.listFiles();
					if (fileList == null)
						continue;
					// Arrays.asList is backed by the array, so sorting the list reorders fileList
					// itself, newest first.
					Collections.sort(Arrays.asList(fileList), new FileComparator());
					for (File file : Arrays.asList(fileList)) {
						if (file.getName().endsWith(".jpg")
								|| file.getName().endsWith(".png")
								|| file.getName().endsWith(".jpeg")) {
							mImgs.add(file.getAbsolutePath());
						}
					}
				}
				mCursor.close();
				mDirPaths = null;
				// Sent even when no images were found, so the progress dialog is always dismissed
				// after a scan starts.
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	public FileFilter filefiter = new FileFilter() {
		public boolean accept(File f) {
			String tmp = f.getName().toLowerCase();
			if (tmp.endsWith(".png")||tmp.endsWith(".jpg")||tmp.endsWith(".jpeg")) {
				return true;
			}
			return false;
		}
	};
	/**
	 * Called from the popup's selection callback; swaps the grid to that folder's files and shows
	 * the count stored at scan time.
	 */
	public void selectedImages(ImageFloder floder) {
		mImgDir = new File(floder.getDir());
		filterFiles(mImgDir);
		mAdapter = new AdapterPickPictures(mContainer, mImgs,
				R.layout.grid_item, mImgDir.getAbsolutePath(), totalNo);
		mGirdView.setAdapter(mAdapter);
		mImageCount.setText(floder.getCount() + "张");
		mChooseDir.setText(floder.getName());
		// Dismissing triggers the listener that restores window alpha.
		mListImageDirPopupWindow.dismiss();
	}
	
	/**
	 * 过滤文件
	 * @param pFile
	 */
	public void filterFiles(File pFile) {
		// Reset before listing, so if the directory cannot be read the grid shows an empty list
		// rather than the previous folder.
		mImgs = new ArrayList<String>();
		File[] fileList = pFile.listFiles();
		if (fileList == null)
			return;
		Collections.sort(Arrays.asList(fileList), new FileComparator());
		for (File file : Arrays.asList(fileList)) {
			if (file.getName().endsWith(".jpg")
					|| file.getName().endsWith(".png")
					|| file.getName().endsWith(".jpeg")) {
				mImgs.add(file.getAbsolutePath());
			}
		}
	}

	@Override
	public Action[] getActions() {
		return new Action[]{
				new ActionLeftArrow()};
	}
	@Override
	public String getTitle() {
		return "选择照片";
	}

	@Override
	public boolean showActionButton() {
		return false;
	}

	@Override
	public boolean showTitle() {
		return false;
	}

	@Override
	public android.view.View.OnClickListener getActionButtonOnclickListener() {
		return null;
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public boolean isSingleton() {
		return false;
	}

	@Override
	public void onFragmentResume() {
		
	}

	@Override
	public boolean showBottomBar() {
		return false;
	}

	@Override
	public boolean getSlidable() {
		return false;
	}
	@Override
	public boolean onBackward() {
		// Unregisters before the base class navigates back, pairing with addListener in
		// onCreateView.
		ObserverSelectPicNum.removeListener(this);
		return super.onBackward();
	}

	@Override
	public void onSelectNumber(int number) {
		// E.g. 3 selected shows "确定(3/9)" and enables confirm; 0 resets the label and disables it.
		if(number>0){
			pick_iv_cancel.setText("确定("+number+"/9)");
			pick_iv_cancel.setEnabled(true);
		}else{
			pick_iv_cancel.setText("确定");
			pick_iv_cancel.setEnabled(false);
		}
	}
	
	/** Newest first. */
	private class FileComparator implements Comparator<File> {

		@Override
		public int compare(File lhs, File rhs) {
			// Arguments are swapped to get descending order, e.g. lhs at 100 and rhs at 200 give a
			// positive result, so lhs sorts after rhs.
			return Long.compare(rhs.lastModified(), lhs.lastModified());
		}
		
	}
}
