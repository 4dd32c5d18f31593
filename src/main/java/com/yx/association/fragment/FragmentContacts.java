/*
 * Shows the current community's members as a letter-indexed list, backed by a local SQLite
 * contacts table that is filled from the server on the first visit and read locally afterwards.
 * onCreateView picks between those two paths from a saved per-community flag and registers for
 * title changes. exec then runs the chosen path, and both paths end in setContactsToList, which
 * builds, sorts and binds the list. Later title changes and member exits edit contactList in place
 * and mirror the change into the database. The header's invite button opens the Umeng share panel,
 * and a successful share is reported back to the server.
 */
package com.yx.association.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.yx.association.R;
import com.yx.association.adapter.AdapterContactSort;
import com.yx.association.bean.CharacterParser;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ContactPinyinComparator;
import com.yx.association.bean.MemberTitle;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.Constants;
import com.yx.association.common.SortContactByTitle;
import com.yx.association.fragment.FragmentSearchContacts.ContactSelected;
import com.yx.association.log.LogUtils;
import com.yx.association.observer.ObserverTitle;
import com.yx.association.protocol.BaseProtocol.RequestCallBack;
import com.yx.association.protocol.ProtocolGetContacts;
import com.yx.association.protocol.ProtocolShareShangmeng;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction.OnActionListenner;
import com.yx.association.util.DialogContactSetting;
import com.yx.association.util.KeyBoardUtils;
import com.yx.association.util.ScreenUtils;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.ContactSideBar;
import com.yx.association.view.ContactSideBar.OnTouchingLetterChangedListener;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录界面.
 */
public class FragmentContacts extends BaseFragment implements ObserverTitle.OnTitleChangedListener {

	private static final String LOG_TAG = "FragmentContacts";
	
	/**
	 * Tags passed to updateContactDb to pick which database update runs; any value other than
	 * TYPE_TITLE_CHANGED takes the exit path.
	 */
	private static final String TYPE_TITLE_CHANGED = "title_changed";
	private static final String TYPE_EXIT_HANDLER = "exit_handler"; 
	
	private ListView eListView;

	private ContactSideBar sideBar;

	private TextView dialog;
	/**
	 * Created only in setContactsToList, together with contactList, so the two are either both
	 * null or both set.
	 */
	private AdapterContactSort adpterContacts; // 排序的适配器
	// 排序后的联系人列表
	private List<ContactInfo> contactList;

	private CharacterParser characterParser;
	private ContactPinyinComparator pinyinComparator;

	private View mHeadView;
	private View mTailView;

	private View contact_ll_invite;
	private View contact_ll_star;
	private TextView contacts_tv_total_num;
	private View contact_ll_start_group;
	private View contact_ll_groups;
	private ImageView splash;
	private WindowManager windowManager;
	private EditText et_search;

	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share");
	
	private ActionText text = new ActionText();
	private boolean isFirstRequest = true;

	/**
	 * Taken from SqliteManager.db in exec, so it stays null until exec has run; updateContactDb
	 * checks for this.
	 */
	private SQLiteDatabase db = null;
	
	/**
	 * Picks the screen mode: 0 is the root "通讯录" screen with the bottom bar, 1 is the pushed
	 * "会员管理" screen with a back arrow.
	 */
	private int type = 0;
	
	public FragmentContacts(int type) {
		this.type = type;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_contacts);
		
		// Registered here and removed in onBackward, so title and exit events reach this fragment
		// while it is on the stack.
		ObserverTitle.addListener(this);
		// Built before exec runs, because getRemoteContacts uses it.
		pContacts = new ProtocolGetContacts(mContainer);
		// With no logged-in member there is no community id, so the remote fetch is turned off.
		if (UserInfo.getInstance().getMember() == null) {
			isFirstRequest = false;
		} else {
			String saved = SharedDataUtil.getSharedData(mContainer, SharedDataUtil.SAVE_CONTACTS, 
					"contacts_" + UserInfo.getInstance().getMember().getCommunity().getCid(), "");
			// "true" means this community's contacts are already stored, so exec reads them from
			// the database. "false" or "" forces a server fetch. Any other value leaves the field
			// at its initial true.
			if (saved.equals("true")) {
				isFirstRequest = false;
			} else if (saved.equals("false") || saved.equals("")) {
				isFirstRequest = true;
			}
		}
		return getContentView();
	}

	ProtocolGetContacts pContacts;

	/* (non-Javadoc)
	 * @see com.yx.association.fragment.BaseFragment#initViews()
	 */
	@Override
	void initViews() {

		eListView = (ListView) findViewById(R.id.elist);

		sideBar = (ContactSideBar) findViewById(R.id.assort);

		dialog = (TextView) findViewById(R.id.contact_dialog);
		sideBar.setTextView(dialog);

		mHeadView = LayoutInflater.from(mContainer).inflate(
				R.layout.contacts_head_search, null);
		et_search = (EditText) mHeadView.findViewById(R.id.et_search);
		contact_ll_invite = mHeadView.findViewById(R.id.contact_ll_invite);
		contact_ll_start_group = mHeadView
				.findViewById(R.id.contact_ll_start_group);
		contact_ll_groups = mHeadView.findViewById(R.id.contact_ll_groups);
		contact_ll_star = mHeadView.findViewById(R.id.contact_ll_star);

		mTailView = LayoutInflater.from(mContainer).inflate(
				R.layout.contacts_tail_user_num, null);
		contacts_tv_total_num = (TextView) mTailView
				.findViewById(R.id.contacts_tv_total_num);

		characterParser = CharacterParser.getInstance();

		pinyinComparator = new ContactPinyinComparator();

		// The header and footer are added before any adapter is set, which older ListView versions
		// require. The footer is passed as not selectable, so taps on the member count do nothing.
		eListView.addHeaderView(mHeadView);
		eListView.addFooterView(mTailView, null, false);

		eListView.setAdapter(null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.yx.association.fragment.BaseFragment#initEvents()
	 */
	@Override
	void initEvents() {

		et_search.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lift opens the search screen. Returning false lets the EditText
				// handle the touch as usual.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					addFragment(
							new FragmentSearchContacts(null, false, type, true, new ContactSelected() {
								
								@Override
								public void onSet(Boolean isSelected, String memberId) {
								}
							}));//搜索联系人
				}
				return false;
			}
		});
		
		et_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					KeyBoardUtils.hideKeyboard();
				}
				// Returns true for every editor action, so no action falls through to the default
				// handling; only the search key hides the keyboard.
				return true;
			}
		});
		//邀请（分享）按钮
		contact_ll_invite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 移除人人、豆瓣、新浪和腾讯微博
				mController.getConfig()
						.removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
				// Only the WEIXIN, WEIXIN_CIRCLE and SMS handlers registered in initShareData,
				// plus whatever the SDK shows by default, remain in the panel.
				mController.openShare(mContainer, false);
			}
		});
		//发起群聊
		contact_ll_start_group.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addFragment(new FragmentStartGroupChat());
			}
		});
		//已存群聊
		contact_ll_groups.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addFragment(new FragmentGroupSaved());
			}
		});
		contact_ll_star.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFragment(new FragmentStarFriends());
			}
		});
		eListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions count the search header as position 0, so adapter item n sits
				// at list position n + 1.
				if (adpterContacts == null || position < 1) {
					return;
				}
				String memberId = ((ContactInfo) adpterContacts.getItem(position - 1)).getMember_id();
				if (memberId != null) {
					addFragment(new FragmentMemberInfo(memberId, type));//查看联系人信息
				}
			}
		});
		eListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same header offset as the click handler; a long press on the header itself is
				// ignored.
				if (adpterContacts == null || position < 1) {
					return false;
				}
				ContactInfo contact = (ContactInfo) adpterContacts.getItem(position - 1); 
				new DialogContactSetting(mContainer, 1, contact.getMember_id(), null);
				return true;
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (contactList == null || contactList.size() == 0) {
					return;
				}
				// 该字母首次出现的位置
				int position = adpterContacts.getPositionForSection(s.charAt(0));
				if (position != -1) {
					eListView.setSelection(position + eListView.getHeaderViewsCount());
				}
			}
		});
		// Tapping the title-bar text action scrolls back to the top; getActions shows this action
		// only when type is not 1.
		text.setActionListenner(new OnActionListenner() {

			@Override
			public void onAction() {
				eListView.smoothScrollToPosition(0);
			}
		});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param data
	 * @return 排序后的联系人列表
	 */
	private List<ContactInfo> filledData(List<ContactInfo> data) {

		List<ContactInfo> mSortList = new ArrayList<ContactInfo>();

		// Each entry is copied into a new ContactInfo, so later edits to the returned list do not
		// touch the caller's objects.
		for (int i = 0; i < data.size(); i++) {
			ContactInfo contactInfo = new ContactInfo();
			contactInfo.setRealname(data.get(i).getRealname());
			contactInfo.setAvatar(data.get(i).getAvatar());
			contactInfo.setMember_id(data.get(i).getMember_id());
			contactInfo.setJob(data.get(i).getJob());
			contactInfo.setTitle_name(data.get(i).getTitle_name());
			contactInfo.setSpell(data.get(i).getSpell());
			contactInfo.setShort_spell(data.get(i).getShort_spell());
			if (data.get(i).getLocal_vator() == null) {
				contactInfo.setLocal_vator("");
			} else {
				contactInfo.setLocal_vator(data.get(i).getLocal_vator());
			}
			contactInfo.setAdmin_level(data.get(i).getAdmin_level());
			// Members with an empty real name are dropped from the list.
			if (!data.get(i).getRealname().equals("")) {
				
				characterParser.getSelling(data.get(i).getRealname());
				// The group letter comes from the first character of the stored spelling, not from
				// the parser call above.
				String sortString = data.get(i).getSpell().substring(0, 1).toUpperCase(); //汉字首字母

				int level = Integer.parseInt(data.get(i).getAdmin_level());
				// For example, spell "zhangsan" with admin_level "0" gives "Z", the same spell
				// with admin_level "2" gives "☆", and a spell starting with "3" gives "#".
				if (sortString.matches("[A-Z]") && level == 0) {
					contactInfo.setSortLetters(sortString.toUpperCase());
				} else if (sortString.matches("[A-Z]") && level > 0) {
					//admin_level > 0 且以英文开头的归入☆分组
					contactInfo.setSortLetters("☆");
				} else {
					contactInfo.setSortLetters("#");
				}

				mSortList.add(contactInfo);
			}
		}
		// This ordering is not final: setContactsToList sorts again with the pinyin comparator.
		// Collections.sort is stable, so ties in that second sort keep this title order.
		Collections.sort(mSortList, new SortContactByTitle());
		return mSortList;

	}

	@Override
	public void exec() {
		initShareData();
		db = SqliteManager.db;
		// The flag is cleared before fetching, so a later exec reads from the database instead of
		// fetching again.
		if (isFirstRequest) {
			isFirstRequest = false;
			getRemoteContacts();
		} else {
			setContactsToList();
		}
		setSplashInfo();
	}

	private void setSplashInfo() {
		
		String first_time = SharedDataUtil.getSharedData(mContainer, SharedDataUtil.CONTACTS_FIRST, SharedDataUtil.CONTACTS_FIRST, "true");
		// The flag is written as "false" before the overlay is shown, so the splash appears at
		// most once even if it is never dismissed.
		if (first_time.equals("") || first_time.equals("true")) {
			SharedDataUtil.setSharedData(mContainer, SharedDataUtil.CONTACTS_FIRST, SharedDataUtil.CONTACTS_FIRST, "false");
			windowManager = mContainer.getWindowManager();
			splash = new ImageView(mContainer);
			splash.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			splash.setScaleType(ScaleType.FIT_XY);
			splash.setImageResource(R.drawable.contact_splash);

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// A TYPE_TOAST window sized to the full screen covers the whole activity, including
			// the title and bottom bars.
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
			params.format = PixelFormat.RGBA_8888;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = ScreenUtils.getScreenWidth(mContainer);
			params.height = ScreenUtils.getScreenHeight(mContainer);

			windowManager.addView(splash, params);
			splash.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Tapping the image removes the overlay window; nothing else removes it.
					windowManager.removeView(splash);
				}
			});
		}
	}

	private void initShareData() {
		// The invite text and the WEIXIN target address both end with the current
		// Constants.inviteCode.
		String shareContent = "我用商盟结交了更多的商业精英，还能精准的发布活动及项目，搭建需求和资源的桥梁。商盟，打造商务人士的互联网人生！http://invite.example/d?code="+Constants.inviteCode ;
		// 设置分享内容
		mController
				.setShareContent(shareContent);
		// 设置分享图片
		mController.setShareMedia(new UMImage(mContainer,
				R.drawable.app_icon_yx));

		String appID = Constants.WEIXIN_APPID;
		String appSecret = Constants.WEIXIN_SECRECT;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContainer, appID, appSecret);
		wxHandler.setTitle("推荐一款高端商务社交应用[商盟]!");
		wxHandler.setTargetUrl("http://invite.example/d?code="+Constants.inviteCode);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mContainer, appID,
				appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.setTitle("推荐一款高端商务社交应用[商盟]!");
		wxCircleHandler.setTargetUrl("http://invite.example/d?code="+Constants.inviteCode);
		wxCircleHandler.addToSocialSDK();

		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		
		// mSnsPostListener turns each finished share into a report to the server through
		// setShareType.
		mController.registerListener(mSnsPostListener);
	}
	
	/**
	 * Sends the share-channel code to the server: "1" for the WEIXIN targets, "2" for any other
	 * platform. The user sees a toast either way.
	 */
	protected void setShareType(String type) {
		ProtocolShareShangmeng shared = new ProtocolShareShangmeng(mContainer);
		shared.fetch(type, new RequestCallBack<String>() {
			
			@Override
			public void onRequestStart() {
			}
			
			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(mContainer, "分享成功!", 0).show();
			}
			
			@Override
			public void onRequestLoading(long count, long current) {
			}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, errorMessage, 0).show();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private void getRemoteContacts() {
			pContacts.fetch(UserInfo.getInstance().getMember().getCommunity()
					.getCid(), new RequestCallBack<List<ContactInfo>>() {

				@Override
				public void onRequestStart() {
					MyLoading.getDialog(mContainer).show();
				}

				@Override
				public void onRequestSuccess(List<ContactInfo> formData,
						String successMessage) {
					MyLoading.getDialog(mContainer).dismiss();
					// A null result leaves both the database and the saved update time untouched.
					if (formData != null) {
						// The server list is stored first, because setContactsToList reads the
						// list back from the database rather than using formData.
						ContactsDataBaseHelper.insertContactInfo(mContainer, db, formData);
						setContactsToList();
						
						long currentTime = System.currentTimeMillis();
						// Saved in whole seconds per community, for example 5,432 ms gives "5".
						long timeCut = currentTime/1000;
						
						SharedDataUtil.setSharedData(mContainer, SharedDataUtil.CONTACT_UPDATE, 
								"update_time_" + UserInfo.getInstance().getMember().getCommunity().getCid(), timeCut+"");
					}
				}

				@Override
				public void onRequestLoading(long count, long current) {
					MyLoading.getDialog(mContainer).show();
				}

				@Override
				public void onRequestError(String errorCode, String errorMessage) {
					Toast.makeText(mContainer, "获取联系人列表失败！", 0).show();
					MyLoading.getDialog(mContainer).dismiss();
				}

				@Override
				public void onCancel() {
					MyLoading.getDialog(mContainer).dismiss();
				}
			});
	}
	
	private void setContactsToList() {
		List<ContactInfo> allContacts = ContactsDataBaseHelper.getContacts(db);
		contactList = new ArrayList<ContactInfo>();
		// The new ArrayList on the line above is replaced at once by the list that filledData
		// returns.
		contactList = filledData(allContacts);
		Collections.sort(contactList, pinyinComparator);

		// Each rebuild creates a new adapter, replacing any old one, so the adapter always points
		// at the current contactList.
		adpterContacts = new AdapterContactSort(mContainer, contactList, false);
		eListView.setAdapter(adpterContacts);
		contacts_tv_total_num.setText(contactList.size() + "位会员");
		// Also ends the loading dialog shown by getRemoteContacts on the local-read path.
		MyLoading.getDialog(mContainer).dismiss();
	}

	@Override
	public Action[] getActions() {
        text.setWeight(1);
		// Mode 1 shows only a back arrow; every other mode shows the scroll-to-top text action.
		return type==1?new Action[] { new ActionLeftArrow()}: new Action[] { text };
	}

	@Override
	public String getTitle() {
		if (type == 0) {
			return "通讯录";
		} else if (type == 1){
			return "会员管理";
		}
		
		return null;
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
	public OnClickListener getActionButtonOnclickListener() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.yx.association.fragment.BaseFragment#isRoot()
	 */
	@Override
	public boolean isRoot() {
		// isRoot, isSingleton and showBottomBar are true only in mode 0; the member-management
		// mode is a pushed screen without the bottom bar.
		return type == 0;
	}
	/* (non-Javadoc)
	 * @see com.yx.association.fragment.BaseFragment#isSingleton()
	 */
	@Override
	public boolean isSingleton() {
		return type == 0;
	}

	/* (non-Javadoc)
	 * @see com.yx.association.fragment.BaseFragment#showBottomBar()
	 */
	@Override
	public boolean showBottomBar() {
		return type == 0;
	}

	/* (non-Javadoc)
	 * @see com.yx.association.fragment.BaseFragment#getSlidable()
	 */
	@Override
	public boolean getSlidable() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.yx.association.fragment.BaseFragment#onFragmentPause()
	 */
	@Override
	public void onFragmentPause() {
		// Hidden on pause and shown again on resume; resume checks for null because it may run
		// before initViews has set the list.
		eListView.setVisibility(View.GONE);
		super.onFragmentPause();
	}
	
	/* (non-Javadoc)
	 * @see com.yx.association.fragment.BaseFragment#onFragmentResume()
	 */
	@Override
	public void onFragmentResume() {
		if (eListView != null) {
			eListView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onBackward() {
		// Pairs with addListener in onCreateView so that a closed screen no longer gets title or
		// exit events.
		ObserverTitle.removeListener(this);
		return super.onBackward();
	}
	
	/**
	 * Looks up the member in the in-memory list, updates its displayed title and then writes that
	 * title to the database. For example, admin_level "3" keeps the new title name, while "0"
	 * clears it to "".
	 */
	@Override
	public void onTitleChanged(String driverId, MemberTitle title) {
		//update the contactlist
		if (contactList != null) {
			ContactInfo contact = null;
			for (int i = 0; i < contactList.size(); i++) {
				if (driverId.equals(contactList.get(i).getMember_id())) {
					contact = contactList.get(i);
					int admin_level = Integer.parseInt(title.getAdmin_level());
					if (admin_level > 0) {
						contact.setTitle_name(title.getTitle_name());
					} else {
						contact.setTitle_name("");
					}
					break;
				}
			}
			// Safe to use here because adpterContacts is set whenever contactList is; the database
			// write happens only when the member was found.
			adpterContacts.notifyDataSetChanged();
			if (contact != null) {
				updateContactDb(driverId, contact.getTitle_name(), TYPE_TITLE_CHANGED);
			}
		}
	}

	/**
	 * Mirrors an in-memory change into the contacts table, or logs and does nothing when exec has
	 * not yet set db. Database errors, including a member missing from the table, are caught and
	 * logged, so the screen keeps its edited list either way.
	 */
	private void updateContactDb(String id, String data, String type) {
		if (db == null) {
			LogUtils.d(LOG_TAG, "Error due to the db is null in FragmentContacts !");
		} else {
			 if (TYPE_TITLE_CHANGED.equals(type)) {
					try {
						ContactInfo contact = ContactsDataBaseHelper.findContactByMemberId(db, id);
						contact.setTitle_name(data);
						ContactsDataBaseHelper.updateContactInfo(db, contact);
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.d(LOG_TAG, "Error caused by updateContactDb in FragmentContacts");
					}
			} else { //type ==TYPE_EXIT_HANDLER
				try {
					ContactInfo contact = ContactsDataBaseHelper.findContactByMemberId(db, id);
					// On the exit path the member's record is updated without its community id,
					// the remaining contacts are counted, and that count is stored as the member
					// count of the all-members chat room.
					ContactsDataBaseHelper.updateContactInfoWithoutCid(db, contact);
					List<ContactInfo> afterContacts = ContactsDataBaseHelper.getContacts(SqliteManager.db);
					ChatRoom room = ChatRoomsDataBaseHelper.findChatRoomAllMember(SqliteManager.db);
					// 更新全员群的人数
					if (room != null) {
						room.setNum(afterContacts.size()+"");
						ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, room);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.d(LOG_TAG, "Error caused by updateContactDb in FragmentContacts");
				}
			}
		}
	}

	/**
	 * Removes the first entry whose member id matches, refreshes the footer count and list, and
	 * then updates the database. When no list has been built yet, only the footer is set to zero.
	 */
	@Override
	public void onExitHandler(String driverId) {
		if (contactList != null) {
			for (int i = 0; i < contactList.size(); i++) {
				if (driverId.equals(contactList.get(i).getMember_id())) {
					contactList.remove(i);
					break;
				}
			}
			contacts_tv_total_num.setText("共有" + contactList.size() + "位联系人");
			adpterContacts.notifyDataSetChanged();
			updateContactDb(driverId,"", TYPE_EXIT_HANDLER);
		} else {
			contacts_tv_total_num.setText("共有0位联系人");
		}
	}
	
	SnsPostListener mSnsPostListener = new SnsPostListener() {

		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// A status of 200 counts as a successful share; any other code is shown to the user
			// with the code attached.
			if (stCode == 200) {
				if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
					setShareType("1");
				} else {
					setShareType("2");
				}
			}  else {
				Toast.makeText(mContainer, "分享失败 !" + stCode, 0).show();
			}
		}
	};
	
}
