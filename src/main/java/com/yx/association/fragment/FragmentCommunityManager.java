/*
 * Builds the community management menu: a header with the community's name and logo, and rows that
 * each open a management screen. Four rows are bound with InjectView and the other views are
 * looked up in initViews. initEvents gives each row a listener that calls addFragment with a new
 * screen instance. exec fills the header from the member held by UserInfo. It uses a saved logo
 * file if one exists; otherwise it downloads the logo and saves it for later runs.
 */
package com.yx.association.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.PersonalInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.util.ImageLoader;

import java.io.File;

public class FragmentCommunityManager extends BaseFragment {

	private static final String LOG_TAG = "FragmentCommunityManager";
	
	// 协会logo
	private ImageView comm_manage_iv_logo;
	// 协会名称
	private TextView comm_manage_tv_name;
	// 成员管理
	private View comm_ll_member_menage;
	// 协会通知
	private View comm_ll_release_note;
	// 手动添加会员
	private View comm_ll_addmember;
	// 充值信息
	private View comm_ll_pay_info;
	// 头衔管理
	private View comm_ll_title_menage;
	
	// 互通管理
	private View comm_ll_community_menage;

	// 加入申请
	@InjectView(id=R.id.ll_join_apply)
	private View ll_join_apply;

	// 协会活动管理
	@InjectView(id=R.id.ll_act_manage)
	private View ll_act_manage;

	// 协会项目管理
	@InjectView(id=R.id.ll_pro_manage)
	private View ll_pro_manage;

	// 协会相册管理
	@InjectView(id=R.id.ll_album_manage)
	private View ll_album_manage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.layout_community_manager);
		return getContentView();
	}
	
	@Override
	void initViews() {
		// These fields are assigned only here, so initViews must run before initEvents, which sets
		// click listeners on them.
		comm_manage_iv_logo = (ImageView) findViewById(R.id.comm_manage_iv_logo);
		comm_manage_tv_name = (TextView) findViewById(R.id.comm_manage_tv_name);
		comm_ll_community_menage = findViewById(R.id.comm_ll_community_menage);
		comm_ll_release_note = findViewById(R.id.comm_ll_release_note);
		comm_ll_member_menage = findViewById(R.id.comm_ll_member_menage);
		comm_ll_addmember = findViewById(R.id.comm_ll_addmember);
		comm_ll_pay_info = findViewById(R.id.comm_ll_pay_info);
		comm_ll_title_menage = findViewById(R.id.comm_ll_title_menage);
	}

	@Override
	void initEvents() {
		// 加入申请
		ll_join_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentJoinApply());

			}
		});
		// 协会活动管理
		ll_act_manage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The same list fragment serves the activity row with argument 1 and the project
                // row, below, with argument 2.
                addFragment(new FragmentActivityOfficialList(1));
			}
		});
		// 协会项目管理
		ll_pro_manage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentActivityOfficialList(2));

			}
		});
		ll_album_manage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentAssociationAlbumList(true));
			}
		});

		// 协会通知
		comm_ll_release_note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentBulletinList());
			}
		});
		// 互通管理
		comm_ll_community_menage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addFragment(new FragmentCommunityList());
			}
		});
		// 成员管理
		comm_ll_member_menage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentMemberManage());
			}
		});
		// 头衔管理
		comm_ll_title_menage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addFragment(new FragmentCommunityTitleManager());
			}
		});
		// 成员添加
		comm_ll_addmember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentAddMember());
			}
		});
		// 充值信息
		comm_ll_pay_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentChargeSurvery());
			}
		});
	}

	@Override
	public void exec() {
		// 设置协会名称
		PersonalInfo personal = UserInfo.getInstance().getMember();
		// A subname of "" or "0" counts as absent and only the name is shown. Any other subname is
		// added in parentheses, e.g. name A with subname B shows "A (B)". The subname must be
		// non-null because equals is called on it.
		if (personal.getCommunity().getSubname().equals("")
				|| personal.getCommunity().getSubname().equals("0")) {
			comm_manage_tv_name.setText(personal.getCommunity().getName());
		} else {
			comm_manage_tv_name
					.setText(personal.getCommunity().getName()
							+ " ("
							+ personal.getCommunity()
									.getSubname() + ")");
		}

		// 设置协会LOGO
		final File file = SaveLocalFiles.getCommunityPicture(mContainer, UserInfo.getInstance().getMember().getCommunity().getCid() + ".jpg");
		// The cache file name is the community cid plus ".jpg", e.g. cid 12 gives 12.jpg. When
		// that file exists, the app's own ImageLoader loads it from disk and no download is made.
		if (file.exists()) {
			ImageLoader.getInstance().loadImage(file.getAbsolutePath(), comm_manage_iv_logo);
		} else {
			// Fully qualified because the imported ImageLoader is the app's own class. This is
			// Universal Image Loader's singleton, which loads the logo URL into the same
			// ImageView.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(UserInfo.getInstance().getMember().getCommunity()
					.getLogo(), comm_manage_iv_logo,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							// Failure sets a background drawable instead of an image and writes no
							// file, so the next exec tries the download again.
							comm_manage_iv_logo
									.setBackgroundResource(R.drawable.community_logo);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							// A downloaded bitmap is shown and saved to the cache file, so later
							// exec calls take the local-file branch. A null bitmap instead gets
							// the default logo background, and nothing is saved.
							if (arg2 != null) {
								comm_manage_iv_logo.setImageBitmap(arg2);
								SaveLocalFiles.saveImageToLocal(mContainer, file, arg2);
							} else {
								comm_manage_iv_logo
										.setBackgroundResource(R.drawable.community_logo);
							}

						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
		}
	}

	@Override
	public Action[] getActions() {
		// Only a back arrow is returned; showActionButton returns false and the action-button
		// listener is null.
		return new Action[] { new ActionLeftArrow(), };
	}

	@Override
	public String getTitle() {
		return "协会管理";
	}

	@Override
	public boolean showActionButton() {
		return false;
	}
	
	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public android.view.View.OnClickListener getActionButtonOnclickListener() {
		return null;
	}

	/**
	 * The remaining flag overrides return constants: not root, not singleton, no bottom bar and
	 * not slidable.
	 */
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
	public boolean getSlidable() {
		return false;
	}
	
	@Override
	public void onFragmentResume() { }

}
