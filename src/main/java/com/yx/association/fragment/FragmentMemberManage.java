/*
 * Member management screen with three tabs sharing one list view and one empty background: all
 * members, exited members and members whose fees are about to expire. The all-members list is
 * fetched from the server at most once per community, stored in the local SQLite database, and
 * then always rebuilt from that database. It is filtered, given a sort letter and sorted before it
 * reaches the list. The exited and expiring tabs are loaded from their own protocols on each tap.
 * Title-change, exit and rejoin events from the observers update the in-memory list, the database
 * or the exited list. exec must run before any contacts load, because the parser and comparator it
 * creates are used while building the list.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterContactSort;
import com.yx.association.adapter.AdapterLoadingExpiredMember;
import com.yx.association.adapter.AdapterMemberDeleted;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.CharacterParser;
import com.yx.association.bean.ChargeReminderInfo;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ContactPinyinComparator;
import com.yx.association.bean.MemberDeletedInfo;
import com.yx.association.bean.MemberTitle;
import com.yx.association.bean.ResponseChargeReminder;
import com.yx.association.bean.ResponseMemberDeleted;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.SortContactByTitle;
import com.yx.association.log.LogUtils;
import com.yx.association.observer.ObserverRejoin;
import com.yx.association.observer.ObserverTitle;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChargeBillsReminder;
import com.yx.association.protocol.ProtocolGetContacts;
import com.yx.association.protocol.ProtocolGetMemberDeleted;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.ContactSideBar;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会员管理  界面
 */
public class FragmentMemberManage extends BaseFragment implements
		ObserverTitle.OnTitleChangedListener, View.OnClickListener,
		ObserverRejoin.OnRejoinListener {

	
	/**
	 * Type keys for updateContactDb: the title key rewrites a stored title, and any other value
	 * clears the stored community id.
	 */
	private static final String TYPE_TITLE_CHANGED = "title_changed";
	private static final String TYPE_EXIT_HANDLER = "exit_handler";
	private static final String LOG_TAG = "FragmentMemberManage";

	/**
	 * The three tab frames are routed through onClick, which selects exactly one frame and its
	 * label and shows only its indicator view.
	 */
	@InjectView(id = R.id.fl_all_member)
	private View fl_all_member;
	@InjectView(id = R.id.fl_exit_member)
	private View fl_exit_member;
	@InjectView(id = R.id.fl_expiring_member)
	private View fl_expiring_member;
	
	@InjectView(id = R.id.tv_all)
	private TextView tv_all;
	@InjectView(id = R.id.tv_exit)
	private TextView tv_exit;
	@InjectView(id = R.id.tv_expiring)
	private TextView tv_expiring;
	
	@InjectView(id = R.id.v_all)
	private View v_all;
	@InjectView(id = R.id.v_exit)
	private View v_exit;
	@InjectView(id = R.id.v_expiring)
	private View v_expiring;
	
	/**
	 * mEmpty and mListView are shared by all tabs; each loader swaps the adapter and the item
	 * click listener and toggles which of the two is visible.
	 */
	@InjectView(id = R.id.v_empty)
	private EmptyBackground mEmpty;
	
	@InjectView(id = R.id.lv_member)
	private ListView mListView;

	/**
	 * 字符转拼音
	 */
	private CharacterParser characterParser;
	
	/**
	 * 联系人集合
	 */
	private List<ContactInfo> contactList;
	
	/**
	 * 拼音排序
	 */
	private ContactPinyinComparator pinyinComparator;
	
	/**
	 * 联系人适配器
	 */
	private AdapterContactSort adpterContacts;
	
	/**
	 * 尾部布局
	 */
	private View mTailView;
	
	/**
	 * Count label inside mTailView, rewritten after each contacts load and after each exit event.
	 */
	private TextView contacts_tv_total_num;
	
	/**
	 * Letter overlay handed to the side bar in initViews.
	 */
	private TextView dialog;
	private ContactSideBar sideBar;
	/**
	 * True means the next all-members load calls the server before reading the local database.
	 */
	private Boolean needRequestContacts = false;
	
	private AdapterMemberDeleted mAdapterDeleted;
	
	private AdapterLoadingExpiredMember mAdapterExpired;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_member_manage);
		// The preference key is per community, e.g. community id 7 gives "contacts_7", so
		// switching community can trigger a new fetch.
		String isSaved = SharedDataUtil.getSharedData(mContainer,
				SharedDataUtil.SAVE_CONTACTS,
				"contacts_"
						+ UserInfo.getInstance().getMember().getCommunity()
								.getCid(), "");
		// Only "true", "false" and the empty default change the flag; any other stored value keeps
		// its initial false, so contacts come only from the database.
		if (isSaved.equals("true")) {
			needRequestContacts = false;
		} else if (isSaved.equals("false") || isSaved.equals("")) {
			needRequestContacts = true;
		}
		ObserverTitle.addListener(this);
		ObserverRejoin.addListener(this);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		// The title bar gets a back arrow followed by a text action with layout weight 1.
		ActionText resetTitle = new ActionText();
		resetTitle.setWeight(1);
		return new Action[] { new ActionLeftArrow(), resetTitle };
	}

	@Override
	public String getTitle() {
		return "会员管理";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
	}

	@Override
	public boolean onBackward() {
		// Both listeners are registered again before the base class handles the back step.
		ObserverTitle.addListener(this);
		ObserverRejoin.addListener(this);
		return super.onBackward();
	}

	@Override
	void initViews() {
		mEmpty.init(R.drawable.image_member_empty, "暂无协会成员！");
		// The footer is inflated without a parent; only its count label is kept for later updates.
		mTailView = LayoutInflater.from(mContainer).inflate(
				R.layout.contacts_tail_user_num, null);
		contacts_tv_total_num = (TextView) mTailView
				.findViewById(R.id.contacts_tv_total_num);
		sideBar = (ContactSideBar) findViewById(R.id.community_manage_assort);
		dialog = (TextView) findViewById(R.id.community_contact_dialog);
		sideBar.setTextView(dialog);
	}

	@Override
	void initEvents() {

		fl_all_member.setOnClickListener(this);
		fl_exit_member.setOnClickListener(this);
		fl_expiring_member.setOnClickListener(this);

		/**
		 * 设置右方滑动条
		 */
		sideBar.setOnTouchingLetterChangedListener(new ContactSideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Finds the first list position of the touched letter through the contacts
				// adapter, which exists only after setContactsToList has run; -1 means no contact
				// has that letter, so the list stays where it is.
				int i = adpterContacts.getPositionForSection(s.charAt(0));
				if (i != -1) {
					mListView.setSelection(i);
				}
			}
		});

	}

	@Override
	public void exec() {
		// The parser and the comparator must exist before getContactList, because filledData and
		// setContactsToList use them.
		sideBar.setVisibility(View.VISIBLE);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new ContactPinyinComparator();
		getContactList();
	}

	/**
	 * 为ListView填充数据
	 */
	private List<ContactInfo> filledData(List<ContactInfo> data) {
		// Builds new ContactInfo copies of the selected fields plus a sort letter, so the caller's
		// objects are not changed.
		List<ContactInfo> mSortList = new ArrayList<ContactInfo>();
		for (int i = 0; i < data.size(); i++) {
			ContactInfo contactInfo = new ContactInfo();
			contactInfo.setRealname(data.get(i).getRealname());
			contactInfo.setAvatar(data.get(i).getAvatar());
			contactInfo.setMember_id(data.get(i).getMember_id());
			contactInfo.setJob(data.get(i).getJob());
			contactInfo.setTitle_name(data.get(i).getTitle_name());
			contactInfo.setLocal_vator(data.get(i).getLocal_vator());
			contactInfo.setAdmin_level(data.get(i).getAdmin_level());
			contactInfo.setSpell(data.get(i).getSpell());
			contactInfo.setShort_spell(data.get(i).getShort_spell());

			// 汉字转换成拼音
			if (!data.get(i).getRealname().equals("")) {
				characterParser.getSelling(data.get(i).getRealname());
				// The section letter is the upper-cased first character of the stored spell field.
				String sortString = data.get(i).getSpell().substring(0, 1)
						.toUpperCase();
				int levelInt = Integer.parseInt(data.get(i).getAdmin_level());
				// Example: spell "zhang" with level "0" gives "Z", the same spell with level "2"
				// gives "☆", and spell "1ab" gives "#" at any level.
				if (sortString.matches("[A-Z]") && levelInt == 0) {
					// 正则表达式，判断首字母是否是英文字母
					contactInfo.setSortLetters(sortString.toUpperCase());
				} else if (sortString.matches("[A-Z]") && levelInt > 0) {
					// 正则表达式，判断首字母是否是英文字母
					contactInfo.setSortLetters("☆");
				} else {
					contactInfo.setSortLetters("#");
				}

				mSortList.add(contactInfo);
			}
		}

		// Ordered by title here; setContactsToList then sorts by pinyin, and because
		// Collections.sort is stable, contacts the pinyin comparator treats as equal keep this
		// title order.
		Collections.sort(mSortList, new SortContactByTitle());

		return mSortList;

	}

	@Override
	public void onClick(View mView) {
		// Each case selects one tab, shows only its indicator, and shows the side bar only for the
		// all-members tab, the only list built with letter sections.
		switch (mView.getId()) {
			case R.id.fl_all_member:
					fl_all_member.setSelected(true);
					tv_all.setSelected(true);
					
					fl_exit_member.setSelected(false);
					tv_exit.setSelected(false);
					
					fl_expiring_member.setSelected(false);
					tv_expiring.setSelected(false);
					
					v_all.setVisibility(View.VISIBLE);
					v_exit.setVisibility(View.GONE);
					v_expiring.setVisibility(View.GONE);
					sideBar.setVisibility(View.VISIBLE);
					// 所有联系人
					getContactList();
				break;
			case R.id.fl_exit_member:
					
					fl_all_member.setSelected(false);
					tv_all.setSelected(false);
					
					fl_exit_member.setSelected(true);
					tv_exit.setSelected(true);
					
					fl_expiring_member.setSelected(false);
					tv_expiring.setSelected(false);
					
					v_all.setVisibility(View.GONE);
					v_exit.setVisibility(View.VISIBLE);
					v_expiring.setVisibility(View.GONE);
					sideBar.setVisibility(View.GONE);
					// 退会成员
					setExitMemberData();
				break;
			case R.id.fl_expiring_member:
					
					fl_all_member.setSelected(false);
					tv_all.setSelected(false);
					
					fl_exit_member.setSelected(false);
					tv_exit.setSelected(false);
					
					fl_expiring_member.setSelected(true);
					tv_expiring.setSelected(true);
					
					v_all.setVisibility(View.GONE);
					v_exit.setVisibility(View.GONE);
					v_expiring.setVisibility(View.VISIBLE);
					sideBar.setVisibility(View.GONE);
					// 即将到期成员
					setExpiringMemberData();
				break;
		}
	}

	@Override
	public void onRejoined(String id) {
		// Whichever tab is showing, a rejoin reloads the exited-members list into the shared list
		// view.
		setExitMemberData();
	}
	
	/**
	 * 退会成员
	 */
	private void setExitMemberData() {
		// The loading dialog is shown on start and during loading, and dismissed on success, error
		// or cancel.
		ProtocolGetMemberDeleted mProtocol = new ProtocolGetMemberDeleted(
				mContainer);
		mProtocol.fetch(new BaseProtocol.RequestCallBack<ResponseMemberDeleted>() {
			
			@Override
			public void onRequestSuccess(final ResponseMemberDeleted formData,
					String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// A null or empty list shows the empty background with text size 16, and the list
				// view's visibility is left as it was.
				if (null != formData.getList()
						&& formData.getList().size() != 0) {
					mEmpty.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAdapterDeleted = new AdapterMemberDeleted(mContainer,
							formData.getList());
					mListView.setAdapter(mAdapterDeleted);
					mListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The member id comes from the adapter item, while the info
									// object is taken from formData at the same position, so both
									// rely on the adapter keeping the response order.
									MemberDeletedInfo deletedInfo = (MemberDeletedInfo) mAdapterDeleted
											.getItem(position);
									String member_id = deletedInfo
											.getMember_id();
									addFragment(new FragmentMemberDeletedInfo(
											member_id,
											formData.getList().get(position),
											"deleteInfo"));
								}
							});
				} else {
					mEmpty.init(R.drawable.image_member_empty, "暂无退会成员！");
					mEmpty.setVisibility(View.VISIBLE);
					mEmpty.setFirstTextSize(16);
				}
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
			public void onRequestError(String code, String errorMessage) {
				mEmpty.init(R.drawable.image_member_empty, "暂无退会成员！");
				mEmpty.setVisibility(View.VISIBLE);
				mEmpty.setFirstTextSize(16);
				MyLoading.getDialog(mContainer).dismiss();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	/**
	 * 即将到期成员
	 */
	private void setExpiringMemberData() {
		// Kept final so the same protocol instance can be handed to the adapter inside the
		// callback.
		final ProtocolGetChargeBillsReminder mProtocol = new ProtocolGetChargeBillsReminder(
				mContainer);
		// 请求第1页，每页50条
		mProtocol.fetch("1", "50",
				new BaseProtocol.RequestCallBack<ResponseChargeReminder>() {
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
					public void onRequestSuccess(
							final ResponseChargeReminder formData,
							String successMessage) {
						if (formData.getList().size() > 0) {

							// isEnd is true exactly when is_end is the string "0"; any other
							// value, including null, gives false.
							boolean isEnd = "0".equals(formData.getIs_end());

							// The adapter receives the first response, the protocol instance and
							// this flag.
							mAdapterExpired = new AdapterLoadingExpiredMember(
									mContainer, formData, mProtocol, isEnd);

							mListView.setAdapter(mAdapterExpired);
							mEmpty.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);

						} else {
							// An empty first page hides the list and shows the expiring-members
							// empty message.
							mListView.setVisibility(View.GONE);
							mEmpty.init(R.drawable.image_member_empty, "暂无即将到期成员！");
							mEmpty.setVisibility(View.VISIBLE);
						}
						MyLoading.getDialog(mContainer).dismiss();
						// The click listener is set in both branches and reads the entry at the
						// same position in the first response's list, opening its detail only when
						// that entry is not null.
						mListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										ChargeReminderInfo mReminderInfo = formData
												.getList().get(position);
										if (mReminderInfo != null) {
											addFragment(new FragmentChargeReminderDetail(
													mReminderInfo));
										}
									}
								});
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
	 * 联系人列表
	 */
	private void getContactList() {
		// Detaching the adapter first clears whatever another tab left in the shared list before
		// contacts load.
		mListView.setAdapter(null);
		if (needRequestContacts) {
			// The flag is cleared before the request starts. Later taps on the "all" tab then read
			// only from the local database and do not call the server again, unless the request fails.
			needRequestContacts = false;
			getRemoteContacts();
		} else {
			setContactsToList();
		}
	}

	private void getRemoteContacts() {
		// Requests the contacts of the logged-in user's community.
		ProtocolGetContacts pContacts = new ProtocolGetContacts(mContainer);
		pContacts.fetch(UserInfo.getInstance().getMember().getCommunity()
				.getCid(), new BaseProtocol.RequestCallBack<List<ContactInfo>>() {

			@Override
			public void onRequestSuccess(List<ContactInfo> formData,
					String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// Data is written to the database first and the list is then rebuilt from the
				// database, so the remote and local paths show the same source; a null response
				// only dismisses the dialog.
				if (null != formData) {
					ContactsDataBaseHelper.insertContactInfo(mContainer,
							SqliteManager.db, formData);
					setContactsToList();
				}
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
			public void onRequestError(String code, String errorMessage) {
				// Setting the flag again makes the next all-members tap retry the server.
				needRequestContacts = true;
				Toast.makeText(mContainer, "获取联系人列表失败！", Toast.LENGTH_SHORT)
						.show();
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	/**
	 * 填充联系人
	 */
	private void setContactsToList() {
		// This local variable shadows the field: the database rows are filtered here, and only the
		// result of filledData is stored in the field.
		List<ContactInfo> contactList = ContactsDataBaseHelper
				.getContacts(SqliteManager.db);
		this.contactList = new ArrayList<ContactInfo>();
		/**
		 * 过滤掉本人
		 */
		for (int i = 0; i < contactList.size(); i++) {
			ContactInfo contactInfo = contactList.get(i);
			if (contactInfo.getMember_id().equals(
					UserInfo.getInstance().getMember().getMember_id())) {
				contactList.remove(i);
				break;
			}
		}

		this.contactList = filledData(contactList);
		// 按拼音排序
		Collections.sort(this.contactList, pinyinComparator);

		adpterContacts = new AdapterContactSort(mContainer, this.contactList,
				false);
		mListView.setAdapter(adpterContacts);
		mEmpty.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// Details open only for contacts that have a member id; the position is looked up through
		// the adapter.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactInfo info = (ContactInfo) adpterContacts
						.getItem(position);
				if (info.getMember_id() != null) {
					addFragment(new FragmentMemberInfo(info.getMember_id(), 1));
				}
			}
		});

		// Example: 12 contacts left after filtering show "12位会员".
		contacts_tv_total_num.setText(this.contactList.size() + "位会员");
		// Dismissing here closes the dialog on both the remote path and the local path.
		MyLoading.getDialog(mContainer).dismiss();
	}

	@Override
	public void onExitHandler(String id) {
		// Removes the first contact with the exited id, then refreshes the count with the
		// "共有N位联系人" text and the adapter, and clears that contact's community id in the database.
		// With no list loaded yet, only the count is set to zero.
		if (contactList != null) {
			for (int i = 0; i < contactList.size(); i++) {
				if (id.equals(contactList.get(i).getMember_id())) {
					contactList.remove(i);
					break;
				}
			}
			contacts_tv_total_num.setText("共有" + contactList.size() + "位联系人");
			adpterContacts.notifyDataSetChanged();
			updateContactDb(id, "", TYPE_EXIT_HANDLER);
		} else {
			contacts_tv_total_num.setText("共有0位联系人");
		}
	}

	@Override
	public void onTitleChanged(String id, MemberTitle title) {
		// info ends as the last element checked. The check below confirms a match, because a loop
		// with no match also leaves info set. Example: three contacts and no match leave the third
		// in info; its id differs, so no database write happens.
		if (contactList != null) {
			ContactInfo info = null;
			for (int i = 0; i < contactList.size(); i++) {
				info = contactList.get(i);
				if (id.equals(info.getMember_id())) {
					// An admin level above zero keeps the new title name; zero or less stores an
					// empty title.
					if (Integer.parseInt(title.getAdmin_level()) > 0) {
						info.setTitle_name(title.getTitle_name());
					} else {
						info.setTitle_name("");
					}
					break;
				}
			}
			adpterContacts.notifyDataSetChanged();
			if (info != null && id.equals(info.getMember_id())) {
				updateContactDb(id, info.getTitle_name(), TYPE_TITLE_CHANGED);
			}
		}

	}

	/**
	 * 更新联系人数据据库
	 * 
	 * @param id
	 *            ：change_user_id
	 * @param title
	 *            ：修改后的title
	 */
	private void updateContactDb(String id, String title, String type) {
		// Without an open database, only the in-memory list has changed; the event is logged and
		// the stored rows stay as they were.
		if (SqliteManager.db == null) {
			LogUtils.d(LOG_TAG, "Error due to the db is null");
			return;
		}

		if (TYPE_TITLE_CHANGED.equals(type)) {
			try {
				ContactInfo mInfo = ContactsDataBaseHelper
						.findContactByMemberId(SqliteManager.db, id);
				// A null lookup result throws here, and the catch logs it, so the row is not
				// updated.
				mInfo.setTitle_name(title);
				ContactsDataBaseHelper.updateContactInfo(SqliteManager.db,
						mInfo);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d(LOG_TAG, "Error caused by updateContactDb");
			}
		} else {
			// Any type other than the title key is treated as an exit: the stored row keeps its
			// data, but its community id becomes empty.
			try {
				ContactInfo mInfo = ContactsDataBaseHelper
						.findContactByMemberId(SqliteManager.db, id);
				if (mInfo != null) {
					mInfo.setCid("");
					ContactsDataBaseHelper.updateContactInfo(SqliteManager.db,
							mInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d(LOG_TAG, "Error caused by updateContactDb");
			}
		}

	}
}
