/*
 * Shows a membership form, prefilled from the signed-in user's profile, and submits it in one of
 * two ways. When type is 0 it is a request to join the community mCid; when type is 1 it is a
 * request to enter a shangmeng keyed by uid. Each profile row opens an editor fragment whose
 * callback writes the value back into its TextView and sets isModified, and a chosen head picture
 * arrives through ObserverSendPictures and replaces head_image_id. submitApplyGroup validates the
 * three text fields, maps the sex label to a code and calls one of the two protocol methods, whose
 * callbacks drive the shared MyLoading dialog. isModified makes backward and onBackward ask before
 * discarding edits.
 */
package com.yx.association.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.activitiy.PictureCutCameraActivity;
import com.yx.association.activitiy.PictureCutLoaclActivity;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolApplyGroup;
import com.yx.association.protocol.ProtocolApplyShangmeng;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.MyLoading;
import com.yx.association.view.RoundImageView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Receives picture results by implementing ObserverSendPictures.sendPicturesListener; see
 * onSelectedPicture.
 */
public class FragmentApplyGroup extends BaseFragment implements
		ObserverSendPictures.sendPicturesListener {
	private static final String LOG_TAG = "FragmentApplyGroup";

	@InjectView(id = R.id.ll_add_atach)
	private View ll_add_atach;

	@InjectView(id = R.id.et_addition)
	private EditText et_addition;

	@InjectView(id = R.id.btn_register)
	private Button btn_register;

	@InjectView(id = R.id.ll_user_sex)
	private View ll_user_sex;

	@InjectView(id = R.id.tv_user_sex)
	private TextView tv_user_sex;

	@InjectView(id = R.id.ll_user_company)
	private View ll_user_company;

	@InjectView(id = R.id.tv_user_company)
	private TextView tv_user_company;

	@InjectView(id = R.id.ll_user_position)
	private View ll_user_position;

	@InjectView(id = R.id.tv_user_position)
	private TextView tv_user_position;

	@InjectView(id = R.id.ll_user_name)
	private View ll_user_name;

	@InjectView(id = R.id.tv_user_name)
	private TextView tv_user_name;

	@InjectView(id = R.id.ll_invite_code)
	private View ll_invite_code;

	@InjectView(id = R.id.ll_user_head)
	private View ll_user_head;

	@InjectView(id = R.id.iv_user_head)
	private RoundImageView iv_user_head;

	/**
	 * Picture-source dialog: a new one is built on every showPictureSelect call and is dismissed
	 * by whichever item is tapped.
	 */
	private Dialog mDialog;
	/**
	 * Holds the latest chosen bitmap so the Runnable posted in onSelectedPicture can read it on
	 * the UI thread.
	 */
	private Bitmap mAvator;

	/**
	 * Set only by the (cid, title) constructor: mTitle is the bar title and mCid is the target
	 * sent when type is 0.
	 */
	private String mTitle = "";
	private String mCid = "";

	/**
	 * Image id sent with either request. For type 0 it starts as the user's current avatar id in
	 * exec, otherwise it is empty, and onSelectedPicture replaces it with the uploaded image id.
	 */
	private String head_image_id = "";

	/**
	 * True after any field or picture change; while it is true, backward and onBackward show the
	 * discard prompt instead of leaving.
	 */
	public boolean isModified = false;
	/**
	 * Picker kinds passed to setItemClickListener to choose between the camera and gallery
	 * activities.
	 */
	private static final int CAMERA = 0x00000001;
	private static final int LOCAL = 0x00000002;
	/**
	 * 0 applies to a community and 1 enters the shangmeng; the (cid, title) constructor leaves it
	 * at 0. Any other value makes submit send nothing and exec prefill nothing.
	 */
	private int type = 0;

	/**
	 * Sent only by applyForShangmeng.
	 */
	private String uid;

    /**
     * Written to shared user data once the shangmeng request succeeds.
     */
    private String phone;

	public FragmentApplyGroup(String uid, int type, String phone) {
		super();
		this.uid = uid;
		this.type = type;
        this.phone = phone;
	}

	public FragmentApplyGroup(String cid, String title) {
		this.mCid = cid;
		this.mTitle = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered here and removed when the form is actually left, so picture results reach
		// this form only while it is on screen.
		ObserverSendPictures.addListener(this);
		setContentView(R.layout.fragment_apply_group);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		ActionText addressText = new ActionText();
		addressText.setWeight(1);
		return new Action[] { new ActionLeftArrow(), addressText };
	}

	@Override
	public String getTitle() {
		// Type 0 shows the caller's title, which stays the empty default when the (uid, type,
		// phone) constructor is used with type 0.
		return type == 0 ? mTitle: "加入商盟";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
	}

	@Override
	void initViews() {

	}

	@Override
	void initEvents() {
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitApplyGroup();
			}
		});

		ll_user_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPictureSelect();
			}
		});

		// Each row below opens an editor seeded with the row's current text; the callback writes
		// the result back and sets isModified.
		ll_user_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFragment(new FragmentUserInfoSetting(
						0, "姓名", tv_user_name
								.getText().toString(),
						new FragmentUserInfoSetting.UserInfoSetting() {

							@Override
							public void onSet(String message) {
								tv_user_name.setText(message);
								isModified = true;
							}
						}));
			}
		});

		ll_user_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFragment(new FragmentChooseSex(tv_user_sex.getText()
						.toString(), new FragmentChooseSex.OnSexChooser() {

					@Override
					public void onChoose(String sex) {
						// Choosing the value already shown leaves isModified untouched, so it does
						// not trigger the discard prompt.
						if (!sex.equals(tv_user_sex.getText().toString())) {
							tv_user_sex.setText(sex);
							isModified = true;
						}

					}
				}));
			}
		});

		ll_user_company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFragment(new FragmentUserInfoSetting(
						1, "公司或单位",
						tv_user_company.getText().toString(),
						new FragmentUserInfoSetting.UserInfoSetting() {

							@Override
							public void onSet(String message) {
								tv_user_company.setText(message);
								isModified = true;
							}
						}));
			}
		});

		ll_user_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFragment(new FragmentUserInfoSetting(
						2, "职位",
						tv_user_position.getText().toString(),
						new FragmentUserInfoSetting.UserInfoSetting() {

							@Override
							public void onSet(String message) {
								tv_user_position.setText(message);
								isModified = true;
							}
						}));
			}
		});
	}

	/**
	 * Checks name, company and position in that order and toasts only the first empty one; sex is
	 * not required.
	 */
	private void submitApplyGroup() {
		String user_name = tv_user_name.getText().toString();
		String user_company = tv_user_company.getText().toString();
		String user_position = tv_user_position.getText().toString();

		if (user_name.equals("")) {
			Toast.makeText(mContainer, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (user_company.equals("")) {
			Toast.makeText(mContainer, "公司或单位名称不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (user_position.equals("")) {
			Toast.makeText(mContainer, "职位不能为空", Toast.LENGTH_SHORT).show();
		} else {
			String sex = tv_user_sex.getText().toString();
			// Labels become request codes: 男 gives 1 and 女 gives 2. Any other text, such as an
			// empty label, is sent unchanged.
			if (sex.equals("男")) {
				sex = "1";
			} else if (sex.equals("女")) {
				sex = "2";
			}

			if (type == 0) {// 申请

				applyForOtherCommunity(user_name, sex, user_company,
						user_position);

			} else if (type == 1) {// 进入商盟

				applyForShangmeng(user_name, sex, user_company, user_position);
			}

		}
	}

	/**
	 * Sends uid, the head image id and the four profile values; on success it shows a one-button
	 * notice and saves the entered phone.
	 */
	private void applyForShangmeng(String user_name, String sex,
			String user_company, String user_position) {
		ProtocolApplyShangmeng pShangment = new ProtocolApplyShangmeng(
				mContainer);
		pShangment.fetch(uid, head_image_id, user_name, sex, user_company,
				user_position, new BaseProtocol.RequestCallBack<String>() {

					@Override
					public void onRequestSuccess(String formData,
												 String successMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						CommonHelper
								.createOneButtonDialogWithCancelable(
										mContainer,
										"提示",
										"我们会尽快处理您的申请，并以短信方式对您进行通知，审核通过后方可登陆!",
										"确定", new CommonHelper.TwoButtonDialogListenner() {

											@Override
											public void onConfirm() {

												// Clearing isModified first makes each backward()
												// call go straight to mContainer.backward(), so the
												// two calls close this form and then the screen
												// beneath it without a prompt.
												isModified = false;
												backward();
												backward();
											}

											@Override
											public void onCancel() {
											}
										}, false);


                        // Runs when the request succeeds, independently of the dialog's button.
                        SharedDataUtil.setSharedData(mContainer,SharedDataUtil.SAVED_USERINFO,"phone_number",phone);




					}

					@Override
					public void onRequestStart() {
						// Start and progress both show the loading dialog; success, error and
						// cancel dismiss it.
						MyLoading.getDialog(mContainer).show();

					}

					@Override
					public void onRequestLoading(long current, long total) {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestError(String errorCode,
							String errorMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						Toast.makeText(mContainer, errorMessage,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();

					}
				});
	}

	/**
	 * Joins the community mCid and, unlike the shangmeng path, also sends the et_addition text. On
	 * success it toasts and leaves via mContainer.backward(), which skips this fragment's discard
	 * prompt.
	 */
	private void applyForOtherCommunity(String user_name, String sex,
			String user_company, String user_position) {
		ProtocolApplyGroup protocol = new ProtocolApplyGroup(mContainer);
		protocol.fetch(mCid, head_image_id, user_name, sex, user_company,
				user_position, et_addition.getText().toString(),
				new BaseProtocol.RequestCallBack<Object>() {

					@Override
					public void onRequestStart() {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestError(String errorCode,
							String errorMessage) {
						Toast.makeText(mContainer, errorMessage,
								Toast.LENGTH_SHORT).show();
						MyLoading.getDialog(mContainer).dismiss();
					}

					@Override
					public void onRequestSuccess(Object formData,
							String successMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						Toast.makeText(mContainer, "提交成功", Toast.LENGTH_SHORT)
								.show();
						mContainer.backward();
					}

					@Override
					public void onRequestLoading(long current, long total) {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}

	@Override
	public void exec() {
		// Prefills the form for type 0 from the UserInfo singleton; for type 1 the fields are not
		// filled here and ll_add_atach is hidden.
		if (type == 0) {
			// Seeding with the current avatar id lets a submit without a new picture keep the
			// existing head image.
			this.head_image_id = UserInfo.getInstance().getMember()
					.getAvatar_id();
			// 获取我自己的UserInfo
			UserInfo userInfo = UserInfo.getInstance();
			UserInfo.loadMineHeadImage(mContainer, iv_user_head);
			tv_user_name.setText(userInfo.getMember().getRealname());

			// Reverse of the mapping in submitApplyGroup; any other stored code leaves the sex
			// label as the layout set it.
			if (userInfo.getMember().getSex().equals("1")) {
				tv_user_sex.setText("男");
			} else if (userInfo.getMember().getSex().equals("2")) {
				tv_user_sex.setText("女");
			}

			tv_user_company.setText(userInfo.getMember().getCompany_name());
			tv_user_position.setText(userInfo.getMember().getJob_name());
		} else if (type == 1) {
			ll_add_atach.setVisibility(View.GONE);
		}
	}

	@Override
	public void backward() {
		// Only the confirm button leaves, after clearing the flag and unregistering the picture
		// listener; cancel keeps the form open with its edits.
		if (isModified) {
			CommonHelper.createTwoButtonDialog(mContainer, "确定放弃本次修改",
					"确定", "取消", new CommonHelper.TwoButtonDialogListenner() {

						@Override
						public void onConfirm() {
							isModified = false;
							ObserverSendPictures.removeListener(FragmentApplyGroup.this);
							mContainer.backward();
						}

						@Override
						public void onCancel() {
						}
					});
		} else {
			mContainer.backward();
		}
	}

	@Override
	public boolean onBackward() {
		// The listener is removed only when the form is actually left, so a picture chosen after
		// cancelling the discard prompt is still delivered.
		// Returning true consumes the back press while the discard dialog decides.
		if (isModified) {
			backward();
			return true;
		} else {
			ObserverSendPictures.removeListener(this);
			return super.onBackward();
		}
	}

	/**
	 * Writes the bitmap to path as a JPEG at full quality (100).
	 */
	public void saveBitmap(Bitmap bm, String path) {

		Bitmap.CompressFormat formate = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			stream = new FileOutputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bm.compress(formate, quality, stream);
	}

	private void showPictureSelect() {
		// The two text items are wired through setItemClickListener with the CAMERA and LOCAL
		// kinds.
		mDialog = new Dialog(mContainer, R.style.yunka_dialog);
		View view = View.inflate(mContainer,
				R.layout.yx_dialog_photo_select, null);
		TextView tvCamera = (TextView) view
				.findViewById(R.id.picture_select_camera);
		TextView tvLocal = (TextView) view
				.findViewById(R.id.picture_select_local);

		mDialog.setContentView(view);
		setItemClickListener(CAMERA, tvCamera);
		setItemClickListener(LOCAL, tvLocal);
		mDialog.show();
	}

	/**
	 * The type parameter here is the picker kind and shadows the form's type field; both
	 * activities get the same imageType extra and start as a new task.
	 */
	private void setItemClickListener(final int type, TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (type) {
				case CAMERA:
					Intent intentCamera = new Intent(mContainer,
							PictureCutCameraActivity.class);
					intentCamera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentCamera.putExtra("imageType", "102");
					startActivity(intentCamera);
					break;
				case LOCAL:
					Intent intentLocal = new Intent(mContainer,
							PictureCutLoaclActivity.class);
					intentLocal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentLocal.putExtra("imageType", "102");
					startActivity(intentLocal);
					break;
				}
				// Dismissed after either choice so the dialog does not stay open behind the
				// started activity.
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onSelectedPicture(Bitmap avatar, String path,
			UploadImageInfo uploadImg) {
		mAvator = avatar;
		// The view update is posted to the UI thread because this callback may arrive on another
		// thread.
		mContainer.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				iv_user_head.setImageBitmap(mAvator);
			}
		});
		// 上传成功后修改userinfo中的头像
		if ((UserInfo.getInstance() != null)
				&& (UserInfo.getInstance().getMember() != null)) {
			UserInfo.getInstance().getMember().setAvatar(path);
		}

		// Later submits send this id, and marking the form modified makes leaving ask before
		// discarding the new picture.
		head_image_id = uploadImg.getImg_id();
		isModified = true;
	}
}
