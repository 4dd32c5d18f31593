/*
 * Shows the photos of one album in a list and lets a manager add photos from local storage or the
 * camera, delete selected photos, rename the album or delete it. exec hides the upload bar for
 * non-managers and loads the photo list through getAlbumPhotos; adding or deleting photos reloads
 * that list and reports the change to the AlbumInfoChange callback and ObserverAlbumManager. Local
 * pictures are uploaded as a batch: waitLoadNo, currentNo and uploadImageIds are reset before the
 * batch, updated by each upload callback, and the collected ids go to the album in one request
 * when the last callback returns. Camera pictures arrive through the ObserverSendPictures listener
 * registered in onCreateView and removed in onBackward. The adapter field stays null until a
 * non-empty photo list has loaded, so the delete controls check it first.
 */
package com.yx.association.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.activitiy.PictureFromCamera;
import com.yx.association.adapter.AdapterAlbumPhotosItem;
import com.yx.association.bean.AlbumInfo;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.bean.ResponseAlbumPhotoList;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.CommonHelper.TwoButtonDialogListenner;
import com.yx.association.observer.ObserverAlbumManager;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.observer.ObserverSendPictures.sendPicturesListener;
import com.yx.association.protocol.BaseProtocol.RequestCallBack;
import com.yx.association.protocol.ProtocolAddAlbumPhoto;
import com.yx.association.protocol.ProtocolAlbumPhotoList;
import com.yx.association.protocol.ProtocolDeleteAlbum;
import com.yx.association.protocol.ProtocolDeleteAlbumPhoto;
import com.yx.association.protocol.ProtocolUploadImage;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction.OnActionListenner;
import com.yx.association.util.CommonUtil;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

import java.io.File;
import java.util.List;

/**
 * 相册图片管理Fragment
 */
public class FragmentAlbumManager extends BaseFragment implements sendPicturesListener {
	/**
	 * Bar holding the local and camera buttons; hidden for non-managers, while photos are being
	 * selected for deletion, and when the list is scrolled down.
	 */
	private View album_upload_manger;
	private View album_manage_local;
	private View album_manage_camera;
	private EmptyBackground album_mange_phosto_empty;
	private ListView album_mange_phosto_list;
	/**
	 * Title-bar action labelled "管理" that opens the manage menu; it is part of the title bar only
	 * when isManager is true, and it is hidden during delete selection.
	 */
	private ActionSaveText actionSave = new ActionSaveText();
	/**
	 * Album being shown; a rename replaces this object, so later requests use the new info.
	 */
	private AlbumInfo album;
	/**
	 * May be null; every use checks it before reporting a change.
	 */
	private AlbumInfoChange albumChange;
	/**
	 * Built anew each time the manage menu opens.
	 */
	private Dialog mDialog;
	/**
	 * Cancel/confirm bar that is visible only while photos are being selected for deletion.
	 */
	private View album_ll_delete;
	private TextView album_tv_delete_cancel,album_tv_delete_confirm;
	/**
	 * Must not be null, because exec and getActions unbox it.
	 */
	private Boolean isManager;
	
	/**
	 * Only stores the arguments; the views do not exist until onCreateView runs.
	 */
	public FragmentAlbumManager(AlbumInfo album,AlbumInfoChange albumChange,Boolean isManager){
		this.album = album;
		this.albumChange = albumChange;
		this.isManager = isManager;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_album_manager);
		actionSave.setSaveText("管理");
		// Registers this fragment so camera pictures reach onSelectedPicture; onBackward removes
		// it again.
		ObserverSendPictures.addListener(this);
		return getContentView();
	}

	@Override
	void initViews() {
		album_upload_manger = findViewById(R.id.album_upload_manger);
		album_manage_local = findViewById(R.id.album_manage_local);
		album_manage_camera = findViewById(R.id.album_manage_camera);
		album_mange_phosto_empty = (EmptyBackground) findViewById(R.id.album_mange_phosto_empty);
		album_mange_phosto_list = (ListView) findViewById(R.id.album_mange_phosto_list);
		album_ll_delete = findViewById(R.id.album_ll_delete);
		album_tv_delete_cancel = (TextView) findViewById(R.id.album_tv_delete_cancel);
		album_tv_delete_confirm = (TextView) findViewById(R.id.album_tv_delete_confirm);
	}

	@Override
	void initEvents() {
		// 选择本地图片
		album_manage_local.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentPickPictures(0,
						new FragmentPickPictures.SelectedPictures() {
							@Override
							public void selecedPictures(List<ReleaseImageInfo> rlist) {
								// Resets the batch state so counts and ids from an earlier batch
								// do not carry over; waitLoadNo is the number of upload callbacks
								// to wait for.
								currentNo = 0;
								waitLoadNo = rlist.size();
								uploadImageIds = "";
								// One loading dialog covers the whole batch and is dismissed when
								// the last upload callback arrives.
								MyLoading.getDialog(mContainer).show();
								for (int i = 0; i < rlist.size(); i++) {
									ReleaseImageInfo releaseImageInfo = rlist.get(i);
									uploadImage(rlist,releaseImageInfo,i);
								}
							}
						}));

			}
		});
		// 拍摄图片
		album_manage_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContainer, PictureFromCamera.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Uses image type "106", the same type that uploadImage sends for local pictures.
				it.putExtra("imageType", "106");
				startActivity(it);

			}
		});
		// 显示管理菜单
		actionSave.setActionListenner(new OnActionListenner() {
			@Override
			public void onAction() {
				showManageMenu();
			}
		});
		
		album_tv_delete_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves selection mode by undoing what the delete-photos menu item set up.
				album_upload_manger.setVisibility(View.VISIBLE);
				album_ll_delete.setVisibility(View.GONE);
				actionSave.getView().setVisibility(View.VISIBLE);
				if(adapter !=null){
					adapter.setSelectAble(false);
				}
			}
		});
		album_tv_delete_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null adapter means no photos were loaded, so nothing can be selected.
				if(adapter == null){
					Toast.makeText(mContainer, "请选择待删除照片！", Toast.LENGTH_SHORT).show();
				}else{
					CommonHelper.createTwoButtonDialog(mContainer, "确定删除？", "", "", new TwoButtonDialogListenner() {
						
						@Override
						public void onConfirm() {
							String photoIds = adapter.getSelectPhotos();
							// An empty id string means nothing was selected; a non-empty one is
							// required, because deleteSelectedPhotos drops its last character.
							if(photoIds.equals("")){
								Toast.makeText(mContainer, "请选择待删除照片！", Toast.LENGTH_SHORT).show();
							}else{
								deleteSelectedPhotos(photoIds);
							}
						}
						
						@Override
						public void onCancel() {
							
						}
					});
				}
			}
		});
	}

	/**
	 * Batch state shared by the upload callbacks; only onRequestSuccess and onRequestError of
	 * uploadImage advance it.
	 */
	private int waitLoadNo = 0;
	private int currentNo = 0;
	private String uploadImageIds = "";
	
	@Override
	public void exec() {
		// Non-managers never see the upload bar; the delete bar always starts hidden.
		if(!isManager){
			album_upload_manger.setVisibility(View.GONE);
		}
		album_ll_delete.setVisibility(View.GONE);
		getAlbumPhotos();
	}
	
	/**
	 * 获取照片列表
	 */
	private void getAlbumPhotos() {
		final ProtocolAlbumPhotoList photos = new ProtocolAlbumPhotoList(mContainer);
		photos.fetch(album.getAlbum_id(), "1", "20","",new RequestCallBack<ResponseAlbumPhotoList>() {
			@Override
			public void onRequestSuccess(ResponseAlbumPhotoList formData, String successMessage) {
				if(formData.getList().size() >0){
					// A new adapter is built on every successful load, replacing any earlier one
					// and its selection state; is_end "0" is passed to it as true.
					adapter = new AdapterAlbumPhotosItem(mContainer,album,formData, photos,("0".equals(formData.getIs_end())?true:false),false);
					album_mange_phosto_list.setAdapter(adapter);
					album_mange_phosto_empty.setVisibility(View.GONE);
					album_mange_phosto_list.setVisibility(View.VISIBLE);
				}else{
					// An empty list and a failed request both show the same placeholder in place
					// of the list.
					album_mange_phosto_empty.init(R.drawable.album_no_data, "暂无图片!");
					album_mange_phosto_empty.setVisibility(View.VISIBLE);
					album_mange_phosto_list.setVisibility(View.GONE);
				}
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
				album_mange_phosto_empty.init(R.drawable.album_no_data, "暂无图片!");
				album_mange_phosto_empty.setVisibility(View.VISIBLE);
				album_mange_phosto_list.setVisibility(View.GONE);
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();

			}
		});

	}

	/**
	 * 本地选择的图片上传到服务器
	 * @param rlist
	 * @param releaseImageInfo
	 * @param no
	 */
	@SuppressWarnings("deprecation")
	public void uploadImage(final List<ReleaseImageInfo> rlist,ReleaseImageInfo releaseImageInfo, final int no) {
		final File image = new File(releaseImageInfo.getImgSource());
		Bitmap bitmap = CommonUtil.getBitmapFromLocal(releaseImageInfo.getImgSource());
		// A path that no longer exists, or cannot be decoded into a bitmap, stops this upload with
		// a toast.
		if (!image.exists() || bitmap == null) {
			Toast.makeText(mContainer, "文件不存在，请重新选择！", Toast.LENGTH_SHORT).show();
			MyLoading.getDialog(mContainer).dismiss();
			return;
		}
		
		// A compressed copy is written to the app cache directory under the same file name, and
		// that copy is uploaded instead of the original.
		File ttemp = new File(mContainer.getCacheDir() + "/" + image.getName());
		CommonUtil.compressBmpToFile(bitmap, ttemp);
		
		ProtocolUploadImage puploadImg = new ProtocolUploadImage(mContainer);
		puploadImg.fetch(ttemp, "106", new RequestCallBack<UploadImageInfo>() {
			@Override
			public void onRequestSuccess(final UploadImageInfo formData, String successMessage) {
				currentNo ++;
				// Ids are appended with a trailing comma, so ids 5 and 8 build "5,8,", which is
				// trimmed to "5,8" when the batch completes.
				uploadImageIds += formData.getImg_id()+",";
				// Fires when every upload in the batch has finished: with 3 pictures,
				// currentNo reaches 3 and waitLoadNo is 3. A failed upload also increments
				// currentNo in onRequestError, which completes the batch there if it finishes
				// last.
				if(currentNo == waitLoadNo){
					uploadImageIds = uploadImageIds.substring(0, uploadImageIds.length() - 1);
					MyLoading.getDialog(mContainer).dismiss();
					addPhotoToAlbum(uploadImageIds);
				}
			}

			@Override
			public void onRequestStart() {

			}

			@Override
			public void onRequestLoading(long current, long total) {

			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				// A failure still counts as a finished upload; if it is the last one, only the ids
				// that succeeded are added, and nothing is sent when none did, which also keeps
				// substring from running on an empty string.
				Toast.makeText(mContainer, "图片上传失败！", Toast.LENGTH_SHORT).show();
				currentNo ++;
				if(currentNo == waitLoadNo){
					MyLoading.getDialog(mContainer).dismiss();
					if(uploadImageIds.length() > 0){
						uploadImageIds = uploadImageIds.substring(0, uploadImageIds.length() - 1);
						addPhotoToAlbum(uploadImageIds);
					}
				}
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		// The manage action is offered only to managers; others get the back arrow and title text.
		return isManager?new Action[] { new ActionLeftArrow(), text, actionSave } : 
			new Action[] { new ActionLeftArrow(), text };
	}

	@Override
	public String getTitle() {
		return album.getTitle();
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
		// Restores the manage label whenever this fragment becomes visible again.
		actionSave.setSaveText("管理");
	}
	
	@Override
	public boolean onBackward() {
		// Unregisters before leaving so this fragment stops receiving picture callbacks.
		ObserverSendPictures.removeListener(this);
		return super.onBackward();
	}
	
	@Override
	public void onSelectedPicture(Bitmap avatar, String filePath, UploadImageInfo uploadImg) {
		// The camera picture has already been uploaded, so only its id is added to the album.
		addPhotoToAlbum(uploadImg.getImg_id());
	}

	/**
	 * 图片添加到相册中
	 * @param img_ids
	 */
	private void addPhotoToAlbum(String img_ids) {
		// On success this reloads the list and reports change code 0 to both the callback and
		// ObserverAlbumManager; errors and cancels do nothing.
		ProtocolAddAlbumPhoto protocolAddAlbumPhoto = new ProtocolAddAlbumPhoto(mContainer);
		protocolAddAlbumPhoto.fetch(album.getAlbum_id(), img_ids, new RequestCallBack<Object>() {
			
			@Override
			public void onRequestSuccess(Object formData, String successMessage) {
				getAlbumPhotos();
				if(albumChange != null){
					albumChange.albumInfoChange(album,0);
				}
				ObserverAlbumManager.updateNewAlbum(album);
			}
			
			@Override
			public void onRequestStart() {
				
			}
			
			@Override
			public void onRequestLoading(long current, long total) {
				
			}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}

	/**
	 * 显示管理菜单--修改相册名称、删除相册、删除图片、取消
	 */
	private void showManageMenu() {
		// Menu with four entries: rename, delete album, delete photos and cancel; each entry
		// dismisses the dialog after acting.
		mDialog = new Dialog(mContainer, R.style.yunka_dialog);
		View view = View.inflate(mContainer, R.layout.layout_album_photo_menu,
				null);
		View album_modify_name = view.findViewById(R.id.album_modify_name);
		View album_delete = view.findViewById(R.id.album_delete);
		View album_delet_photos = view.findViewById(R.id.album_delet_photos);
		View album_cancel = view.findViewById(R.id.album_cancel);
		mDialog.setContentView(view);
		album_modify_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the album editor with the current id, mode 1 and title; its callback swaps
				// in the returned album and reports it as modified.
				addFragment(new FragmentCreateAlbum(new FragmentCreateAlbum.AddNewAlbum() {
					@Override
					public void addAlbum(AlbumInfo album) {
						FragmentAlbumManager.this.album = album;
						if(albumChange != null){
							albumChange.albumInfoChange(album, 0);
						}
					}
				},album.getAlbum_id(),1,album.getTitle()));
				mDialog.dismiss();
			}
		});

		album_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion needs a second confirmation that shows the album title.
				CommonHelper.createTwoButtonDialog(mContainer,"删除相册："+album.getTitle()+"?" , "", "",
						new TwoButtonDialogListenner() {
							@Override
							public void onConfirm() {
								deleteAlbum(album);
							}
							@Override
							public void onCancel() {
							}
						});
				mDialog.dismiss();
			}
		});
		album_delet_photos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enters selection mode by making the list selectable, hiding the upload bar and
				// manage action, and showing the cancel/confirm bar.
				if(adapter !=null){
					adapter.setSelectAble(true);
				}
				album_upload_manger.setVisibility(View.GONE);
				actionSave.getView().setVisibility(View.GONE);
				album_ll_delete.setVisibility(View.VISIBLE);
				mDialog.dismiss();
			}
		});
		album_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	/**
	 * 删除相册
	 * @param album
	 */
	private void deleteAlbum(final AlbumInfo album) {
		 ProtocolDeleteAlbum deleteAlbum = new ProtocolDeleteAlbum(mContainer);
		 deleteAlbum.fetch(album.getAlbum_id(), new RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object formData, String successMessage) {
                // Leaves this fragment first, then reports code 1 so the caller drops the deleted
                // album.
                backward();
                if(albumChange != null){
					albumChange.albumInfoChange(album, 1);
				}
                MyLoading.getDialog(mContainer).dismiss();
            }
            @Override
            public void onRequestStart() {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total) {
            	MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
            	MyLoading.getDialog(mContainer).dismiss();
            }

            @Override
            public void onCancel() {
            	MyLoading.getDialog(mContainer).dismiss();
            }
        });
	}
	
	/**
	 * 删除选中照片列表
	 */
	protected void deleteSelectedPhotos(String photoIds) {
		// Drops the trailing separator, e.g. "3,7," becomes "3,7"; the caller has already rejected
		// an empty string.
		photoIds = photoIds.substring(0, photoIds.length() - 1);
		ProtocolDeleteAlbumPhoto deleteAlbumPhoto = new ProtocolDeleteAlbumPhoto(mContainer);
		deleteAlbumPhoto.fetch(album.getAlbum_id(), photoIds, new RequestCallBack<Object>() {
			
			@Override
			public void onRequestSuccess(Object formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// After a successful delete the list is reloaded and selection mode is left, the
				// same way the cancel button does it.
				getAlbumPhotos();
				ObserverAlbumManager.updateNewAlbum(album);
				album_upload_manger.setVisibility(View.VISIBLE);
				actionSave.getView().setVisibility(View.VISIBLE);
				album_ll_delete.setVisibility(View.GONE);
				if(albumChange != null){
					albumChange.albumInfoChange(album, 0);
				}
			}
			
			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}
			
			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(mContainer).show();
			}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	/**
	 * Null until getAlbumPhotos loads a non-empty list.
	 */
	private AdapterAlbumPhotosItem adapter;
	/**
	 * 相册信息发生变化回调接口
	 */
	interface AlbumInfoChange{
		/**
		 * 回调方法
		 * @param album
		 * @param delete 1表示删除相册，0表示相册已修改
		 */
		public void albumInfoChange(AlbumInfo album,int delete);
	}
	
	/**
	 * Scroll handler that toggles the upload bar; every method returns false, so no event is
	 * consumed.
	 */
	GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
	
	   public boolean onSingleTapUp(MotionEvent e) {
	       return false;
	   }
	
	   public void onShowPress(MotionEvent e) {
	
	   }
	
	   /**
	    * 列表在顶部或向上滑动时显示上传栏，向下滑动时隐藏上传栏
	    */
	   public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	      if (e1 != null)
	       e1.getY();
	      if (e2 != null)
	       e2.getY();
	      
	      // At the top of the list the bar is always shown, whatever the scroll direction.
	      if(album_mange_phosto_list.getFirstVisiblePosition() == 0){
	    	  if(album_upload_manger.getVisibility() != View.VISIBLE)
	    		  album_upload_manger.setVisibility(View.VISIBLE);
	      }else{
	    	  // distanceY is the previous minus the current finger position, so below -30 the
	    	  // finger moved down by more than 30 pixels and the bar is shown; above 30 it moved
	    	  // up and the bar is hidden; smaller moves change nothing.
	    	  if (distanceY < -30) {  
	    		  if(album_upload_manger.getVisibility() != View.VISIBLE)
	    			  album_upload_manger.setVisibility(View.VISIBLE);
	    	  }else if (distanceY > 30) {  
	    		  if(album_upload_manger.getVisibility() != View.GONE)
	    			  album_upload_manger.setVisibility(View.GONE);
	    	  }
	    	  
	      }
	
	       
	       return false;
	   }
	
	   public void onLongPress(MotionEvent e) {
	
	   }
	
	   public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	       return false;
	   }
	
	   public boolean onDown(MotionEvent e) {
	       return false;
	   }
	};

}
