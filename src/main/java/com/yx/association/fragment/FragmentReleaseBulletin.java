/*
 * A screen with two modes, chosen by type: writing a bulletin with a title, text and images, or
 * viewing or editing a company description with photos. The grid adapter shows the shared list of
 * ReleaseImageInfo, where entries with a non-empty image id are uploaded images and entries whose
 * status is "add" or "delete" act as grid controls. Pictures arrive in two ways: through
 * onSelectedPicture as an ObserverSendPictures listener, or from FragmentPickPictures, where each
 * picked file is compressed and uploaded. On save, the uploaded image ids are joined by commas and
 * sent with the text through ProtocolReleaseBulletin or ProtocolUpdateCompanyInfo, and the
 * matching callback interface is then told the result. The listener is registered in onCreateView
 * and removed on the leaving paths of onBackward.
 */
package com.yx.association.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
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
import com.yx.association.bean.BulletinInfo;
import com.yx.association.bean.ImageInfo;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.bean.UserCompanyInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetCompanyInfo;
import com.yx.association.protocol.ProtocolReleaseBulletin;
import com.yx.association.protocol.ProtocolUpdateCompanyInfo;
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
 * 发布公告
 * 
 */
public class FragmentReleaseBulletin extends BaseFragment implements ObserverSendPictures.sendPicturesListener{
	private static final String LOG_TAG = FragmentReleaseBulletin.class.getSimpleName();

	private EditText bulletin_et_title;
	private EditText bulletin_et_content;
	private View bulletin_ll_title;
	private TextView company_info_detail;
	private TextView tv_company_name;
	private TextView tv_grid_title;
	private MyGridView bulletin_gridview;
	private AdapterReleaseBulletin adapter;
	/**
	 * Save button placed in the title bar by getActions; its click handler, set in initEvents,
	 * checks the input and sends it for the current mode.
	 */
	private ActionSaveText actionSave=new ActionSaveText("确定");
	/**
	 * Backing data for every adapter created here, which all receive this same list; each change
	 * to it is followed by refresh or notifyDataSetChanged so the grid redraws.
	 */
	private ArrayList<ReleaseImageInfo> list = new ArrayList<ReleaseImageInfo>();
	File tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + ".association", "bulletin.jpg");
	private int type=0;								//0为发布公告，1为编辑公司信息
	private Boolean has_company_info=false;			//false为未编辑公司信息，true为已编辑公司信息
	/**
	 * Also decides whether a long press arms delete mode and whether the save button is shown.
	 */
	private Boolean needModify=false;				//true为需要修改公司信息，false为不需要修改公司信息
	private String companyName;
	private String memberId;
	private ModifyCompanyInfo modifyCompany;
	/**
	 * Called with true only after the company update request succeeds.
	 */
	interface ModifyCompanyInfo{
		void modifyInfo(Boolean modified);
	}
	private static final int CAMERA = 1;
	private static final int LOCAL = 2;
	
	  private Dialog mDialog;
	  /**
	   * Works with currentNo to track one batch of picker uploads; the grid is refreshed and the
	   * loading dialog dismissed once the two are equal.
	   */
	  private int waitLoadNo=0;
	  private int currentNo=0;
	private AddBulletinSuccess addBulletin;
	interface AddBulletinSuccess{
		void addBulletinSuccess(BulletinInfo bulletinInfo);
	}
	/**
	 * Bulletin mode: type stays 0 and needModify stays false, so a long press here never arms
	 * delete mode.
	 */
	public FragmentReleaseBulletin(AddBulletinSuccess addBulletin){
		this.addBulletin=addBulletin;
	}
	/**
	 * Company mode: has_company_info decides whether existing data is fetched, and needModify
	 * decides whether it can be edited.
	 */
	public FragmentReleaseBulletin(String companyName,String memberId,Boolean has_company_info,Boolean needModify,ModifyCompanyInfo modifyCompany,int type) {
		this.companyName=companyName;
		this.memberId=memberId;
		this.has_company_info=has_company_info;
		this.needModify=needModify;
		this.modifyCompany=modifyCompany;
		this.type=type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.layout_release_bulletin);
		// From here on, camera results reach onSelectedPicture; onBackward removes the listener
		// when the screen closes.
		ObserverSendPictures.addListener(this);
		return getContentView();
	}

	@Override
	void initViews() {
		bulletin_gridview = (MyGridView) findViewById(R.id.bulletin_gridview);
		bulletin_et_title = (EditText) findViewById(R.id.bulletin_et_title);
		bulletin_et_content = (EditText) findViewById(R.id.bulletin_et_content);
		bulletin_ll_title = findViewById(R.id.bulletin_ll_title);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		company_info_detail = (TextView) findViewById(R.id.company_info_detail);
		tv_grid_title = (TextView) findViewById(R.id.tv_grid_title);
	}

	@Override
	void initEvents() {
		// A touch on an empty grid area leaves delete mode for every entry; returning false lets
		// the grid keep handling the touch.
		bulletin_gridview.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				for (ReleaseImageInfo image : list) {
					image.setDeleteAble(false);
				}
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		bulletin_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				ReleaseImageInfo imageInfo = list.get(position);
				// getStatus is compared with equals, so every entry is expected to carry a
				// non-null status.
				if (imageInfo.getStatus().equals("add")) {
					// 添加图片
					addPictures();
				} else if (imageInfo.getStatus().equals("delete")) {
					// Only entries with an empty status, which are the real images, become
					// deletable; the control cells keep their role.
					for (ReleaseImageInfo img : list) {
						if (img.getStatus().equals("")) {
							img.setDeleteAble(true);
						}
					}
					adapter.refresh();
					return;
				} else {
					// A tap on an image outside delete mode opens the pager, while a tap in delete
					// mode asks for confirmation before removing it.
					if(!list.get(position).getDeleteAble()){
						// 查看大图
						Intent intent = new Intent(mContainer, ImagePagerActivity.class);
						// The pager gets only the entries with an image id, together with the
						// tapped grid position.
						ArrayList<ReleaseImageInfo> riList=new ArrayList<ReleaseImageInfo>();
						for (ReleaseImageInfo image : list) {
							if(!image.getImgId().equals("")){
								riList.add(image);
							}
						}
						intent.putParcelableArrayListExtra("image_urls",riList);
						intent.putExtra("image_index", position);
						mContainer.startActivity(intent);
						return;
					}else{
						CommonHelper.createTwoButtonDialog(mContainer, "确定删除选中照片？", "确定", "取消", new CommonHelper.TwoButtonDialogListenner() {
							
							@Override
							public void onConfirm() {
								// position is the final value captured at tap time, and the entry
								// is removed only when the dialog is confirmed.
								list.remove(position);
								adapter.refresh();
							}
							
							@Override
							public void onCancel() {
							}
						});
					}
				}
			}
		});
		bulletin_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside edit mode the method returns false, so the long press is not consumed.
				if (needModify) {
					for (ReleaseImageInfo img : list) {
						if(img.getStatus().equals("")){
							img.setDeleteAble(true);
						}
					}
					adapter.refresh();
					return true;
				}
				return false;
			}
		});
		actionSave.setActionListenner(new BaseAction.OnActionListenner() {
			
			@Override
			public void onAction() {
				String title=bulletin_et_title.getText().toString();
				String content=bulletin_et_content.getText().toString();
				// A title is required only for a bulletin, while text is required in both modes; a
				// duration of 0 is Toast.LENGTH_SHORT.
				if(type==0 && title.equals("")){
					Toast.makeText(mContainer, "请输入标题", 0).show();
				}else if(content.equals("")){
					Toast.makeText(mContainer, "请输入内容", 0).show();
				}else{
					String image_ids=getImageIds();
					if(type==0){
						releaseBulletin(title,content,image_ids);
					}else if(type==1){
						updateCompanyInfo(content,image_ids);
					}
				}
			}
		});
	}

	@Override
	public void exec() {
		// In company mode with existing info, the adapter is not created here but in
		// getCompanyInfo once the data arrives.
		if(type==0){
			adapter = new AdapterReleaseBulletin(mContainer, list);
			bulletin_gridview.setAdapter(adapter);
			adapter.showAddOrDelete();
			bulletin_ll_title.setVisibility(View.VISIBLE);
			tv_company_name.setVisibility(View.GONE);
			bulletin_et_content.setHint("请输入公告内容");
			tv_grid_title.setText("请添加公告图片");
		}else if(type==1){
			bulletin_ll_title.setVisibility(View.GONE);
			tv_company_name.setVisibility(View.VISIBLE);
			tv_company_name.setText(companyName);
			bulletin_et_content.setHint("请输入公司简介");
			tv_grid_title.setText("公司照片");
			// Edit mode shows the editable field, while view mode shows the read-only detail text.
			if (needModify) {
				company_info_detail.setVisibility(View.GONE);
				bulletin_et_content.setVisibility(View.VISIBLE);
			} else {
				company_info_detail.setVisibility(View.VISIBLE);
				bulletin_et_content.setVisibility(View.GONE);
			}
			if(has_company_info){
				getCompanyInfo();
			}else{
				// With no saved company info the grid starts from the empty list plus the add or
				// delete controls.
				adapter = new AdapterReleaseBulletin(mContainer, list);
				bulletin_gridview.setAdapter(adapter);
				adapter.showAddOrDelete();
			}
		}
	}

	/**
	 * Loads this member's company text and photos, adds each photo to the list as an entry that
	 * has both an id and a URL, and builds the adapter. Both branches create the adapter, but
	 * showAddOrDelete runs only in edit mode, so the read-only view gets no control cells.
	 */
	private void getCompanyInfo() {
		ProtocolGetCompanyInfo pCompany = new ProtocolGetCompanyInfo(mContainer);
		pCompany.fetch(memberId, new BaseProtocol.RequestCallBack<UserCompanyInfo>() {

			@Override
			public void onRequestSuccess(UserCompanyInfo formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				if(formData.getImages()!=null){
					for (ImageInfo imageInfo : formData.getImages()) {
						ReleaseImageInfo img = new ReleaseImageInfo();
						img.setImgId(imageInfo.getImage_id());
						img.setImgSource(imageInfo.getImage_url());
						list.add(img);
					}
					adapter = new AdapterReleaseBulletin(mContainer, list);
					bulletin_gridview.setAdapter(adapter);
				}else{
					adapter = new AdapterReleaseBulletin(mContainer, list);
					bulletin_gridview.setAdapter(adapter);
				}
				if (needModify) {
					bulletin_et_content.setText(formData.getInfo());
					adapter.showAddOrDelete();
				} else {
					company_info_detail.setText(formData.getInfo());
					// The detail text gets a white background only after the text has loaded.
					company_info_detail.setBackgroundColor(Color.parseColor("#ffffff"));
				}
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestLoading(long bytesWritten, long totalSize) {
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
	 * Sends the description and the comma-joined image ids; on success it closes this screen first
	 * and then notifies modifyCompany with true.
	 */
	protected void updateCompanyInfo(String content,String image_ids) {
		ProtocolUpdateCompanyInfo company = new ProtocolUpdateCompanyInfo(mContainer);
		company.fetch(content, image_ids, new BaseProtocol.RequestCallBack<UserCompanyInfo>() {

			@Override
			public void onRequestSuccess(UserCompanyInfo formData,String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, "已更新公司信息", 0).show();
				mContainer.backward();
				modifyCompany.modifyInfo(true);
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestLoading(long bytesWritten, long totalSize) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, 0).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		
		});
	}

	@Override
	public void onFragmentResume() {

	}

	/**
	 * Posts the bulletin; on success it hands the returned BulletinInfo to addBulletin and closes
	 * the screen.
	 */
	private void releaseBulletin(String title,String content,String image_ids){
		ProtocolReleaseBulletin releaseBulletin=new ProtocolReleaseBulletin(mContainer);
		releaseBulletin.fetch(title, content, image_ids, new BaseProtocol.RequestCallBack<BulletinInfo>() {

			@Override
			public void onRequestSuccess(BulletinInfo formData,String successMessage) {
				// Keeps the first ten characters of add_time, so a shorter value makes substring
				// throw StringIndexOutOfBoundsException.
				String addTime=formData.getAdd_time().substring(0, 10);
				formData.setAdd_time(addTime);
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, "发布完成", 0).show();
				addBulletin.addBulletinSuccess(formData);
				mContainer.backward();
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestLoading(long bytesWritten, long totalSize) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, errorMessage, 0).show();
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
			
		});
	}
	
	/**
	 * Counts only entries with an image id, so the control cells do not count toward the limit of
	 * nine.
	 */
	private int getImageCount(){
		int count = 0;
		for (ReleaseImageInfo imageInfo : list) {
			if (!imageInfo.getImgId().equals("")) {
				count += 1;
			}
		}
		return count;
	}
	private void addPictures() {
		// With eight uploaded images the chooser still opens; at nine the toast is shown instead.
		if(getImageCount() < 9){
			mDialog = new Dialog(mContainer, R.style.yunka_dialog);
			View contentView = View.inflate(mContainer, R.layout.yx_dialog_photo_select, null);
			TextView pictureCamera = (TextView) contentView.findViewById(R.id.picture_select_camera);
			TextView pictureLocal = (TextView) contentView.findViewById(R.id.picture_select_local);
			mDialog.setContentView(contentView);
			setItemClickListener(CAMERA, pictureCamera);
			setItemClickListener(LOCAL, pictureLocal);
			mDialog.show();
		}else{
			Toast.makeText(mContainer, "您最多只能添加9张照片！", 0).show();
		}
	}
	
	  /**
	   * The type parameter hides the field of the same name and here is CAMERA or LOCAL.
	   */
	  private void setItemClickListener(final int type, TextView tv) {
		    tv.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		        switch (type) {
		        case CAMERA:
		        	// The camera activity gets image type "103", the same value uploadImage sends.
		        	Intent intent = new Intent(mContainer, PictureFromCamera.class);
		        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	intent.putExtra("imageType", "103");
		        	startActivity(intent);
		          break;
		        case LOCAL:
		        	int count=getImageCount();
		        	// The picker is given the number of images already uploaded and returns the
		        	// chosen files as a list.
		        	addFragment(new FragmentPickPictures(count, new FragmentPickPictures.SelectedPictures() {
						@Override
						public void selecedPictures(List<ReleaseImageInfo> rlist) {
							// currentNo is reset for each batch, so counts from an earlier batch
							// do not carry over.
							currentNo=0;
							// waitLoadNo starts as the size of this batch and drops by one for each
							// failed upload. For example, picking 3 images means the dialog stays
							// until all 3 uploads have either succeeded or failed.
							waitLoadNo=rlist.size();
							MyLoading.getDialog(mContainer).show();
							for (int i = 0; i < rlist.size(); i++) {
								final ReleaseImageInfo releaseImageInfo=rlist.get(i);
								uploadImage(rlist,releaseImageInfo,i);
							}
						}
					}));
		          break;
		        }
		        // The chooser dialog is closed after either option has been handled.
		        mDialog.dismiss();
		      }
		    });
		  }
	/**
	 * Decodes the image at the entry's source path, compresses it into a cache file with the same
	 * name, and uploads that file with type "103". On success a new entry built from the server's
	 * id and URL is added; the picked entry itself is never put in the list.
	 */
	public void uploadImage(List<ReleaseImageInfo> rlist, final ReleaseImageInfo releaseImageInfo,int count) {
		File image= new File(releaseImageInfo.getImgSource());
		Bitmap bitmap=CommonUtil.getBitmapFromLocal(releaseImageInfo.getImgSource());
		// The upload needs both a file that exists and a bitmap that decodes.
		if(image.exists() && bitmap!=null){
		final File file=new File(mContainer.getCacheDir()+"/"+image.getName());
		CommonUtil.compressBmpToFile(bitmap, file);
		String imageType="103";
		ProtocolUploadImage upload=new ProtocolUploadImage(mContainer);
		upload.fetch(file, imageType, new BaseProtocol.RequestCallBack<UploadImageInfo>() {
			@Override
			public void onRequestSuccess(UploadImageInfo formData, String successMessage) {
				currentNo++;
				ReleaseImageInfo releaseImageInfo=new ReleaseImageInfo();
				releaseImageInfo.setImgId(formData.getImg_id());
				releaseImageInfo.setImgSource(formData.getImg_url());
				// Uploaded images are inserted at index 0, so the newest one appears first.
				list.add(0,releaseImageInfo);
				// Example of success, failure, success in a batch of 3: currentNo goes to 1,
				// waitLoadNo drops to 2, then currentNo reaches 2 and the two are equal.
				if(currentNo==waitLoadNo){
					adapter.refresh();
					MyLoading.getDialog(mContainer).dismiss();
				}
			}
			
			@Override
			public void onRequestStart() {
				
			}
			
			@Override
			public void onRequestLoading(long bytesWritten, long totalSize) {
				
			}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				// A failed upload does not raise currentNo, so it lowers the batch total instead.
				Toast.makeText(mContainer, "图片上传失败！", 0).show();
				waitLoadNo--;
				if(currentNo==waitLoadNo){
					adapter.refresh();
					MyLoading.getDialog(mContainer).dismiss();
				}
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		}else{
			Toast.makeText(mContainer, "文件不存在，请重新选择！", 0).show();
			MyLoading.getDialog(mContainer).dismiss();
		}
	}
	
	/**
	 * Joins the ids of uploaded entries with commas and then cuts off the trailing comma, so ids a
	 * and b give "a,b"; with no uploaded images the result is "".
	 */
	private String getImageIds(){
		String img_ids="";
		if(list.size()>0){
			for (ReleaseImageInfo imageInfo : list) {
				if(!imageInfo.getImgId().equals("")){
					img_ids+=imageInfo.getImgId()+",";
				}
			}
			if(!img_ids.equals("")){
				img_ids=img_ids.substring(0, img_ids.length()-1);
			}
		}
		return img_ids;
	}

	@Override
	public boolean onBackward() {
		String title=bulletin_et_title.getText().toString();
		String content=bulletin_et_content.getText().toString();
		if(needModify || type==0){
			if(title.equals("")&& content.equals("") && list.size() <= 1){
		    	backward();
				// The listener is removed on the paths that close right away and when the discard
				// dialog is confirmed.
				ObserverSendPictures.removeListener(this);
			}else{
				CommonHelper.createTwoButtonDialog(mContainer, "确定放弃本次编辑？", "确定", "取消", new CommonHelper.TwoButtonDialogListenner() {
					
					@Override
					public void onConfirm() {
				    	mContainer.backward();
						ObserverSendPictures.removeListener(FragmentReleaseBulletin.this);
					}
					
					@Override
					public void onCancel() {}
				});

			}
		}else{
	    	// The read-only company view has nothing to lose, so it closes without asking.
	    	backward();
			ObserverSendPictures.removeListener(this);
		}
		return true;
	}

	@Override
	public Action[] getActions() {
		ActionText text=new ActionText();
		text.setWeight(1);
		if(needModify || type==0){
			return new Action[] { new ActionLeftArrow(),text,actionSave};
		}else{
			return new Action[] { new ActionLeftArrow()};
		}
	}

	@Override
	public String getTitle() {
		return type==0?"公告":"公司简介";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onSelectedPicture(Bitmap avatar, String filePath, UploadImageInfo uploadImg) {
		ReleaseImageInfo releaseImageInfo=new ReleaseImageInfo();
		releaseImageInfo.setImgId(uploadImg.getImg_id());
		releaseImageInfo.setImgSource(uploadImg.getImg_url());
		list.add(0,releaseImageInfo);
		adapter.refresh();
	}
}
