/*
 * Collects a title, tags, body text and up to nine photos for a new post, then submits them. The
 * title and tags are edited in child fragments pushed with addFragment, whose callbacks write
 * results back into tv_title, tv_tag and list. Photos arrive two ways: camera shots come already
 * uploaded through the ObserverSendPictures listener registered in onCreateView, and gallery picks
 * are compressed and uploaded here one request per image. Both paths insert uploaded entries at
 * index 0 of imgList, which the grid adapter reads directly. releaseBridge validates the form,
 * joins tag ids and image ids into comma strings, posts them, and reports "ok" to the
 * ReleaseBridgeInfo callback before going back.
 */
package com.yx.association.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.activitiy.ImagePagerActivity;
import com.yx.association.activitiy.PictureFromCamera;
import com.yx.association.adapter.AdapterReleaseBulletin;
import com.yx.association.bean.BridgeTagInfo;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolReleaseBridge;
import com.yx.association.protocol.ProtocolUploadImage;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.CommonUtil;
import com.yx.association.view.MyGridView;
import com.yx.association.view.MyLoading;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements sendPicturesListener so that camera results reach onSelectedPicture while this
 * fragment is registered with ObserverSendPictures.
 */
public class FragmentReleaseBridge extends BaseFragment implements ObserverSendPictures.sendPicturesListener{
	
	private View ll_title;
	private View ll_tag;
	private TextView tv_title;//商桥标题
	private TextView tv_tag;//商桥标签
	private EditText et_bridge_content;//商桥内容
	private MyGridView bridge_gridview;//照片gridview
	
	/**
	 * Title-bar confirm action; its text is set again in initViews and onFragmentResume, and its
	 * listener, set in initEvents, triggers releaseBridge.
	 */
	private ActionSaveText saveText = new ActionSaveText();
	
	/**
	 * Current tag selection. The tag-select callback replaces it wholesale, it is handed back to
	 * that fragment as the starting selection, and releaseBridge reads tag ids from it.
	 */
	private List<BridgeTagInfo> list = new ArrayList<BridgeTagInfo>();
	private ReleaseBridgeInfo releaseInfo;
	/**
	 * Backing list shared with the grid adapter. Entries with a non-empty imgId are uploaded
	 * photos; entries whose status is "add" or "delete" act as grid controls rather than photos.
	 */
	private ArrayList<ReleaseImageInfo> imgList = new ArrayList<ReleaseImageInfo>();
	private AdapterReleaseBulletin adapter;//GridView适配器
	/**
	 * Batch counters for gallery uploads: waitLoadNo is the batch size and currentNo counts
	 * finished requests, success or error.
	 */
	private int waitLoadNo = 0;
	private int currentNo = 0;
	private Dialog mDialog;//选择照片对话框
	private static final int CAMERA = 1;//打开相机
	private static final int LOCAL = 2;//从相册选择
	
	/**
	 * The callback is called on a successful publish without a null check, so a null value would
	 * throw at that point.
	 */
	public FragmentReleaseBridge(ReleaseBridgeInfo releaseInfo) {
		this.releaseInfo = releaseInfo;
	}
	
	@Override
	public String getTitle() {
		return "\u53d1\u5e03\u5546\u6865\u4fe1\u606f";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public Action[] getActions() {
		// The weight-1 text action sits between the back arrow and the confirm action in the
		// returned order.
		ActionText textAction = new ActionText();
		textAction.setWeight(1);
		return new Action[] { new ActionLeftArrow(),textAction,saveText};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_release_bridge);
		//注册接口
		ObserverSendPictures.addListener(this); 
		return getContentView();
	}

	@Override
	void initViews() {
		ll_title = findViewById(R.id.ll_title);
		ll_tag = findViewById(R.id.ll_tag);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		et_bridge_content = (EditText) findViewById(R.id.et_bridge_content);
		bridge_gridview = (MyGridView) findViewById(R.id.bridge_gridview);
		saveText.setSaveText("\u786e\u5b9a");
	}

	@Override
	void initEvents() {
		//跳转标题修改页面
		ll_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback writes the edited text straight back into tv_title, which
				// releaseBridge later reads as the title.
				addFragment(new FragmentUserInfoSetting(12, "\u6807\u9898", tv_title.getText().toString(),new FragmentUserInfoSetting.UserInfoSetting(){
					@Override
					public void onSet(String message) {
						tv_title.setText(message);
						
					}
				}));
			}
		});
		
		//跳转标签修改页面
		ll_tag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFragment(new FragmentBridgeTagSelect(new FragmentBridgeTagSelect.BridgeTagSelected() {
					
					@Override
					public void tagSelected(List<BridgeTagInfo> list) {
						FragmentReleaseBridge.this.list = list;
						// Builds the preview by appending each name plus a comma and then trimming
						// the last comma: tags "A" and "B" give "A,B," and then "A,B". An empty
						// selection leaves "" and skips the substring, which would otherwise call
						// substring(0, -1).
						String tags = "";
						//显示标签预览
						for (BridgeTagInfo bridgeTagInfo : list) {
							tags += bridgeTagInfo.getTag_name() + ",";
						}
						if(!tags.equals("")){
							tags = tags.substring(0, tags.length()-1);
						}
						tv_tag.setText(tags);
					}
				}, list));
			}
		});
		
		//点击到无效位置时取消删除状态
		bridge_gridview.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
			
			@Override
			public boolean onTouchInvalidPosition(int arg0) {
				// Touching empty grid space leaves delete mode for every entry. Returning false
				// lets the touch continue to be handled normally.
				for (ReleaseImageInfo imageInfo : imgList) {
					imageInfo.setDeleteAble(false);
				}
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		
		//商桥页面照片事件监听
		bridge_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,final int postion, long arg3) {
				// Dispatches on the tapped entry. The "add" tile opens the photo source dialog,
				// and the "delete" tile turns on delete mode for photo entries (status ""). A
				// photo not in delete mode opens the full-screen pager, and a photo in delete mode
				// asks for confirmation before removal.
				ReleaseImageInfo imageInfo = imgList.get(postion);
				if (imageInfo.getStatus().equals("add")) {
					addPictures();
				} else if (imageInfo.getStatus().equals("delete")) {
					for (ReleaseImageInfo img : imgList) {
						if (img.getStatus().equals("")) {
							img.setDeleteAble(true);
						}
					}
					adapter.refresh();
				} else if (!imgList.get(postion).getDeleteAble()) {
					// 显示大图
					Intent intent = new Intent(mContainer,
							ImagePagerActivity.class);
					// Only entries with an image id are passed to the pager, so control tiles are
					// excluded from the images it shows.
					ArrayList<ReleaseImageInfo> riList = new ArrayList<ReleaseImageInfo>();
					for (ReleaseImageInfo image : imgList) {
						if(!image.getImgId().equals("")){
							riList.add(image);
						}
					}
					intent.putParcelableArrayListExtra("image_urls", riList);
					intent.putExtra("image_index", postion);
					mContainer.startActivity(intent);
				} else {
					CommonHelper.createTwoButtonDialog(mContainer,
							"\u786e\u5b9a\u5220\u9664\u9009\u4e2d\u7167\u7247\uff1f", "\u786e\u5b9a", "\u53d6\u6d88",
							new CommonHelper.TwoButtonDialogListenner() {

								@Override
								public void onConfirm() {
									// Removes by the tapped position, captured as final so this
									// inner listener can use it after the dialog closes.
									imgList.remove(postion);
									adapter.refresh();
								}

								@Override
								public void onCancel() {
									
								}
							});
				}
			}
		});
		
		//商桥信息长按删除图片事件
		bridge_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Long press enters the same delete mode as the "delete" tile. Returning true
				// consumes the event so the item click does not fire as well.
				for (ReleaseImageInfo img : imgList) {
					if (img.getStatus().equals("")) {
						img.setDeleteAble(true);
					}
				}
				adapter.refresh();
				return true;
			}
		});
		
		//发布商桥
		saveText.setActionListenner(new BaseAction.OnActionListenner() {
			
			@Override
			public void onAction() {
				releaseBridge();
			}
		});
	}

	@Override
	public void exec() {
		// The adapter wraps the same imgList instance, so later adds and removes show up after
		// adapter.refresh().
		adapter = new AdapterReleaseBulletin(mContainer,imgList);
		bridge_gridview.setAdapter(adapter);
		adapter.showAddOrDelete();
	}
	
	@Override
	public void onFragmentResume() {
		saveText.setSaveText("\u786e\u5b9a");
	}
	
	@Override
	public boolean onBackward() {
		// Always returns true, so the back press is handled here either by leaving directly or
		// through the confirm dialog.
		String title = tv_title.getText().toString();
		String tag = tv_tag.getText().toString();
		String content = et_bridge_content.getText().toString();
		// With one entry or fewer left, the list holds no uploaded photo beyond the control tile,
		// so there is nothing to lose. The listener is removed on this path and on the confirm path.
		if(title.equals("") && tag.equals("") && content.equals("") && imgList.size() <= 1){
			backward();
			ObserverSendPictures.removeListener(this);
		}else{
			CommonHelper.createTwoButtonDialog(mContainer, "\u786e\u5b9a\u653e\u5f03\u672c\u6b21\u7f16\u8f91\uff1f", "\u786e\u5b9a","\u53d6\u6d88", new CommonHelper.TwoButtonDialogListenner() {
				
				@Override
				public void onConfirm() {
					mContainer.backward();
					ObserverSendPictures.removeListener(FragmentReleaseBridge.this);
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		}
		return true;
	}
	
	/**
	 * 发布商桥信息
	 */
	protected void releaseBridge() {
		// Fields are checked in order title, tags, content; the first empty one shows a toast and
		// nothing is sent.
		String title = tv_title.getText().toString();
		String tags = tv_tag.getText().toString();
		String content = et_bridge_content.getText().toString();
		if(title.equals("")){
			Toast.makeText(mContainer, "\u8bf7\u8f93\u5165\u6807\u9898", Toast.LENGTH_SHORT).show();
		}else if(tags.equals("")){
			Toast.makeText(mContainer, "\u8bf7\u9009\u62e9\u6807\u7b7e", Toast.LENGTH_SHORT).show();
		}else if(content.equals("")){
			Toast.makeText(mContainer, "\u8bf7\u8f93\u5165\u5185\u5bb9", Toast.LENGTH_SHORT).show();
		}else{
			// Tag ids are joined with commas and the trailing comma is trimmed: ids 3 and 7 give
			// "3,7".
			String tag_ids = "";
			for (BridgeTagInfo tag : list) {
				tag_ids += tag.getTag_id() + ",";
			}
			tag_ids = tag_ids.substring(0, tag_ids.length()-1);
			ProtocolReleaseBridge release = new ProtocolReleaseBridge(mContainer);
			release.fetch(title, content, tag_ids, getImageIds(), new BaseProtocol.RequestCallBack<String>() {

				@Override
				public void onRequestSuccess(String formData, String successMessage) {
					// The shared loading dialog is shown on start and during progress, and
					// dismissed on success, error and cancel.
					MyLoading.getDialog(mContainer).dismiss();
					Toast.makeText(mContainer, "\u53d1\u5e03\u6210\u529f!", Toast.LENGTH_SHORT).show();
					releaseInfo.releaseBridge("ok");
					backward();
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
	}
	
	/**
	 * 发布商桥信息接口
	 */
	interface ReleaseBridgeInfo{
		void releaseBridge(String result);
	}
	
	/**
	 * 选择照片对话框
	 */
	private void addPictures() {
		// The nine-photo limit counts only entries with an image id, so control tiles do not use
		// up slots. At nine, a toast is shown instead of the dialog.
		if(getImageCount() < 9){
			mDialog = new Dialog(mContainer, R.style.yunka_dialog);
			View contentView = View.inflate(mContainer,R.layout.yx_dialog_photo_select, null);
			TextView pictureCamera = (TextView) contentView.findViewById(R.id.picture_select_camera);
			TextView pictureLocal = (TextView) contentView.findViewById(R.id.picture_select_local);
			mDialog.setContentView(contentView);
			setItemClickListener(CAMERA, pictureCamera);
			setItemClickListener(LOCAL, pictureLocal);
			mDialog.show();
		}else{
			Toast.makeText(mContainer, "\u60a8\u6700\u591a\u53ea\u80fd\u6dfb\u52a09\u5f20\u7167\u7247\uff01", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Binds one dialog option to either the camera or the gallery path; the dialog is dismissed
	 * after either choice.
	 */
	private void setItemClickListener(final int type, TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (type) {
				case CAMERA:// 打开系统相机
					// The camera activity reports its uploaded result back through
					// ObserverSendPictures into onSelectedPicture, not through this method. It
					// receives the same "103" image type string that uploadImage sends.
					Intent intent = new Intent(mContainer,PictureFromCamera.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("imageType", "103");
					startActivity(intent);
					break;
				case LOCAL://从相册选择
					// The picker receives the number of photos already uploaded.
					final int count = getImageCount();
					addFragment(new FragmentPickPictures(count ,new FragmentPickPictures.SelectedPictures() {

						@Override
						public void selecedPictures(List<ReleaseImageInfo> rlist) {
							// Counters are reset before any request starts, so each batch is
							// tracked separately. For a batch of 3, the grid refresh and dialog
							// dismissal happen when the third callback arrives, whether it
							// succeeded or failed.
							currentNo = 0;
							waitLoadNo = rlist.size();
							MyLoading.getDialog(mContainer).show();
							for(int i=0;i<rlist.size();i++){
								ReleaseImageInfo releaseImageInfo = rlist.get(i);
								uploadImage(rlist,releaseImageInfo,i);
							}
						}
					}));
					break;
				}
				mDialog.dismiss();
			}
		});
	}
	
	/**
	 * 图片上传
	 * @param releaseImageInfo
	 */
	public void uploadImage(List<ReleaseImageInfo> rlist,ReleaseImageInfo releaseImageInfo,int count){
		// Proceeds only if the source path exists and decodes to a bitmap. The bitmap is
		// compressed into a cache-directory file with the same name, and that compressed copy is
		// what gets uploaded.
		File image = new File(releaseImageInfo.getImgSource());
		Bitmap bitmap = CommonUtil.getBitmapFromLocal(releaseImageInfo.getImgSource());
		if(image.exists() && bitmap != null){
			File file = new File(mContainer.getCacheDir() + "/" + image.getName());
			CommonUtil.compressBmpToFile(bitmap, file);
			String imageType = "103";
			ProtocolUploadImage upload = new ProtocolUploadImage(mContainer);
			upload.fetch(file, imageType, new BaseProtocol.RequestCallBack<UploadImageInfo>() {
				
				@Override
				public void onRequestSuccess(UploadImageInfo formData, String successMessage) {
					currentNo ++;
					ReleaseImageInfo uploadedImage = new ReleaseImageInfo();
					uploadedImage.setImgId(formData.getImg_id());
					uploadedImage.setImgSource(formData.getImg_url());
					// New uploads go to the front of imgList, ahead of existing entries.
					imgList.add(0, uploadedImage);
					// The grid refresh and loading dismissal wait until every upload in the batch
					// has finished. A failed upload also increments currentNo, so an error does
					// not keep the spinner up.
					if(currentNo == waitLoadNo){
						adapter.refresh();
						MyLoading.getDialog(mContainer).dismiss();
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
					Toast.makeText(mContainer, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
					currentNo ++;
					if(currentNo == waitLoadNo){
						adapter.refresh();
						MyLoading.getDialog(mContainer).dismiss();
					}
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		}else{
			Toast.makeText(mContainer, "\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\uff01", Toast.LENGTH_SHORT).show();
			// The loading dialog is dismissed here, without touching the batch counters.
			MyLoading.getDialog(mContainer).dismiss();
		}
	}
	
	/**
	 * Joins the ids of uploaded entries with commas and skips control tiles with empty ids: ids
	 * "a1" and "b2" give "a1,b2". With no uploads, the result is "".
	 */
	private String getImageIds() {
		String img_ids = "";
		if(imgList.size() > 0){
			for (ReleaseImageInfo imageInfo : imgList) {
				if(!imageInfo.getImgId().equals("")){
					img_ids += imageInfo.getImgId() + ",";
				}
			}
			if(!img_ids.equals("")){
				img_ids = img_ids.substring(0, img_ids.length()-1);
			}
			return img_ids;
		}
		return img_ids;
	}
	
	/**
	 * 获取已经传上服务器的图片数量
	 * @return
	 */
	private int getImageCount() {
		int count = 0;
		for(ReleaseImageInfo imageInfo : imgList){
			if(!imageInfo.getImgId().equals("")){
				count++;
			}
		}
		return count;
	}

	@Override
	public void onSelectedPicture(Bitmap avatar, String filePath,
			UploadImageInfo uploadImg) {
		// Camera results arrive already uploaded, so the entry is built from the returned id and
		// url. It is inserted at the front and the grid is refreshed at once, with no batch
		// counting.
		ReleaseImageInfo uploadedImage = new ReleaseImageInfo();
		uploadedImage.setImgId(uploadImg.getImg_id());
		uploadedImage.setImgSource(uploadImg.getImg_url());
		imgList.add(0, uploadedImage);
		adapter.refresh();
	}
}
