/*
 * Shows the signed-in member's profile and lets each row be edited through a child editor
 * fragment, a picker dialog or a district popup. initViews binds the widgets, initEvents wires
 * each row, and exec fills the rows from the UserInfo singleton. Every edit callback writes its
 * text view and then calls modifyMemberInfo, which reads all text views back into one server
 * request. On success the singleton is updated in two groups and the local contact row is
 * refreshed. A new avatar arrives through ObserverSendPictures and is saved to a local file and
 * the database; the fragment registers for these callbacks in onCreateView and unregisters in
 * onBackward.
 */
package com.yx.association.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.activitiy.PictureCutCameraActivity;
import com.yx.association.activitiy.PictureCutLoaclActivity;
import com.yx.association.adapter.AdapterBridgeTag;
import com.yx.association.bean.BridgeTagInfo;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.PersonalInfo;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.CommonHelper.TwoButtonDialogListenner;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.fragment.FragmentChooseSex.OnSexChooser;
import com.yx.association.fragment.FragmentReleaseBulletin.ModifyCompanyInfo;
import com.yx.association.fragment.FragmentUserInfoSetting.UserInfoSetting;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.observer.ObserverSendPictures.sendPicturesListener;
import com.yx.association.protocol.BaseProtocol.RequestCallBack;
import com.yx.association.protocol.ProtocolModifyMemberInfo;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.sqlite.UserInfoDataBase;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.ImageUtils;
import com.yx.association.view.PopWindowDistrict;
import com.yx.association.view.PopWindowDistrict.DistrictSelectListenner;
import com.yx.association.view.RoundImageView;
import com.yx.association.view.district.widget.OnWheelChangedListener;
import com.yx.association.view.district.widget.WheelView;
import com.yx.association.view.district.widget.adapters.ArrayWheelAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("CutPasteId")
public class FragmentUserInfo extends BaseFragment implements
		sendPicturesListener {
	private static final String LOG_TAG = "FragmentUserInfo";
	/**
	 * When true the title bar gets a back arrow; only the constructors set it.
	 */
	private Boolean isBack = true;
	/**
	 * Set by most text edits and cleared by a successful request or a confirmed discard; the
	 * commit button submits only while it is true, and backward asks before leaving while it is
	 * true.
	 */
	public Boolean isModified = false;
	/**
	 * Set by name, sex, company and position edits and by a new avatar, and never reset, so once
	 * true every later successful request also saves that group and passes any held avatar to the
	 * listener.
	 */
	private boolean isNeedModified = false;
	/**
	 * Last bitmap from onSelectedPicture; it is kept after use, so while it is non-null each
	 * success with isNeedModified saves it again under a new timestamped file name.
	 */
	private Bitmap  avator;

	private Dialog mDialog;
	/**
	 * Codes passed to setItemClickListener that pick which crop activity opens.
	 */
	private static final int CAMERA = 1;
	private static final int LOCAL = 2;
	/**
	 * Id and url from the last upload; the id is sent with every request and stays empty until a
	 * picture is chosen, and the url becomes the stored avatar after a successful save.
	 */
	private String head_image_id = "";
	private String head_image_url = "";
	/**
	 * Currently selected tags; null until exec finds stored tags or the tag editor is opened, and
	 * joined with commas in modifyMemberInfo.
	 */
	private List<BridgeTagInfo> chooseList;
	private AdapterBridgeTag adapterTags;

	// 头像
	private View ll_user_head;
	private RoundImageView iv_user_head;
	// 姓名
	private View ll_user_name;
	private TextView tv_user_name;
	// 性别
	private View ll_user_sex;
	private TextView tv_user_sex;
	// 公司或单位
	private View ll_user_company;
	private TextView tv_user_company;
	// 职位
	private View ll_user_position;
	private TextView tv_user_position;
	// 邮箱
	private View ll_user_email;
	private TextView tv_user_email;
	// 个性签名
	private View ll_user_signature;
	private TextView tv_user_signature;
	// 助理
	private View ll_user_assistant_name;
	private TextView tv_user_assistant_name;
	// 助理电话
	private View ll_user_assistant_phone;
	private TextView tv_user_assistant_phone;
	// 联系电话1
	private View ll_user_phone_one;
	private TextView tv_user_phone_one;
	// 联系电话2
	private View ll_user_phone_two;
	private TextView tv_user_phone_two;
	// 加入时间
	private TextView tv_user_join_time;
	// 到期时间
	private TextView tv_user_end_time;

	private View userinfo_ll_passed;

	// 企业信息
	private View ll_user_company_info;
	private TextView tv_user_company_info;
	// 出生地
	private View ll_user_origin;
	private TextView tv_user_origin;
	// 常驻地所
	private View ll_user_local;
	private TextView tv_user_local;
	// 标签
	private View ll_tag;
	private GridView grid_tag;
	private TextView tag_change;
	// 行业
	private View ll_user_field;
	private TextView tv_user_field;
	// 提交修改信息
	private Button userinfo_btn_commit;
	private String tags = "";
	/**
	 * Industry names shown on the wheel; currentLevel is a position in this array, but the name
	 * itself, taken from tv_user_field, is what gets sent.
	 */
	private String[] fields = { "IT", "金融", "医药", "运输", "餐旅", "娱乐", "建筑", "房地产",
			"制造", "贸易", "教育", "广告", "服务", "公共", "机关", "其它" };
	/**
	 * Wheel position as a string, rewritten on each wheel change.
	 */
	private String field = "0";
	/**
	 * Index into fields that the wheel opens on and that its confirm button reads; exec derives it
	 * from the stored industry.
	 */
	private int currentLevel = 0;
	private Dialog dialog;

	/**
	 * Lets the host learn, after a successful save, that the profile text or the avatar changed.
	 */
	public interface UserInfoChange {
		void onTextChanged();

		void onAvatarChanged(Bitmap avatar);
	}

	/**
	 * Null when the one-argument constructor is used, so every call on it is guarded.
	 */
	private UserInfoChange userInfoChange;

	public FragmentUserInfo(Boolean isBack) {
		super();
		this.isBack = isBack;
	}

	public FragmentUserInfo(Boolean isBack, UserInfoChange userInfoChange) {
		super();
		this.isBack = isBack;
		this.userInfoChange = userInfoChange;
	}

	/**
	 * Inflates the layout through the base class and registers for picture callbacks; removal
	 * happens in onBackward, so the two must stay paired.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_user_info);
		ObserverSendPictures.addListener(this);

		return getContentView();
	}

	/**
	 * Binds every row container and value view; initEvents and exec dereference these fields, so
	 * they rely on this having run first.
	 */
	@Override
	void initViews() {
		ll_user_head = findViewById(R.id.ll_user_head);
		ll_user_name = findViewById(R.id.ll_user_name);
		ll_user_sex = findViewById(R.id.ll_user_sex);
		ll_user_company = findViewById(R.id.ll_user_company);
		ll_user_position = findViewById(R.id.ll_user_position);
		ll_user_email = findViewById(R.id.ll_user_email);
		ll_user_signature = findViewById(R.id.ll_user_signature);
		ll_user_assistant_name = findViewById(R.id.ll_user_assistant_name);
		ll_user_assistant_phone = findViewById(R.id.ll_user_assistant_phone);
		ll_user_phone_one = findViewById(R.id.ll_user_phone_one);
		ll_user_phone_two = findViewById(R.id.ll_user_phone_two);
		userinfo_ll_passed = findViewById(R.id.userinfo_ll_passed);

		ll_user_company_info = findViewById(R.id.ll_user_company_info);
		ll_user_origin = findViewById(R.id.ll_user_origin);
		ll_user_local = findViewById(R.id.ll_user_local);
		ll_tag = findViewById(R.id.ll_tag);
		ll_user_field = findViewById(R.id.ll_user_field);

		iv_user_head = (RoundImageView) findViewById(R.id.iv_user_head);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
		tv_user_company = (TextView) findViewById(R.id.tv_user_company);
		tv_user_position = (TextView) findViewById(R.id.tv_user_position);
		tv_user_email = (TextView) findViewById(R.id.tv_user_email);
		tv_user_signature = (TextView) findViewById(R.id.tv_user_signature);
		tv_user_assistant_name = (TextView) findViewById(R.id.tv_user_assistant_name);
		tv_user_assistant_phone = (TextView) findViewById(R.id.tv_user_assistant_phone);
		tv_user_join_time = (TextView) findViewById(R.id.tv_user_join_time);
		tv_user_end_time = (TextView) findViewById(R.id.tv_user_end_time);
		tv_user_phone_one = (TextView) findViewById(R.id.tv_user_phone_one);
		tv_user_phone_two = (TextView) findViewById(R.id.tv_user_phone_two);

		tv_user_company_info = (TextView) findViewById(R.id.tv_user_company_info);
		tv_user_origin = (TextView) findViewById(R.id.tv_user_origin);
		tv_user_local = (TextView) findViewById(R.id.tv_user_local);
		grid_tag = (GridView) findViewById(R.id.grid_tag);
		tag_change = (TextView) findViewById(R.id.tag_change);
		tv_user_field = (TextView) findViewById(R.id.tv_user_field);

		userinfo_btn_commit = (Button) findViewById(R.id.userinfo_btn_commit);
	};

	/**
	 * Text rows open a FragmentUserInfoSetting with a numeric type, a title and the current text;
	 * its callback writes the new text and submits the whole profile at once.
	 */
	@Override
	void initEvents() {
		// 查看头像大图
		iv_user_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the viewer over a one-item list holding the stored avatar, starting at
				// index 0.
				ArrayList<ReleaseImageInfo> urlList = new ArrayList<ReleaseImageInfo>();
				ReleaseImageInfo imgInfo = new ReleaseImageInfo();
				imgInfo.setImgSource(UserInfo.getInstance().getMember()
						.getAvatar());
				urlList.add(imgInfo);
				SaveLocalFiles.scanPictureBigger(mContainer, urlList, 0, "remote");
			}
		});
		ll_user_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置头像

				showPictureSelect();

			}
		});
		// 设置名字
		ll_user_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Name, sex, company and position also set isNeedModified, so the success handler
				// saves them into the singleton and notifies the listener.
				addFragment(new FragmentUserInfoSetting(0, "姓名",
						tv_user_name.getText().toString(),
						new UserInfoSetting() {

							@Override
							public void onSet(String message) {
								tv_user_name.setText(message);
								isModified = true;
								isNeedModified = true;
								modifyMemberInfo();
							}
						}));
			}
		});
		// 设置性别
		ll_user_sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new FragmentChooseSex(tv_user_sex.getText()
						.toString(), new OnSexChooser() {

					@Override
					public void onChoose(String sex) {
						// Only a different choice submits; picking the current sex changes
						// nothing.
						if (!sex.equals(tv_user_sex.getText().toString())) {
							tv_user_sex.setText(sex);
							isModified = true;
							isNeedModified = true;
							modifyMemberInfo();
						}
					}
				}));
			}
		});
		// 设置公司
		ll_user_company.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new FragmentUserInfoSetting(1, "公司或单位",
						tv_user_company.getText().toString(),
						new UserInfoSetting() {

							@Override
							public void onSet(String message) {
								tv_user_company.setText(message);
								isModified = true;
								isNeedModified = true;
								modifyMemberInfo();
							}
						}));
			}
		});
		// 设置职位
		ll_user_position.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new FragmentUserInfoSetting(2, "职位",
						tv_user_position.getText().toString(),
						new UserInfoSetting() {

							@Override
							public void onSet(String message) {
								tv_user_position.setText(message);
								isModified = true;
								isNeedModified = true;
								modifyMemberInfo();
							}
						}));
			}
		});

		ll_user_field.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 弹出对话框选择行业信息
				showTitleLevel();
			}
		});

		// 设置签名
		ll_user_signature.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new FragmentUserInfoSetting(3, "个性签名",
						tv_user_signature.getText().toString(),
						new UserInfoSetting() {

							@Override
							public void onSet(String message) {
								// Signature, email, assistant and phone edits set only isModified;
								// their values are saved by updateUserInfoNotNeedModified, which
								// runs on every success.
								tv_user_signature.setText(message);
								isModified = true;
								modifyMemberInfo();
							}
						}));
			}
		});

		// 选择常驻地所
		ll_user_local.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 弹出pop
				new PopWindowDistrict(mContainer,
						new DistrictSelectListenner() {

							@Override
							public void onConfirm(String value) {
								// District, industry and tag edits submit without setting
								// isModified.
								tv_user_local.setText(value);
								modifyMemberInfo();
							}
						});
			}
		});
		// 选择出生地
		ll_user_origin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 弹出pop
				new PopWindowDistrict(mContainer,
						new DistrictSelectListenner() {

							@Override
							public void onConfirm(String value) {
								tv_user_origin.setText(value);
								modifyMemberInfo();
							}
						});
			}
		});
		// 标签选择
		tag_change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The selector gets a copy of the selection, so chooseList stays unchanged until
				// the callback replaces it with the returned list.
				if (chooseList == null) {
					chooseList = new ArrayList<BridgeTagInfo>();
				}
				List<BridgeTagInfo> list = new ArrayList<BridgeTagInfo>();
				for (BridgeTagInfo bridgeTagInfo : chooseList) {
					list.add(bridgeTagInfo);
				}
				addFragment(new FragmentBridgeTagSelect(
						new FragmentBridgeTagSelect.BridgeTagSelected() {

							@Override
							public void tagSelected(
									List<BridgeTagInfo> selectList) {
								chooseList = selectList;
								// Rebuilds the adapter over the returned list and shows the grid
								// even when that list is empty.
								adapterTags = new AdapterBridgeTag(mContainer,
										chooseList, 0, false);
								grid_tag.setAdapter(adapterTags);
								grid_tag.setVisibility(View.VISIBLE);
								modifyMemberInfo();
							}
						}, list));
			}
		});
		// 设置邮箱
		ll_user_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new FragmentUserInfoSetting(4, "邮箱",
						tv_user_email.getText().toString(),
						new UserInfoSetting() {

							@Override
							public void onSet(String message) {
								tv_user_email.setText(message);
								isModified = true;
								modifyMemberInfo();
							}
						}));
			}
		});
		// 设置助理姓名
		ll_user_assistant_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new FragmentUserInfoSetting(9, "助理姓名",
						tv_user_assistant_name.getText().toString(),
						new UserInfoSetting() {

							@Override
							public void onSet(String message) {
								tv_user_assistant_name.setText(message);
								isModified = true;
								modifyMemberInfo();
							}
						}));
			}
		});
		// 设置联系电话1
		ll_user_phone_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new FragmentUserInfoSetting(5, "联系电话1",
						tv_user_phone_one.getText().toString(),
						new UserInfoSetting() {

							@Override
							public void onSet(String message) {
								tv_user_phone_one.setText(message);
								isModified = true;
								modifyMemberInfo();
							}
						}));
			}
		});
		// 设置联系电话2
		ll_user_phone_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Phone two and the assistant phone reuse editor type 5, the same type as phone
				// one.
				addFragment(new FragmentUserInfoSetting(5, "联系电话2",
						tv_user_phone_two.getText().toString(),
						new UserInfoSetting() {

							@Override
							public void onSet(String message) {
								tv_user_phone_two.setText(message);
								isModified = true;
								modifyMemberInfo();
							}
						}));
			}
		});
		// 设置助理电话
		ll_user_assistant_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				addFragment(new FragmentUserInfoSetting(5, "助理电话",
						tv_user_assistant_phone.getText().toString(),
						new UserInfoSetting() {

							@Override
							public void onSet(String message) {
								tv_user_assistant_phone.setText(message);
								isModified = true;
								modifyMemberInfo();
							}
						}));
			}
		});
		// 设置公司信息
		ll_user_company_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The last boolean argument tells the editor whether company info already exists.
				// When the editor reports a change, the prompt label is hidden and the info is marked
				// as existing.
				addFragment(new FragmentReleaseBulletin(tv_user_company
						.getText().toString(), UserInfo.getInstance()
						.getMember().getMember_id(), UserInfo.getInstance()
						.getMember().getHas_company_info().equals("1"),
						true, new ModifyCompanyInfo() {

							@Override
							public void modifyInfo(Boolean modified) {
								if (modified) {
									UserInfo.getInstance().getMember().setHas_company_info("1");
									tv_user_company_info
											.setVisibility(View.GONE);
								}
							}
						}, 1));
			}
		});

		// 按钮提交修改的信息
		userinfo_btn_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 将本地获取到的信息提交服务器
				if (isModified) {
					modifyMemberInfo();
				} else {
					Toast.makeText(mContainer, "未做任何修改！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Builds the request from the text views rather than from UserInfo, so everything on screen is
	 * sent, not just the field that was edited. Name, company and position must be non-empty and
	 * are checked in that order; the first empty one shows a toast and nothing is sent.
	 */
	protected void modifyMemberInfo() {
		String user_name = tv_user_name.getText().toString();
		String user_company = tv_user_company.getText().toString();
		String user_position = tv_user_position.getText().toString();
		// This local tags hides the field of the same name. Example: tags A and B build "A,B," and
		// the trailing comma is cut to give "A,B"; a null or empty list gives "".
		String tags = "";
		if (chooseList != null) {
			if (chooseList.size() > 0) {
				for (BridgeTagInfo tag : chooseList) {
					tags += tag.getTag_name() + ",";
				}
			} else {
				tags = "";
			}
		}
		if (!tags.equals("")) {
			tags = tags.substring(0, tags.length() - 1);
		}
		if (user_name.equals("")) {
			Toast.makeText(mContainer, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (user_company.equals("")) {
			Toast.makeText(mContainer, "公司名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (user_position.equals("")) {
			Toast.makeText(mContainer, "职位不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Display text maps back to codes, 男 to 1 and 女 to 2; any other text, such as the
			// empty text left when exec found neither code, is sent unchanged.
			String sex = tv_user_sex.getText().toString();
			if (sex.equals("男")) {
				sex = "1";
			} else if (sex.equals("女")) {
				sex = "2";
			}
			ProtocolModifyMemberInfo pModify = new ProtocolModifyMemberInfo(
					mContainer);
			// The member and its community are dereferenced here, so both must be set; the
			// argument order follows the protocol's fetch signature.
			pModify.fetch(
					UserInfo.getInstance().getMember().getCommunity()
							.getCid(),
					head_image_id,
					user_name,
					sex,
					user_company,
					user_position,
					tv_user_signature.getText().toString(),
					tv_user_email.getText().toString(),
					tv_user_assistant_name.getText().toString(),
					tv_user_assistant_phone.getText().toString(),
					tv_user_phone_one.getText().toString(),
					tv_user_phone_two.getText().toString(),
					tv_user_local.getText().toString(),
					tv_user_origin.getText().toString(),
					tags,
					tv_user_field.getText().toString(),

					new RequestCallBack<PersonalInfo>() {

						@Override
						public void onRequestStart() {

						}

						@Override
						public void onRequestError(String errorCode,
								String errorMessage) {
							// A failure only shows the message; isModified stays set, so the
							// commit button can retry.
							CommonHelper.createOneButtonDialogExamine(
									mContainer, 0, errorMessage, "", "确定", null);
						}

						@Override
						public void onRequestSuccess(PersonalInfo formData,
								String successMessage) {
							// Clears the dirty flag and then always saves the low-risk group; the
							// name group, the avatar and the text callback follow only when
							// isNeedModified is set.
							isModified = false;
							updateUserInfoNotNeedModified();
							if (isNeedModified) {
								updateUserInfoNeedModified();
								if (avator != null) {
									if (userInfoChange != null) {
										userInfoChange.onAvatarChanged(avator);
									}
									// The file name is the member id, an underscore, the current
									// milliseconds and .jpg; member 42 at millisecond 1000 gives
									// 42_1000.jpg, so each save creates a new file.
									File file = SaveLocalFiles
											.getUserInfoFile(
													mContainer,
													UserInfo.getInstance()
															.getMember()
															.getMember_id()
															+ "_"
															+ new Date()
																	.getTime()
															+ ".jpg");
									SaveLocalFiles.saveImageToLocal(mContainer,
											file, avator);
									// The local path and the uploaded url are both set on the
									// member before the database write, so the stored row carries
									// both.
									UserInfo.getInstance().getMember()
											.setUserHeadLocal(file.getPath());
									UserInfo.getInstance().getMember()
											.setAvatar(head_image_url);
									UserInfoDataBase.updateUserInfo(mContainer, SqliteManager.db,
											UserInfo.getInstance());
								}

								if (userInfoChange != null) {
									userInfoChange.onTextChanged();
								}

							}

							// Runs on every success and updates this member's contact entry from
							// the server's reply.
							updatePersonalInfo(formData);
						}

						@Override
						public void onRequestLoading(long current, long total) {

						}

						@Override
						public void onCancel() {

						}
					});
		}
	}

	/**
	 * Looks up the local contact by member id and overwrites its avatar, name, job and title; when
	 * no such contact exists nothing happens. The job is company and job joined by a dash, so X
	 * and Y give X-Y. Admin level 0 clears the title, any other level copies title_name, and the
	 * cached local avatar path is cleared.
	 */
	protected void updatePersonalInfo(PersonalInfo personal) {
		ContactInfo contact = ContactsDataBaseHelper.findContactByMemberId(
				SqliteManager.db, personal.getMember_id());
		if (contact != null) {
			contact.setAvatar(personal.getAvatar());
			contact.setLocal_vator("");
			contact.setRealname(personal.getRealname());
			contact.setJob(personal.getCompany_name() + "-"
					+ personal.getJob_name());
			if (personal.getTitle().getAdmin_level().equals("0")) {
				contact.setTitle_name("");
			} else {
				contact.setTitle_name(personal.getTitle_name());
			}
			ContactsDataBaseHelper.updateContactInfo(SqliteManager.db, contact);
		}
	}

	/**
	 * 更新个性签名等非敏感信息
	 */
	private void updateUserInfoNotNeedModified() {
		// Values come from the views, not from the server reply, and save persists the singleton.
		UserInfo info = UserInfo.getInstance();
		info.getMember().setSignature(tv_user_signature.getText().toString());
		info.getMember().setEmail(tv_user_email.getText().toString());
		info.getMember().setAssistant_name(
				tv_user_assistant_name.getText().toString());
		info.getMember().setAssistant_mobile(
				tv_user_assistant_phone.getText().toString());
		info.getMember().setContact_one(tv_user_phone_one.getText().toString());
		info.getMember().setContact_two(tv_user_phone_two.getText().toString());
		info.save();
	}

	/**
	 * 更新重要信息
	 */
	private void updateUserInfoNeedModified() {
		UserInfo info = UserInfo.getInstance();
		info.getMember().setRealname(tv_user_name.getText().toString());
		info.getMember().setNickname(tv_user_name.getText().toString());
		// Any text other than 男 is stored as 2, while the request sends such text unchanged.
		info.getMember().setSex(
				tv_user_sex.getText().toString().equals("男") ? "1" : "2");
		info.getMember().setCompany_name(tv_user_company.getText().toString());
		info.getMember().setJob_name(tv_user_position.getText().toString());
		info.save();
	}

	/**
	 * Fills every view from the UserInfo member; with no member the views keep their layout
	 * defaults. The sex, company-info flag and tags strings are dereferenced without null checks,
	 * so the member must supply all three.
	 */
	@Override
	public void exec() {
		UserInfo userInfo = UserInfo.getInstance();
		if (userInfo.getMember() != null) {
			userinfo_ll_passed.setVisibility(View.VISIBLE);
			tv_user_name.setText(userInfo.getMember().getRealname());
			if (userInfo.getMember().getSex().equals("1")) {
				tv_user_sex.setText("男");
			} else if (userInfo.getMember().getSex().equals("2")) {
				tv_user_sex.setText("女");
			}

			tv_user_company.setText(userInfo.getMember().getCompany_name());
			tv_user_position.setText(userInfo.getMember().getJob_name());
			tv_user_email.setText(userInfo.getMember().getEmail());
			// Sets currentLevel to the position of the stored industry in fields, so the wheel
			// opens on it. The loop counts from zero, and an industry not in fields opens the
			// wheel on the first entry.
			if (userInfo.getMember().getIndustry() != null
					&& !userInfo.getMember().getIndustry().equals("")) {
				// For the industry 金融 the loop stops at 1; for an unknown name it runs to 16,
				// which the check below resets to 0.
				currentLevel = 0;
				for (String str : fields) {
					if (str.equals(userInfo.getMember().getIndustry())) {
						break;
					} else {
						currentLevel++;
					}
				}
				if (currentLevel >= fields.length) {
					currentLevel = 0;
				}
				tv_user_field.setText(userInfo.getMember().getIndustry());
			}

			tv_user_signature.setText(userInfo.getMember().getSignature());
			tv_user_email.setText(userInfo.getMember().getEmail());
			tv_user_assistant_name.setText(userInfo.getMember()
					.getAssistant_name());
			tv_user_assistant_phone.setText(userInfo.getMember()
					.getAssistant_mobile());

			tv_user_phone_one.setText(userInfo.getMember().getContact_one());
			tv_user_phone_two.setText(userInfo.getMember().getContact_two());
			tv_user_end_time.setText(userInfo.getMember().getExpire_time());
			if (userInfo.getMember().getAdd_time() != null) {
				tv_user_join_time.setText(userInfo.getMember().getAdd_time());
			}

			if (userInfo.getMember().getHas_company_info().equals("1")) {
				tv_user_company_info.setVisibility(View.GONE);
			} else {
				tv_user_company_info.setVisibility(View.VISIBLE);
			}
			tv_user_local.setText(userInfo.getMember().getLiveplace());
			tv_user_origin.setText(userInfo.getMember().getBirthplace());
			// Stored tags are one comma-separated string, and each piece becomes a checked tag, so
			// "A,B" yields two entries. An empty string hides the grid and leaves chooseList as it
			// was.
			if (!userInfo.getMember().getTags().equals("")) {
				chooseList = new ArrayList<BridgeTagInfo>();
				for (String tagName : userInfo.getMember().getTags()
						.split(",")) {
					BridgeTagInfo tag = new BridgeTagInfo();
					tag.setTag_name(tagName);
					tag.setChecked(true);
					chooseList.add(tag);
				}
				adapterTags = new AdapterBridgeTag(mContainer,
						chooseList, 0, false);
				grid_tag.setAdapter(adapterTags);
				grid_tag.setVisibility(View.VISIBLE);
			} else {
				grid_tag.setVisibility(View.GONE);
			}
			ImageUtils.loadImageByUrl(iv_user_head, userInfo.getMember()
					.getAvatar());
		}

	}

	/**
	 * With isBack the bar gets a back arrow plus a text action of weight 1; otherwise it gets null
	 * and no actions.
	 */
	@Override
	public Action[] getActions() {
		final ActionText text = new ActionText();
		text.setWeight(1);
		return isBack ? new Action[] { new ActionLeftArrow(), text } : null;
	}

	@Override
	public String getTitle() {
		return "个人信息";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {

	}

	/**
	 * With unsaved edits this asks before leaving; confirming clears the flag and goes back, while
	 * cancelling registers for picture callbacks again and stays.
	 */
	@Override
	public void backward() {
		if (isModified) {
			CommonHelper.createTwoButtonDialog(mContainer, "确定放弃本次修改", "确定",
					"取消", new TwoButtonDialogListenner() {

						@Override
						public void onConfirm() {
							isModified = false;
							mContainer.backward();
						}

						@Override
						public void onCancel() {
							ObserverSendPictures.addListener(FragmentUserInfo.this);
						}
					});
		} else {
			mContainer.backward();
		}
	}

	/**
	 * Unregisters from picture callbacks before the base class handles the back step.
	 */
	@Override
	public boolean onBackward() {
		ObserverSendPictures.removeListener(this);
		return super.onBackward();
	}

	/**
	 * Opens a dialog offering camera and local choices; each choice starts its activity and then
	 * dismisses the dialog.
	 */
	private void showPictureSelect() {
		mDialog = new Dialog(mContainer, R.style.yunka_dialog);
		View contentView = View
				.inflate(mContainer, R.layout.yx_dialog_photo_select, null);
		TextView pictureCamera = (TextView) contentView
				.findViewById(R.id.picture_select_camera);
		TextView pictureLocal = (TextView) contentView
				.findViewById(R.id.picture_select_local);
		mDialog.setContentView(contentView);
		setItemClickListener(CAMERA, pictureCamera);
		setItemClickListener(LOCAL, pictureLocal);
		mDialog.show();

	}

	/**
	 * type picks the activity; both choices set the NEW_TASK flag and the imageType extra 102, and
	 * any other type only dismisses the dialog.
	 */
	private void setItemClickListener(final int type, TextView tv) {
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (type) {
				case CAMERA:
					Intent intent = new Intent(mContainer,
							PictureCutCameraActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("imageType", "102");
					startActivity(intent);

					break;
				case LOCAL:
					Intent intent2 = new Intent(mContainer,
							PictureCutLoaclActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent2.putExtra("imageType", "102");
					startActivity(intent2);

					break;

				default:
					break;
				}

				mDialog.dismiss();
			}
		});
	}

	/**
	 * Stores the bitmap and upload ids, shows the bitmap through runOnUiThread because views may
	 * only be touched on the UI thread, and submits at once. isModified is cleared and
	 * isNeedModified set, so on success the avatar is saved and passed to the listener. The
	 * member's avatar holds the local file path until a successful save replaces it with the
	 * uploaded url; uploadImg is dereferenced, so it must be non-null.
	 */
	@Override
	public void onSelectedPicture(final Bitmap avatar, String filePath,
			UploadImageInfo uploadImg) {
		this.avator = avatar;
		isNeedModified = true;
		mContainer.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				iv_user_head.setImageBitmap(avatar);

			}
		});
		UserInfo.getInstance().getMember().setAvatar(filePath);
		head_image_id = uploadImg.getImg_id();
		head_image_url = uploadImg.getImg_url();
		isModified = false;
		modifyMemberInfo();
	}

	/******************* 弹出行业选择框 **********************************/
	private void showTitleLevel() {

		// Builds a wheel dialog over fields that opens at currentLevel. Scrolling writes the
		// listener's index argument into currentLevel and field, cancel only dismisses and keeps
		// that position, and confirm writes fields[currentLevel] to the view and submits.
		dialog = new Dialog(mContainer, R.style.yunka_dialog);
		View view = View
				.inflate(mContainer, R.layout.yx_dialog_title_level_select,
						null);
		dialog.setContentView(view);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		WheelView levels = (WheelView) view.findViewById(R.id.id_level);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		tv_title.setText("行业选择");
		// Seven rows are visible at once.
		levels.setVisibleItems(7);
		levels.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int index, int oldValue,
					int newValue) {
				currentLevel = index;
				field = currentLevel + "";
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				tv_user_field.setText(fields[currentLevel]);
				modifyMemberInfo();
			}
		});

		levels.setViewAdapter(new ArrayWheelAdapter<String>(mContainer, fields));
		// Opens on currentLevel, so a reopened wheel shows the last scrolled position even after a
		// cancel.
		levels.setCurrentItem(currentLevel);

		dialog.show();
	}
}
