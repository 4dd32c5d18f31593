/*
 * Shows one member's profile and the actions a viewer may take on it. exec sets button visibility
 * from type, then looks the member up in the local SQLite cache and only falls back to
 * ProtocolGetMemberInfo when nothing is stored. Either way setMemberInfo fills the views, applies
 * the member's privacy settings and picks the avatar from a saved file or from ImageLoader. The
 * shared memberInfo, memberId, type and db fields tie the click handlers to that loaded state.
 * Sending a message either opens a chat room found in the database or asks the server for one and
 * stores it.
 */
package com.yx.association.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.activitiy.ImagePagerActivity;
import com.yx.association.adapter.AdapterBridgeTag;
import com.yx.association.bean.BridgeTagInfo;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.MemberInfo;
import com.yx.association.bean.MemberTitle;
import com.yx.association.bean.PersonalInfo;
import com.yx.association.bean.PrivateSettings;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.log.LogUtils;
import com.yx.association.observer.ObserverChatSetting;
import com.yx.association.observer.ObserverTitle;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetFriendChatRoom;
import com.yx.association.protocol.ProtocolGetMemberInfo;
import com.yx.association.protocol.ProtocolQuitOrRejoinCommunity;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.MemberInfoDataBase;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionRightImage;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.CommonUtil;
import com.yx.association.util.DateUtils;
import com.yx.association.util.DialogPhoneCallSettings;
import com.yx.association.view.MyLoading;
import com.yx.association.view.PopwindowMemberSetting;
import com.yx.association.view.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈/会员详情
 */
@SuppressLint("CutPasteId")
public class FragmentMemberInfo extends BaseFragment implements FragmentMemberChooseTitle.TitleChanged {

	/**
	 * Tag passed to every LogUtils.d call in this class, so log lines from this screen can be
	 * filtered together.
	 */
	private final static String LOG_TAG = "FragmentMemberInfo";
	
	/**
	 * Created once with the fragment, so the same instance is wired in initEvents, given its icon
	 * in initViews and onFragmentResume, and returned by getActions as the right-hand title bar
	 * item.
	 */
	private ActionRightImage actionAdd = new ActionRightImage();
	
	/**
	 * 成员的头像
	 */
	private RoundImageView member_iv_head;
	/**
	 * 相册项的图片
	 */
	private ImageView member_iv_album1;
	private ImageView member_iv_album2;
	private ImageView member_iv_album3;
	/**
	 * 入圈时间布局
	 */
	private View ll_enter_time;
	/**
	 * Divider under the enter-time row; exec hides it together with ll_enter_time for types 0 and
	 * 2.
	 */
	private TextView enter_time_line;
	/**
	 * 成员的名字、圈子、所属公司、加入圈的时间、真心话
	 */
	private TextView member_tv_name;
	private TextView member_tv_community;
	private TextView member_tv_company;
	private TextView member_tv_addtime;
	private TextView member_tv_signature;
	
	/**
	 * 成员的联系方式1
	 */
	private View member_ll_phone1;
	/**
	 * Divider for the first phone row; setPrivatePolicy always hides it together with
	 * member_ll_phone1, so the two stay in step.
	 */
	private TextView member_ll_phone1_line;
	private TextView member_tv_phoneno1;
	/**
	 * 成员的联系方式2
	 */
	private View member_ll_phone2;//整个布局可点击的框
	/**
	 * Divider paired with member_ll_phone2, hidden in the same branches of setPrivatePolicy.
	 */
	private TextView member_ll_phone2_line;
	
	/*成员联系方式邮箱部分*/
	private View member_ll_email;
	/**
	 * Divider paired with member_ll_email, hidden whenever the email row is hidden.
	 */
	private TextView member_ll_email_line;
	
	/**
	 * 联系方式2
	 */
	private TextView member_tv_phoneno2;//联系方式2号码文本框
	/**
	 * 郵箱名称即地址、助理名字、助理電話
	 */
	private TextView member_tv_email;
	private TextView member_tv_ass_name;
	private View member_ll_assisphone;//助理整个布局的黄色框
	private TextView member_tv_assis_phone;
	/**
	 * 公司信息布局
	 */
	private View member_ll_company_info;
	private View member_company_info;//包括整个公司信息，包括背景图
	/**
	 * Gets the "未填写" text only when has_company_info is "0"; for any other value it keeps the
	 * layout's text.
	 */
	private TextView company_check;//是否有公司信息
	/**
	 * 出生地、居住地
	 */
	private TextView member_tv_origin;
	private TextView member_tv_local;
	/**
	 * 标签项布局
	 */
	private View ll_tag;
	/**
	 * 显示标签项
	 */
	private GridView grid_tag;
	/**
	 * Replaced with a new adapter each time setMemberInfo runs with a non-empty tag string.
	 */
	private AdapterBridgeTag adapterTags;
	/**
	 * 行业
	 */
	private TextView member_tv_field;
	/**
	 * 相册布局
	 */
	private View member_ll_album;
	/**
	 * 功能按钮
	 */
	private Button member_btn_apply_friend;//申请好友
	private Button member_btn_send_message;//发送消息
	private Button member_btn_delete_friend;//删除好友	
	private Button member_btn_title_modify;//编辑头衔
	/**
	 * Only exec's type 1 branch makes this button visible; types 0, 2 and 3 hide it.
	 */
	private Button member_btn_quit_community;
	
	/*数据库*/
	private SQLiteDatabase db = null;
	
	/*成员id*/
	private String memberId;
	/*成员信息，先从数据库读取，读取不到再从后台获取*/
	private MemberInfo memberInfo;
	/**查看模式，决定显示的按钮、标题和隐私规则*/
	private int type;
	
	/**
	 * memberId is the profile to show and type picks the viewing mode. exec handles 0 and 2 alike,
	 * 1 as management and 3 as a restricted view. setPrivatePolicy gives 3 its own rules and
	 * getTitle groups 0 with 3. With any other value the buttons keep their layout defaults.
	 */
	public FragmentMemberInfo(String memberId,int type) {
		this.memberId = memberId;
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated through BaseFragment's setContentView, and initViews later
		// resolves every view from this same root.
		setContentView(R.layout.layout_member_info);
		return getContentView();
	}

	@Override
	void initViews() {
		// Each cast must match the widget type in layout_member_info, or a ClassCastException is
		// thrown here before any handler is attached.
		member_iv_head = (RoundImageView) findViewById(R.id.member_iv_head);
		member_iv_album1 = (ImageView) findViewById(R.id.member_iv_album1);
		member_iv_album2 = (ImageView) findViewById(R.id.member_iv_album2);
		member_iv_album3 = (ImageView) findViewById(R.id.member_iv_album3);
		ll_enter_time = findViewById(R.id.ll_enter_time);
		enter_time_line = (TextView) findViewById(R.id.enter_time_line);
		member_tv_name = (TextView) findViewById(R.id.member_tv_name);
		member_tv_community = (TextView) findViewById(R.id.member_tv_community);
		member_tv_company = (TextView) findViewById(R.id.member_tv_company);
		member_tv_addtime = (TextView) findViewById(R.id.member_tv_addtime);
		member_tv_signature = (TextView) findViewById(R.id.member_tv_signature);
		member_ll_phone1 =  findViewById(R.id.member_ll_phone1);
		member_ll_phone1_line = (TextView) findViewById(R.id.member_ll_phone1_line);
		member_tv_phoneno1 = (TextView) findViewById(R.id.member_tv_phoneno1);
		member_ll_phone2 = findViewById(R.id.member_ll_phone2);
		member_ll_phone2_line = (TextView) findViewById(R.id.member_ll_phone2_line);
		member_ll_email = findViewById(R.id.member_ll_email);
		member_ll_email_line = (TextView) findViewById(R.id.member_ll_email_line);
		member_tv_phoneno2 = (TextView) findViewById(R.id.member_tv_phoneno2);
		member_tv_email = (TextView) findViewById(R.id.member_tv_email);
		member_tv_ass_name = (TextView) findViewById(R.id.member_tv_ass_name);
		member_ll_assisphone = findViewById(R.id.member_ll_assisphone);
		member_tv_assis_phone = (TextView) findViewById(R.id.member_tv_assis_phone);
		member_ll_company_info = findViewById(R.id.member_ll_company_info);
		member_company_info = findViewById(R.id.member_company_info);
		company_check = (TextView) findViewById(R.id.company_check);
		member_tv_origin = (TextView) findViewById(R.id.member_tv_origin);
		member_tv_local = (TextView) findViewById(R.id.member_tv_local);
		ll_tag = findViewById(R.id.ll_tag);
		grid_tag = (GridView) findViewById(R.id.grid_tag);
		member_tv_field = (TextView) findViewById(R.id.member_tv_field);
		member_btn_apply_friend = (Button) findViewById(R.id.member_btn_apply_friend);
		member_btn_send_message = (Button) findViewById(R.id.member_btn_send_message);
		member_btn_delete_friend = (Button) findViewById(R.id.member_btn_delete_friend);
		member_btn_title_modify = (Button) findViewById(R.id.member_btn_title_modify);
		member_btn_quit_community = (Button) findViewById(R.id.member_btn_quit_community);
		member_ll_album = findViewById(R.id.member_ll_album);
		
		// Sets the plus icon on the shared title bar action; onFragmentResume sets the same
		// drawable again.
		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
	}

	@Override
	void initEvents() {
		actionAdd.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				// memberInfo stays null until exec finds a cached row or the network fetch
				// succeeds, so tapping before that does nothing.
				if(memberInfo == null){
					return;
				}
				// The settings popup is built for the loaded member's id and anchored to the
				// action's own image view.
				PopwindowMemberSetting set = new PopwindowMemberSetting(MainActivity.getInstance(), memberInfo.getMember_id());
				set.showPopupWindow(actionAdd.getImageView());
			}
		});
		
		member_ll_phone1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The number is read back from the text view that setMemberInfo filled, so an
				// empty field means there is nothing to dial and no dialog opens.
				String mobile = member_tv_phoneno1.getText().toString();
				if(!mobile.equals("")){
					new DialogPhoneCallSettings(mContainer,mobile);
				}
			}
		});
		
		// Same dial flow as the first phone row, using the second contact number.
		member_ll_phone2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String mobile = member_tv_phoneno2.getText().toString();
				if(!mobile.equals("")){
					new DialogPhoneCallSettings(mContainer,mobile);
				}
			}
		});
		
		member_ll_email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The address comes from the text view setMemberInfo filled; an empty value skips
				// the chooser.
				String email = member_tv_email.getText().toString();
				if(!email.equals("")){
					// ACTION_SEND carries the single address in an EXTRA_EMAIL array with an empty
					// subject and body, and createChooser lets the user pick the mail app.
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("plain/text");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email});
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ""); 
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, ""); 
					mContainer.startActivity(android.content.Intent.createChooser(emailIntent, "请选择邮件发送软件")); 
				}
			}
		});
		
		// Dials the assistant's number the same way as the member's own phone rows.
		member_ll_assisphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String mobile = member_tv_assis_phone.getText().toString();
				if(!mobile.equals("")){
					new DialogPhoneCallSettings(mContainer,mobile);
				}
			}
		});
		
		member_company_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens company details only when has_company_info is exactly "1". The company
				// name is the part of job before the first "-", so "Acme-Engineer" gives "Acme",
				// and a job with no "-" is used whole. The modifyInfo callback is left empty, so
				// nothing on this screen reloads afterwards.
				if(memberInfo != null && memberInfo.getHas_company_info().equals("1")){
					String company = memberInfo.getJob().split("-")[0];
					addFragment(new FragmentReleaseBulletin(company, memberId, true,false, new FragmentReleaseBulletin.ModifyCompanyInfo(){

						@Override
						public void modifyInfo(Boolean needLoad) {
					    }
					},1));
				}
			}
		});
		
		member_ll_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		member_btn_apply_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		member_btn_send_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the memberId field itself, so the chat lookup and the friend_id set in
				// createNewChatRoom refer to the same member.
				forwardChatRoom(memberId);
			}
		});
		
		member_btn_delete_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		member_btn_title_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Compares the viewer's member_type and admin level with the target's, all parsed
				// as ints inside the try. A viewer whose member_type is 1 may always edit. Anyone
				// else needs admin level > 0 while the target has type <= 0 and level <= 0. For
				// example, viewer level 2 against a target of type 0, level 0 opens the chooser,
				// but a target of level 1 gets the toast. A NumberFormatException is caught and
				// only printed.
				String mtype = UserInfo.getInstance().getMember().getMember_type();
				String admin_level = UserInfo.getInstance().getMember().getTitle().getAdmin_level();
				
				String otype = memberInfo.getMember_type();
				String olevel = memberInfo.getTitle().getAdmin_level();
				try {
					int imtype = Integer.parseInt(mtype);
					int iLevel = Integer.parseInt(admin_level);
					int iotype = Integer.parseInt(otype);
					int iolevel = Integer.parseInt(olevel);
					if(imtype != 1){
						if(iLevel > 0 && iotype <= 0 && iolevel <= 0){
							addFragment(new FragmentMemberChooseTitle(memberInfo.getMember_id(),memberInfo.getTitle().getTitle_id(),memberInfo.getMember_type(),new FragmentMemberChooseTitle.TitleChanged() {
								
								@Override
								public void titleChanged(final MemberTitle title) {
									// An admin_level above 0 shows the new title name under the
									// member's name, while 0 or below hides the label. Observers
									// are then told of the change for this member's id.
									int admin_level = Integer.parseInt(title.getAdmin_level());
									if(admin_level > 0){
										member_tv_community.setText(title.getTitle_name());
										member_tv_community.setVisibility(View.VISIBLE);
									}else{
										member_tv_community.setVisibility(View.GONE);
									}
									ObserverTitle.notifyChanged(memberInfo.getMember_id(), title);
								}
							},false));
						}else{
							Toast.makeText(mContainer, "权限不够！", Toast.LENGTH_SHORT).show();
							return;
						}
					}else{
						// Same callback as the restricted branch above; any change to how a new
						// title is shown must be made in both copies.
						addFragment(new FragmentMemberChooseTitle(memberInfo.getMember_id(),memberInfo.getTitle().getTitle_id(),memberInfo.getMember_type(),new FragmentMemberChooseTitle.TitleChanged() {
							
							@Override
							public void titleChanged(final MemberTitle title) {
								int admin_level = Integer.parseInt(title.getAdmin_level());
								if(admin_level > 0){
									member_tv_community.setText(title.getTitle_name());
									member_tv_community.setVisibility(View.VISIBLE);
								}else{
									member_tv_community.setVisibility(View.GONE);
								}
								ObserverTitle.notifyChanged(memberInfo.getMember_id(), title);
							}
						},false));
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		});
		
		member_btn_quit_community.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The quit request is sent only from onConfirm; cancelling just closes the dialog.
				CommonHelper.createTwoButtonDialog(mContainer, "确定将此人退会处理？", "确定", "取消", new CommonHelper.TwoButtonDialogListenner() {
					
					@Override
					public void onConfirm() {
						quitCommunity();
					}
					
					@Override
					public void onCancel() {}
				});
			}
		});
		
		member_iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Wraps the avatar URL as a one-item list and opens the pager at index 0. The
				// "image_urls" and "image_index" keys must match what ImagePagerActivity reads.
				if(memberInfo != null && memberInfo.getAvatar() != null){
					ArrayList<ReleaseImageInfo> urlList = new ArrayList<ReleaseImageInfo>();
					ReleaseImageInfo imgInfo = new ReleaseImageInfo();
					imgInfo.setImgSource(memberInfo.getAvatar());
					urlList.add(imgInfo);
					Intent intent = new Intent(mContainer, ImagePagerActivity.class);
					intent.putParcelableArrayListExtra("image_urls", urlList);
					intent.putExtra("image_index", 0);
					mContainer.startActivity(intent);
				}
			}
		});
		
	}

	/**
	 * db is only set in exec, so before that the local lookup is skipped and a room is requested
	 * from the server. A stored room with a null member_id opens nothing. Exceptions from the
	 * lookup are logged and swallowed.
	 */
	private void forwardChatRoom(String id) {
		if(db == null){
			LogUtils.d(LOG_TAG, "Error by db is null in FragmentMemberInfo");
			createNewChatRoom(id);
		}else{
			try {
				ChatRoom chatRoom = ChatRoomsDataBaseHelper.findChatRoomByMemberId(db, id);
				if(chatRoom == null){
					createNewChatRoom(id);
				}else{
					if(chatRoom.getMember_id() != null){
						addFragment(new FragmentChatInterFace(chatRoom,0));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d(LOG_TAG, "Error by forwardChatRoom in FragmentMemberInfo");
			}
		}
	}
	
	private void createNewChatRoom(final String member_id) {
		// The loading dialog is shown on start and on every progress callback, and dismissed on
		// success, error or cancel, so each finished request closes it.
		ProtocolGetFriendChatRoom protocol = new ProtocolGetFriendChatRoom(mContainer);
		protocol.fetch(member_id, new BaseProtocol.RequestCallBack<ChatRoom>() {

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, "创建聊天室失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRequestSuccess(ChatRoom formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// The returned room gets the profile's memberId as friend_id before it is shown
				// and saved.
				formData.setFriend_id(memberId);
				addFragment(new FragmentChatInterFace(formData,0));
				// Runs after the chat fragment is added. A num that Integer.parseInt cannot read
				// throws on the next line, after the room has already been opened and stored.
				insertChatRoomRecord(formData);
				ObserverChatSetting.notifySetting(formData, Integer.parseInt(formData.getNum()));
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
	
	/**
	 * Upserts by chat_id. A room not yet stored is inserted with is_push "true" and last_msg_time
	 * set to now, while an existing row is updated from the server copy. Any failure is only
	 * logged.
	 */
	private void insertChatRoomRecord(ChatRoom chatRoom) {
		if(db == null){
			LogUtils.d(LOG_TAG, "Error by db is null in FragmentMemberInfo");
		}else{
			try {
				ChatRoom chat = ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, chatRoom.getChat_id());
				if(chat == null){
					chatRoom.setIs_push("true");
					chatRoom.setLast_msg_time(DateUtils.getCurrentTime());
					ChatRoomsDataBaseHelper.insertChatRoom(mContainer,db, chatRoom);
				}else{
					ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
				}
			} catch (Exception e) {
				LogUtils.d(LOG_TAG, "Error by insertChatRoomRecord in FragmentMemberInfo");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 首先取得MemberInfo，先读取数据库，如果读取不到再去后台抓取
	 */
	@Override
	public void exec() {
		// Types 0 and 2 hide the title and quit buttons and the enter-time row, and show
		// send-message unless the viewer is looking at their own profile. Type 1 shows the
		// management buttons instead. Type 3 hides all three buttons but leaves enter time as laid
		// out.
		if(type == 0 || type == 2){
			if(UserInfo.getInstance().getMember().getMember_id().equals(memberId)){
				member_btn_send_message.setVisibility(View.GONE);
			}else{
				member_btn_send_message.setVisibility(View.VISIBLE);
			}
			member_btn_title_modify.setVisibility(View.GONE);
			member_btn_quit_community.setVisibility(View.GONE);
			ll_enter_time.setVisibility(View.GONE);
			enter_time_line.setVisibility(View.GONE);
		}else if(type == 1){
			member_btn_send_message.setVisibility(View.GONE);
			member_btn_title_modify.setVisibility(View.VISIBLE);
			member_btn_quit_community.setVisibility(View.VISIBLE);
		}else if(type == 3){
			member_btn_send_message.setVisibility(View.GONE);
			member_btn_title_modify.setVisibility(View.GONE);
			member_btn_quit_community.setVisibility(View.GONE);
		}
		
		// db is assigned here and nowhere else, so forwardChatRoom and insertChatRoomRecord see
		// null if they run before exec.
		db = SqliteManager.db;
		// Cache first: a member already stored is shown straight from the database, and only a
		// miss starts the network request.
		memberInfo = MemberInfoDataBase.findMemberInfoByMemberId(mContainer, db, memberId);
		if(memberInfo != null){
			setMemberInfo(memberInfo, memberId);
		}else{
			getMemberTitle();
		}
	}
	
	/**
	 * Fetches the full MemberInfo for memberId from the server, caches it through
	 * MemberInfoDataBase and renders it. A failure closes the screen.
	 */
	private void getMemberTitle(){
		ProtocolGetMemberInfo getMemberInfo = new ProtocolGetMemberInfo(mContainer);
		getMemberInfo.fetch(memberId, new BaseProtocol.RequestCallBack<MemberInfo>() {

			@Override
			public void onRequestSuccess(MemberInfo member, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// A null result dismisses the dialog and leaves the views unfilled and memberInfo
				// still null.
				if(member != null){
					// memberInfo is set before setMemberInfo because setMemberInfo reads the
					// privacy settings from this field, not from its parameter.
					memberInfo = member;
					MemberInfoDataBase.insertMemberInfo(mContainer, db, member);
					setMemberInfo(member, memberId);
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
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
				// On error the server's message is shown, the local contact row for this member is
				// deleted, and the fragment is popped with backward.
				ContactsDataBaseHelper.deleteContactByMemberId(SqliteManager.db, memberId);
				backward();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	/**
	 * 将成员信息填充到界面
	 */
	protected void setMemberInfo(MemberInfo member,String memberId) {
		// Every text field is overwritten here, so calling this again with new data refreshes the
		// whole profile except the sections that only change visibility.
		member_tv_name.setText(member.getRealname());
		member_tv_company.setText(member.getJob());
		member_tv_signature.setText(member.getSignature());
		member_tv_addtime.setText(member.getAdd_time());

		member_tv_email.setText(member.getEmail());
		member_tv_ass_name.setText(member.getAssistant_name());
		member_tv_assis_phone.setText(member.getAssistant_mobile());
		member_tv_phoneno1.setText(member.getContact_one());
		member_tv_phoneno2.setText(member.getContact_two());
		
		member_tv_origin.setText(member.getBirthplace());
		member_tv_local.setText(member.getLiveplace());
		member_tv_field.setText(member.getIndustry());
		
		// Tags are one comma-separated string. "a,b" gives two checked items, and a trailing comma
		// adds nothing because split drops trailing empty strings. An empty string hides the whole
		// tag section.
		if(!member.getTags().equals("")){
			BridgeTagInfo bridge;
			List<BridgeTagInfo> list = new ArrayList<BridgeTagInfo>(); 
			String[] tags = member.getTags().split(",");
			for(String tag : tags){
				bridge = new BridgeTagInfo();
				bridge.setChecked(true);
				bridge.setTag_name(tag);
				list.add(bridge);
			}
			adapterTags = new AdapterBridgeTag(mContainer, list,0,false);
			grid_tag.setAdapter(adapterTags);
			ll_tag.setVisibility(View.VISIBLE);
		}else{
			ll_tag.setVisibility(View.GONE);
		}
		
		if(member.getHas_company_info().equals("0")){
			company_check.setText("未填写");
		}
		
		// Reads from the memberInfo field; on both call paths it already holds the same object as
		// member.
		PrivateSettings setting = memberInfo.getSetting();
		
		setPrivatePolicy(setting);
		
		// An empty title name hides the label; anything else is shown under the name.
		if(member.getTitle_name().equals("")){
			member_tv_community.setVisibility(View.GONE);
		}else{
			member_tv_community.setVisibility(View.VISIBLE);
			member_tv_community.setText(member.getTitle_name());
		}
		
		// With no contact row the avatar is loaded remotely and, since contact is null, never
		// saved. With a row, an empty cid hides send-message, and the saved file is used if it
		// still exists. A null local path becomes "" first, because the File constructor throws on
		// null.
		ContactInfo contact = ContactsDataBaseHelper.findContactByMemberId(SqliteManager.db, memberId);
		if(contact == null){
			loadRemoteImageHead(member,contact);
		}else{
			if(contact.getCid().equals("")){
				member_btn_send_message.setVisibility(View.GONE);
			}
			if(contact.getLocal_vator() == null){
				contact.setLocal_vator("");
			}
			File file = new File(contact.getLocal_vator());
			if (file.exists()) {
				Bitmap bitmap = CommonUtil.getBitmapFromLocal(contact.getLocal_vator());
				member_iv_head.setImageBitmap(bitmap);
			} else{
				loadRemoteImageHead(member,contact);
			}
		}
	}
	
	/**
	 * Only ever hides rows, and does nothing when viewers open their own profile. In type 3 any
	 * setting other than "0" hides its row. Otherwise "2" always hides and "1" hides only when the
	 * viewer's admin level is 0. For example, contact_one "1" is hidden from a level-0 viewer but
	 * shown to a level-3 viewer.
	 */
	protected void setPrivatePolicy(PrivateSettings setting){
		PersonalInfo personal = UserInfo.getInstance().getMember();
		// A non-numeric admin level makes parseInt throw here, and the exception propagates out of
		// setMemberInfo.
		int admin_level = Integer.parseInt(personal.getTitle().getAdmin_level());
		if(!(personal.getMember_id().equals(this.memberId))){
			if(type == 3){
				if(!setting.getContact_one().equals("0")){
					member_ll_phone1.setVisibility(View.GONE);
					member_ll_phone1_line.setVisibility(View.GONE);
				}
				if(!setting.getContact_two().equals("0")){
					member_ll_phone2.setVisibility(View.GONE);
					member_ll_phone2_line.setVisibility(View.GONE);
				}
				if(!setting.getEmail().equals("0")){
					member_ll_email.setVisibility(View.GONE);
					member_ll_email_line.setVisibility(View.GONE);
				}
			}else{
				
				if(setting.getContact_one().equals("2")){
					member_ll_phone1.setVisibility(View.GONE);
					member_ll_phone1_line.setVisibility(View.GONE);
				}else if(setting.getContact_one().equals("1")){
					if(admin_level == 0){
						member_ll_phone1.setVisibility(View.GONE);
						member_ll_phone1_line.setVisibility(View.GONE);
					}
				}
				if(setting.getContact_two().equals("2")){
					member_ll_phone2.setVisibility(View.GONE);
					member_ll_phone2_line.setVisibility(View.GONE);
				}else if(setting.getContact_two().equals("1")){
					if(admin_level == 0){
						member_ll_phone2.setVisibility(View.GONE);
						member_ll_phone2_line.setVisibility(View.GONE);
					}
				}
				if(setting.getEmail().equals("2")){
					member_ll_email.setVisibility(View.GONE);
					member_ll_email_line.setVisibility(View.GONE);
				}else if(setting.getEmail().equals("1")){
					if(admin_level == 0){
						member_ll_email.setVisibility(View.GONE);
						member_ll_email_line.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * A failed load or a null bitmap sets the default head as the background rather than the
	 * image. On success with a contact, the bitmap is saved as memberId + ".jpg" and its path is
	 * written to the contact row, so the next visit takes setMemberInfo's local-file branch.
	 */
	private void loadRemoteImageHead(MemberInfo member,final ContactInfo contact) {
		ImageLoader.getInstance().displayImage(member.getAvatar(), member_iv_head, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {
				member_iv_head.setBackgroundResource(R.drawable.user_head_default);
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1,Bitmap bp) {
				if (bp != null) {
					member_iv_head.setImageBitmap(bp);
					if (contact != null) {
						File file = SaveLocalFiles.getUserInfoFile(mContainer,
								memberId + ".jpg");
						SaveLocalFiles.saveImageToLocal(mContainer, file, bp);
						contact.setLocal_vator(file.getPath());
						ContactsDataBaseHelper.updateContactInfo(SqliteManager.db, contact);
					}
				} else {
					member_iv_head.setBackgroundResource(R.drawable.user_head_default);
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
	}
	
	/**
	 * Sends "DELETE" for memberId with no loading dialog. Success notifies ObserverTitle's exit
	 * handler, shows the server message and closes the screen, while an error only shows its
	 * message and keeps the screen open.
	 */
	private void quitCommunity(){
		ProtocolQuitOrRejoinCommunity pRejoin = new ProtocolQuitOrRejoinCommunity(mContainer);
		pRejoin.fetch(memberId, "DELETE", new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				ObserverTitle.nofifyExitHandler(memberId);
				Toast.makeText(mContainer, successMessage, Toast.LENGTH_SHORT).show();
				backward();
			}

			@Override
			public void onRequestStart() {}

			@Override
			public void onRequestLoading(long current, long total) {}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {}
		});
	}

	@Override
	public Action[] getActions() {
		ActionText textTitle = new ActionText();
		textTitle.setWeight(1);
		// Back arrow, title text and the add action, in that order. The title's weight of 1 lets
		// it take the space between the two icons.
		Action[] actions = new Action[] { new ActionLeftArrow(), textTitle, actionAdd };
		return actions;
	}

	@Override
	public String getTitle() {
		// Types 0 and 3 get the details title; every other type, including 1 and 2, gets the
		// manage-member title.
		return (type == 0 || type == 3) ? "详细资料" : "管理成员";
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
	public boolean getSlidable() {
		return false;
	}

	@Override
	public void onFragmentResume() {
		// Reapplies the add icon on each resume, matching what initViews set on first creation.
		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
	}

	/**
	 * Satisfies FragmentMemberChooseTitle.TitleChanged by updating only the label text. Unlike the
	 * inline callbacks in initEvents, it neither changes visibility nor notifies ObserverTitle.
	 */
	@Override
	public void titleChanged(MemberTitle title) {
		member_tv_community.setText(title.getTitle_name());
	}
	
}
