/*
 * Shows a grid of bulletin images from an array of URL strings. Each cell loads its image through
 * ImageUtils and stores the URL as the ImageView tag. A tap on any cell wraps every URL in a
 * ReleaseImageInfo and opens ImagePagerActivity with the full list and the tapped index, so the
 * pager can start on that image and swipe through the others.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yx.association.R;
import com.yx.association.activitiy.ImagePagerActivity;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.util.ImageUtils;

import java.util.ArrayList;

public class AdapterDisplayBulletinPictures extends BaseAdapter {
	private static final String LOG_TAG = "AdapterReleaseBulletin";
	private Context context;
	private String[] list;

	public AdapterDisplayBulletinPictures(Context context, String[] list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 该方法会不断的被调用，使用ViewHolder进行优化
		ViewHolder holder = null;
		// Recycled cells reuse their ViewHolder from the tag; only new cells are inflated and
		// looked up.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_image_grid_item, null);
			holder.chat_iv_head = (ImageView) convertView
					.findViewById(R.id.release_iv_image);
			holder.deleteImg = (ImageView) convertView
					.findViewById(R.id.delete_select_img);
			// 将holder与view进行关联
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 将图片地址赋值给view的tag标签
		holder.chat_iv_head.setTag(list[position].toString());

		String imgUrl = list[position].toString();
		ImageUtils.loadImageByUrl(holder.chat_iv_head, imgUrl);

		// Set again on every bind so the captured position matches the cell now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The whole array is rebuilt on each tap, not just the tapped URL. With five URLs,
				// tapping the third cell opens the pager on five images at image_index 2.
				ArrayList<ReleaseImageInfo> urlList = new ArrayList<ReleaseImageInfo>();
				for (String url : list) {
					ReleaseImageInfo imgInfo = new ReleaseImageInfo();
					imgInfo.setImgSource(url);
					urlList.add(imgInfo);
				}
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putParcelableArrayListExtra("image_urls", urlList);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the cell's two image views between binds.
	 */
	static final class ViewHolder {
		ImageView chat_iv_head;
		ImageView deleteImg;
	}
}
