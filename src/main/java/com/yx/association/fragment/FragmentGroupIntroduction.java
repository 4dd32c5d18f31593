/*
 * Shows one association's detail page, with its logo, name, intro, phone and address, plus a set
 * of action buttons picked by the constructor's type. exec first sets which buttons are visible,
 * then fetches the detail for mCid through ProtocolGroupDetail and fills the views when the
 * response arrives. The click listeners wired in initEvents open further fragments, expand or
 * collapse the intro, or confirm an interworking request sent through ProtocolConnectApply or
 * ProtocolConnectApplyHandler. communityDetail and mTitle hold nothing until the detail fetch
 * succeeds, so the listeners that read them depend on that response having arrived.
 */
package com.yx.association.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.bean.ResponseCommunityDetail;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolConnectApply;
import com.yx.association.protocol.ProtocolConnectApplyHandler;
import com.yx.association.protocol.ProtocolGroupDetail;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.DialogPhoneCallSettings;
import com.yx.association.view.CircleImageView;
import com.yx.association.view.MyLoading;

import java.io.File;

/**
 * 协会的介绍信息
 */
public class FragmentGroupIntroduction extends BaseFragment {

	/**
	 * Row holding the phone number; its click handler reads the number back from tv_group_phone
	 * instead of from communityDetail.
	 */
	@InjectView(id = R.id.ll_group_phone)
	private View ll_group_phone;

	private static final String LOG_TAG = "FragmentGroupIntroduction";

	/**
	 * Shown only when the intro's computed width exceeds 60 (see getCommunityInfo); clicking it
	 * toggles the intro between MIN_LINE and MAX_LINE lines.
	 */
	@InjectView(id = R.id.ll_see_all)
	private LinearLayout ll_see_all;
	@InjectView(id = R.id.tv_content)
	private TextView tv_content;

	@InjectView(id = R.id.civ_group_logo)
	private CircleImageView civ_group_logo; // 圆形头像

	@InjectView(id = R.id.tv_group_name)
	private TextView tv_group_name; // 协会的名称

	@InjectView(id = R.id.ll_enter_apply)
	private LinearLayout ll_enter_apply; // 点击进入申请界面

	@InjectView(id = R.id.tv_group_phone)
	private TextView tv_group_phone; // 协会联系电话

	@InjectView(id = R.id.tv_group_address)
	private TextView tv_group_address; // 协会联系地址

	@InjectView(id = R.id.tv_see_all)
	private TextView tv_see_all;

	@InjectView(id = R.id.iv_icon_up_down)
	private ImageView iv_icon_up_down;

	@InjectView(id = R.id.ll_group_member)
	private LinearLayout ll_group_member;

	@InjectView(id = R.id.apply_interworking)
	private Button apply_interworking;

	@InjectView(id = R.id.accept_interworking)
	private Button accept_interworking;

	@InjectView(id = R.id.deny_interworking)
	private Button deny_interworking;

	@InjectView(id = R.id.v_line_inside)
	private View v_line_inside;

	// 所显示协会的cid
	private String mCid;

	// 该协会的名称
	private String mTitle;

	// 最多可显示的行的数量
	private static final int MAX_LINE = 1000;

	// 最少可显示的行的数量
	private static final int MIN_LINE = 4;

	// 该社区的信息
	private ResponseCommunityDetail communityDetail;

	/**
	 * True while the intro is expanded; it starts collapsed and only the ll_see_all click handler
	 * flips it.
	 */
	private boolean isExpandable = false;

	/**
	 * 0 显示入会申请，1 显示申请互通，2 显示接受/拒绝互通
	 */
	private int type = 0;

	/**
	 * With this constructor mCid stays null and type stays 0, so exec shows the join-apply row and
	 * fetches details for a null cid.
	 */
	public FragmentGroupIntroduction() {
	}

	/**
	 * type is read only in exec, where 0, 1 and 2 each pick a different set of visible buttons.
	 */
	public FragmentGroupIntroduction(String cid, int type) {
		mCid = cid;
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_group_introduction);

		return getContentView();
	}

	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);

		return new Action[] { new ActionLeftArrow(), text };
	}

	@Override
	public String getTitle() {
		return "\u4ecb\u7ecd";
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

		ll_group_member.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != communityDetail) {
					// communityDetail is null until getCommunityInfo succeeds, so a tap before
					// then does nothing.
					addFragment(new FragmentOtherAssociationMembers(
							communityDetail, mCid));
				}

			}

		});

		ll_enter_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// mTitle is set only in the detail success callback, so a tap before that passes a
				// null title.
				addFragment(new FragmentApplyGroup(mCid, mTitle));

			}
		});

		ll_see_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap flips isExpandable: collapsed to expanded swaps the label, colour and
				// arrow and raises maxLines to MAX_LINE (1000), and the second tap restores
				// MIN_LINE (4).
				if (!isExpandable) {

					isExpandable = true;

					tv_see_all.setText("\u6536\u8d77\u5168\u6587");
					tv_see_all.setTextColor(Color.parseColor("#013D96"));

					iv_icon_up_down
							.setBackgroundResource(R.drawable.icon_arrow_up);

					tv_content.setMaxLines(MAX_LINE);

				} else {

					tv_see_all.setText("\u67e5\u770b\u5168\u90e8");
					tv_see_all.setTextColor(Color.parseColor("#a9a9a9"));

					iv_icon_up_down
							.setBackgroundResource(R.drawable.icon_arrow_bottom);

					tv_content.setMaxLines(MIN_LINE);

					isExpandable = false;
				}

			}
		});

		ll_group_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				String phoneNumber = tv_group_phone.getText().toString();

				// Nothing happens when the phone field holds no text, for example before the
				// detail has loaded.
				if (!phoneNumber.equals("")) {

					new DialogPhoneCallSettings(mContainer, phoneNumber);

				}

			}
		});

		apply_interworking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				CommonHelper.createTwoButtonDialog(mContainer, "\u786e\u5b9a\u7533\u8bf7\u4e92\u901a\uff1f",
						"", "", new CommonHelper.TwoButtonDialogListenner() {

							@Override
							public void onConfirm() {

								applyConnect(mCid);

							}
							@Override
							public void onCancel() {

							}
						});

			}
		});

		accept_interworking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				CommonHelper.createTwoButtonDialog(mContainer, "\u786e\u5b9a\u63a5\u53d7\u4e0e\u8be5\u534f\u4f1a\u4e92\u901a\uff1f",
						"", "", new CommonHelper.TwoButtonDialogListenner() {

							@Override
							public void onConfirm() {

								// "1" marks acceptance and "2" denial; applyConnectHandler
								// forwards this string to the server and also uses it to pick the
								// toast.
								applyConnectHandler("1");

							}

							@Override
							public void onCancel() {

							}
						});

			}
		});

		deny_interworking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				CommonHelper.createTwoButtonDialog(mContainer, "\u786e\u5b9a\u62d2\u7edd\u4e0e\u8be5\u534f\u4f1a\u4e92\u901a\uff1f",
						"", "", new CommonHelper.TwoButtonDialogListenner() {

							@Override
							public void onConfirm() {

								applyConnectHandler("2");

							}

							@Override
							public void onCancel() {

							}
						});

			}
		});

	}

	/**
	 * The parameter type shadows the int field type; this method reads only the string "1" or "2"
	 * passed by the accept and deny dialogs.
	 */
	protected void applyConnectHandler(final String type) {
		ProtocolConnectApplyHandler handlerApply = new ProtocolConnectApplyHandler(
				mContainer);

		handlerApply.fetch(mCid, type, new BaseProtocol.RequestCallBack<ResponseActivityJoin>() {

			@Override
			public void onRequestSuccess(ResponseActivityJoin formData,
					String successMessage) {

				// Any value other than "1" takes the denial message branch.
				if (type.equals("1")) {

					Toast.makeText(mContainer, "\u60a8\u5df2\u63a5\u53d7\u4e0e\u8be5\u534f\u4f1a\u4e92\u901a\uff01", Toast.LENGTH_SHORT)
							.show();

				} else {
					Toast.makeText(mContainer, "\u60a8\u5df2\u62d2\u7edd\u4e0e\u8be5\u534f\u4f1a\u4e92\u901a\uff01", Toast.LENGTH_SHORT)
							.show();
				}
				// The loading dialog is dismissed before backward(), so it does not stay on screen
				// after the page is popped.
				MyLoading.getDialog(mContainer).dismiss();

				backward();

			}

			@Override
			public void onRequestStart() {

				MyLoading.getDialog(mContainer).show();

			}

			@Override
			public void onRequestLoading(long count, long current) {
				// Each progress callback calls show() again on the dialog returned by
				// MyLoading.getDialog for mContainer.
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {

				// On error the page stays open so the user can retry; only the dialog is closed
				// and the server's message shown.
				MyLoading.getDialog(mContainer).dismiss();

				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT)
						.show();

			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}

		});

	}

	protected void applyConnect(String cid) {

		ProtocolConnectApply protocolApply = new ProtocolConnectApply(mContainer);

		protocolApply.fetch(mCid, new BaseProtocol.RequestCallBack<ResponseActivityJoin>() {

			@Override
			public void onRequestSuccess(ResponseActivityJoin formData,
					String successMessage) {

				Toast.makeText(mContainer, "\u60a8\u5df2\u63d0\u4ea4\u7533\u8bf7\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\uff01", Toast.LENGTH_SHORT)
						.show();
				// On success, as with accept and deny, the page is closed after the toast.
				MyLoading.getDialog(mContainer).dismiss();

				backward();

			}

			@Override
			public void onRequestStart() {

				MyLoading.getDialog(mContainer).show();

			}

			@Override
			public void onRequestLoading(long count, long current) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {

				MyLoading.getDialog(mContainer).dismiss();

				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT)
						.show();

			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}

		});

	}

	/**
	 * Any type other than 0, 1 or 2 leaves every button as the layout declares it; the detail
	 * fetch runs in every case.
	 */
	@Override
	public void exec() {
		
		// 0 显示入会申请，1 显示申请互通，2 显示接受/拒绝互通
		if (type == 0) {

			// Type 0 shows the join-apply row and hides all three interworking buttons.
			ll_enter_apply.setVisibility(View.VISIBLE);

			apply_interworking.setVisibility(View.GONE);
			accept_interworking.setVisibility(View.GONE);
			deny_interworking.setVisibility(View.GONE);

		} else if (type == 1) {

			ll_enter_apply.setVisibility(View.GONE);

			apply_interworking.setVisibility(View.VISIBLE);

		} else if (type == 2) {

			apply_interworking.setVisibility(View.GONE);

			accept_interworking.setVisibility(View.VISIBLE);
			deny_interworking.setVisibility(View.VISIBLE);
		}

		// Runs after the visibility setup, so the buttons are already set while the detail request
		// is in flight.
		getCommunityInfo();
	}

	/**
	 * 获取该协会的信息
	 */
	private void getCommunityInfo() {

		ProtocolGroupDetail protocolCommunityDetail = new ProtocolGroupDetail(
				mContainer);
		protocolCommunityDetail
				.fetch(mCid, new BaseProtocol.RequestCallBack<ResponseCommunityDetail>() {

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
					public void onRequestSuccess(ResponseCommunityDetail response,
							String message) {
						
						
						// A null response leaves every view unchanged, and the loading dialog is
						// still dismissed below.
						if (response != null) {

							communityDetail = response;

							ImageLoader imageLoader = ImageLoader.getInstance();

							// The locally cached logo is looked up by the file name cid + ".jpg",
							// for example "42.jpg" for cid "42".
							String logoName = mCid + ".jpg";
							File picture = SaveLocalFiles.getCommunityPicture(
									mContainer, logoName);
							// 检验是否有缓存；没有缓存的话，就去网络下载，有缓存的话就用缓存
							if (picture.exists()) {

								// A cache hit is loaded through the app's own util ImageLoader by
								// absolute path; a miss downloads response.getLogo() through
								// Universal Image Loader.
								com.yx.association.util.ImageLoader.getInstance().loadImage(
										picture.getAbsolutePath(), civ_group_logo);

							} else {

								imageLoader.displayImage(response.getLogo(),
										civ_group_logo,
										new ImageLoadingListener() {

											@Override
											public void onLoadingStarted(
													String imageUri, View view) {

											}

											@Override
											public void onLoadingFailed(
													String imageUri, View view,
													FailReason failReason) {

											}

											@Override
											public void onLoadingComplete(
													String imageUri, View view,
													Bitmap loadedImage) {

												// Only completion is handled; on failure or cancel
												// the view keeps whatever image it had.
												civ_group_logo
														.setImageBitmap(loadedImage);

											}

											@Override
											public void onLoadingCancelled(
													String imageUri, View view) {

											}
										});
							}

							// Stored for the join-apply click, which passes it to
							// FragmentApplyGroup.
							mTitle = response.getName();

							/**
							 * 如果《协会简称》字段为空或为"0"，那么不用显示简称。
							 */
							if (response.getSubname().equals("")
									|| response.getSubname().equals("0")) {

								// An empty or "0" sub-name shows the bare name; otherwise a name N
								// with sub-name S is shown as "N (S)".
								tv_group_name.setText(mTitle);

							} else {

								/**
								 * 协会的名称
								 */
								tv_group_name.setText(mTitle + " ("
										+ response.getSubname() + ")");

							}

							/**
							 * 介绍为空时显示默认文字
							 */
							if (response.getIntro().equals("")) {
								tv_content.setText("\u8be5\u534f\u4f1a\u6682\u65e0\u8be6\u7ec6\u4ecb\u7ecd\u3002");
                            } else {
                                tv_content.setText(response.getIntro());
                            }
							/**
							 * 显示协会的联系电话
							 */
							tv_group_phone.setText(response.getPhone());

							// An empty address sets only a hint, so any existing text is not
							// cleared.
							if (response.getAddress().equals("")) {
								tv_group_address.setHint("\u6682\u65e0\u8054\u7cfb\u5730\u5740");
							} else {
								tv_group_address.setText(response.getAddress());
							}

							// The width is computed from the raw intro, so an empty intro yields 0
							// and hides ll_see_all even though default text is shown.
							int chineseWordCount = chEnWordCount(response.getIntro());

							int lineCount = chineseWordCount;

							// 介绍的宽度超过60时显示“查看全部”
							if (lineCount > 60) {

								// Over 60 units, for example 31 wide characters (62) or 61
								// one-byte characters, shows the divider and the expand row;
								// exactly 60 hides them.
								v_line_inside.setVisibility(View.VISIBLE);
								ll_see_all.setVisibility(View.VISIBLE);

							} else {

								v_line_inside.setVisibility(View.GONE);
								ll_see_all.setVisibility(View.GONE);

							}

						}

						MyLoading.getDialog(mContainer).dismiss();
					}

					@Override
					public void onRequestLoading(long count, long current) {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onCancel() {

						MyLoading.getDialog(mContainer).dismiss();

					}
				});

	}

	/**
	 * 计算字符串的宽度：0~255 范围内的字符记1，其余字符（如中文）记2
	 */
	private int chEnWordCount(String s) {
		int engCount = 0;
		int chineseCount = 0;

		// Counts characters in the 0 to 255 range as one unit each and every other char as two.
		int Lenth = s.length();
		int nELenth = 0;

		// 统计中文和英文的总数
		for (int i = 0; i < Lenth; i++) {
			char c = s.charAt(i);
			// A char is unsigned, so c >= 0 always holds and only the upper bound decides the
			// count.
			if (c >= 0 && c <= 255) {
				nELenth++;
			}
		}

		engCount = nELenth;
		chineseCount = Lenth - engCount;

		// For example "ab" plus one wide character: length 3, nELenth 2, chineseCount 1, result 1
		// * 2 + 2 = 4.
		return chineseCount * 2 + engCount;

	}

}
