/*
 * Runs the form for publishing an activity or a project. One layout is used, and its rows are
 * shown or hidden by type; several fields are filled through sub-pages that call back with the
 * chosen theme, category, PDF or link. Photos are uploaded as soon as they are picked: from the
 * camera through ObserverSendPictures, or from the gallery in a batch counted by waitLoadNo and
 * finishedNo. That way imgList holds server image ids before publishing. release validates the
 * form, joins the ids and sends one create request; on success, or when leaving, the picture
 * listener is removed again.
 */
package com.yx.association.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.activitiy.ImagePagerActivity;
import com.yx.association.activitiy.PictureFromCamera;
import com.yx.association.adapter.AdapterReleaseBulletin;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.ActivityCategoryInfo;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.bean.ResponseProjectInfo;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolCreateActivity;
import com.yx.association.protocol.ProtocolReleaseProject;
import com.yx.association.protocol.ProtocolUploadImage;
import com.yx.association.sqlite.ActivityCategoryDataBase;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.CommonUtil;
import com.yx.association.view.MyGridView;
import com.yx.association.view.MyLoading;
import com.yx.association.view.SYTDatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 发布活动(type 1)或项目(type 2)。由“重新发布”打开时，表单先填入原活动/项目的内容。
 */
public class FragmentReleaseAPManager extends BaseFragment implements ObserverSendPictures.sendPicturesListener {

	/**
	 * Type value meaning activity; any other type is handled as a project. It shares the value 1
	 * with CAMERA, but the two are never compared.
	 */
	private static final int ACTIVITY = 1;
	/**
	 * Tells setItemClickListener which row of the photo dialog was tapped.
	 */
	private static final int CAMERA = 1;
	private static final int LOCAL = 2;
	/** 活动、项目图片的上传类型 */
	private static final String IMAGE_TYPE = "104";

	@InjectView(id = R.id.release_ll_theme)
	private View release_ll_theme;
	@InjectView(id = R.id.release_tv_theme)
	private TextView release_tv_theme;
	@InjectView(id = R.id.release_ll_category)
	private View release_ll_category;
	@InjectView(id = R.id.release_tv_category)
	private TextView release_tv_category;
	@InjectView(id = R.id.release_ll_address)
	private View release_ll_address;
	@InjectView(id = R.id.release_et_address)
	private EditText release_et_address;
	@InjectView(id = R.id.release_ll_start)
	private View release_ll_start;
	@InjectView(id = R.id.release_tv_start)
	private TextView release_tv_start;
	@InjectView(id = R.id.release_ll_end)
	private View release_ll_end;
	@InjectView(id = R.id.release_tv_end_label)
	private TextView release_tv_end_label;
	@InjectView(id = R.id.release_tv_end)
	private TextView release_tv_end;
	@InjectView(id = R.id.release_et_num)
	private EditText release_et_num;
	@InjectView(id = R.id.release_ll_pdf)
	private View release_ll_pdf;
	@InjectView(id = R.id.release_tv_pdf)
	private TextView release_tv_pdf;
	@InjectView(id = R.id.release_ll_link)
	private View release_ll_link;
	@InjectView(id = R.id.release_tv_link)
	private TextView release_tv_link;
	@InjectView(id = R.id.release_cb_audit)
	private CheckBox release_cb_audit;
	@InjectView(id = R.id.release_cb_charge)
	private CheckBox release_cb_charge;
	@InjectView(id = R.id.release_et_intro)
	private EditText release_et_intro;
	@InjectView(id = R.id.release_gridview)
	private MyGridView release_gridview;

	/**
	 * Kept as a field so the listener from initEvents stays on the instance that getActions
	 * returns.
	 */
	private ActionSaveText actionSave = new ActionSaveText();
	private Boolean isOfficial;
	private int type;
	private ActivitiesInfo activityInfo;
	private ResponseProjectInfo projectInfo;
	private releaseAPSuccess apSuccess;

	/**
	 * Null until the user picks a category or a republished activity's category name is matched;
	 * release refuses an activity while it is null.
	 */
	private ActivityCategoryInfo category;
	/**
	 * The link and PDF fields start as "" rather than null because release sends them as they are;
	 * a project without a PDF sends pdfId "".
	 */
	private String linkName = "";
	private String linkUrl = "";
	private String pdfId = "";
	/**
	 * Holds uploaded images together with the entries whose status is "add" or "delete", as the
	 * click handler shows. New uploads are inserted at index 0, so images stay ahead of those
	 * entries.
	 */
	private ArrayList<ReleaseImageInfo> imgList = new ArrayList<ReleaseImageInfo>();
	private AdapterReleaseBulletin adapter;
	/**
	 * The photo source dialog, kept so the row listeners can dismiss it after handling a tap.
	 */
	private Dialog mDialog;
	/**
	 * waitLoadNo is the size of the current gallery batch, and finishedNo is how many of its
	 * uploads have ended, in any way.
	 */
	private int waitLoadNo = 0;
	private int finishedNo = 0;

	/**
	 * 发布成功后回调
	 */
	interface releaseAPSuccess {
		void saveOk(String msg);
	}

	/**
	 * isOfficial: 以协会名义发布; type: 1 活动, 2 项目; activityInfo/projectInfo: 重新发布时的原内容, 可为空;
	 * success: 可为空.
	 */
	public FragmentReleaseAPManager(Boolean isOfficial, int type, ActivitiesInfo activityInfo,
			ResponseProjectInfo projectInfo, releaseAPSuccess success) {
		this.isOfficial = isOfficial;
		this.type = type;
		this.activityInfo = activityInfo;
		this.projectInfo = projectInfo;
		this.apSuccess = success;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.layout_release_ap);
		// 拍照上传的图片经 onSelectedPicture 回来, 离开本页时注销
		ObserverSendPictures.addListener(this);
		return getContentView();
	}

	@Override
	void initViews() {
		actionSave.setSaveText("发布");
		boolean activity = type == ACTIVITY;
		release_ll_category.setVisibility(activity ? View.VISIBLE : View.GONE);
		release_ll_address.setVisibility(activity ? View.VISIBLE : View.GONE);
		release_ll_start.setVisibility(activity ? View.VISIBLE : View.GONE);
		// The PDF row is the reverse of the others: it is shown for projects only.
		release_ll_pdf.setVisibility(activity ? View.GONE : View.VISIBLE);
		release_tv_end_label.setText(activity ? "结束时间" : "截止时间");
		release_et_intro.setHint(activity ? "请输入活动简介" : "请输入项目简介");
	}

	@Override
	void initEvents() {
		release_ll_theme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current theme so the sub-page opens with it; the callback writes the
				// result straight into the row.
				addFragment(new FragmentReleaseTheme(type, new FragmentReleaseTheme.OnThemeCompleteListener() {
					@Override
					public void onComplete(String theme) {
						release_tv_theme.setText(theme);
					}
				}, release_tv_theme.getText().toString()));
			}
		});
		release_ll_category.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current selection; the callback replaces category, which release
				// later reads for the category id.
				addFragment(new FragmentActivityCategoryList(new FragmentActivityCategoryList.SelectCategory() {
					@Override
					public void selectCategory(ActivityCategoryInfo selected) {
						category = selected;
						release_tv_category.setText(selected.getCategory_name());
					}
				}, category));
			}
		});
		release_ll_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(release_tv_start);
			}
		});
		release_ll_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(release_tv_end);
			}
		});
		release_ll_pdf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the chosen file id in pdfId, which only the project request sends.
				addFragment(new FragmentProjectIntroduce(new FragmentProjectIntroduce.OnPdfSelectedListener() {
					@Override
					public void onSeleted(String pdf_name, String pdf_id) {
						pdfId = pdf_id;
						release_tv_pdf.setText(pdf_name);
					}
				}));
			}
		});
		release_ll_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens with the current name and url; the callback keeps both fields in step with
				// the row text.
				addFragment(new FragmentAPLinkInfo(new FragmentAPLinkInfo.LinkInfo() {
					@Override
					public void setlinkInfo(String name, String url) {
						linkName = name;
						linkUrl = url;
						release_tv_link.setText(name);
					}
				}, linkName, linkUrl, type));
			}
		});
		release_gridview.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				// A touch outside any cell leaves delete mode by clearing the flag on every entry.
				for (ReleaseImageInfo image : imgList) {
					image.setDeleteAble(false);
				}
				adapter.notifyDataSetChanged();
				return false;
			}
		});
		release_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				ReleaseImageInfo imageInfo = imgList.get(position);
				// Branches on status. "add" opens the photo dialog and "delete" enters delete
				// mode. Images have status "", and are viewed when not deletable or offered for
				// removal when they are.
				if (imageInfo.getStatus().equals("add")) {
					addPictures();
				} else if (imageInfo.getStatus().equals("delete")) {
					for (ReleaseImageInfo img : imgList) {
						// Only image entries become deletable; the add and delete entries keep
						// their flag.
						if (img.getStatus().equals("")) {
							img.setDeleteAble(true);
						}
					}
					adapter.refresh();
				} else if (!imageInfo.getDeleteAble()) {
					// 查看大图: 图片都排在添加/删除按钮之前, 所以位置不变
					Intent intent = new Intent(mContainer, ImagePagerActivity.class);
					ArrayList<ReleaseImageInfo> riList = new ArrayList<ReleaseImageInfo>();
					for (ReleaseImageInfo image : imgList) {
						// Only entries with an image id go to the pager, so its list matches the
						// images ahead of the buttons.
						if (!image.getImgId().equals("")) {
							riList.add(image);
						}
					}
					intent.putParcelableArrayListExtra("image_urls", riList);
					intent.putExtra("image_index", position);
					mContainer.startActivity(intent);
				} else {
					CommonHelper.createTwoButtonDialog(mContainer, "确定删除选中照片？", "确定", "取消",
							new CommonHelper.TwoButtonDialogListenner() {
								@Override
								public void onConfirm() {
									// Removing the entry drops its id from getImageIds, so that
									// image is no longer sent with the release.
									imgList.remove(position);
									adapter.refresh();
								}

								@Override
								public void onCancel() {
								}
							});
				}
			}
		});
		actionSave.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				release();
			}
		});
	}

	@Override
	public void exec() {
		// Built on imgList itself, so later inserts and removals only need adapter.refresh.
		adapter = new AdapterReleaseBulletin(mContainer, imgList);
		release_gridview.setAdapter(adapter);
		adapter.showAddOrDelete();
		// 重新发布: 填入原内容(原图片只有地址没有图片id, 需重新添加)
		if (activityInfo != null) {
			fillCommon(activityInfo.getTitle(), activityInfo.getEnd_time(), activityInfo.getInvite_user_num(),
					activityInfo.getIntro(), activityInfo.getLink_name(), activityInfo.getLink_url(),
					activityInfo.getIs_charge());
			release_et_address.setText(activityInfo.getAddress());
			release_tv_start.setText(activityInfo.getStart_time());
			// 活动只带类别名称, 按名称找回本地的类别
			for (ActivityCategoryInfo aci : ActivityCategoryDataBase.getCategories(SqliteManager.db)) {
				// If several local categories share the name, the last one wins; if none does,
				// category stays null and release asks for one.
				if (aci.getCategory_name().equals(activityInfo.getCategory_name())) {
					category = aci;
					release_tv_category.setText(aci.getCategory_name());
				}
			}
		} else if (projectInfo != null) {
			fillCommon(projectInfo.getTitle(), projectInfo.getEnd_time(), projectInfo.getInvite_user_num(),
					projectInfo.getIntro(), projectInfo.getLink_name(), projectInfo.getLink_url(),
					projectInfo.getIs_charge());
			// A project may have no attached file; then pdfId stays "".
			if (projectInfo.getFile() != null) {
				pdfId = projectInfo.getFile().getFile_id();
				release_tv_pdf.setText(projectInfo.getFile().getFile_name());
			}
		}
	}

	private void fillCommon(String title, String endTime, String inviteNum, String intro, String lName,
			String lUrl, String isCharge) {
		release_tv_theme.setText(title);
		release_tv_end.setText(endTime);
		release_et_num.setText(inviteNum);
		release_et_intro.setText(intro);
		// Null link values become "", so the link sub-page and the request receive empty text
		// instead of null.
		linkName = lName == null ? "" : lName;
		linkUrl = lUrl == null ? "" : lUrl;
		release_tv_link.setText(linkName);
		// Only the exact text "1" checks the charge box.
		release_cb_charge.setChecked("1".equals(isCharge));
	}

	/**
	 * 先选日期再选时刻, 结果写成 "yyyy-MM-dd HH:mm"
	 */
	private void pickTime(final TextView tv) {
		// The date dialog opens on today's date, and the time dialog at 09:00 in 24-hour mode.
		Calendar c = Calendar.getInstance();
		new SYTDatePickerDialog(mContainer, new SYTDatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
				new TimePickerDialog(mContainer, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// monthOfYear is zero-based, so month index 2 is written as "03"; hour 9
						// and minute 5 give "09:05". The fixed-width padding is what makes string
						// order match time order in release.
						tv.setText(String.format("%04d-%02d-%02d %02d:%02d", year, monthOfYear + 1, dayOfMonth,
								hourOfDay, minute));
					}
				}, 9, 0, true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 检查表单后发布; 时间都是 "yyyy-MM-dd HH:mm", 可按字符串比较
	 */
	private void release() {
		boolean activity = type == ACTIVITY;
		String title = release_tv_theme.getText().toString();
		String address = release_et_address.getText().toString();
		String start = release_tv_start.getText().toString();
		String end = release_tv_end.getText().toString();
		String num = release_et_num.getText().toString();
		String intro = release_et_intro.getText().toString();
		String message = null;
		// Checks run in this order and only the first failure is reported; category, address and
		// start apply to activities only.
		if (title.equals("")) {
			message = activity ? "请输入活动主题" : "请输入项目主题";
		} else if (activity && category == null) {
			message = "请选择活动类别";
		} else if (activity && address.equals("")) {
			message = "请输入活动地点";
		} else if (activity && start.equals("")) {
			message = "请选择开始时间";
		} else if (end.equals("")) {
			message = activity ? "请选择结束时间" : "请选择截止时间";
		} else if (activity && end.compareTo(start) <= 0) {
			message = "结束时间须晚于开始时间";
		} else if (num.equals("")) {
			message = "请输入邀请人数";
		} else if (intro.equals("")) {
			message = activity ? "请输入活动简介" : "请输入项目简介";
		}
		if (message != null) {
			Toast.makeText(mContainer, message, Toast.LENGTH_SHORT).show();
			return;
		}
		// For example, entries with ids "31", "" and "32" give "31,32" and cover "31". With no
		// images both are "", since "".split(",") yields one empty element.
		String imageIds = getImageIds();
		// 第一张图作封面
		String cover = imageIds.split(",")[0];
		String official = isOfficial ? "1" : "0";
		String audit = release_cb_audit.isChecked() ? "1" : "0";
		String charge = release_cb_charge.isChecked() ? "1" : "0";
		// 没有定位来源, 经纬度留空
		if (activity) {
			// category is non-null here because validation has already required it for activities.
			new ProtocolCreateActivity(mContainer).fetch(title, address, intro, official, num, start, end, imageIds,
					cover, "", "", audit, linkName, linkUrl, charge, category.getCategory_id(),
					new ReleaseCallBack<ActivitiesInfo>());
		} else {
			// Projects send pdfId but no address, start time or category.
			new ProtocolReleaseProject(mContainer).fetch(title, intro, official, num, end, imageIds, pdfId, cover,
					"", "", audit, linkName, linkUrl, charge, new ReleaseCallBack<ResponseProjectInfo>());
		}
	}

	private class ReleaseCallBack<T> implements BaseProtocol.RequestCallBack<T> {

		@Override
		public void onRequestStart() {
			MyLoading.getDialog(mContainer).show();
		}

		@Override
		public void onRequestSuccess(T formData, String successMessage) {
			MyLoading.getDialog(mContainer).dismiss();
			Toast.makeText(mContainer, "发布成功", Toast.LENGTH_SHORT).show();
			// The picture listener is removed before leaving, so a later camera upload does not
			// reach this closed form.
			ObserverSendPictures.removeListener(FragmentReleaseAPManager.this);
			if (apSuccess != null) {
				// Called before backward, so the caller is told before this page goes away.
				apSuccess.saveOk("ok");
			}
			backward();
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
	}

	/**
	 * 选择照片对话框, 最多9张
	 */
	private void addPictures() {
		// The limit counts uploaded images only, so the add and delete entries do not use up
		// slots.
		if (getImageCount() >= 9) {
			Toast.makeText(mContainer, "您最多只能添加9张照片！", Toast.LENGTH_SHORT).show();
			return;
		}
		mDialog = new Dialog(mContainer, R.style.yunka_dialog);
		View contentView = View.inflate(mContainer, R.layout.yx_dialog_photo_select, null);
		mDialog.setContentView(contentView);
		setItemClickListener(CAMERA, (TextView) contentView.findViewById(R.id.picture_select_camera));
		setItemClickListener(LOCAL, (TextView) contentView.findViewById(R.id.picture_select_local));
		mDialog.show();
	}

	/**
	 * from selects the source. CAMERA starts PictureFromCamera, whose upload comes back through
	 * onSelectedPicture; anything else opens the gallery picker with the current image count.
	 */
	private void setItemClickListener(final int from, TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (from == CAMERA) {
					Intent intent = new Intent(mContainer, PictureFromCamera.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("imageType", IMAGE_TYPE);
					startActivity(intent);
				} else {
					addFragment(new FragmentPickPictures(getImageCount(), new FragmentPickPictures.SelectedPictures() {
						@Override
						public void selecedPictures(List<ReleaseImageInfo> rlist) {
							// Counters are reset per batch. Three picked files set waitLoadNo to
							// 3, and the grid refreshes when the third upload ends.
							finishedNo = 0;
							waitLoadNo = rlist.size();
							MyLoading.getDialog(mContainer).show();
							for (ReleaseImageInfo releaseImageInfo : rlist) {
								uploadImage(releaseImageInfo);
							}
						}
					}));
				}
				// The dialog is closed for either source right after the next screen is started.
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 压缩后上传一张图片; 一批都有结果(成功或失败)后刷新九宫格
	 */
	private void uploadImage(ReleaseImageInfo releaseImageInfo) {
		File image = new File(releaseImageInfo.getImgSource());
		Bitmap bitmap = CommonUtil.getBitmapFromLocal(releaseImageInfo.getImgSource());
		// A missing or undecodable file still counts as finished, so the batch can reach its
		// total.
		if (!image.exists() || bitmap == null) {
			Toast.makeText(mContainer, "文件不存在，请重新选择！", Toast.LENGTH_SHORT).show();
			onUploadFinished();
			return;
		}
		// The compressed copy goes to the cache directory under the original file name, so two
		// picks with the same name share one cache file.
		File file = new File(mContainer.getCacheDir() + "/" + image.getName());
		CommonUtil.compressBmpToFile(bitmap, file);
		new ProtocolUploadImage(mContainer).fetch(file, IMAGE_TYPE, new BaseProtocol.RequestCallBack<UploadImageInfo>() {

			@Override
			public void onRequestSuccess(UploadImageInfo formData, String successMessage) {
				ReleaseImageInfo uploaded = new ReleaseImageInfo();
				uploaded.setImgId(formData.getImg_id());
				uploaded.setImgSource(formData.getImg_url());
				// The server id and URL replace the local path, and inserting at 0 keeps images
				// ahead of the add and delete entries.
				imgList.add(0, uploaded);
				onUploadFinished();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, "图片上传失败！", Toast.LENGTH_SHORT).show();
				// Errors and cancels count toward the batch too; only successes add an entry.
				onUploadFinished();
			}

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestLoading(long current, long total) {
			}

			@Override
			public void onCancel() {
				onUploadFinished();
			}
		});
	}

	private void onUploadFinished() {
		finishedNo++;
		// The grid refresh and the dialog dismissal happen once for the whole batch, not per
		// image.
		if (finishedNo == waitLoadNo) {
			adapter.refresh();
			MyLoading.getDialog(mContainer).dismiss();
		}
	}

	/**
	 * 已上传图片的id, 逗号分隔; 没有时为 ""
	 */
	private String getImageIds() {
		String img_ids = "";
		for (ReleaseImageInfo imageInfo : imgList) {
			if (!imageInfo.getImgId().equals("")) {
				// A comma is added only between ids, so the result never starts or ends with one.
				img_ids += (img_ids.equals("") ? "" : ",") + imageInfo.getImgId();
			}
		}
		return img_ids;
	}

	private int getImageCount() {
		int count = 0;
		for (ReleaseImageInfo imageInfo : imgList) {
			if (!imageInfo.getImgId().equals("")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Camera uploads arrive here one at a time, outside the batch counters, so the grid is
	 * refreshed directly.
	 */
	@Override
	public void onSelectedPicture(Bitmap avatar, String filePath, UploadImageInfo uploadImg) {
		ReleaseImageInfo uploaded = new ReleaseImageInfo();
		uploaded.setImgId(uploadImg.getImg_id());
		uploaded.setImgSource(uploadImg.getImg_url());
		imgList.add(0, uploaded);
		adapter.refresh();
	}

	/**
	 * Only the theme, the intro and the uploaded image count decide whether the form is treated as
	 * empty; other fields filled alone still leave without asking. Both paths remove the picture
	 * listener before going back.
	 */
	@Override
	public boolean onBackward() {
		// 什么都没填时直接返回, 否则确认放弃
		if (release_tv_theme.getText().toString().equals("") && release_et_intro.getText().toString().equals("")
				&& getImageCount() == 0) {
			ObserverSendPictures.removeListener(this);
			backward();
		} else {
			CommonHelper.createTwoButtonDialog(mContainer, "确定放弃本次编辑？", "确定", "取消",
					new CommonHelper.TwoButtonDialogListenner() {
						@Override
						public void onConfirm() {
							ObserverSendPictures.removeListener(FragmentReleaseAPManager.this);
							mContainer.backward();
						}

						@Override
						public void onCancel() {
						}
					});
		}
		return true;
	}

	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		return new Action[] { new ActionLeftArrow(), text, actionSave };
	}

	@Override
	public String getTitle() {
		return type == ACTIVITY ? "发布活动" : "发布项目";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
		// Sets the label again on each resume, as initViews does.
		actionSave.setSaveText("发布");
	}
}
