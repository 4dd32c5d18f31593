/*
 * Fills a grid with chat-room logo images and keeps a local copy of each one. For each URL it
 * works out a file name and shows the local file when it exists. Otherwise the image loader
 * fetches the picture and the loaded bitmap is written to that file, so later draws of the cell
 * read it from disk.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.yx.association.R;
import com.yx.association.bean.ImageInfo;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;

import java.io.File;
import java.util.List;

/**
 * 聊天室默认头像表格。每张图下载后存入本地，FragmentChatRoomLogoDefault只接受本地已有的图片
 */
public class AdapterChatRoomLogoItem extends BaseAdapter {

	private Context context;
	private List<ImageInfo> list;

	public AdapterChatRoomLogoItem(Context context, List<ImageInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_chatroom_logo_item, null);
		}
		ImageView logo = Utils.ViewHolder.get(convertView, R.id.chatroom_logo_image);

		String url = list.get(position).getImage_url();
		// The same local name FragmentChatRoomLogoDefault looks for: ".../b123.png" is kept as
		// "b123_small.jpg".
		String thumbNail = ImageUtils.getOriginPath(url);
		// Drops everything up to the last slash and the final four characters, a dot plus a
		// three-letter extension, e.g. /img/b7.png becomes b7, then b7_small.jpg.
		String name = thumbNail.substring(thumbNail.lastIndexOf("/") + 1, thumbNail.length() - 4) + "_small.jpg";
		// Final so the listener below writes to exactly the file that was checked here.
		final File localFile = SaveLocalFiles.getLocalPictureBig(context, name);
		if (localFile.exists()) {
			logo.setImageBitmap(BitmapFactory.decodeFile(localFile.getAbsolutePath()));
		} else {
			ImageLoader.getInstance().displayImage(url, logo, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A failed or empty load gives no bitmap, so nothing is saved and the next
					// draw tries the network again.
					if (loadedImage != null) {
						SaveLocalFiles.saveImageToLocal(context, localFile, loadedImage);
					}
				}
			});
		}
		return convertView;
	}
}
