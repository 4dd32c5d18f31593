/*
 * Shows the detail page for either an activity or a project, chosen by the type given to the
 * constructor, and drives every action on it. exec() fetches the detail through a protocol
 * request. Its callback fills the shared views through setDetailInfo() and then configures the
 * bottom buttons through setRightBuutonStatues(). That second step records isOfficial, isShowShare
 * and bill, which the click handlers wired in initEvents() read later to choose between review,
 * the operation menu, sign-up and payment. Two tabs switch between the join list and the comment
 * list, and comments are fetched only the first time their tab opens. Changes to the join and
 * comment counts are pushed to ObserverAPInfoChange, and review results go back through
 * APStatusChange.
 */
package com.yx.association.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterActivityIdentifyList;
import com.yx.association.adapter.AdapterDisplayBulletinPictures;
import com.yx.association.adapter.AdapterLoadingActivityComments;
import com.yx.association.adapter.AdapterProjectIdentifyList;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.AlbumInfo;
import com.yx.association.bean.ChargeInfo;
import com.yx.association.bean.CommentInfoDetail;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.bean.ResponseCommentsList;
import com.yx.association.bean.ResponseJoinSuccess;
import com.yx.association.bean.ResponseProjectInfo;
import com.yx.association.bean.ResponseProjectSign;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.CommonHelper.TwoButtonDialogListenner;
import com.yx.association.download.DownLoadTask;
import com.yx.association.download.FileUtils;
import com.yx.association.log.LogUtils;
import com.yx.association.observer.ObserverAPInfoChange;
import com.yx.association.protocol.BaseProtocol.RequestCallBack;
import com.yx.association.protocol.ProtocolActivityChargeIdentify;
import com.yx.association.protocol.ProtocolAddAlbum;
import com.yx.association.protocol.ProtocolGetActivityDetail;
import com.yx.association.protocol.ProtocolGetActivityJoinList;
import com.yx.association.protocol.ProtocolGetComments;
import com.yx.association.protocol.ProtocolJoinPassForActivity;
import com.yx.association.protocol.ProtocolJoinPassForProject;
import com.yx.association.protocol.ProtocolProjectChargeIdentify;
import com.yx.association.protocol.ProtocolProjectInfo;
import com.yx.association.protocol.ProtocolProjectSign;
import com.yx.association.protocol.ProtocolProjectSignList;
import com.yx.association.protocol.ProtocolSignUp;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction.OnActionListenner;
import com.yx.association.util.CollapsibleTextView;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.openfile.FileOpenAction;
import com.yx.association.view.ImageTextButton;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动、项目详情页面
 */
public class FragmentActivityDetail extends BaseFragment implements OnClickListener {
	private static final String LOG_TAG = "FragmentActivityDetail";
	/**
	 * Title-bar action labelled "分享" (share) in onCreateView and again on every resume; its
	 * listener, set in initEvents, opens the member chooser for the current activity or project.
	 */
	private ActionSaveText shareText = new ActionSaveText();
	/**
	 * Null until the activity detail request succeeds; the dialog, album, identify and sign-up
	 * handlers all read it.
	 */
	private ActivitiesInfo activityInfo;// 活动详情对象
	/**
	 * Null until the project detail request succeeds; setDetailInfo reads its file directly when
	 * type is SHARE_PROJECT.
	 */
	private ResponseProjectInfo projectInfo;//项目详情对象
	private String event_id;// 活动id
	/**
	 * Becomes true after the first successful comment fetch, so switching back to the comment tab
	 * does not request the list again.
	 */
	private Boolean isGetComment = false;
	/**
	 * The last comment request, handed to the comments adapter; it stays null if no comment fetch
	 * has run yet when a new comment is posted.
	 */
	private ProtocolGetComments pGetComments;
	@InjectView(id = R.id.activity_detail_list)
	private ListView activity_detail_list;// 评论内容
	/**
	 * Starts as an empty response and is replaced by the fetched list; newly posted comments are
	 * inserted at position 0 of its list.
	 */
	private ResponseCommentsList responseComments = new ResponseCommentsList();
	private AdapterLoadingActivityComments adapterComments;
	private Dialog mDialog;
	/**
	 * The two type values are also compared as the literals 1 and 2 in several handlers, so these
	 * numbers must not change.
	 */
	public static final int SHARE_ACTIVITY = 1;
	public static final int SHARE_PROJECT = 2;
	private int type = SHARE_ACTIVITY;//1分享活动，2分享项目
	private String project_id;//项目id
	private GridView activity_detail_gridview;
	private TextView activity_detail_invitenum;//邀请人数
	private TextView activity_detail_endtime;//报名截止时间
	@InjectView(id = R.id.activity_detail_starttime)
	private TextView activity_detail_starttime;//开始时间
	private TextView activity_detail_location;//活动地点
	private TextView activity_detail_join_tv;//已参与
	private TextView activity_detail_join_num;//已参与数量
	private TextView activity_detail_comment_num;//评论数量
	private TextView activity_detail_comment_tv;//评论
	private TextView activity_detail_tv_shafa;//沙发显示
	private View activity_detail_join_rl;
	private View activity_detail;
	private View activity_detail_comment_rl;
	private View activity_detail_ll_joinnum;
	private ListView activity_detail_joinlist;
	/**
	 * Join count kept in step with the "(n)" label and sent to ObserverAPInfoChange together with
	 * commentNum.
	 */
	private int joinNum = 0;
	private int commentNum = 0;
	private TextView activity_detail_tv_nojoin;// 无人参与
	@InjectView(id = R.id.btn_left)
	private TextView btn_left;
	@InjectView(id = R.id.btn_right)
	private TextView btn_right;
	/**
	 * Whether the viewer manages this item; together with status it decides what the bottom
	 * buttons do.
	 */
	private Boolean isManager = false;
	/**
	 * Set only by the five-argument constructor and called when a review request succeeds.
	 */
	private APStatusChange apStatusChange;
	/**
	 * Defaults to "0" and is overwritten with the item's is_official value by
	 * setRightBuutonStatues before any button handler uses it.
	 */
	private String isOfficial = "0";
	@InjectView(id = R.id.ll_join_comment)
	private View ll_join_comment;
	/**
	 * Set only when a non-manager has joined an official item that has a charge bill; btn_right
	 * offers sign-up while it is null and payment when its status is "0".
	 */
	private ChargeInfo bill = null;
	@InjectView(id = R.id.ll_activity_place)
	private LinearLayout ll_activity_place;
	@InjectView(id = R.id.ap_detail_ll_album)
	private LinearLayout ap_detail_ll_album;
	@InjectView(id = R.id.layout_operation)
	private LinearLayout layout_operation;
	@InjectView(id = R.id.activity_detail_ll_start)
	private View activity_detail_ll_start;
	@InjectView(id = R.id.activity_detail_fl_address)
	private View activity_detail_fl_address;
	@InjectView(id = R.id.activity_ll_type)
	private LinearLayout activity_ll_type;
	//适用于项目
	@InjectView(id = R.id.ap_detail_rl_pdf)
	private View ap_detail_rl_pdf;
	@InjectView(id = R.id.ap_detail_ll_pdf)
	private View ap_detail_ll_pdf;
	@InjectView(id = R.id.ap_file_logo)
	private ImageView ap_file_logo;
	@InjectView(id = R.id.ap_file_name)
	private TextView ap_file_name;
	
	@InjectView(id = R.id.ll_activity_link)
	private View ll_activity_link;
	private TextView activity_detail_link_title;//项目链接
	private TextView activity_detail_link;//项目链接
	/**
	 * Assigned only when the item has a non-empty link name; the link row stays hidden otherwise.
	 */
	private String linkUrl;
	/**
	 * Comma-separated member ids, built by the join-list callbacks by appending each id with a
	 * trailing comma and then cutting off the last character.
	 */
	private String member_ids;
	/**
	 * Album of the current item, taken from the detail response; the album button uses null to
	 * offer creation instead of opening the manager.
	 */
	private AlbumInfo album;
	private TextView activity_charge;//活动收费状态
	private TextView ap_album_num;//相册个数
	private TextView activity_type;//活动类型（会议、聚会）
	private CollapsibleTextView collapse_desc;
	private TextView activity_detail_create_time;//活动发布时间
	private TextView activity_detail_title;//标题
	private TextView activity_detail_create_name;//发布人
	private TextView community_name;//发布人小区
	/**
	 * These three are filled by the album click handler just before createAlbum() sends them.
	 */
	private String name = "";//创建相册的param1
	private String modelType = "";//创建相册的param2
	private String modelId = "";//创建相册的param3
	/**
	 * "1" when the current user published the item, "0" otherwise; set in setRightBuutonStatues.
	 */
	private String isShowShare;//是否可以拉人（是否是当前用户才可以拉人）
	/**
	 * Review status as the code compares it: "0" gives managers pass and reject buttons, "1" gives
	 * them the operation menu, and "-1" hides the operation bar.
	 */
	private String status;
	/**
	 * Routes model_id into event_id or project_id by type; any other type leaves both ids null.
	 * This constructor leaves apStatusChange null.
	 */
	public FragmentActivityDetail(String model_id, int type, Boolean isManager, String status) {
		this.status = status;
		this.type = type;
		this.isManager = isManager;
		if(type == SHARE_ACTIVITY){
			this.event_id = model_id;
		}else if(type == SHARE_PROJECT){
			this.project_id = model_id;
		}
		this.status = status;
	}
	/**
	 * Same as the four-argument constructor, but also keeps the callback that identify requests
	 * notify on success.
	 */
	public FragmentActivityDetail(String model_id, int type, Boolean isManager, String status, APStatusChange apStatusChange) {
		this.status = status;
		this.type = type;
		this.isManager = isManager;
		if(type == SHARE_ACTIVITY){
			this.event_id = model_id;
		}else if(type == SHARE_PROJECT){
			this.project_id = model_id;
		}
		this.status = status;
		this.apStatusChange = apStatusChange;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.layout_activity_detail);
		shareText.setSaveText("分享");
		return getContentView();
	}

	@Override
	void initViews() {
		btn_left.setText("评论");
		btn_left.setTextSize(18);
		activity_detail_title = (TextView) findViewById(R.id.activity_detail_title);
		activity_detail_create_time = (TextView) findViewById(R.id.activity_detail_create_time);
		activity_detail_create_name = (TextView) findViewById(R.id.activity_detail_create_name);
		community_name = (TextView) findViewById(R.id.community_name);
		collapse_desc = (CollapsibleTextView) findViewById(R.id.collapse_desc);
		activity_detail_gridview = (GridView) findViewById(R.id.activity_detail_gridview);
		activity_detail_invitenum = (TextView) findViewById(R.id.activity_detail_invitenum);
		activity_detail_endtime = (TextView) findViewById(R.id.activity_detail_endtime);
		activity_detail_location = (TextView) findViewById(R.id.activity_detail_location);
		activity_detail_link_title = (TextView) findViewById(R.id.activity_detail_link_title);
		activity_detail_link = (TextView) findViewById(R.id.activity_detail_link);
		activity_charge = (TextView) findViewById(R.id.activity_charge);
		ap_album_num = (TextView) findViewById(R.id.ap_album_num);
		activity_type = (TextView) findViewById(R.id.activity_type);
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
	}
	
	/**
	 * Builds a menu dialog with four buttons: share, review members, create charge bill and create
	 * group chat. The charge-bill button is enabled only when the loaded item's is_official is
	 * "1"; otherwise it is disabled and greyed out. The loaded item must be present, because its
	 * is_official value is read directly.
	 */
	private void showOperationDialog(){
		mDialog = new Dialog(mContainer, R.style.yunka_dialog);
		View v = View.inflate(mContainer, R.layout.layout_menu_activity, null);
		ImageTextButton set_ll_share = (ImageTextButton) v.findViewById(R.id.set_ll_share);
		set_ll_share.setImageResource(R.drawable.icon_share_act);
		set_ll_share.setText("分享活动");
		ImageTextButton set_ll_identify = (ImageTextButton) v.findViewById(R.id.set_ll_identify);
		set_ll_identify.setImageResource(R.drawable.icon_check_member);
		set_ll_identify.setText("审核报名成员");
		ImageTextButton set_ll_create_charge = (ImageTextButton) v.findViewById(R.id.set_ll_create_charge);
		set_ll_create_charge.setImageResource(R.drawable.icon_create_charge_able);
		set_ll_create_charge.setText("创建收费单");
		ImageTextButton set_ll_create_group = (ImageTextButton) v.findViewById(R.id.set_ll_create_group);
		set_ll_create_group.setImageResource(R.drawable.icon_create_chat);
		set_ll_create_group.setText("创建群聊");
		
		if(type == SHARE_ACTIVITY){
			if(activityInfo.getIs_official().equals("1")){
				set_ll_create_charge.setEnabled(true);
			}else{
				set_ll_create_charge.setEnabled(false);
				set_ll_create_charge.setImageResource(R.drawable.icon_create_charge_unable);
				set_ll_create_charge.setTextColor(Color.rgb(0xee,0xee,0xee));
			}
		}else if(type == SHARE_PROJECT){
			if(projectInfo.getIs_official().equals("1")){
				set_ll_create_charge.setEnabled(true);
			}else{
				set_ll_create_charge.setEnabled(false);
				set_ll_create_charge.setImageResource(R.drawable.icon_create_charge_unable);
				set_ll_create_charge.setTextColor(Color.rgb(0xee,0xee,0xee));
			}
		}
		
		mDialog.setContentView(v);
		// The buttons are ImageTextButton instances passed as LinearLayout, so ImageTextButton
		// must stay a LinearLayout subclass.
		setOperationClickEvent(set_ll_share, set_ll_identify, set_ll_create_charge, set_ll_create_group);
		mDialog.show();
	}
	/**
	 * Each handler dismisses mDialog before opening the next fragment, so the menu never stays on
	 * top of the new page.
	 */
	private void setOperationClickEvent(LinearLayout set_ll_share, LinearLayout set_ll_identify, LinearLayout set_ll_create_charge, LinearLayout set_ll_create_group) {
		set_ll_share.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if(type == SHARE_ACTIVITY){
					addFragment(new FragmentChooseMember(SHARE_ACTIVITY,isOfficial, activityInfo));
				}else if(type == SHARE_PROJECT){
					addFragment(new FragmentChooseMember(SHARE_PROJECT,isOfficial, projectInfo));
				}
			}
		});
		set_ll_identify.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Both ids are passed along with type; only the one matching type was set by the
				// constructor.
				addFragment(new FragmentActivityIdentifyWait(event_id,project_id,type));
			}
		});
		set_ll_create_charge.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if(type == 1){
					addFragment(new FragmentCreateAPChargeBill(type, activityInfo.getEvent_id()));
				}else if(type == 2){
					addFragment(new FragmentCreateAPChargeBill(type, projectInfo.getProject_id()));
				}
				
			}
		});
		set_ll_create_group.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Any type other than 1 takes the project path here.
				if(type == 1){
					getActivityJoinSuccessMembers();
				}else{
					getProjectJoinSuccessMembers();
				}
			}
		});
	}
	
	
	//活动——弹出创建群聊所需成员列表
	protected void getActivityJoinSuccessMembers() {
		ProtocolJoinPassForActivity joinPass = new ProtocolJoinPassForActivity(mContainer);
		joinPass.fetch(event_id, new RequestCallBack<ResponseJoinSuccess>() {
			@Override
			public void onRequestSuccess(ResponseJoinSuccess formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				gotoStartGroupChat(formData, activityInfo.getChat_id(),activityInfo.getEvent_id());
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
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	//项目——弹出创建群聊所需成员列表
	protected void getProjectJoinSuccessMembers() {
		ProtocolJoinPassForProject joinPass = new ProtocolJoinPassForProject(mContainer);
		joinPass.fetch(project_id, new RequestCallBack<ResponseJoinSuccess>() {
			@Override
			public void onRequestSuccess(ResponseJoinSuccess formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				gotoStartGroupChat(formData, projectInfo.getChat_id(),projectInfo.getProject_id());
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
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	/**
	 * Works out which successful members are not yet in the IM group and opens the group-chat
	 * starter. Example: memberIds ["a"], current user community c1; members m1 (id a, c1), m2 (id
	 * b, c1), m3 (id c, c2). m1 matches an id and is skipped, m2 matches nothing and is added, and
	 * m3 is skipped because its community differs. The result is [m2].
	 */
	protected void gotoStartGroupChat(ResponseJoinSuccess formData, String chatId, String modelId) {
		List<String> memberIds = formData.getMember_ids();	//已在IM群中的成员
		List<APJoinMemberInfo> members = formData.getSuccess_members();  //所有报名成功的用户
		List<APJoinMemberInfo> unJoinMembers = new ArrayList<APJoinMemberInfo>();
		// With no ids already in the group, every successful member is taken, including members
		// from other communities, because the community test below runs only inside the id loop.
		if(memberIds.size() <= 0){	//已在IM群中的用户为0
			unJoinMembers = members;
		}else{
			//获得所有未进入群聊的成员
			for(APJoinMemberInfo apJoinMemberInfo : members){
				Boolean find = false;
				for(String memberid : memberIds){
					// A member from another community is marked found on the first iteration,
					// which keeps them out of unJoinMembers.
					if(!apJoinMemberInfo.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){//非本小区的用户不添加
						find = true;
						break;
					}else{
						if(apJoinMemberInfo.getMember_id().equals(memberid)){
							find = true;
							break;
						}
					}
				}
				if(!find){
					unJoinMembers.add(apJoinMemberInfo);
				}
			}
		}
		
		addFragment(new FragmentStartGroupChat(chatId, "6", memberIds, 
				"2", unJoinMembers, type,modelId));
	}
	@Override
	void initEvents() {
		//相册
		ap_detail_ll_album.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects the title, model type and id that createAlbum() sends if the user
				// confirms creation.
				if(type == 1){
					name = activityInfo.getTitle();
					modelType = "1";
					modelId = activityInfo.getEvent_id();
				}else if(type == 2){
					name = projectInfo.getTitle();
					modelType = "2";
					modelId = projectInfo.getProject_id();
				}
				// Without an album, the user is asked to confirm creation. Otherwise the album
				// manager opens with a callback that keeps album and the count label current.
				if(album == null){
					CommonHelper.createTwoButtonDialog(mContainer, "暂未创建相册，是否创建？", "", "", new TwoButtonDialogListenner() {
						@Override
						public void onConfirm() {
							createAlbum();
						}
						
						@Override
						public void onCancel() {
							
						}
					});
				}else{
					addFragment(new FragmentAlbumManager(album, new FragmentAlbumManager.AlbumInfoChange() {
						@Override
						public void albumInfoChange(AlbumInfo albumInfo, int type) {
							album = albumInfo;
							ap_album_num.setText(album.getTotal() + "");
						}
					},isManager));
				}
			}
		});
		
		//地址详情
		ll_activity_place.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the map only for a non-null, non-empty address; project detail never sets
				// activityInfo, so a tap does nothing there.
				if(activityInfo != null && activityInfo.getAddress() != null && !activityInfo.getAddress().equals("")){
					addFragment(new FragmentMapDetail(activityInfo.getAddress()));
				}
			}
		});
		//pdf详情
		ap_detail_ll_pdf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(projectInfo != null && projectInfo.getFile() != null){
					String url = projectInfo.getFile().getUrl();
					if(url != null && !url.equals("")){
						// Takes the part after the last '/', so a URL ending in /files/intro.pdf
						// gives intro.pdf; a URL without '/' gives the whole string, since
						// lastIndexOf returns -1.
						String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
						// Downloads the file the first time and opens the stored copy on later
						// taps.
						if(!FileUtils.isFileExist(mContainer, fileName)){
							new DownLoadTask(mContainer, fileName).execute(url);
						}else{
							LogUtils.d(LOG_TAG, "文件已经下载过");
							FileOpenAction.open(mContainer, FileUtils.getDownLoadFile(mContainer, fileName));
						}
					}else{
						Toast.makeText(mContainer, "暂无项目简介文件！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mContainer, "暂无项目简介文件！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		ll_activity_link.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = linkUrl;
				addFragment(new FragmentWebView(linkUrl, activity_detail_link.getText().toString()));
			}
		});
		// Managers: status "1" opens the operation menu and "0" approves with "1". Other users:
		// the publisher of a non-official item gets the menu. Otherwise, with no bill, a confirm
		// dialog leads to sign-up; with a bill in status "0" it opens payment; any other bill
		// status does nothing.
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isManager){
					if(status.equals("1")){
						showOperationDialog();
					}else if(status.equals("0")){
						if(type == 1){
							activityIdentify("1");
						}else if(type == 2){
							projectIdentify("1");
						}
					}
					
				}else{
					if(isShowShare.equals("1") && isOfficial.equals("0")){
						showOperationDialog();
						return;
					}else{
						if(bill == null){
							CommonHelper.createTwoButtonDialog(mContainer, "确定报名？", "", "", new TwoButtonDialogListenner() {
								@Override
								public void onConfirm() {
									if(type == SHARE_ACTIVITY){
										signUpTheActivity();
									}else if(type == SHARE_PROJECT){
										//调用项目报名
										signUpTheProject();
									}
								}
								
								@Override
								public void onCancel() {
									
								}
							});
						}else{
							if(bill.getStatus().equals("0")){//待支付
								addFragment(new FragmentChargeBillPay(bill.getBill_id(),0));
							}
						}
					}
				}
			}
		});
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On a pending item this button is the reject action and sends "-1"; in every
				// other status it opens the comment editor.
				if(status.equals("0")){
					if(type == 1){
						activityIdentify("-1");
					}else if(type == 2){
						projectIdentify("-1");
					}
					
				}else{
					//评论
					String id = type == 1 ? event_id : project_id;
					addFragment(new FragmentWriteComment(type,id, new FragmentWriteComment.ReleaseCommentSuccess() {
						@Override
						public void releaseCommentOK(CommentInfoDetail comment) {
							// For the first comment on this page the list is created and the
							// "sofa" (first comment) hint is hidden.
							if (responseComments.getList() == null) {
								responseComments.setList(new ArrayList<CommentInfoDetail>());
								activity_detail_tv_shafa.setVisibility(View.GONE);
							}
							comment.setCommunity(UserInfo.getInstance().getMember().getCommunity());
							responseComments.getList().add(0, comment);
							// Creates the adapter here when the comment tab was never loaded,
							// using comment type "100" for activities and "101" for projects, the
							// same codes used by onClick.
							if (adapterComments == null) {
								adapterComments = new AdapterLoadingActivityComments(mContainer,
										responseComments, pGetComments, type == 1 ? "100" : "101", type == 1 ? event_id : project_id, false);
								activity_detail_list.setAdapter(adapterComments);
							}
							adapterComments.notifyDataSetChanged();		//刷新评论列表
							// Reads the count back from the "(n)" label written by setDetailInfo:
							// "(3)" becomes "3", then 4, and is shown as "(4)".
							String cmNum = activity_detail_comment_num.getText().toString();
							int num = Integer.parseInt(cmNum.substring(1, cmNum.length() - 1)) + 1;
							commentNum = num;
							activity_detail_comment_num.setText("(" + num + ")");	//评论数量
							// Tells observers the new comment count together with the unchanged
							// join count.
							if(type == 1){
								ObserverAPInfoChange.apInfoChange(activityInfo.getEvent_id(),commentNum+"",joinNum+"");
							}else{
								ObserverAPInfoChange.apInfoChange(projectInfo.getProject_id(),commentNum+"",joinNum+"");
							}
						}
					}));
				}
			}
		});
		// Both tab headers route to this fragment's onClick, which switches the visible list.
		activity_detail_join_rl.setOnClickListener(this);
		activity_detail_comment_rl.setOnClickListener(this);
		
		shareText.setActionListenner(new OnActionListenner() {
			@Override
			public void onAction() {
				if(type ==SHARE_ACTIVITY){
					addFragment(new FragmentChooseMember(SHARE_ACTIVITY,isOfficial,activityInfo));
				}else if(type == SHARE_PROJECT){
					addFragment(new FragmentChooseMember(SHARE_PROJECT,isOfficial,projectInfo));
				}
			}
		});
	}
	
	/**
	 * 审核项目
	 */
	protected void projectIdentify(String status) {
		ProtocolProjectChargeIdentify pChargeIdentify = new ProtocolProjectChargeIdentify(mContainer);
		pChargeIdentify.fetch(projectInfo.getProject_id(), status, new RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, "操作成功!", Toast.LENGTH_SHORT).show();
				apStatusChange.statusChange(projectInfo.getProject_id(), status);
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
	/**
	 * 审核活动
	 */
	protected void activityIdentify(String status) {
		ProtocolActivityChargeIdentify pChargeIdentify = new ProtocolActivityChargeIdentify(mContainer);
		pChargeIdentify.fetch(activityInfo.getEvent_id(), status, new RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, "操作成功!", Toast.LENGTH_SHORT).show();
				apStatusChange.statusChange(activityInfo.getEvent_id(), status);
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
	@Override
	public void exec() {
		// 加载详情
		activity_detail_join_tv.setSelected(true);
		activity_detail_join_num.setSelected(true);
		if(type == 1){
			getActivityDetail();
		}else if(type == 2){
			getProjectDetail();
		}
	}
	
	/**
	 * 报名当前项目
	 */
	private void signUpTheProject() {
		ProtocolProjectSign pSignUp = new ProtocolProjectSign(mContainer);
		pSignUp.fetch(project_id, new RequestCallBack<ResponseProjectSign>() {
			
			@Override
			public void onRequestSuccess(ResponseProjectSign formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, formData.getMsg(), Toast.LENGTH_SHORT).show();
				btn_right.setText("已报名");
				btn_right.setEnabled(false);	//按钮不可点击
				String cmNum = activity_detail_join_num.getText().toString();
				// Same "(n)" parsing as for comments: "(7)" becomes 8.
				int num = Integer.parseInt(cmNum.substring(1, cmNum.length() - 1)) + 1;
				activity_detail_join_num.setText("(" + num + ")");			//报名数量
				joinNum = num;
				getProjectJoinMembers();
				ObserverAPInfoChange.apInfoChange(projectInfo.getProject_id(),commentNum+"",joinNum+"");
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
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
				MyLoading.getDialog(mContainer).dismiss();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	/**
	 * 报名当前活动
	 */
	private void signUpTheActivity() {
		ProtocolSignUp pSignUp = new ProtocolSignUp(mContainer);
		pSignUp.fetch(event_id, new RequestCallBack<ResponseProjectSign>() {

			@Override
			public void onRequestSuccess(ResponseProjectSign formData, String successMessage) {
				Toast.makeText(mContainer, formData.getMsg(), Toast.LENGTH_SHORT).show();
				MyLoading.getDialog(mContainer).dismiss();
				btn_right.setText("已报名");
				btn_right.setEnabled(false);		//按钮不可点击
				String cmNum = activity_detail_join_num.getText().toString();
				int num = Integer.parseInt(cmNum.substring(1, cmNum.length() - 1)) + 1;
				activity_detail_join_num.setText("(" + num + ")");			//报名数量
				joinNum = num;
				getActivityJoinMembers();
				ObserverAPInfoChange.apInfoChange(activityInfo.getEvent_id(),commentNum+"",joinNum+"");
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
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_detail_join_rl:// 参与内容切换
				activity_detail_join_tv.setSelected(true);
				activity_detail_join_num.setSelected(true);
				activity_detail_comment_tv.setSelected(false);
				activity_detail_comment_num.setSelected(false);
				activity_detail_ll_joinnum.setVisibility(View.VISIBLE);// 参与列表
				activity_detail.setVisibility(View.GONE);// 评论列表
				break;
			case R.id.activity_detail_comment_rl:// 评论内容切换
				activity_detail_join_tv.setSelected(false);
				activity_detail_join_num.setSelected(false);
				activity_detail_comment_tv.setSelected(true);
				activity_detail_comment_num.setSelected(true);
				activity_detail_ll_joinnum.setVisibility(View.GONE);// 参与列表
				activity_detail.setVisibility(View.VISIBLE);// 评论列表
				if(type == SHARE_ACTIVITY){
					if (activityInfo != null&& !activityInfo.getComment_num().equals("0") && !isGetComment){
						getCommentsList("100", event_id);
					}
				}else if(type == SHARE_PROJECT){
					if (projectInfo != null&& !projectInfo.getComment_num().equals("0") && !isGetComment){
						getCommentsList("101", project_id);
					}
				}
				
				break;
		}
	}
	
	/**
	 * 获取项目详情
	 */
	private void getProjectDetail() {
		ProtocolProjectInfo pProjectInfo = new ProtocolProjectInfo(mContainer);
		pProjectInfo.fetch(project_id, new RequestCallBack<ResponseProjectInfo>() {
			@Override
			public void onRequestSuccess(ResponseProjectInfo formData,
					String successMessage) {
				// Must be assigned before setDetailInfo runs, because that method reads
				// projectInfo.getFile() for the project-only section.
				projectInfo = formData;
				album = projectInfo.getAlbum();
				MyLoading.getDialog(mContainer).dismiss();
				// The file row is filled only when the file name is non-empty; setDetailInfo still
				// decides whether the row is visible.
				if(projectInfo != null && projectInfo.getFile() != null && !projectInfo.getFile().getFile_name().equals("")){
					ImageUtils.loadImageByUrl(ap_file_logo, projectInfo.getFile().getLogo());
					ap_file_name.setText(projectInfo.getFile().getFile_name());
				}
				// Non-managers do not see the album row while no album exists; managers always see
				// it so they can create one.
				if(album == null && !isManager){
					ap_detail_ll_album.setVisibility(View.GONE);
				}else{
					ap_detail_ll_album.setVisibility(View.VISIBLE);
					if(album!=null){
						ap_album_num.setText(album.getTotal() + "");
					}
				}
				setDetailInfo(projectInfo.getTitle(), projectInfo.getAdd_time(), projectInfo.getMember().getRealname(),
						projectInfo.getCommunity(), projectInfo.getIntro(), projectInfo.getInvite_user_num(),
						projectInfo.getEnd_time(), projectInfo.getJoin_num(), projectInfo.getComment_num(),
						projectInfo.getImages(),projectInfo.getLink_name(), projectInfo.getLink_url(),projectInfo.getIs_charge());
				setRightBuutonStatues(projectInfo.getIs_official(), projectInfo.getMember().getMember_id(), projectInfo.getIs_join(),projectInfo.getBill());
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
				backward();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}


	/**
	 * Records isOfficial, isShowShare and bill, and sets the bottom button labels and visibility
	 * that the click handlers in initEvents rely on.
	 */
	protected void setRightBuutonStatues(String official, String memberId, String is_join, ChargeInfo chargeBill) {
		isOfficial = official;
		if(memberId.equals(UserInfo.getInstance().getMember().getMember_id())){
			isShowShare = "1";
		}else{
			isShowShare = "0";
		}
		if(isManager){
			// For a pending item the buttons become pass and reject, and the join/comment area and
			// album row are hidden.
			if(status.equals("0")){
				btn_right.setText("通过");
				btn_left.setText("不通过");
				ll_join_comment.setVisibility(View.GONE);
				ap_detail_ll_album.setVisibility(View.GONE);
			}else if(status.equals("1")){
				btn_right.setText("操作");
				btn_right.setTextSize(18);
			}else if(status.equals("-1")){
				layout_operation.setVisibility(View.GONE);
				ll_join_comment.setVisibility(View.GONE);
				ap_detail_ll_album.setVisibility(View.GONE);
			}
			  
		}else{
			// Official item seen by a non-manager. Joined with no bill gives a disabled "已报名". A
			// bill in status "0" gives an orange "去缴费" (go pay) and keeps the bill for btn_right.
			// Status "1" gives a disabled "已缴费" (paid). Not joined gives an enabled "报名" (sign
			// up).
			if(official.equals("1")){
				if(is_join.equals("1")){
					if(chargeBill == null){
						btn_right.setText("已报名");
						btn_right.setEnabled(false);
					}else{
						bill = chargeBill;
						if(chargeBill.getStatus().equals("0")){
							btn_right.setBackgroundColor(Color.parseColor("#fe6012"));
							btn_right.setText("去缴费");
						}else if(chargeBill.getStatus().equals("1")){
							btn_right.setEnabled(false);
							btn_right.setText("已缴费");
						}
					}
				}else{
					btn_right.setText("报名");
					btn_right.setEnabled(true);
				}
			}else{
				// On a non-official item, the publisher gets "操作" (operate), which btn_right turns
				// into the menu because isShowShare is "1".
				if(memberId.equals(UserInfo.getInstance().getMember().getMember_id())){
					btn_right.setText("操作");
					btn_right.setTextSize(18);
				}else{
					if(is_join.equals("1")){
						btn_right.setText("已报名");
						btn_right.setEnabled(false);
					}else{
						btn_right.setText("报名");
						btn_right.setEnabled(true);
					}
				}
			}
		}
	}


	/**
	 * 获取活动详情
	 */
	private void getActivityDetail() {
		// Loads the activity detail and, on success, fills the album row, category, shared fields
		// and buttons in that order before closing the loading dialog. On error it shows the
		// message and leaves the page.
		ProtocolGetActivityDetail PGetDetail = new ProtocolGetActivityDetail(mContainer);
		PGetDetail.fetch(event_id, new RequestCallBack<ActivitiesInfo>() {
			@Override
			public void onRequestSuccess(ActivitiesInfo formData, String successMessage) {
				activityInfo = formData;
				album = activityInfo.getAlbum();
				if(album == null && !isManager){
					ap_detail_ll_album.setVisibility(View.GONE);
				}else{
					ap_detail_ll_album.setVisibility(View.VISIBLE);
					if(album!=null){
						ap_album_num.setText(album.getTotal() + "");
					}
				}
				// Only activities show a category; setDetailInfo hides the type row for projects.
				activity_type.setText(activityInfo.getCategory_name());
				setDetailInfo(activityInfo.getTitle(), activityInfo.getAdd_time(), activityInfo.getMember().getRealname(),
						activityInfo.getCommunity(),activityInfo.getIntro(), activityInfo.getInvite_user_num(),
						activityInfo.getEnd_time(), activityInfo.getJoin_num(), activityInfo.getComment_num(),
						activityInfo.getImages(),activityInfo.getLink_name(),activityInfo.getLink_url(),activityInfo.getIs_charge());
				setRightBuutonStatues(activityInfo.getIs_official(), activityInfo.getMember().getMember_id(), activityInfo.getIs_join(),activityInfo.getBill());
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
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
				backward();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	/**
	 * Fills the views shared by activities and projects. join_num and comment_num must be integer
	 * strings, since both are parsed into joinNum and commentNum. Both counts are shown as "(n)",
	 * a format later handlers parse back. A non-zero join count starts the join-list fetch. The
	 * type-specific part reads activityInfo or projectInfo directly, so the matching field must
	 * already be set.
	 */
	protected void setDetailInfo(String title, String add_time, String realname, UserCommunity community, String intro, String inviteNum, String end_time, String join_num,
			String comment_num, String[] images, String link_name, String link_url,String isCharge) {
		//活动详情
		activity_detail_title.setText(title);//标题
		activity_detail_create_name.setText("发布人：" + realname);//活动发布人
		activity_detail_create_time.setText("发布时间：" + add_time);//发布时间
		community_name.setText(community.getName());
		// A non-empty sub-name is appended in brackets: name "A" with sub-name "B" shows "A(B)".
		if(!community.getSubname().equals("")){
			community_name.setText(community.getName() + "(" + community.getSubname() + ")");
		}
		collapse_desc.setDesc(intro, BufferType.NORMAL);//简介
		activity_detail_invitenum.setText(inviteNum + "人");//邀请人数
		activity_detail_endtime.setText(end_time);//报名截止时间
		activity_detail_join_num.setText("(" + join_num + ")");//已参与人数
		activity_detail_comment_num.setText("(" + comment_num + ")");//评论数量
		// "0" shows "免费" (free); any other value shows "收费" (charged).
		activity_charge.setText(isCharge.equals("0") ? "免费" : "收费");//是否收费
		commentNum = Integer.parseInt(comment_num);
		joinNum = Integer.parseInt(join_num);
		if (images != null) {//图片
			activity_detail_gridview.setVisibility(View.VISIBLE);
			AdapterDisplayBulletinPictures display = new AdapterDisplayBulletinPictures(mContainer, images);
			activity_detail_gridview.setAdapter(display);
		} else {
			activity_detail_gridview.setVisibility(View.GONE);
		}
		// The sofa hint invites the first comment and is shown only when the count is "0".
		if (comment_num.equals("0")) {//沙发显示
			activity_detail_tv_shafa.setVisibility(View.VISIBLE);
		} else {
			activity_detail_tv_shafa.setVisibility(View.GONE);
		}
		// An empty link name hides the link row and leaves linkUrl unchanged.
		if(link_name.equals("")){
			ll_activity_link.setVisibility(View.GONE);
		}else{
			linkUrl = link_url;
			ll_activity_link.setVisibility(View.VISIBLE);
			activity_detail_link.setText(link_name);
			if(type == SHARE_ACTIVITY){
				activity_detail_link_title.setText("活动链接：");
			}else if(type ==SHARE_PROJECT){
				activity_detail_link_title.setText("项目链接：");
			}
		}
		// With a join count of "0" no list request is made and the no-join hint keeps its layout
		// default.
		if(!join_num.equals("0")){
			if(type == SHARE_ACTIVITY){
				getActivityJoinMembers();
			}else if(type == SHARE_PROJECT){
				getProjectJoinMembers();
			}
		}
		//活动特有信息 --- 活动开始时间，活动地点
		if(type == SHARE_ACTIVITY){
			activity_detail_fl_address.setVisibility(View.VISIBLE);
			activity_detail_starttime.setText(activityInfo.getStart_time());
			ap_detail_rl_pdf.setVisibility(View.GONE);
			activity_detail_location.setText(activityInfo.getAddress());//活动地点
			activity_detail_ll_start.setVisibility(View.VISIBLE);
		}
		//项目特有只读信息 ---简介文件
		else if(type == SHARE_PROJECT){
			activity_detail_fl_address.setVisibility(View.GONE);
			activity_detail_ll_start.setVisibility(View.GONE);
			activity_ll_type.setVisibility(View.GONE);
			
			if(projectInfo.getFile() == null){
				ap_detail_rl_pdf.setVisibility(View.GONE);
			}else{
				ap_detail_rl_pdf.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 获取评论内容
	 */
	protected void getCommentsList(String comment_type, String model_id) {
		pGetComments = new ProtocolGetComments(mContainer);
		pGetComments.fetch("1", comment_type, model_id,
				new RequestCallBack<ResponseCommentsList>() {
					@Override
					public void onRequestSuccess(final ResponseCommentsList formData, String successMessage) {
						isGetComment = true;
						responseComments = formData;
						adapterComments = new AdapterLoadingActivityComments(mContainer, formData, pGetComments, comment_type, model_id,
								"0".equals(formData.getIs_end()));
						activity_detail_list.setAdapter(adapterComments);
						adapterComments.notifyDataSetChanged();
						activity_detail_list.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								CommentInfoDetail joinMember = formData.getList().get(position);
								// This local type shadows the field. It is 3 when the commenter's
								// community differs from the current user's, otherwise 0, and is
								// passed to FragmentMemberInfo.
								int type = 0;
								if(joinMember.getCommunity() != null && !joinMember.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
									type = 3;
								}
								addFragment(new FragmentMemberInfo(joinMember.getMember().getMember_id(), type));
							}
						
						});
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
	 * 获取活动参与人列表
	 * */
	private void getActivityJoinMembers() {
		final ProtocolGetActivityJoinList pGetJoin = new ProtocolGetActivityJoinList(mContainer);
		pGetJoin.fetch("0", "50", activityInfo.getEvent_id(), "",
			new RequestCallBack<ResponseActivityJoin>() {
				@Override
				public void onRequestSuccess(final ResponseActivityJoin formData, String successMessage) {
					if (formData.getList().size() > 0) {
						activity_detail_tv_nojoin.setVisibility(View.GONE);
						AdapterActivityIdentifyList members = new AdapterActivityIdentifyList(mContainer, formData,
								pGetJoin, event_id, "", false, "0".equals(formData.getIs_end()));
						activity_detail_joinlist.setAdapter(members);
						activity_detail_joinlist.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								APJoinMemberInfo joinMember = formData.getList().get(position);
								int type = 0;
								// Joined members from another community open the profile with 3
								// instead of 0, as in the comment list.
								if(!joinMember.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
									type = 3;
								}
								addFragment(new FragmentMemberInfo(joinMember.getMember_id(), type));
							}
						});
						// Appends each id and a comma, then the substring drops the final comma.
						for (int i = 0; i < formData.getList().size(); i++) {
							member_ids += formData.getList().get(i).getMember_id() + ",";
						}
						member_ids = member_ids.substring(0, member_ids.length() - 1);
					} else {
						activity_detail_tv_nojoin.setVisibility(View.VISIBLE);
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
				}
				@Override
				public void onCancel() {
				}
			});
	}

	/**
	 * 获取项目参与人列表
	 * */
	private void getProjectJoinMembers() {
		final ProtocolProjectSignList pJoin = new ProtocolProjectSignList(mContainer);
		pJoin.fetch("1", "50", projectInfo.getProject_id(), "",
			new RequestCallBack<ResponseActivityJoin>() {
				@Override
				public void onRequestSuccess(final ResponseActivityJoin formData, String successMessage) {
					if (formData.getList().size() > 0) {
						activity_detail_tv_nojoin.setVisibility(View.GONE);
						AdapterProjectIdentifyList members = new AdapterProjectIdentifyList(mContainer, formData,
								pJoin, project_id, "", false, "0".equals(formData.getIs_end()));
						activity_detail_joinlist.setAdapter(members);
						activity_detail_joinlist.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								APJoinMemberInfo joinMember = formData.getList().get(position);
								int type = 0;
								if(!joinMember.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
									type = 3;
								}
								addFragment(new FragmentMemberInfo(joinMember.getMember_id(), type));
							}
						});
						for (int i = 0; i < formData.getList().size(); i++) {
							member_ids += formData.getList().get(i).getMember_id() + ",";
						}
						member_ids = member_ids.substring(0, member_ids.length() - 1);
					} else {
						activity_detail_tv_nojoin.setVisibility(View.VISIBLE);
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
				}
				@Override
				public void onCancel() {
				}
			});
	}
	@Override
	public String getTitle() {
		// The title is "活动" (activity) for SHARE_ACTIVITY and "项目" (project) for any other type.
		return type == SHARE_ACTIVITY ? "活动" : "项目";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public boolean showActionButton() {
		return false;
	}
	
	@Override
	public Action[] getActions() {
		// Title-bar actions: back arrow, a weight-1 text action between them, and the share
		// action.
		ActionText action = new ActionText();
		action.setWeight(1);
		return new Action[] { new ActionLeftArrow(),action,shareText };
	}

	/**
	 * Creates an album using the name, model type and id filled by the album click handler. On
	 * success it stores the album, shows its count and opens the album manager with no change
	 * callback and true for the manager flag.
	 */
	private void createAlbum(){//创建相册接口
		ProtocolAddAlbum addAlbum = new ProtocolAddAlbum(mContainer);
		addAlbum.fetch(name, modelType, modelId, new RequestCallBack<AlbumInfo>() {

			@Override
			public void onRequestSuccess(AlbumInfo formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				album = formData;
				ap_album_num.setText(album.getTotal() + "");
				addFragment(new FragmentAlbumManager(formData, null, true));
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
	@Override
	public void onFragmentResume() {
		// Refreshes the comment list on return, so comments added while another fragment was on
		// top are shown, and restores the share label.
		if (adapterComments != null) {
			adapterComments.notifyDataSetChanged();		//刷新评论列表
		}
		shareText.setSaveText("分享");
	}
	/**
	 * Implemented by whoever opens this page for review, to receive the model id and the status
	 * ("1" or "-1") sent by a successful identify request.
	 */
	public interface APStatusChange{
		void statusChange(String modelId, String status);
	}
}
