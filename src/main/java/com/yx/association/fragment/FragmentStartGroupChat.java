/*
 * Contact picker that lets the user tick members from the contact list, loaded from SQLite or from
 * the server when the local table is empty. Depending on the mode string given to a constructor,
 * it then opens or creates a chat, invites members into a chat room, shares an activity, project
 * or message into the chosen room, or passes the selection to a charge-bill screen. exec builds
 * contactList and the adapter and pre-checks existing members. The confirm title-bar action reads
 * the adapter's checked list and branches on mType. Each server call goes through a protocol
 * object with a RequestCallBack; results are saved through the database helpers and announced
 * through ObserverChatSetting and ObserverMessageComming, and contactList must be filled before
 * any listener or callback touches it.
 */
package com.yx.association.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.adapter.AdapterContactSort;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.CharacterParser;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ContactPinyinComparator;
import com.yx.association.bean.ResponseChatRoomMembers;
import com.yx.association.bean.ResponseProjectInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.MessageManager;
import com.yx.association.common.SortContactByTitle;
import com.yx.association.fragment.FragmentSearchContacts.ContactSelected;
import com.yx.association.observer.ObserverChatSetting;
import com.yx.association.observer.ObserverMessageComming;
import com.yx.association.observer.ObserverPickContacts.OnContactSelectChangedListener;
import com.yx.association.protocol.BaseProtocol.RequestCallBack;
import com.yx.association.protocol.ProtocolCreateChatRoom;
import com.yx.association.protocol.ProtocolGetChatRoomInfo;
import com.yx.association.protocol.ProtocolGetChatRoomMembers;
import com.yx.association.protocol.ProtocolGetContacts;
import com.yx.association.protocol.ProtocolGetFriendChatRoom;
import com.yx.association.protocol.ProtocolInviteChatRoomMember;
import com.yx.association.protocol.ProtocolProjectShare;
import com.yx.association.protocol.ProtocolSendMessage;
import com.yx.association.protocol.ProtocolSendMessageLink;
import com.yx.association.protocol.ProtocolShareActivity;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionConfirmText;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction.OnActionListenner;
import com.yx.association.util.DateUtils;
import com.yx.association.util.KeyBoardUtils;
import com.yx.association.view.ContactSideBar;
import com.yx.association.view.ContactSideBar.OnTouchingLetterChangedListener;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as an OnContactSelectChangedListener, so outside pickers can report a checked member
 * through onCotactChecked.
 */
public class FragmentStartGroupChat extends BaseFragment implements OnContactSelectChangedListener {
    private View mHeadView;
    private ListView eListView;
    private ContactSideBar sideBar;
    private TextView dialog;
    private AdapterContactSort adapter;
    private CharacterParser characterParser;
    /**
     * Sorted copies built by filledData. The same list object is given to the adapter and to
     * FragmentSearchContacts, so a check made on either screen changes the entries shown here.
     */
    private List<ContactInfo> contactList;
    /**
     * Members pre-checked by exec in TAG_AP_CHATROOM_ADD mode; that mode iterates it without a
     * null check, so the AP constructor must supply it.
     */
    private List<APJoinMemberInfo> apJoinList;
    private ContactPinyinComparator pinyinComparator;
    private View mTailView;
    private TextView contacts_tv_total_num;
    private EditText et_search;
    private View contact_ll_group;
    /**
     * Created with the field so that initEvents can attach its listener and getActions can return
     * this same instance to the title bar.
     */
    private ActionConfirmText actionConfirm = new ActionConfirmText();
    /**
     * Filled from SqliteManager.db in setContactsToList; createChatGroup and getRemoteContacts
     * write through this field, so they rely on exec having run first.
     */
    private SQLiteDatabase db = null;
    /**
     * Defaults to TAG_CHAT. It picks the confirm branch, the adapter flavour and the title, and it
     * is compared against the TAG_ constants below.
     */
    private String mType = "1";
    /**
     * Comma-separated ids of members already in the room. setChatRoomMemberSelected checks and
     * locks these ids; in AP mode it overwrites this field with the joined apMembers.
     */
    private String memberIds = "";
    /**
     * Set by setChatRoomMemberSelected from the existing id list. In both add modes, confirm shows
     * a toast instead of inviting when the checked count equals this value.
     */
    private int memberNum = 0;
    /**
     * Member list of mChatId returned by getAllMembersSelect; showSelectMemberChecked reads it to
     * tick those contacts.
     */
    private ResponseChatRoomMembers mResponse;
    private String mChatId;
    /**
     * In TAG_CHATROOM_ADD, "2" invites into mChatId and "3" creates a new group from the
     * selection; any other value makes confirm do nothing there. In AP mode, only "2" leads to an
     * invite.
     */
    private String chatType = "";
    private ActivitiesInfo activityInfo;
    private ResponseProjectInfo projectInfo;
    private MessageInfoExtras message;
    private String modelId;
    private List<String> apMembers;
    /**
     * When an AP group is created, apType 1 sends model type "8" and every other value sends "9".
     */
    private int apType = 1;
    /**
     * Possible values of mType; each one selects a separate path in the confirm action and in the
     * success callbacks.
     */
    private static final String TAG_CHAT = "1";
    private static final String TAG_CREATEBILL = "2";
    private static final String TAG_SHARE_ACTIVITY = "3";
    private static final String TAG_SHARE_PROJECT = "4";
    private static final String TAG_CHATROOM_ADD = "5";
    private static final String TAG_AP_CHATROOM_ADD = "6";
    private static final String TAG_MESSAGE = "7";
    
    public FragmentStartGroupChat() {
    }
    
    public FragmentStartGroupChat(String type) {
        // Mode-only entry point, used when no chat id, shared item or member list is needed.
        mType = type;
    }
    
    public FragmentStartGroupChat(String type, ActivitiesInfo activityInfo) {
        // Used with TAG_SHARE_ACTIVITY; shareActivity reads the event id from activityInfo without
        // a null check.
        mType = type;
        this.activityInfo = activityInfo;
    }

	public FragmentStartGroupChat(String type,ResponseProjectInfo projectInfo) {
		// Used with TAG_SHARE_PROJECT; shareProject reads the project id from projectInfo.
		mType = type;
		this.projectInfo = projectInfo;
	}
	//分享消息
	public FragmentStartGroupChat(String type,MessageInfoExtras message) {
		// Used with TAG_MESSAGE; sendMessage reads the media type and data ids from this message.
		mType = type;
		this.message = message;
	}

    public FragmentStartGroupChat(String id, String type) {
        // A non-empty id makes exec fetch that room's members and tick them, unless the mode is
        // TAG_AP_CHATROOM_ADD.
        mChatId = id;
        mType = type;
    }
    
    public FragmentStartGroupChat(String id, String type, String memberIds, String chatType) {
        // Besides fetching members of id, the comma-separated memberIds are ticked and made
        // non-editable by setChatRoomMemberSelected in the add modes.
        mChatId = id;
        mType = type;
        this.memberIds = memberIds;
        this.chatType = chatType;
    }
    
    //活动ap 新建群聊
    public FragmentStartGroupChat(String chatId, String type, List<String> apMembers, String chatType, List<APJoinMemberInfo> apJoinList, int apType, String modelId) {
        // AP add mode: an empty chatId makes confirm create a new group tied to modelId; a
        // non-empty one with chatType "2" invites into that room instead.
        mChatId = chatId;
        mType = type;
        this.apMembers = apMembers;
        this.chatType = chatType;
        this.apJoinList = apJoinList;
        this.apType = apType;
        this.modelId = modelId;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout is set here; views are looked up later in initViews.
        setContentView(R.layout.fragment_contacts);
        return getContentView();
    }
    
    @Override
    void initViews() {
        eListView = (ListView) findViewById(R.id.elist);
        sideBar = (ContactSideBar) findViewById(R.id.assort);
        dialog = (TextView) findViewById(R.id.contact_dialog);
        // The side bar shows the touched letter in this overlay view while the user drags along
        // it.
        sideBar.setTextView(dialog);
        
        mHeadView = LayoutInflater.from(mContainer).inflate(R.layout.contacts_head_search, null);
        et_search = (EditText) mHeadView.findViewById(R.id.et_search);
        contact_ll_group = mHeadView.findViewById(R.id.contact_ll_group);
        
        mTailView = LayoutInflater.from(mContainer).inflate(R.layout.contacts_tail_user_num, null);
        contacts_tv_total_num = (TextView) mTailView.findViewById(R.id.contacts_tv_total_num);
        
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new ContactPinyinComparator();
        
        // Header and footer are attached before any adapter is set, because older ListView
        // versions reject addHeaderView after setAdapter.
        eListView.addHeaderView(mHeadView);
        eListView.addFooterView(mTailView);
        // The list stays empty until setContactsToList installs the real adapter.
        eListView.setAdapter(null);
        
        // The group entry inside the search header is hidden on this screen.
        contact_ll_group.setVisibility(View.GONE);
    }
    
    /**
     * Asks the server for mChatId's current members and ticks them. Start, error, loading and
     * cancel do nothing, so a failed request just leaves the ticks set by other steps.
     */
    private void getAllMembersSelect() {
        ProtocolGetChatRoomMembers protocol = new ProtocolGetChatRoomMembers(mContainer);
        protocol.fetch(mChatId, new RequestCallBack<ResponseChatRoomMembers>() {
            public void onRequestStart() {
            }
            
            public void onRequestError(String errorCode, String errorMessage) {
            }
            
            public void onRequestSuccess(ResponseChatRoomMembers formData, String successMessage) {
                mResponse = formData;
                showSelectMemberChecked();
            }
            
            public void onRequestLoading(long current, long total) {
            }

			@Override
			public void onCancel() {
			}
        });
    }
    
    private void showSelectMemberChecked() {
        // Compares every fetched member with every contact, so 3 members against 200 contacts
        // means 600 comparisons. There is no break, so every contact with a matching id is ticked.
        int size = mResponse.getData().size();
        if (size != 0) {
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < contactList.size(); j++) {
                    if (mResponse.getData().get(i).getMember_id().equals(contactList.get(j).getMember_id())) {
                        contactList.get(j).setIsChecked(true);
                    }
                }
            }
            // The list is redrawn only when at least one member came back.
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    void initEvents() {
        // Touching the search box does not filter in place: on finger-up it opens
        // FragmentSearchContacts over the same contactList and passes back each check change
        // through ContactSelected.
        et_search.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_search.setCursorVisible(true);
                
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The boolean after 0 tells the search screen whether this is one of the add
                    // modes, using the same test that picks the adapter flavour elsewhere.
                    addFragment(new FragmentSearchContacts(contactList, true, 0, mType.equals(TAG_CHATROOM_ADD) || mType.equals(TAG_AP_CHATROOM_ADD), new ContactSelected() {
                        
                        @Override
                        public void onSet(Boolean ischecked, String member_id) {
                            // Only the first contact with the reported id is updated. The adapter
                            // is then rebuilt with the same flags as setContactsToList, so the
                            // list redraws with the new check state.
                            for (int i = 0; i < contactList.size(); i++) {
                                ContactInfo contact = contactList.get(i);
                                if (contact.getMember_id().equals(member_id)) {
                                    contact.setIsChecked(ischecked);
                                    if (mType.equals(TAG_CHATROOM_ADD) || mType.equals(TAG_AP_CHATROOM_ADD)) {
                                        adapter = new AdapterContactSort(mContainer, contactList, true, true);
                                    } else {
                                        adapter = new AdapterContactSort(mContainer, contactList, true);
                                    }
                                    eListView.setAdapter(adapter);
                                    break;
                                }
                            }
                        }
                    }));
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor.
                return false;
            }
        });
        
        et_search.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed by returning true, but only the search action
                // hides the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtils.hideKeyboard();
                }
                return true;
            }
        });
        
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (contactList != null) {
                    // getPositionForSection works on adapter rows, while setSelection counts the
                    // header row. So a section starting at adapter row 5 with one header is
                    // selected as list position 6; -1 means no contact has that letter.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        eListView.setSelection(position + eListView.getHeaderViewsCount());
                    }
                }
            }
        });
        
        actionConfirm.setActionListenner(new OnActionListenner() {
            @Override
            public void onAction() {
                if (!TAG_CREATEBILL.equals(mType)) {
                    // The checked list comes from the adapter, which shares its entries with
                    // contactList, so ticks from search and pre-selection are included.
                    List<ContactInfo> checkList = adapter.getCheckedList();
                    int num = checkList.size();
                    String memberIds = "";
                    for (ContactInfo contactInfo : checkList) {
                        // Ids are joined with a trailing comma and then trimmed: "12" and "34"
                        // give "12,34,", then "12,34". An empty selection stays "".
                        memberIds += contactInfo.getMember_id() + ",";
                    }
                    if (!memberIds.equals("")) {
                        memberIds = memberIds.substring(0, memberIds.length() - 1);
                    }
                    if (mType.equals(TAG_CHATROOM_ADD)) {
                        // In add mode the equal-count test comes before the empty test, so
                        // selecting no new member is reported before an empty selection is.
                        if (memberNum == checkList.size()) {
                            Toast.makeText(mContainer, "请选择更多成员", Toast.LENGTH_SHORT).show();
                        } else if (checkList.size() <= 0) {
                            Toast.makeText(mContainer, "您没有选择任何成员", Toast.LENGTH_SHORT).show();
                        } else if (chatType.equals("2")) {
                            inviteCheckedToGroup(mChatId, memberIds, checkList);
                        } else if (chatType.equals("3")) {
                            // A new group is created here instead of an invite, with model type
                            // "2" and no model id.
                            createChatGroup(memberIds, "2", "");
                        }
                    } else if (mType.equals(TAG_AP_CHATROOM_ADD)) {//活动协作的gruop
                        if (memberNum == checkList.size()) {
                            Toast.makeText(mContainer, "请选择更多成员", Toast.LENGTH_SHORT).show();
                        } else if (checkList.size() <= 0) {
                            Toast.makeText(mContainer, "您没有选择任何成员", Toast.LENGTH_SHORT).show();
                        } else if (mChatId.equals("")) {
                            createChatGroup(memberIds, apType == 1 ? "8" : "9", modelId);
                        } else {
                            if (chatType.equals("2")) {
                                inviteCheckedToGroup(mChatId, memberIds, checkList);
                            }
                        }
                    } else {
                        // Plain modes (chat, share, message): two or more ticks create a group
                        // with model type "2"; exactly one reuses or fetches the one-to-one room
                        // with that contact; none shows a toast.
                        if (num > 1) {
                            createChatGroup(memberIds, "2", "");
                        } else if (num > 0 && num <= 1) {
                            final ContactInfo contact = checkList.get(0);
                            // First looks for a stored one-to-one room with this member, so an
                            // existing room is reused without a network call.
                            ChatRoom cr = ChatRoomsDataBaseHelper.findChatRoomByMemberId(SqliteManager.db, contact.getMember_id());
                            if (cr == null) {
                                // No stored room: the server returns one. It is saved with the
                                // friend id so the lookup above finds it next time, and then it
                                // goes through the same mType dispatch as a stored room.
                                ProtocolGetFriendChatRoom protocol = new ProtocolGetFriendChatRoom(mContainer);
                                protocol.fetch(contact.getMember_id(), new RequestCallBack<ChatRoom>() {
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
                                        formData.setFriend_id(contact.getMember_id());
                                        ChatRoomsDataBaseHelper.insertChatRoom(mContainer, SqliteManager.db, formData);
                                        if (TAG_SHARE_ACTIVITY.equals(mType)) {
                                            shareActivity(formData);
                                        } else if (TAG_SHARE_PROJECT.equals(mType)) {
											shareProject(formData);
										}else if (TAG_MESSAGE.equals(mType)) {
											sendMessage(formData);
                                        } else {
                                            // Only the plain chat path stamps the current date and
                                            // notifies ObserverChatSetting before opening the chat
                                            // screen with type 0.
                                            formData.setLast_msg_time(DateUtils.getCurrentDate());
                                            addFragment(new FragmentChatInterFace(formData, 0));
                                            ObserverChatSetting.notifySetting(formData, Integer.parseInt(formData.getNum()));
                                        }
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
                            } else {
                                // Stored room: the same dispatch as after a fetch, but the chat
                                // path opens the room without stamping a time or notifying
                                // settings.
                                if (TAG_SHARE_ACTIVITY.equals(mType)) {
                                    shareActivity(cr);
                                } else if (TAG_SHARE_PROJECT.equals(mType)) {
									shareProject(cr);
                                } else if (TAG_MESSAGE.equals(mType)) {
									sendMessage(cr);
								}else{
								addFragment(new FragmentChatInterFace(cr, 0));
								}
							}
                        } else {
                            Toast.makeText(mContainer, "请选择聊天室成员！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {//通讯录
                    // Bill mode skips chat handling and hands the ticked contacts to
                    // FragmentCreateChargeBill with "2" and an empty id.
                    List<ContactInfo> checkList = adapter.getCheckedList();
                    if (checkList != null && checkList.size() > 0) {
                        addFragment(new FragmentCreateChargeBill(checkList, "2", ""));
                    } else {
                        Toast.makeText(mContainer, "请选择收费成员", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
    
    //发送消息
    private void sendMessage(final ChatRoom chatRoom) {
    	// Forwards the message field into chatRoom as a new message by copying its content or data
    	// id into the one argument slot matching its media type.
    	String mediaType = "";
        String messageInfo = "";
        String imageId = "";
        String voiceId = "";
        String videoId = "";
        String hyperLink = "";
        String fileId = "";
        // The media type is parsed as an int, so a non-numeric value throws NumberFormatException
        // before any request is made.
        int type = Integer.parseInt(message.getMsg_content().getMedia_type());
        if (1 == type) {
          //文字消息
            mediaType = "1";
            messageInfo = message.getMsg_content().getText();
        } else if (2 == type) {
          //图片消息
            mediaType = "2";
            imageId = message.getData_id();
        } else if (7 == type) {//文件 消息
            mediaType = "7";
            fileId = message.getData_id();
		}
		else if (3 == type) {//语音消息
			mediaType = "3";
			voiceId = message.getData_id();
		}else if (101 == type) {//分享链接
			// Link messages (type 101) are rebuilt from the title, logo, info and jump URL and
			// sent through sendMessageLink with an empty member id and at-list. The method then
			// returns, so ProtocolSendMessage is not used for them.
			String title = message.getData_content().getTitle();
			String logo = message.getData_content().getLogo();
			String info = message.getData_content().getInfo();
			String link = message.getJump_url();
			String at_list = "";
			sendMessageLink(chatRoom,"",title,logo,info,link,at_list);
			return;
		}
        // videoId and hyperLink are never assigned above, so they are always sent empty from this
        // method.
        ProtocolSendMessage sendMessage= new ProtocolSendMessage(mContainer);
        sendMessage.fetch(chatRoom.getChat_id(), "", mediaType, messageInfo, imageId,voiceId, videoId, hyperLink, fileId, new RequestCallBack<MessageInfoExtras>() {
            @Override
            public void onRequestSuccess(MessageInfoExtras extra, String successMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                // The saved copy is marked as the user's own before it is inserted, so local views
                // treat it as sent by this user.
                extra.getMsg_content().setIsMine("true");
                MessageDataBaseHelper.insertMessageInfoExtra(mContainer,SqliteManager.db,extra);
                if (chatRoom != null){
                    chatRoom.setLast_msg_time(extra.getMsg_time());
                    // The room's summary line is taken from the new message, so the room list
                    // shows it as the latest entry.
                    chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, extra));
                    ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
                }
                Toast.makeText(mContainer, "已发送", Toast.LENGTH_SHORT).show();
                //消息广播
                ObserverMessageComming.newlyMessage(extra);
                ObserverChatSetting.notifySetting(chatRoom, Integer.parseInt(chatRoom.getNum()));
                backward();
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
	 * Creates a room on the server from comma-joined ids plus a model type and id. On success the
	 * room is saved with zero unread and the current time, listeners are notified, and the flow
	 * continues by mType.
	 */
	private void createChatGroup(String chooseMemberIds, String modelType, String modelId) {
        ProtocolCreateChatRoom createChatRoom = new ProtocolCreateChatRoom(mContainer);
        createChatRoom.fetch(chooseMemberIds, modelType, modelId, new RequestCallBack<ChatRoom>() {
            @Override
            public void onRequestSuccess(ChatRoom chatRoom, String successMessage) {
                chatRoom.setUnread_msg_num("0");
                chatRoom.setLast_msg_time(DateUtils.getCurrentTime());
                // Writes through the db field, which setContactsToList set when exec ran.
                ChatRoomsDataBaseHelper.insertChatRoom(mContainer, db, chatRoom);
                ObserverChatSetting.notifySetting(chatRoom, Integer.parseInt(chatRoom.getNum()));
                MyLoading.getDialog(mContainer).dismiss();
                if (TAG_SHARE_ACTIVITY.equals(mType)) {
                    shareActivity(chatRoom);
				}else if (TAG_SHARE_PROJECT.equals(mType)) {
					shareProject(chatRoom);
                } 
                else if (TAG_MESSAGE.equals(mType)) {
					sendMessage(chatRoom);
				}else{
					// Chat mode opens the new group with type 1 and then writes the room info once
					// more after the chat screen is added.
					addFragment(new FragmentChatInterFace(chatRoom, 1));
					ChatRoomsDataBaseHelper.updateChatRoomInfo(db, chatRoom);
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
            }
            @Override
            public void onCancel() {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }
    
    /**
     * Sends the invite for the comma-joined ids. Only success is acted on: it reloads the room so
     * listeners get the updated member data, while failures show nothing.
     */
    protected void inviteCheckedToGroup(final String mChatId, String memberIds, final List<ContactInfo> checkList) {
        ProtocolInviteChatRoomMember pInvite = new ProtocolInviteChatRoomMember(mContainer);
        pInvite.fetch(memberIds, mChatId, new RequestCallBack<String>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
            }

            @Override
            public void onRequestSuccess(String formData, String successMessage) {
                getChatRoomDetail(mChatId);
            }

            @Override
            public void onRequestLoading(long current, long total) {
            }

			@Override
            public void onCancel() {
            }
        });
    }
    
    /**
     * Fetches the room after an invite, stamps it with the current time and notifies
     * ObserverChatSetting with its getNum() value parsed as an int, then calls backward twice.
     */
    protected void getChatRoomDetail(String mChatId) {
        ProtocolGetChatRoomInfo pChatRoom = new ProtocolGetChatRoomInfo(mContainer);
        pChatRoom.fetch(mChatId, new RequestCallBack<ChatRoom>() {
            @Override
            public void onRequestSuccess(ChatRoom formData, String successMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                // A failure while stamping the time is only printed, so the notify and navigation
                // still run.
                try {
                    formData.setLast_msg_time(DateUtils.getCurrentTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ObserverChatSetting.notifySetting(formData, Integer.parseInt(formData.getNum()));
                backward();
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
            }

			@Override
            public void onCancel() {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }
    
    /**
     * Builds new ContactInfo copies, so the check flags set later stay on this screen's list and
     * not on the objects loaded from the database.
     */
    private List<ContactInfo> filledData(List<ContactInfo> data) {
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
            
            // Contacts with an empty real name are left out of the result entirely.
            if (!data.get(i).getRealname().equals("")) {
                characterParser.getSelling(data.get(i).getRealname());
                // The sort letter is the first character of the spell field in upper case. For
                // "zhang" with admin level 0 it is "Z"; with a level above 0 it is "☆"; a first
                // character that is not A–Z gives "#". An empty spell or a non-numeric level
                // throws.
                String sortString = data.get(i).getSpell().substring(0, 1).toUpperCase();
                int level = Integer.parseInt(data.get(i).getAdmin_level());
                if (sortString.matches("[A-Z]") && level == 0) {
                    contactInfo.setSortLetters(sortString.toUpperCase());
                } else if (sortString.matches("[A-Z]") && level > 0) {
                    contactInfo.setSortLetters("☆");
                } else {
                    contactInfo.setSortLetters("#");
                }
                mSortList.add(contactInfo);
            }
        }
        
        Collections.sort(data, new SortContactByTitle());
        return mSortList;
    }
    
    @Override
    public void exec() {
        // Contacts and the adapter must exist before any pre-selection, because every branch below
        // changes contactList entries and notifies the adapter.
        setContactsToList();
        // A given chat id (outside AP mode) ticks the room's current members once the async fetch
        // returns.
        if (mChatId != null && mChatId.length() > 0 && !mType.equals(TAG_AP_CHATROOM_ADD)) {
            getAllMembersSelect();
        } else if (mType.equals(TAG_AP_CHATROOM_ADD)) {
            // AP mode ticks the joined members right away from apJoinList; the break stops at the
            // first contact with each id.
            for (APJoinMemberInfo member : apJoinList) {
                for (ContactInfo contact : contactList) {
                    if (member.getMember_id().equals(contact.getMember_id())) {
                        contact.setIsChecked(true);
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        // In both add modes, existing member ids are then ticked and locked by
        // setChatRoomMemberSelected.
        if (mType.equals(TAG_CHATROOM_ADD) || mType.equals(TAG_AP_CHATROOM_ADD)) {
            setChatRoomMemberSelected();
        }
    }
    
    /**
     * Loads contacts from SQLite. When the table is empty it starts a remote fetch and carries on
     * with an empty list; that fetch later saves the contacts and calls exec again to rebuild from
     * the database.
     */
    private void setContactsToList() {
        db = SqliteManager.db;
        List<ContactInfo> allContacts = ContactsDataBaseHelper.getContacts(db);
        if (allContacts == null) {
            allContacts = new ArrayList<ContactInfo>();
        }
        if (allContacts.size() == 0) {
            getRemoteContacts();
        } else {
            contactList = filledData(allContacts);
        }
        if (contactList == null) {
            contactList = new ArrayList<ContactInfo>();
        }
        // Sorting by the pinyin comparator keeps contacts with the same sort letter together,
        // which the side bar's section lookup relies on.
        Collections.sort(contactList, pinyinComparator);
        if (mType.equals(TAG_CHATROOM_ADD) || mType.equals(TAG_AP_CHATROOM_ADD)) {
            // The add modes get the four-argument adapter; every place that rebuilds the adapter
            // repeats this choice.
            adapter = new AdapterContactSort(mContainer, contactList, true, true);
        } else {
            adapter = new AdapterContactSort(mContainer, contactList, true);
        }
        eListView.setAdapter(adapter);
        // The footer shows the contact count followed by a fixed label, e.g. 42 contacts give
        // "42位会员".
        contacts_tv_total_num.setText(new StringBuilder().append(contactList.size()).append("位会员").toString());
        // Dismisses any loading dialog left open, including one shown by the remote fetch that led
        // to this rebuild.
        MyLoading.getDialog(mContainer).dismiss();
    }

    /**
     * Ticks the ids already in the room and disables their check boxes so they cannot be removed.
     */
    private void setChatRoomMemberSelected() {
        String str = "";
        // In AP mode with members, the list is joined into memberIds, e.g. ["5","9"] becomes
        // "5,9", replacing any value from a constructor.
        if (mType.equals(TAG_AP_CHATROOM_ADD) && apMembers.size() > 0) {
            for (String ids : apMembers) {
                str += ids + ",";
            }
            str = str.substring(0, str.length() - 1);
            memberIds = str;
        }
        if (memberIds.length() > 0) {
            String[] arr = memberIds.split(",");
            // memberNum is one less than the number of ids, so "5,9" gives 1; confirm compares the
            // checked count with this value.
            memberNum = arr.length - 1;
            for (String memberId : arr) {
                for (ContactInfo contact : contactList) {
                    // Each id ticks only the first contact that matches; ids not in contactList
                    // are skipped without notice.
                    if (memberId.equals(contact.getMember_id())) {
                        contact.setIsChecked(true);
                        if (mType.equals(TAG_CHATROOM_ADD) || mType.equals(TAG_AP_CHATROOM_ADD)) {
                            contact.setIsCheckEnabled(false);
                        }
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
    
    private void shareActivity(final ChatRoom chatRoom) {
        // A room whose type is "3" opens the chat screen with type 0; every other room uses 1.
        final int type = chatRoom.getType().equals("3") ? 0 : 1;
        ProtocolShareActivity pActivity = new ProtocolShareActivity(mContainer);
        // Shares activityInfo's event into the room with an empty third argument. On success the
        // returned message is saved as the user's own, the room's summary is updated and the chat
        // screen is opened.
        pActivity.fetch(chatRoom.getChat_id(), activityInfo.getEvent_id(), "", new RequestCallBack<MessageInfoExtras>() {
            @Override
            public void onRequestSuccess(MessageInfoExtras formData, String successMessage) {
                formData.getMsg_content().setIsMine("true");
                chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, formData));
                chatRoom.setLast_msg_time(formData.getMsg_time());
                ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
                MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, formData);
                addFragment(new FragmentChatInterFace(chatRoom, type));
                Toast.makeText(mContainer, "分享活动成功", Toast.LENGTH_SHORT).show();
                MyLoading.getDialog(mContainer).dismiss();
                ObserverChatSetting.notifySetting(chatRoom, Integer.parseInt(chatRoom.getNum()));
            }

            @Override
            public void onRequestStart() {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
                MyLoading.getDialog(mContainer).dismiss();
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

	private void shareProject(final ChatRoom chatRoom) {
		// Same room-type mapping as shareActivity, here for a shared project.
		final int type = chatRoom.getType().equals("3") ? 0 : 1;
		ProtocolProjectShare PProject = new ProtocolProjectShare(mContainer);
		// Shares projectInfo's project into the room. Error and cancel only close the loading
		// dialog, so a failed share shows no message.
		PProject.fetch(chatRoom.getChat_id(), projectInfo.getProject_id(), "", new RequestCallBack<MessageInfoExtras>() {

			@Override
			public void onRequestSuccess(MessageInfoExtras formData, String successMessage) {
				chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, formData));
				chatRoom.setLast_msg_time(formData.getMsg_time());
				ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
				formData.getMsg_content().setIsMine("true");
				MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, formData);
				addFragment(new FragmentChatInterFace(chatRoom, type));
				Toast.makeText(mContainer, "分享项目成功", Toast.LENGTH_SHORT).show();
				MyLoading.getDialog(mContainer).dismiss();
				ObserverChatSetting.notifySetting(chatRoom, Integer.parseInt(chatRoom.getNum()));
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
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
	 * Sends a link card built from title, logo, info and link into the room, with an optional
	 * member id and at-list. The request object uses MainActivity.getInstance() as its context.
	 */
	public void sendMessageLink(final ChatRoom chatRoom,String member_id,String title,String logo,String info,String link,String at_list) {
        ProtocolSendMessageLink sendLink = new ProtocolSendMessageLink(MainActivity.getInstance());
        sendLink.fetch(chatRoom.getChat_id(), member_id, title, logo, info,link, at_list, new RequestCallBack<MessageInfoExtras>() {
            @Override
            public void onRequestSuccess(MessageInfoExtras extra, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
                // The sent link is saved as the user's own and listeners are told of it before the
                // single backward call.
                extra.getMsg_content().setIsMine("true");
                MessageDataBaseHelper.insertMessageInfoExtra(mContainer,SqliteManager.db,extra);
                if (chatRoom != null){
                    chatRoom.setLast_msg_time(extra.getMsg_time());
                    chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, extra));
                    ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
                }
                Toast.makeText(mContainer, "已发送", Toast.LENGTH_SHORT).show();
                //消息广播
                ObserverMessageComming.newlyMessage(extra);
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
    public Action[] getActions() {
        ActionText text = new ActionText();
        text.setWeight(1);
        
        // The same actionConfirm object built with the fragment is returned each time, so the
        // listener attached in initEvents stays active.
        return new Action[] { new ActionLeftArrow(), text, actionConfirm };
    }
    
    @Override
    public String getTitle() {
        // Bill mode gets its own title; every other mode shares one title.
        return mType.equals(TAG_CREATEBILL) ? "通讯录" : "发起聊天";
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
    }
    
    @Override
    public boolean onBackward() {
        return super.onBackward();
    }
    
    private void getRemoteContacts() {
        ProtocolGetContacts pContacts = new ProtocolGetContacts(mContainer);
        // The community id is read through UserInfo without null checks, so a signed-in member
        // with a community must exist before exec runs.
        pContacts.fetch(UserInfo.getInstance().getMember().getCommunity().getCid(), new RequestCallBack<List<ContactInfo>>() {
            @Override
            public void onRequestSuccess(List<ContactInfo> list, String successMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                // A null or empty list leaves the screen empty; otherwise it is stored before the
                // list is rebuilt from the database.
                if (list != null && list.size() > 0) {
                    ContactsDataBaseHelper.insertContactInfo(mContainer, db, list);
                    exec();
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
                Toast.makeText(mContainer, "获取联系人列表失败！", Toast.LENGTH_SHORT).show();
                MyLoading.getDialog(mContainer).dismiss();
            }

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
        });
    }

	/**
	 * Sizes a ListView so that all of its rows fit. Each row is measured with unspecified specs
	 * and their heights are summed, plus one divider between each pair: 3 rows of 60px with a 1px
	 * divider give 182.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    
    @Override
    public void onCotactChecked(Boolean isChecked, String member_id) {
        // Finds the first contact with the reported id, ticks it and rebuilds the list using the
        // three-argument adapter flavour.
        for (int i = 0; i < contactList.size(); i++) {
            ContactInfo contact = contactList.get(i);
            if (contact.getMember_id().equals(member_id)) {
                contact.setIsChecked(true);
                adapter = new AdapterContactSort(mContainer, contactList, true);
                eListView.setAdapter(adapter);
                break;
            }
        }
    }
}
