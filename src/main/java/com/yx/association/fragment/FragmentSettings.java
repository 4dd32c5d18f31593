/*
 * Builds the settings page. Its rows open the password change, feedback, about and feature pages,
 * one row checks for an app update, and a button logs out after a confirm dialog. checkUpdate asks
 * ProtocolUpdateVersion for update info and, by the returned flags, forces an update, offers an
 * optional download, or hides the new-version marker. exec runs the check quietly, while the row
 * runs it with a toast when there is nothing new. logout calls ProtocolUserLogout and, on success,
 * clears the saved password, the stored user row and a schedule flag before opening the login
 * center.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.UpdateInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.Constants;
import com.yx.association.common.ThreadPool;
import com.yx.association.download.DownLoadTask;
import com.yx.association.download.DownloadUtils;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolUpdateVersion;
import com.yx.association.protocol.ProtocolUserLogout;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.sqlite.UserInfoDataBase;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.util.Utils;
import com.yx.association.view.MyLoading;

public class FragmentSettings extends BaseFragment {
	/**
	 * Passed as the first argument of every update-version request.
	 */
	private static final String TAG_ANDROID = "2";
	private static final String LOG_TAG = FragmentSettings.class
			.getSimpleName();
	private View setting_ll_modify_pwd;
	private View setting_ll_about_us;
	private View setting_ll_complain;
	private View setting_ll_new;
	private Button setting_btn_logout;
	/**
	 * These three fields are not looked up in initViews; they carry InjectView ids instead. They
	 * must already be filled when initViews runs, because tv_version is used there directly.
	 */
	@InjectView(id = R.id.tv_version)
	private TextView tv_version;
	@InjectView(id = R.id.iv_new)
	private ImageView iv_new;
	@InjectView(id = R.id.ll_function_intro)
	private View ll_function_intro;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_setting_page);
		return getContentView();
	}

	@Override
	void initViews() {
		setting_ll_modify_pwd = findViewById(R.id.setting_ll_modify_pwd);
		setting_ll_complain = findViewById(R.id.setting_ll_complain);
		setting_ll_new = findViewById(R.id.setting_ll_new);
		setting_ll_about_us = findViewById(R.id.setting_ll_about_us);
		setting_btn_logout = (Button) findViewById(R.id.setting_btn_logout);
		// Shows the label followed by the version name read through Utils.
		tv_version.setText("当前版本 "+Utils.getApplicationVersionName(mContainer));
	}

	@Override
	void initEvents() {
		setting_ll_modify_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFragment(new FragmentModifyLoginPwd());
			}
		});
		setting_ll_complain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-in user's feedback page gets the member's first contact value;
				// otherwise the page is opened without one.
				if (checkLogin()) {
					addFragment(new FragmentSuggestion(UserInfo.getInstance()
							.getMember().getContact_one()));
				} else {
					addFragment(new FragmentSuggestion());
				}
			}
		});

		setting_ll_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUpdate(true);
			}
		});

		setting_ll_about_us.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFragment(new FragmentAboutUs());
			}
		});

		setting_btn_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// logout runs only on confirm; cancel leaves the user on this page.
				CommonHelper.createTwoButtonDialog(mContainer, "退出登录？", "确定",
						"取消", new CommonHelper.TwoButtonDialogListenner() {

							@Override
							public void onConfirm() {
								logout();
							}

							@Override
							public void onCancel() {

							}
						});

			}
		});
		ll_function_intro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addFragment(new FragmentWebView("http://www.app-vendor.example/about/features/","功能介绍"));
			}
		});

	}
	/**
	 * isBtn is true only when the row is tapped, so only then does a "no new version" toast
	 * appear; exec passes false to keep the automatic check quiet. Errors and cancels are ignored,
	 * and no loading dialog is shown.
	 */
	private void checkUpdate(final boolean isBtn) {
		ProtocolUpdateVersion protocol = new ProtocolUpdateVersion(mContainer);
		protocol.fetch(TAG_ANDROID, "", new BaseProtocol.RequestCallBack<UpdateInfo>() {
			@Override
			public void onRequestStart() {

			}

			@Override
			public void onRequestLoading(long current, long total) {

			}

			@Override
			public void onRequestSuccess(final UpdateInfo formData, String successMessage) {
				// 强制更新
				if ("1".equals(formData.getFupdate())) {
					iv_new.setVisibility(View.VISIBLE);
					CommonHelper
							.createTwoButtonDialog(
									mContainer,
									"请务必更新新版本，否则将无法正常使用当前版本",
									null,
									null,
									new CommonHelper.TwoButtonDialogListenner() {

										@Override
										public void onConfirm() {
											// The download is posted to ThreadPool, so it runs off
											// the calling thread.
											ThreadPool.postTask(new Runnable() {

												@Override
												public void run() {
													DownloadUtils
															.download(formData
																	.getUrl());
												}
											});

										}

										@Override
										public void onCancel() {
											// Declining a forced update finishes the host
											// activity.
											mContainer.finish();
										}
									});
				} else if ("1".equals(formData.getUpdate())) {
					iv_new.setVisibility(View.VISIBLE);
					CommonHelper
							.createTwoButtonDialog(
									mContainer,
									"发现新版本，需要更新吗？请点击“确定”下载更新",
									null,
									null,
									new CommonHelper.TwoButtonDialogListenner() {

										@Override
										public void onConfirm() {
											// The file name is the text after the last '/' of the
											// URL, e.g. "a/b/app.apk" gives "app.apk". With no
											// '/', lastIndexOf returns -1, the start index becomes
											// 0, and the whole URL is used.
											String apkName = formData
													.getUrl()
													.substring(
															formData.getUrl()
																	.lastIndexOf(
																			"/") + 1,
															formData.getUrl()
																	.length());
											// Unlike the forced path, the optional update uses a
											// DownLoadTask bound to the MainActivity instance and
											// the derived file name.
											DownLoadTask dl = new DownLoadTask(
													MainActivity
															.getInstance(),
													apkName);
											dl.execute(formData.getUrl());
										}

										@Override
										public void onCancel() {

										}
									});
				} else {
					// When neither flag is "1", the new-version marker is hidden.
					iv_new.setVisibility(View.GONE);
					if (isBtn) {
						Toast.makeText(mContainer, "暂无新版本",
								Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {

			}

			@Override
			public void onCancel() {

			}
		});
	}
	private boolean checkLogin() {
		return UserInfo.getInstance().isLogin();
	}

	@Override
	public boolean showActionButton() {
		return false;
	}

	@Override
	public View.OnClickListener getActionButtonOnclickListener() {
		return null;
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public boolean isSingleton() {
		return false;
	}

	@Override
	public boolean showBottomBar() {
		return false;
	}

	@Override
	public String getTitle() {
		return "设置";
	}

	@Override
	public Action[] getActions() {
		ActionText actionText = new ActionText();
		actionText.setWeight(1);
		return new Action[] { new ActionLeftArrow(), actionText };
	}

	@Override
	public void exec() {
		checkUpdate(false);
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {

	}

	private void logout() {

		// The JPush registration id is fetched only while the shared constant is still empty, and
		// it is stored back there for later calls.
		if (Constants.JPUSH_REGISTOR_ID.equals("")) {
			Constants.JPUSH_REGISTOR_ID = JPushInterface
					.getRegistrationID(mContainer);
		}

		ProtocolUserLogout logOut = new ProtocolUserLogout(mContainer);
		// Sends the registration id together with Constants.lastMsgId.
		logOut.fetch(Constants.JPUSH_REGISTOR_ID, Constants.lastMsgId,
				new BaseProtocol.RequestCallBack<String>() {

					@Override
					public void onRequestSuccess(String formData,
							String successMessage) {
						// The saved password is blanked first, so it is no longer stored once
						// logout has succeeded.
						SharedDataUtil.setSharedData(mContainer,
								SharedDataUtil.SAVED_USERINFO,
								"pass_word", "");
						MyLoading.getDialog(mContainer).dismiss();

						// The phone number comes from the same saved user info store, and it is
						// used with the current member id to delete the matching row from
						// SqliteManager.db.
						String phone = SharedDataUtil.getSharedData(
								mContainer,
								SharedDataUtil.SAVED_USERINFO,
								"phone_number", "");
						UserInfoDataBase
								.deleteUserInfoByMemberId(SqliteManager.db,phone,
										UserInfo.getInstance().getMember()
												.getMember_id());
						// 再退出登录清空该班级下的日程标记
						SharedDataUtil.setSharedData(mContainer,
								SharedDataUtil.SCHEDULE_GET, "schedule_saved_"+UserInfo.getInstance().getUid(),
								"false");
						// Resets the home-page flag to false.
						Constants.HOME_PAGE_RIGHT_HIDE =  false ;
						// UserInfo.logout runs only after the member id and uid have been read
						// above; the login center is opened after it.
						UserInfo.getInstance().logout(mContainer);
						addFragment(new FragmentLoginCenter());
					}

					@Override
					public void onRequestStart() {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestLoading(long current, long total) {
						MyLoading.getDialog(mContainer).show();
					}

					// An error only dismisses the dialog, shows no message and keeps the user on
					// the settings page.
					@Override
					public void onRequestError(String errorCode,
							String errorMessage) {
						MyLoading.getDialog(mContainer).dismiss();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});

	}

}
