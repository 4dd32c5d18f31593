/*
 * Binds one section's album photos into a grid. Each cell shows the photo and, in check mode, a
 * selection mark. Outside check mode, tapping a cell opens ImagePagerActivity on the section's
 * photos at the tapped index. In check mode, a tap toggles the photo's isSelect flag, and
 * getSelectPictures() reports the selected ids.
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
import com.yx.association.bean.ResponseAlbumPhotoList;
import com.yx.association.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterAlbumPhotoShowItem extends BaseAdapter {
	private static final String LOG_TAG = "AdapterReleaseBulletin";
	private Context context;
	private List<ResponseAlbumPhotoList.AlbumPhoto> list;
	private Boolean isCheck;

	public AdapterAlbumPhotoShowItem(Context c, List<ResponseAlbumPhotoList.AlbumPhoto> list,Boolean isCheck) {
		this.context = c;
		this.list = list;
		this.isCheck = isCheck;
	}

	@Override
	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(this.context,R.layout.adapter_album_photo_show, null);
			viewHolder.photo_iv_view = (ImageView) convertView.findViewById(R.id.photo_iv_view);
			viewHolder.photo_cb_select = (ImageView) convertView.findViewById(R.id.photo_cb_select);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image view is tagged with the URL it is about to load, so a recycled cell carries
		// the URL of its current photo.
		viewHolder.photo_iv_view.setTag(list.get(position).getImage_url());
		String imgThumb = list.get(position).getImage_url();

		ImageUtils.loadImageByUrl(viewHolder.photo_iv_view,imgThumb);
		// The mark shows only when check mode is on and the photo is selected; Boolean.TRUE.equals
		// treats null as false.
		viewHolder.photo_cb_select.setVisibility(Boolean.TRUE.equals(isCheck) && Boolean.TRUE.equals(list.get(position).getIsSelect()) ? View.VISIBLE : View.GONE);

		final ViewHolder holder = viewHolder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!isCheck){
					// Only the photos of this section are sent to the pager, so image_index is a
					// position within the section and not within the whole album.
					ArrayList<ReleaseImageInfo> list = new ArrayList<ReleaseImageInfo>();
					for (ResponseAlbumPhotoList.AlbumPhoto photo : AdapterAlbumPhotoShowItem.this.list) {
						ReleaseImageInfo imgInfo = new ReleaseImageInfo();
						imgInfo.setImgSource(photo.getImage_url());
						list.add(imgInfo);
					}
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putParcelableArrayListExtra("image_urls", list);
					intent.putExtra("image_index", position);
					context.startActivity(intent);

				}else{
					//判断是否被选中
					Boolean isSelect = AdapterAlbumPhotoShowItem.this.list.get(position).getIsSelect();
					// The toggle changes the mark view and the model flag directly, without
					// notifyDataSetChanged().
					if(isSelect){
						//恢复未选
						holder.photo_cb_select.setVisibility(View.GONE);
						AdapterAlbumPhotoShowItem.this.list.get(position).setIsSelect(false);
					}else{
						holder.photo_cb_select.setVisibility(View.VISIBLE);
						AdapterAlbumPhotoShowItem.this.list.get(position).setIsSelect(true);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Each selected id is followed by a comma, so ids 7 and 9 give "7,9," and no selection gives
	 * an empty string.
	 */
	public String getSelectPictures(){
		String imgSources= "";
		for (ResponseAlbumPhotoList.AlbumPhoto photo : AdapterAlbumPhotoShowItem.this.list) {
			if(photo.getIsSelect()){
				imgSources += photo.getImage_id()+",";
			}
		}
		return imgSources;
	}

	static final class ViewHolder {
		ImageView photo_iv_view;
		ImageView photo_cb_select;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int item) {
		return this.list.get(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
