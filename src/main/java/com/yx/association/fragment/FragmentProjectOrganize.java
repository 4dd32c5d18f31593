/*
 * Shows the detail screen for one project organize item and lets the user register an investment
 * intention or post a comment on it. exec starts two requests one after the other: a detail
 * request that fills the header, the funding progress, the link and file rows and both counters,
 * and a request for the intention list. The tab click handler switches between the intention list
 * and the comments, and loads comments the first time that tab opens. The bottom buttons open a
 * comment writer and an amount dialog. Their success paths change the shared comment state and the
 * "(n)" counter text in place.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterDisplayBulletinPictures;
import com.yx.association.adapter.AdapterLoadingActivityComments;
import com.yx.association.adapter.AdapterProjectOrganizeIntentions;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.CommentInfoDetail;
import com.yx.association.bean.ProjectOrganizeItem;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.bean.ResponseCommentsList;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.download.DownLoadTask;
import com.yx.association.download.FileUtils;
import com.yx.association.fragment.FragmentWriteComment.ReleaseCommentSuccess;
import com.yx.association.protocol.BaseProtocol.RequestCallBack;
import com.yx.association.protocol.ProtocolGetComments;
import com.yx.association.protocol.ProtocolGetOrganizeIntentionList;
import com.yx.association.protocol.ProtocolGetProjectOrganizeDetail;
import com.yx.association.protocol.ProtocolSignUpProjectOrganize;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.CollapsibleTextView;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.openfile.FileOpenAction;
import com.yx.association.view.MyLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Serves as the click listener for the two tab headers. Every other click target gets its own
 * anonymous listener in initEvents.
 */
public class FragmentProjectOrganize extends BaseFragment implements
		OnClickListener {

	/**
	 * Starts as the item passed to the constructor, and at first only its project id is needed.
	 * The detail response replaces it, so reads of the link, file and comment count after that see
	 * server data.
	 */
	private ProjectOrganizeItem organize;

	public FragmentProjectOrganize(ProjectOrganizeItem organize) {
		super();
		this.organize = organize;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_project_organize);
		return getContentView();
	}

	/**
	 * Each view below is looked up by id in initViews.
	 */
	private TextView organize_title;
	private TextView organize_flag;
	private TextView organize_community;
	private CollapsibleTextView organize_desc;
	private View ll_link_info;
	private TextView organize_detail_link;
	private GridView organize_gridview;
	private View organize_ll_file;
	private ImageView organize_file_logo;
	private TextView organize_file_name;
	private TextView organize_prepare_money;
	private ProgressBar organize_prepare_percent;
	private TextView organize_prepare_percent_num;
	private TextView organize_finance_all;
	private TextView organize_finance_percent;
	private TextView organize_prepare_status;
	private TextView organize_prepare_end;
	private View activity_detail_join_rl;
	private TextView activity_detail_join_tv;
	private TextView activity_detail_join_num;
	private View activity_detail_comment_rl;
	private TextView activity_detail_comment_tv;
	private TextView activity_detail_comment_num;
	private View activity_detail_ll_joinnum;
	private ListView activity_detail_joinlist;
	private TextView activity_detail_tv_nojoin;
	private TextView activity_detail_tv_shafa;
	/**
	 * This is the only list view not assigned in initViews, so its value comes solely from the
	 * InjectView annotation.
	 */
	@InjectView(id = R.id.activity_detail_list)
	private ListView activity_detail_list;
	private TextView btn_left;
	private TextView btn_right;
	private View activity_detail;

	@Override
	void initViews() {
		organize_title = (TextView) findViewById(R.id.organize_title);
		organize_flag = (TextView) findViewById(R.id.organize_flag);
		organize_community = (TextView) findViewById(R.id.organize_community);
		organize_desc = (CollapsibleTextView) findViewById(R.id.organize_desc);
		ll_link_info = findViewById(R.id.ll_link_info);
		organize_detail_link = (TextView) findViewById(R.id.organize_detail_link);
		organize_gridview = (GridView) findViewById(R.id.organize_gridview);
		organize_ll_file = findViewById(R.id.organize_ll_file);
		organize_file_logo = (ImageView) findViewById(R.id.organize_file_logo);
		organize_file_name = (TextView) findViewById(R.id.organize_file_name);
		organize_prepare_money = (TextView) findViewById(R.id.organize_prepare_money);
		organize_prepare_percent = (ProgressBar) findViewById(R.id.organize_prepare_percent);
		organize_prepare_percent_num = (TextView) findViewById(R.id.organize_prepare_percent_num);
		organize_finance_all = (TextView) findViewById(R.id.organize_finance_all);
		organize_finance_percent = (TextView) findViewById(R.id.organize_finance_percent);
		organize_prepare_status = (TextView) findViewById(R.id.organize_prepare_status);
		organize_prepare_end = (TextView) findViewById(R.id.organize_prepare_end);
		activity_detail_join_rl = findViewById(R.id.activity_detail_join_rl);
		activity_detail = findViewById(R.id.activity_detail);
		activity_detail_join_tv = (TextView) findViewById(R.id.activity_detail_join_tv);
		activity_detail_join_num = (TextView) findViewById(R.id.activity_detail_join_num);
		activity_detail_comment_rl = findViewById(R.id.activity_detail_comment_rl);
		activity_detail_comment_tv = (TextView) findViewById(R.id.activity_detail_comment_tv);
		activity_detail_comment_num = (TextView) findViewById(R.id.activity_detail_comment_num);
		activity_detail_ll_joinnum = findViewById(R.id.activity_detail_ll_joinnum);
		activity_detail_joinlist = (ListView) findViewById(R.id.activity_detail_joinlist);
		activity_detail_tv_nojoin = (TextView) findViewById(R.id.activity_detail_tv_nojoin);
		activity_detail_tv_shafa = (TextView) findViewById(R.id.activity_detail_tv_shafa);
		btn_left = (TextView) findViewById(R.id.btn_left);
		btn_right = (TextView) findViewById(R.id.btn_right);
		// Fixed label for the join tab, set here rather than taken from the layout.
		activity_detail_join_tv.setText("意向人数");
	}

	@Override
	void initEvents() {
		// Both tab headers go through the switch in onClick of this class.
		activity_detail_join_rl.setOnClickListener(this);
		activity_detail_comment_rl.setOnClickListener(this);
		organize_detail_link.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = organize.getLink_url();
				if (!organize.getLink_url().startsWith("http")) {
					url = "http://" + url;
				}
				FragmentWebView fwv = new FragmentWebView(url, organize.getTitle());
				addFragment(fwv);
			}
		});
		organize_ll_file.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both a missing file object and an empty url end in the same toast.
				if (organize.getFile() == null) {
					Toast.makeText(mContainer, "暂无项目简介文件！",
							Toast.LENGTH_SHORT).show();
				} else {
					String url = organize.getFile().getUrl();
					if (url != null && !url.equals("")) {
						// Uses the last path segment as the local name, e.g. ".../docs/plan.pdf"
						// gives "plan.pdf". A url ending in "/" gives an empty name.
						String fileName = url.substring(
								url.lastIndexOf("/") + 1, url.length());
						// The first tap downloads under that name. Later taps open the stored
						// copy, so two urls with the same last segment share one local file.
						if (!FileUtils.isFileExist(mContainer, fileName)) {
							DownLoadTask tt = new DownLoadTask(mContainer, fileName);
							tt.execute(url);
						} else {
							FileOpenAction.open(mContainer,
									FileUtils.getDownLoadFile(mContainer, fileName));
						}
					} else {
						Toast.makeText(mContainer, "暂无项目简介文件！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String shareId = organize.getProject_id();
				// Opens the writer with comment type 2 and the project id. The callback below runs
				// on a successful post.
				addFragment(new FragmentWriteComment(2, shareId,
						new ReleaseCommentSuccess() {
							@Override
							public void releaseCommentOK(CommentInfoDetail result) {
								// A null list means no comments were loaded yet. An empty one is
								// created and the empty placeholder hidden, so the new comment
								// becomes the first row.
								if (responseComments.getList() == null) {
									responseComments
											.setList(new ArrayList<CommentInfoDetail>());
									activity_detail_tv_shafa
											.setVisibility(View.GONE);
								}
								// Index 0 puts the newest comment at the top of the list.
								responseComments.getList().add(0, result);
								// Creates the adapter only if comments were never fetched. In that
								// case pGetComments may still be null, and the last flag is fixed
								// to false.
								if (adapterComments == null) {
									adapterComments = new AdapterLoadingActivityComments(
											mContainer, responseComments,
											pGetComments, "101",
											organize.getProject_id(),
											false);
									activity_detail_list
											.setAdapter(adapterComments);
								}
								adapterComments.notifyDataSetChanged();
								String cmNum = activity_detail_comment_num
										.getText().toString();
								// The counter holds only "(n)" text. For "(12)", substring(1,
								// length - 1) gives "12", which becomes 13 and is written back as
								// "(13)".
								int num = Integer.parseInt(cmNum.substring(1,
										cmNum.length() - 1)) + 1;
								activity_detail_comment_num.setText("(" + num
										+ ")");
							}
						}));
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonHelper
						.createEditDialog(
								mContainer,
								"意向投资额( 以万为单位 )",
								"请输入投资金额",
								true,
								new CommonHelper.TwoButtonDialogWithContentListenner() {
									@Override
									public void onConfirm(String content) {
										// The dialog text is passed on unchanged as the amount.
										signUpTheProject(content);
									}

									@Override
									public void onCancel() {

									}
								}, true);
			}
		});
	}

	@Override
	public void exec() {
		// Marks the join tab as selected, matching the intention list that is shown first.
		activity_detail_join_tv.setSelected(true);
		activity_detail_join_num.setSelected(true);
		// The two requests start one after the other. Neither waits for the other's result.
		getProjectOrganizeInfo();
		getOrganizeJoinList();
	}

	private void getOrganizeJoinList() {
		final ProtocolGetOrganizeIntentionList intentions = new ProtocolGetOrganizeIntentionList(mContainer);
		// 请求项目机构意向人列表
		intentions.fetch("1", "50", organize.getProject_id(),
				new RequestCallBack<ResponseActivityJoin>() {
					@Override
					public void onRequestSuccess(
							final ResponseActivityJoin formData,
							String successMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						// An empty list only shows the "no join" text. An adapter set by an
						// earlier call stays attached.
						if (formData.getList().size() <= 0) {
							activity_detail_tv_nojoin.setVisibility(View.VISIBLE);
						} else {
							activity_detail_tv_nojoin.setVisibility(View.GONE);
							// The adapter receives the protocol instance and whether is_end equals
							// "0".
							AdapterProjectOrganizeIntentions members = new AdapterProjectOrganizeIntentions(
									mContainer, formData, intentions, organize.getProject_id(), "0"
											.equals(formData.getIs_end()));
							activity_detail_joinlist.setAdapter(members);
							activity_detail_joinlist
									.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// The position indexes the list of the response
											// captured in this callback.
											APJoinMemberInfo joinMember = formData
													.getList().get(position);
											int type = 0;
											// Opens the member with type 3 when their community
											// cid differs from the current user's, otherwise with
											// type 0.
											if (!joinMember.getCommunity()
													.getCid()
													.equals(UserInfo.getInstance()
															.getMember()
															.getCommunity()
															.getCid())) {
												type = 3;
											}
											addFragment(new FragmentMemberInfo(
													joinMember.getMember_id(),
													type));
										}
									});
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

	private void getProjectOrganizeInfo() {
		ProtocolGetProjectOrganizeDetail getDetail = new ProtocolGetProjectOrganizeDetail(
				mContainer);
		getDetail.fetch(organize.getProject_id(),
				new RequestCallBack<ProjectOrganizeItem>() {
					@Override
					public void onRequestSuccess(
							final ProjectOrganizeItem info,
							String successMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						// Later clicks on the link, file and comment tab read this server copy.
						organize = info;
						organize_title.setText(info.getTitle());
						// An empty flag hides its view. A non-empty one shows it, which also
						// restores visibility on a later refresh.
						if (info.getPro_flag().equals("")) {
							organize_flag.setVisibility(View.GONE);
						} else {
							organize_flag.setVisibility(View.VISIBLE);
							organize_flag.setText(info.getPro_flag());
						}
						organize_community.setText(info.getOrganization());
						organize_desc.setDesc(info.getIntro(),
								TextView.BufferType.NORMAL);
						// Any non-null image list shows the grid, even an empty one.
						if (info.getImages() != null) {
							organize_gridview.setVisibility(View.VISIBLE);
							AdapterDisplayBulletinPictures display = new AdapterDisplayBulletinPictures(
									mContainer, info.getImages());
							organize_gridview.setAdapter(display);
						} else {
							organize_gridview.setVisibility(View.GONE);
						}
						if (info.getLink_name().equals("")) {
							ll_link_info.setVisibility(View.GONE);
						} else {
							ll_link_info.setVisibility(View.VISIBLE);
							organize_detail_link.setText(info.getLink_name());
						}
						// Values above 99 fill the bar completely. Below that, DecimalFormat("0")
						// rounds half-even: 45.6 gives 46, 12.5 gives 12 and 98.7 gives 99. The
						// label always shows the raw percent string.
						Double percent = Double.parseDouble(info.getPercent());
						organize_prepare_money
								.setText(info.getFnced_num());
						if (percent > 99) {
							organize_prepare_percent.setProgress(100);
						} else {
							String percentStar = info.getPercent();
							DecimalFormat df = new DecimalFormat("0");// 格式化小数
							int per = Integer.parseInt(df.format(percent));
							organize_prepare_percent.setProgress(per);
						}

						organize_prepare_percent_num
								.setText(info.getPercent() + "%");
						organize_finance_all.setText(info
								.getFnc_total_num());
						organize_finance_percent.setText(info.getSp_num());
						organize_prepare_status.setText(info
								.getFnc_status_word());
						organize_prepare_end.setText(info.getEnd_time());
						// The file row appears only when a file has a non-empty name. This also
						// gates the file click handler above.
						if (info.getFile() != null
								&& !info.getFile().getFile_name().equals("")) {
							ImageUtils.loadImageByUrl(organize_file_logo,
									info.getFile().getLogo());
							organize_file_name.setText(info.getFile()
									.getFile_name());
							organize_ll_file.setVisibility(View.VISIBLE);
						} else {
							organize_ll_file.setVisibility(View.GONE);
						}
						// Written as "(n)" because the comment and sign-up success paths parse
						// exactly this form back into a number.
						activity_detail_join_num.setText("("
								+ info.getJoin_num() + ")");
						activity_detail_comment_num.setText("("
								+ info.getComment_num() + ")");
						// The count string "0" shows the empty placeholder that posting a first
						// comment hides.
						if (info.getComment_num().equals("0")) {
							activity_detail_tv_shafa.setVisibility(View.VISIBLE);
						} else {
							activity_detail_tv_shafa.setVisibility(View.GONE);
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

					// On a detail error, shows the message and leaves the screen through
					// backward().
					@Override
					public void onRequestError(String errorCode,
							String errorMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						Toast.makeText(mContainer, errorMessage,
								Toast.LENGTH_SHORT).show();
						backward();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}

	private void signUpTheProject(String money) {
		ProtocolSignUpProjectOrganize signUp = new ProtocolSignUpProjectOrganize(
				mContainer);
		// Sends the project id and the amount string exactly as the user typed it.
		signUp.fetch(organize.getProject_id(), money,
				new RequestCallBack<String>() {
					@Override
					public void onRequestSuccess(String formData,
							String successMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						// After success the button reads as registered and cannot be tapped again.
						btn_right.setText("已报名");
						btn_right.setEnabled(false);
						// Same "(n)" parsing as the comment counter, e.g. "(3)" becomes "(4)". The
						// list is then refetched so the new intention appears.
						String cmNum = activity_detail_join_num
								.getText().toString();
						int num = Integer.parseInt(cmNum.substring(1,
								cmNum.length() - 1)) + 1;
						activity_detail_join_num.setText("(" + num
								+ ")");
						getOrganizeJoinList();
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

	@Override
	public Action[] getActions() {
		// The title bar shows a left arrow followed by a text action with weight 1.
		ActionText action1 = new ActionText();
		action1.setWeight(1);
		return new Action[] { new ActionLeftArrow(), action1 };
	}

	@Override
	public String getTitle() {
		return "详情";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
	}

	@Override
	public void onClick(View v) {
		// Each header selects its own text and number and deselects the other pair. Only one of
		// the two panels is visible at a time.
		switch (v.getId()) {
		case R.id.activity_detail_join_rl:
			activity_detail_join_tv.setSelected(true);
			activity_detail_join_num.setSelected(true);
			activity_detail_comment_tv.setSelected(false);
			activity_detail_comment_num.setSelected(false);
			activity_detail_ll_joinnum.setVisibility(View.VISIBLE);
			activity_detail.setVisibility(View.GONE);
			break;
		case R.id.activity_detail_comment_rl:
			activity_detail_join_tv.setSelected(false);
			activity_detail_join_num.setSelected(false);
			activity_detail_comment_tv.setSelected(true);
			activity_detail_comment_num.setSelected(true);
			activity_detail_ll_joinnum.setVisibility(View.GONE);
			activity_detail.setVisibility(View.VISIBLE);
			// Comments are fetched only when the count is not "0" and no earlier fetch succeeded.
			// Because the flag is set only on success, a failed fetch is retried on the next tab
			// click.
			if (!organize.getComment_num().equals("0") && !isGetComment) {
				getCommentsList("101", organize.getProject_id());
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Becomes true after the first successful comment fetch and is never reset.
	 */
	private Boolean isGetComment = false;
	private ProtocolGetComments pGetComments;
	/**
	 * Starts as a non-null response so that posting a comment before any fetch can attach a list
	 * to it.
	 */
	private ResponseCommentsList responseComments = new ResponseCommentsList();
	private AdapterLoadingActivityComments adapterComments;
	
	/**
	 * Loads the comments and replaces the shared comment state with the response. The comment
	 * posting callback then prepends into it.
	 */
	protected void getCommentsList(final String comment_type, final String model_id) {
		// A new protocol is created on each call. It is kept in a field so the posting path can
		// build its adapter with it.
		pGetComments = new ProtocolGetComments(mContainer);
		// The first argument is always "1", together with the given type and model id.
		pGetComments.fetch("1", comment_type, model_id,
				new RequestCallBack<ResponseCommentsList>() {
					@Override
					public void onRequestSuccess(
							final ResponseCommentsList formData,
							String successMessage) {
						isGetComment = true;
						// The posting callback adds to this response object from now on.
						responseComments = formData;
						// 评论列表
						adapterComments = new AdapterLoadingActivityComments(
								mContainer, formData, pGetComments,
								comment_type, model_id, "0".equals(formData
										.getIs_end()));
						// The adapter receives the protocol and whether is_end equals "0".
						activity_detail_list.setAdapter(adapterComments);
						adapterComments.notifyDataSetChanged();
						activity_detail_list
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										CommentInfoDetail joinMember = formData
												.getList().get(position);
										int type = 0;
										// Comments whose author has no community open the member
										// with type 0. A differing cid gives type 3.
										if (joinMember.getCommunity() != null && !joinMember
												.getCommunity()
												.getCid()
												.equals(UserInfo
														.getInstance()
														.getMember()
														.getCommunity()
														.getCid())) {
											type = 3;
										}
										addFragment(new FragmentMemberInfo(
												joinMember.getMember()
														.getMember_id(), type));
									}
								});
						// The loading dialog is dismissed only after the list and its click
						// handler are in place.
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
