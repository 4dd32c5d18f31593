/*
 * Edits the current member's profile for one community and then switches into that community. exec
 * fills the avatar, name, sex, company and position views from the member stored in UserInfo. Each
 * row opens an editing fragment whose callback writes the new text back into that row, and the
 * save action validates the rows and sends them through ProtocolModifyPersonalInfo. The avatar row
 * opens a dialog that launches a camera or gallery cropping activity, and the picked image comes
 * back through ObserverSendPictures, which this fragment joins in onCreateView and leaves in
 * onBackward. On success the returned member gets the community attached, replaces the stored
 * member, and the app switches to that community.
 */
package com.yx.association.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.activitiy.PictureCutCameraActivity;
import com.yx.association.activitiy.PictureCutLoaclActivity;
import com.yx.association.bean.PersonalInfo;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.AssociationManager;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolModifyPersonalInfo;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;

/** 填写资料 */
public class FragmentFillPersonalInfo extends BaseFragment implements ObserverSendPictures.sendPicturesListener {

	private static final String LOG_TAG = FragmentFillPersonalInfo.class
			.getSimpleName();
	private View ll_personal_head, ll_personal_name, ll_personal_sex,
			ll_personal_company, ll_personal_position;
	private ImageView iv_personal_head;
	private TextView tv_personal_name, tv_personal_sex, tv_personal_company,
			tv_personal_position;
	/**
	 * Kept as a field so that initEvents can attach its listener and getActions can put this same
	 * instance in the title bar.
	 */
	private ActionSaveText saveText = new ActionSaveText();
	/**
	 * CAMERA and LOCAL tag the two dialog entries; setItemClickListener switches on them to choose
	 * which activity to start.
	 */
	private static final int CAMERA = 1;
	private static final int LOCAL = 2;
	private Dialog mDialog;
	/**
	 * Avatar image id sent on save. It stays empty until exec copies the stored member's avatar id
	 * or onSelectedPicture supplies the id of an uploaded image.
	 */
	private String head_image_id = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_fill_personal_info);
		// Registered here and removed in onBackward, so picture results reach onSelectedPicture
		// while this fragment is in use.
		ObserverSendPictures.addListener(this);
		return getContentView();
	}

	@Override
	void initViews() {
		ll_personal_head = findViewById(R.id.ll_personal_head);
		iv_personal_head = (ImageView) findViewById(R.id.iv_personal_head);
		ll_personal_name = findViewById(R.id.ll_personal_name);
		tv_personal_name = (TextView) findViewById(R.id.tv_personal_name);
		ll_personal_sex = findViewById(R.id.ll_personal_sex);
		tv_personal_sex = (TextView) findViewById(R.id.tv_personal_sex);
		ll_personal_company = findViewById(R.id.ll_personal_company);
		tv_personal_company = (TextView) findViewById(R.id.tv_personal_company);
		ll_personal_position = findViewById(R.id.ll_personal_position);
		tv_personal_position = (TextView) findViewById(R.id.tv_personal_position);
	}

	@Override
	void initEvents() {
		ll_personal_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showPictureSelect();
			}
		});

		ll_personal_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first argument tells FragmentUserInfoSetting which field it edits (0 for
				// name, 1 for company, 2 for position), and the row's current text is passed in as
				// the starting value.
				addFragment(new FragmentUserInfoSetting(0, "姓名", tv_personal_name.getText().toString(), new FragmentUserInfoSetting.UserInfoSetting() {
					@Override
					public void onSet(String message) {
						tv_personal_name.setText(message);
					}
				}));
			}
		});

		ll_personal_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addFragment(new FragmentChooseSex(tv_personal_sex.getText().toString(), new FragmentChooseSex.OnSexChooser() {

					@Override
					public void onChoose(String sex) {
						// The row text is replaced only when the chosen value differs from what
						// the row already shows.
						if (!sex.equals(tv_personal_sex.getText().toString())) {
							tv_personal_sex.setText(sex);
						}
					}
				}));
			}
		});

		ll_personal_company.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addFragment(new FragmentUserInfoSetting(1, "公司", tv_personal_company.getText().toString(), new FragmentUserInfoSetting.UserInfoSetting() {
					@Override
					public void onSet(String message) {
						tv_personal_company.setText(message);
					}
				}));
			}
		});

		ll_personal_position.setOnClickListener(new View.OnClickListener() {
			@Override
			
			public void onClick(View arg0) {
				addFragment(new FragmentUserInfoSetting(2, "职位", tv_personal_position.getText().toString(), new FragmentUserInfoSetting.UserInfoSetting() {

					@Override
					public void onSet(String message) {
						tv_personal_position.setText(message);
					}
				}));
			}
		});
		
		saveText.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				String user_name = tv_personal_name.getText().toString();
				String user_company = tv_personal_company.getText().toString();
				String user_position = tv_personal_position.getText()
						.toString();
				// Name, company and position must be non-empty and are checked in that order, with
				// one toast for the first failure; sex is not required.
				if (user_name.equals("")) {
					Toast.makeText(mContainer, "姓名不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (user_company.equals("")) {
					Toast.makeText(mContainer, "公司名称不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (user_position.equals("")) {
					Toast.makeText(mContainer, "职位不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The display text is mapped back to the codes that exec reads: "男" becomes
					// "1" and "女" becomes "2". Any other text, such as an empty row, is sent
					// unchanged.
					String user_sex = tv_personal_sex.getText().toString();
					if(user_sex.equals("男")){
						user_sex = "1";
					} else if(user_sex.equals("女")){
						user_sex = "2";
					}
					ProtocolModifyPersonalInfo modif_person = new ProtocolModifyPersonalInfo(mContainer);
					modif_person.fetch(community.getCid(), head_image_id, user_name, user_sex, user_company, user_position, new BaseProtocol.RequestCallBack<PersonalInfo>() {

						@Override
						public void onRequestStart() {
							
						}

						@Override
						public void onRequestSuccess(PersonalInfo formData, String successMessage) {
							// The community is attached to the returned member before that member
							// replaces the stored one and the app switches to the community.
							formData.setCommunity(community);
							UserInfo.getInstance().setMember(formData);
							AssociationManager.switchAssociation(mContainer, community);
						}

						@Override
						public void onRequestLoading(long count, long current) {
						}

						@Override
						public void onRequestError(String errorNo, String errorInfo) {
						}

						@Override
						public void onCancel() {
						}
						
					});
				}
			}
		});
	}

	@Override
	public void exec() {
		// The fields are filled only when a member is already stored; otherwise the rows stay
		// empty and head_image_id stays "".
		if(UserInfo.getInstance().getMember() != null){
			head_image_id = UserInfo.getInstance().getMember().getAvatar_id();
			UserInfo userInfo = UserInfo.getInstance();
			UserInfo.loadMineHeadImage(mContainer, iv_personal_head);
			tv_personal_name.setText(userInfo.getMember().getRealname());
			// Sex code "1" is shown as "男" and "2" as "女"; any other code leaves the row text as
			// it was.
			if(userInfo.getMember().getSex().equals("1")){
				tv_personal_sex.setText("男");
			} else if(userInfo.getMember().getSex().equals("2")){
				tv_personal_sex.setText("女");
			}
			tv_personal_company.setText(userInfo.getMember().getCompany_name());
			tv_personal_position.setText(userInfo.getMember().getJob_name());
		}
	}

	@Override
	public Action[] getActions() {
		ActionText actionText = new ActionText();
		actionText.setWeight(1);
		// When isBackAble is false the back arrow is left out, leaving only the weighted
		// ActionText and the save button.
		return isBackAble?new Action[] { new ActionLeftArrow(), actionText, saveText }:new Action[] { actionText, saveText };
	}

	@Override
	public String getTitle() {
		return community.getName();
	}

	@Override
	public boolean showTitle() {
		return true;
	}
	private UserCommunity community;
	public Boolean isBackAble=false;
	/**
	 * community supplies the title, the cid sent on save and the community switched to after
	 * saving; isBack decides whether a back arrow appears.
	 */
	public FragmentFillPersonalInfo(UserCommunity community,Boolean isBack) {
		this.community =community;
		this.isBackAble=isBack;
	}
	@Override
	public boolean onBackward() {
		// The listener is removed before the default back handling, so the observer stops calling
		// this fragment once it leaves.
		ObserverSendPictures.removeListener(this);
		return super.onBackward();
	}

	// 从相机或相册中选择图片
	private void showPictureSelect() {
		mDialog = new Dialog(mContainer, R.style.yunka_dialog);
		View contentView = View.inflate(mContainer,
				R.layout.yx_dialog_photo_select, null);
		TextView pictureCamera = (TextView) contentView
				.findViewById(R.id.picture_select_camera);
		TextView pictureLocal = (TextView) contentView
				.findViewById(R.id.picture_select_local);

		mDialog.setContentView(contentView);
		setItemClickListener(CAMERA, pictureCamera);
		setItemClickListener(LOCAL, pictureLocal);
		mDialog.show();
	}

	@Override
	public void onFragmentResume() {
	}

	private void setItemClickListener(final int type, TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
				case CAMERA:
					Intent camera = new Intent(mContainer,
							PictureCutCameraActivity.class);
					camera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Both activities receive the same "imageType" extra, and the dialog is
					// dismissed after either choice.
					camera.putExtra("imageType", "102");
					startActivity(camera);
					break;
				case LOCAL:
					Intent local = new Intent(mContainer,
							PictureCutLoaclActivity.class);
					local.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					local.putExtra("imageType", "102");
					startActivity(local);
					break;
				default:
					break;
				}
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onSelectedPicture(final Bitmap avatar, String filePath, UploadImageInfo uploadImg) {
		// The bitmap is posted to the UI thread, so the view is touched there whatever thread
		// delivers the callback. The image id is stored directly and is used on the next save.
		mContainer.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			iv_personal_head.setImageBitmap(avatar);
			}
		});
		head_image_id = uploadImg.getImg_id();
	}
	
}
