/*
 * Shows album photos grouped into sections by add time, each row being a title plus a grid.
 * setPhotoDataList() rebuilds the sections from the shared response list whenever that list grows.
 * Each section's grid adapter is created on first bind and cached in adapters by row position.
 * Paging fetches 20 photos per request from page 2 onward through the protocol, and
 * getSelectPhotos() gathers selected ids from the cached grid adapters.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.AlbumInfo;
import com.yx.association.bean.AlbumPhotosList;
import com.yx.association.bean.ResponseAlbumPhotoList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolAlbumPhotoList;
import com.yx.association.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterAlbumPhotosItem extends BaseLoadAdapter implements
		BaseProtocol.RequestCallBack<ResponseAlbumPhotoList> {
    private Context context ;
	private boolean mHaveMore = true;
	private ResponseAlbumPhotoList responsePhotos;
	private ProtocolAlbumPhotoList protocolPhotos;
	/**
	 * Starts at 2 because the response passed to the constructor already holds the first page; it
	 * is raised before each request and lowered on error.
	 */
	private int page = 2;
	private String page_size="20";
	private AlbumInfo album;
	private Boolean isCheck;
    /**
     * The sections built from responsePhotos, rebuilt by setPhotoDataList() and indexed by row
     * position.
     */
    List<AlbumPhotosList> list;
	List<AdapterAlbumPhotoShowItem> adapters = new ArrayList<AdapterAlbumPhotoShowItem>();

	public AdapterAlbumPhotosItem(Context context, AlbumInfo album,
								  ResponseAlbumPhotoList responsePhotos,
								  ProtocolAlbumPhotoList protocolPhotos, boolean mHaveMore,Boolean isCheck) {
		this.context = context ;
		this.responsePhotos = responsePhotos;
		this.protocolPhotos = protocolPhotos;
		this.mHaveMore = mHaveMore;
		this.album = album ;
		this.isCheck = isCheck;
		setPhotoDataList();
		adapters = new ArrayList<AdapterAlbumPhotoShowItem>();
	}

	@Override
	public void onLoading() {
		String last_image_id = "";
		if(responsePhotos.getList().size()>0){
			// Sends the id of the element at index 0 of the loaded list, or an empty string when
			// nothing is loaded yet.
			last_image_id = responsePhotos.getList().get(0).getId();
		}
		protocolPhotos.fetch(album.getAlbum_id(),String.valueOf(page++), page_size,last_image_id, this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.adapter_album_photos_item;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		CheckBox box = Utils.ViewHolder.get(view, R.id.photo_group_select);
		TextView photo_group_time = Utils.ViewHolder.get(view, R.id.photo_group_time);
		GridView photo_group_gridview = Utils.ViewHolder.get(view, R.id.photo_group_gridview);

		photo_group_time.setText(list.get(position).getTitle());

		AdapterAlbumPhotoShowItem adapterPhotos ;

		// Pads the cache with nulls up to the position so set() is valid. For example, binding row
		// 3 on an empty cache adds four nulls, and only slot 3 gets an adapter.
		while(adapters.size() <= position){
			adapters.add(null);
		}
		adapterPhotos = adapters.get(position);
		if(adapterPhotos == null){
			if(isCheck){
				adapterPhotos = new AdapterAlbumPhotoShowItem(context, list.get(position).getPhotos(),true);
			}else{
				adapterPhotos = new AdapterAlbumPhotoShowItem(context, list.get(position).getPhotos(),false);
			}
			adapters.set(position, adapterPhotos);
		}
		// One adapter is kept per section and reused when the row is rebound. Callers reset
		// the list on data or mode changes, which drops earlier selections.
		photo_group_gridview.setAdapter(adapterPhotos);

	}

	@Override
	public int getDataSize() {
		return list.size();
	}

	@Override
	public boolean hasNextPage() {
		return mHaveMore;
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onRequestError(String errorCode, String errorMessage) {
		page--;
	}


	@Override
	public void onRequestSuccess(ResponseAlbumPhotoList formData,
			String successMessage) {

		responsePhotos.setPage(formData.getPage());
		responsePhotos.setIs_end(formData.getIs_end());
		// Paging continues only while is_end is "0", and an empty page stops it regardless.
		mHaveMore = "0".equals(responsePhotos.getIs_end());

		if (formData.getList().size() > 0) {
			responsePhotos.getList().addAll(formData.getList());
		} else {
			mHaveMore = false;
		}
		// All sections are rebuilt from the whole list and the cached grid adapters are dropped,
		// since positions may now map to different sections.
		setPhotoDataList();
		adapters = new ArrayList<AdapterAlbumPhotoShowItem>();
		notifyDataSetChanged();
	}

	@Override
	public void onRequestLoading(long current, long total) {

	}

	@Override
	public void onCancel() {

	}

   // Groups consecutive photos with the same add time into one section.
   private void setPhotoDataList(){

	   list = new ArrayList<AlbumPhotosList>();
	   List<ResponseAlbumPhotoList.AlbumPhoto> photos = responsePhotos.getList();

	   // Worked case: add times A, A, B. At i=1 the time matches and it is not the last index, so
	   // the photo joins section A. At i=2 the time differs, so A is stored, section B is started,
	   // and B is stored because i is the last index. The result is [A(2), B(1)]; an empty list
	   // gives no sections.
	   if(responsePhotos.getList().size()>0){
		   AlbumPhotosList photo = new AlbumPhotosList();
		   photo.setTitle(photos.get(0).getAdd_time());
		   photo.getPhotos().add(photos.get(0));
		   ResponseAlbumPhotoList.AlbumPhoto prevPhoto = photos.get(0);

		   if(photos.size()>1){

			   for(int i = 1 ; i < photos.size() ; i ++){
				   ResponseAlbumPhotoList.AlbumPhoto albumPhoto = photos.get(i);
				   if(! albumPhoto.getAdd_time().equals(prevPhoto.getAdd_time())){
					   list.add(photo);
					   photo = new AlbumPhotosList();
					   photo.setTitle(albumPhoto.getAdd_time());
					   photo.getPhotos().add(albumPhoto);
					   prevPhoto = albumPhoto ;

					   if(i == photos.size() - 1){
						   list.add(photo);
					   }
				   }else{
					    if(i == photos.size() - 1){
							photo.getPhotos().add(albumPhoto);
					    	list.add(photo);
					    }else{
							photo.getPhotos().add(albumPhoto);
					    }

				   }
			   }
		   }else if(photos.size() == 1){
					list.add(photo);
		   }
	   }
   }

	public void setSelectAble(Boolean check){
		isCheck = check;
		// The cached grid adapters were built with the old flag, so they are dropped and rebuilt
		// on the next bind.
		adapters = new ArrayList<AdapterAlbumPhotoShowItem>();
		notifyDataSetChanged();
	}

	/**
	 * Joins the id strings of every grid adapter created since the last reset, one per section.
	 */
	public String getSelectPhotos(){
		String imgSources = "";

		for(AdapterAlbumPhotoShowItem photosItem : adapters){
			// Null entries are padding slots from setDataToConvertView() for rows never bound
			// since the last reset.
			if(photosItem == null){
				continue;
			}
			imgSources += photosItem.getSelectPictures();
		}
		return imgSources;
	}

}
