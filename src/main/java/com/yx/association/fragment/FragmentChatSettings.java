/*
 * Shows the settings screen for one chat, in one of three modes held in mType: a personal chat, a
 * group chat, or the whole-association member list. onCreateView sets the layout and registers
 * this fragment as a picture listener. initViews puts the settings rows into a grid header and the
 * quit button into its footer, initEvents wires taps and toggles, and exec loads members, push
 * settings and room details through async protocol requests whose callbacks update views, the
 * local SQLite tables and observers. The shared list of ContactInfo backs the member grid and is
 * indexed by tap position, and currentPosition switches taps into delete mode. memberIds goes to
 * the invite screen, while logoId and chatRoomLogo carry a chosen logo into updateLogoAndNick.
 */
package com.yx.association.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.activitiy.PictureCutCameraActivity;
import com.yx.association.activitiy.PictureCutLoaclActivity;
import com.yx.association.adapter.AdapterGroupAllMembers;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ChatRoomMembers;
import com.yx.association.bean.ChatRoomSettings;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ResponseChatRoomMembers;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CacheManager;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.log.LogUtils;
import com.yx.association.observer.LoginObserver;
import com.yx.association.observer.ObserverChatSetting;
import com.yx.association.observer.ObserverClearMessage;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChatRoomInfo;
import com.yx.association.protocol.ProtocolGetChatRoomMembers;
import com.yx.association.protocol.ProtocolGetChatRoomSetting;
import com.yx.association.protocol.ProtocolModifyChatRoomLogoAndName;
import com.yx.association.protocol.ProtocolModifyChatRoomPushAndNick;
import com.yx.association.protocol.ProtocolQuitOrRejoinCommunity;
import com.yx.association.protocol.ProtocolRemoveChatRoomMember;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.util.CommonUtil;
import com.yx.association.util.DateUtils;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.GridViewWithHeaderAndFooter;
import com.yx.association.view.MyLoading;
import com.yx.association.view.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 群聊天设置和个人聊天设置页面
 */
@SuppressLint("CutPasteId")
public class FragmentChatSettings extends BaseFragment implements ObserverSendPictures.sendPicturesListener
{
    /**
     * Tag for the debug log written when clearing this chat's messages throws a non-SQLite
     * exception.
     */
    private static final String LOG_TAG = "FragmentChatSettings";
    /**
     * Mode values for mType, compared with equals; a type matching none of the three keeps the
     * layout's default visibility, and its grid taps open member cards.
     */
    public static final String CHAT_GROUP = "chat_group";
    public static final String CHAT_PERSONAL = "chat_personal";
    public static final String CHAT_ALL_MEMBER = "chat_all_member";
    /**
     * 从相机获取
     */
    private static final int CAMERA = 0x01;
    /** 从本地选择 */
    private static final int LOCAL = 0x02;
    /** 默认头像 */
    private static final int DEFAULT = 0x03;
    /** 对话框 */
    private Dialog mDialog;
    /** 头部外布局 */
    private View mHeadView;
    /** 尾部视图 */
    private View mTailView;
    /**
     * Members shown in the grid and passed to the adapter; tap positions index into it and are
     * compared with its size to find the invite and remove cells. It is replaced by local contacts
     * in all-member mode, otherwise appended to by getChatRoomMembers.
     */
    private List<ContactInfo> list = new ArrayList<ContactInfo>();
    /**
     * Room passed by the caller; getChatRoomDetail fetches from the server when it is null, while
     * other methods read its owner id, name and flags and write back changes.
     */
    private ChatRoom chatRoom;
    private String mType;
    /**
     * Key for every protocol request and local chat-room or message lookup made here.
     */
    private String chat_id;

    /**
     * changeName stays null with this constructor, so a successful rename is not reported to the
     * caller.
     */
    public FragmentChatSettings(String chat_id, ChatRoom chatRoom, String type)
    {
        this.chat_id = chat_id;
        this.chatRoom = chatRoom;
        this.mType = type;
    }
    
    // update title show when change group name
    private GroupNameChanged changeName;

    /**
     * changeName is called after a successful group rename so the caller can update its own title.
     */
    public FragmentChatSettings(String chat_id, ChatRoom chatRoom, String type, GroupNameChanged changeName)
    {
        this.chat_id = chat_id;
        this.chatRoom = chatRoom;
        this.mType = type;
        this.changeName = changeName;
    }

    /**
     * Registers with ObserverSendPictures on each view creation; the registration is removed in
     * onBackward and after the user leaves a group.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setContentView(R.layout.layout_chat_settings);
        ObserverSendPictures.addListener(this);
        return getContentView();
    }

    /**
     * Logo row, hidden in personal chats.
     */
    private View ll_setting_image;
    /** "昵称修改"后的横线 */
    private View nick_line_below;
    /**
     * Row opening the full member list; shown for group chats and hidden in all-member mode.
     */
    private View ll_all_member_setting;
    /**
     * Shows the group name; its text is the previous name compared against the edited one when
     * renaming.
     */
    private TextView tv_group_name_setting;
    /** 消息置顶 */
    private View chat_set_ll_message_top;
    /** 消息置顶 下方的分割线 */
    private TextView chat_set_tv_line3;
    /** 昵称修改 下方的分割线 */
    private TextView chat_set_tv_line2;
    /** 设置群头像 */
    private RoundImageView chat_set_iv_user_head;
    /** 群头像 */
    private View chat_set_ll_head;
    /** 群昵称 */
    private View chat_set_ll_group_name;
    /** 保存到相册 */
    private View chat_set_save;
    /** 清除聊天记录 */
    private View chat_set_ll_clear_message;
    /** 消息置顶的开关 */
    private ToggleButton chat_set_switch_msg_top;
    /** 消息免打扰的开关 */
    private ToggleButton chat_set_switch_msg_remindless;
    /** 保存到相册的开关 */
    private ToggleButton chat_tb_save;
    /** 保存到相册下方的分割线 */
    private View chat_set_save_line;
    /**
     * Grid of member cells with the settings rows as header and the quit button as footer.
     */
    private GridViewWithHeaderAndFooter chat_set_gridview;
    /**
     * Shown by exec only for group chats, or in all-member mode when the community name matches,
     * where it is relabelled.
     */
    private Button chat_set_quit_group;
    /**
     * Built in setAllMemberUserHead; null until members are loaded.
     */
    private AdapterGroupAllMembers adapter;

    /**
     * Rows are looked up in mHeadView and the button in mTailView, not in the fragment's own view,
     * because they live in those separately inflated layouts.
     */
    @Override
    void initViews()
    {
        // Inflated with no parent, then handed to the grid as its header.
        mHeadView = LayoutInflater.from(mContainer).inflate(R.layout.layout_chat_settint_headview, null);

        ll_all_member_setting = mHeadView.findViewById(R.id.ll_all_member_setting);
        ll_setting_image = mHeadView.findViewById(R.id.ll_setting_image);
        tv_group_name_setting = (TextView) mHeadView.findViewById(R.id.tv_group_name_setting);

        chat_set_ll_message_top = mHeadView.findViewById(R.id.chat_set_ll_message_top);
        chat_set_tv_line3 = (TextView) mHeadView.findViewById(R.id.chat_set_tv_line3);
        chat_set_tv_line2 = (TextView) mHeadView.findViewById(R.id.chat_set_tv_line2);
        chat_set_iv_user_head = (RoundImageView) mHeadView.findViewById(R.id.chat_set_iv_user_head);
        nick_line_below = mHeadView.findViewById(R.id.nick_line_below);

        chat_set_ll_head = mHeadView.findViewById(R.id.chat_set_ll_head);
        chat_set_ll_group_name = mHeadView.findViewById(R.id.chat_set_ll_group_name);
        chat_set_ll_clear_message = mHeadView.findViewById(R.id.chat_set_ll_clear_message);
        chat_set_switch_msg_top = (ToggleButton) mHeadView.findViewById(R.id.chat_set_switch_msg_top);
        chat_set_switch_msg_remindless = (ToggleButton) mHeadView.findViewById(R.id.chat_set_switch_msg_remindless);
        chat_tb_save = (ToggleButton) mHeadView.findViewById(R.id.chat_tb_save);
        chat_set_save = mHeadView.findViewById(R.id.chat_set_save);
        chat_set_save_line = mHeadView.findViewById(R.id.chat_set_save_line);

        mTailView = LayoutInflater.from(mContainer).inflate(R.layout.layout_chat_setting_tailview, null);
        chat_set_quit_group = (Button) mTailView.findViewById(R.id.chat_set_quit_group);

        // Only the grid itself is found in the fragment's content view.
        chat_set_gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.chat_set_gridview);
        chat_set_gridview.addHeaderView(mHeadView);
        chat_set_gridview.addFooterView(mTailView);

        // Personal chats hide the logo row, group-name row and their separators; group chats show
        // the member-list row; all-member mode hides that row and the sticky-message row.
        if (mType.equals(CHAT_PERSONAL))
        {
            ll_setting_image.setVisibility(View.GONE);
            chat_set_tv_line2.setVisibility(View.GONE);
            chat_set_ll_group_name.setVisibility(View.GONE);
            nick_line_below.setVisibility(View.GONE);

        }
        else if (mType.equals(CHAT_GROUP))
        {
            ll_all_member_setting.setVisibility(View.VISIBLE); // showallmember
        }
        else if (mType.equals(CHAT_ALL_MEMBER))
        {
            ll_all_member_setting.setVisibility(View.GONE);
            chat_set_ll_message_top.setVisibility(View.GONE);
            chat_set_tv_line3.setVisibility(View.GONE);
        }
    }

    @Override
    void initEvents()
    {

        chat_set_ll_head.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPictureSelect();
            }
        });
        // Hands over the current list object, so its contents are whatever has loaded by tap time.
        ll_all_member_setting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addFragment(new FragmentChatRoomMembersList(list));
            }
        });
        chat_set_ll_group_name.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Opens the editing screen seeded with the displayed name; on return the callback
                // sends a name-only update (empty logo id, null bitmap).
                addFragment(new FragmentUserInfoSetting(FragmentUserInfoSetting.GROUP_CHAT_NAME, "群聊名称",
                        tv_group_name_setting.getText().toString(), new FragmentUserInfoSetting.UserInfoSetting()
                        {

                            @Override
                            public void onSet(String Name)
                            {
                                String previewName = tv_group_name_setting.getText().toString();
                                // Unchanged names send nothing, e.g. editing "Team" to "Team"
                                // makes no request.
                                if (!previewName.equals(Name))
                                {
                                    updateLogoAndNick("", Name, null);
                                }

                            }
                        }));
            }
        });
        chat_set_ll_clear_message.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                showClearChatRecordDialog();
            }
        });

        // 消息置顶
        chat_set_switch_msg_top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
            }
        });

        // 消息免打扰
        chat_set_switch_msg_remindless.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                // true here means do not disturb is on; setMessagePushState inverts it into the
                // server's push flag. Both toggles send both states because the request carries
                // push and save together. setChecked calls in getChatRoomSettings also fire this
                // listener whenever they change the state.
                Boolean isPush = chat_set_switch_msg_remindless.isChecked(); // 免打扰
                Boolean isSave = chat_tb_save.isChecked();
                setMessagePushState(isPush, isSave);

            }
        });

        // 保存到相册
        chat_tb_save.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Same pairing as the do-not-disturb toggle: the save change is sent together with
                // the current push state.
                Boolean isPush = chat_set_switch_msg_remindless.isChecked();// 免打扰
                Boolean isSave = chat_tb_save.isChecked();
                setMessagePushState(isPush, isSave);

            }
        });
        chat_set_quit_group.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The prompt differs by mode; only all-member and group modes act on confirm, so
                // confirming in a personal chat does nothing.
                String s = "";
                if (mType.equals(CHAT_ALL_MEMBER))
                {
                    s = "退出当前协会?";
                }
                else
                {
                    s = "确定退出该群？";
                }

                CommonHelper.createTwoButtonDialog(mContainer, s, "确定", "取消", new CommonHelper.TwoButtonDialogListenner()
                {
                    @Override
                    public void onConfirm()
                    {

                        if (mType.equals(CHAT_ALL_MEMBER))
                        {
                            quitAssociation();
                        }
                        else if (mType.equals(CHAT_GROUP))
                        {
                            // An empty member id tells quitChatGroup that the current user is
                            // leaving, not removing someone.
                            quitChatGroup("");
                        }

                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
            }
        });

        chat_set_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Any value other than -1 means delete mode is on (entered from the remove cell or
                // a long press), and every tap is routed to deleteGroupMember.
                if (currentPosition != -1)
                {
                    deleteGroupMember(list.get(position), position);
                }
                else
                {
                    if (mType.equals(CHAT_GROUP))
                    {
                        // Owner check: the room's member id equals the logged-in member's id.
                        // Non-owners get an invite cell last; owners get invite second to last and
                        // the remove cell last.
                        if (!chatRoom.getMember_id().equals(UserInfo.getInstance().getMember().getMember_id()))
                        {
                            if (position == list.size() - 1)
                            {
                                // Invite screen receives the comma-joined memberIds of current
                                // members.
                                addFragment(new FragmentStartGroupChat(chat_id, "5", memberIds, chatRoom
                                        .getType()));
                            }
                            else
                            {
                                addFragment(new FragmentMemberInfo(list.get(position).getMember_id(), 0));
                            }
                        }
                        else
                        {
                            // Example for an owner with list size 5: position 4 enters delete
                            // mode, 3 opens invite, 0 to 2 open member cards.
                            if (position == list.size() - 1)
                            {
                                // Flags every contact deletable except the current user and the
                                // entry whose id is "others", hides the adapter's other buttons,
                                // redraws, and records the tapped position to enter delete mode.
                                for (ContactInfo contact : list)
                                {
                                    if (!contact.getMember_id().equals(UserInfo.getInstance().getMember().getMember_id())
                                            && !contact.getMember_id().equals("others"))
                                    {
                                        contact.setDeleteAble(true);
                                    }
                                }
                                adapter.hideOtherButton();
                                adapter.notifyDataSetChanged();
                                currentPosition = position;
                            }
                            else if (position == list.size() - 2)
                            { // 邀请新成员

                                addFragment(new FragmentStartGroupChat(chat_id, "5", memberIds, chatRoom
                                        .getType()));
                            }
                            else
                            {
                                addFragment(new FragmentMemberInfo(list.get(position).getMember_id(), 0));
                            }
                        }
                    }
                    else if (mType.equals(CHAT_PERSONAL))
                    {
                        // In a personal chat the last cell starts a group chat from this one.
                        if (position == list.size() - 1)
                        {
                            addFragment(new FragmentStartGroupChat(chat_id, "5", memberIds, chatRoom.getType()));
                        }
                        else
                        {
                            addFragment(new FragmentMemberInfo(list.get(position).getMember_id(), 0));
                        }
                    }
                    else
                    {
                        // All-member mode has no special cells; every tap opens a member card.
                        addFragment(new FragmentMemberInfo(list.get(position).getMember_id(), 0));

                    }
                }

            }
        });

        chat_set_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only the owner, on a cell other than position list.size() and not their own,
                // enters delete mode the same way a tap on the remove cell does.
                if (chatRoom.getMember_id().equals(UserInfo.getInstance().getMember().getMember_id())
                        && position != list.size()
                        && !list.get(position).getMember_id().equals(UserInfo.getInstance().getMember().getMember_id()))
                {
                    for (ContactInfo contact : list)
                    {
                        if (!contact.getMember_id().equals(UserInfo.getInstance().getMember().getMember_id()) && !contact.getMember_id().equals("others"))
                        {
                            contact.setDeleteAble(true);
                        }
                    }
                    adapter.hideOtherButton();
                    adapter.notifyDataSetChanged();
                    currentPosition = position;
                    return true;
                }
                // Both paths return true, consuming the long press so it never also fires the item
                // click.
                return true;
            }
        });

    }

    /**
     * -1 is normal mode; nothing in this class sets it back, so delete mode lasts as long as the
     * fragment.
     */
    private int currentPosition = -1;

    /**
     * From the click handler, contactInfo is the same element as list.get(position). A contact not
     * flagged deletable opens its member card instead; a flagged one other than the current user
     * gets a confirmation dialog.
     */
    protected void deleteGroupMember(ContactInfo contactInfo, int position)
    {
        if (contactInfo.getDeleteAble())
        {
            final ContactInfo contact = list.get(position);
            if (!contact.getMember_id().equals(UserInfo.getInstance().getMember().getMember_id()))
            {
                String title = "确定移除 " + contact.getRealname() + "？";
                CommonHelper.createTwoButtonDialog(mContainer, title, "", "", new CommonHelper.TwoButtonDialogListenner()
                {

                    @Override
                    public void onConfirm()
                    {

                        // Removes that member through the same request used for leaving, with
                        // their id instead of an empty one.
                        quitChatGroup(contact.getMember_id());
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                });
            }

        }
        else
        {
            // 打开名片
            addFragment(new FragmentMemberInfo(list.get(position).getMember_id(), 0));
        }
    }

    /**
     * 退出群聊
     */
    protected void quitChatGroup(String memberId)
    {

        // One request serves both leaving (empty memberId) and removing a member; the loading
        // dialog is shown on start and progress, and dismissed on success, error and cancel.
        ProtocolRemoveChatRoomMember pQuit = new ProtocolRemoveChatRoomMember(mContainer);
        pQuit.fetch(chat_id, memberId, new BaseProtocol.RequestCallBack<Object>()
        {

            @Override
            public void onRequestSuccess(Object formData, String successMessage)
            {
                MyLoading.getDialog(mContainer).dismiss();
                // Leaving deletes the room and its messages locally and returns to the root
                // screen; removing looks the member up in local contacts and drops them from the
                // adapter.
                if (memberId.equals(""))
                {
                    ChatRoomsDataBaseHelper.deleteChatRoom(SqliteManager.db, chatRoom);
                    MessageDataBaseHelper.clearMessageOfChatRoom(SqliteManager.db, chatRoom.getChat_id());
                    Toast.makeText(mContainer, "您已退出该群", Toast.LENGTH_SHORT).show();
                    // The listener registered in onCreateView is removed here because this path
                    // leaves through backToRoot.
                    ObserverSendPictures.removeListener(FragmentChatSettings.this);
                    mContainer.backToRoot();
                }
                else
                {
                    ContactInfo contact = ContactsDataBaseHelper.findContactByMemberId(SqliteManager.db, memberId);
                    adapter.deleteGroupMember(contact);
                }
            }

            @Override
            public void onRequestStart()
            {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total)
            {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage)
            {
                MyLoading.getDialog(mContainer).dismiss();
            }

            @Override
            public void onCancel()
            {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });

    }

    /**
     * 退出协会
     */
    private void quitAssociation()
    {
        // Sends a DELETE for the current member. Success wipes all messages, the cache and
        // chat-room data, resets the first-time flag, logs out, notifies login observers and opens
        // the login screen.
        ProtocolQuitOrRejoinCommunity quit = new ProtocolQuitOrRejoinCommunity(mContainer);
        quit.fetch(UserInfo.getInstance().getMember().getMember_id(), "DELETE", new BaseProtocol.RequestCallBack<String>()
        {

            @Override
            public void onRequestSuccess(String formData, String successMessage)
            {
                MyLoading.getDialog(mContainer).dismiss();
                MessageDataBaseHelper.clearAllMessage(SqliteManager.db);
                // Key is uid, "_", community id, e.g. uid "u1" and cid "c9" give
                // "u1_c9_first_time"; it is built before logout and reused for the second
                // identical write after the clearing steps.
                String keys = UserInfo.getInstance().getUid() + "_" + UserInfo.getInstance().getMember().getCommunity().getCid();
                SharedDataUtil.setSharedData(mContainer, SharedDataUtil.SAVED_USERINFO, keys + "_first_time", "0");
                UserInfo.getInstance().setLogin(false);
                UserInfo.getInstance().logout(mContainer);
                CacheManager.clear(MainActivity.getInstance());
                ChatRoomsDataBaseHelper.clearContacts(SqliteManager.db);
                SharedDataUtil.setSharedData(mContainer, SharedDataUtil.SAVED_USERINFO, keys + "_first_time", "0");
                // 告诉login解除绑定
                LoginObserver.notifyLogout();

                mContainer.backToLogin();

            }

            @Override
            public void onRequestStart()
            {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total)
            {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage)
            {
                // Only the error path shows the server's message; the user stays on this screen.
                MyLoading.getDialog(mContainer).dismiss();
                Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel()
            {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }

    @Override
    public void exec()
    {
        // Quit and save-to-album rows start hidden and are shown only for group chats and
        // all-member mode.
        if (mType.equals(CHAT_GROUP))
        {
            chat_set_quit_group.setVisibility(View.VISIBLE);
            chat_set_save.setVisibility(View.VISIBLE);
            chat_set_save_line.setVisibility(View.VISIBLE);
        }
        else if (mType.equals(CHAT_ALL_MEMBER))
        {
            chat_set_save.setVisibility(View.VISIBLE);
            chat_set_save_line.setVisibility(View.VISIBLE);
            // In all-member mode the quit button appears only when the current community's name
            // equals this literal, and then reads as leaving the association.
            if (UserInfo.getInstance().getMember().getCommunity().getName().equals("商盟"))
            { // 在商盟界面，才能退出协会
                chat_set_quit_group.setVisibility(View.VISIBLE);
                chat_set_quit_group.setText("退出协会");
            }

        }
        if (mType.equals(CHAT_ALL_MEMBER))
        {
            // Local contacts are used when any exist, skipping the network; memberIds then stays
            // empty. Otherwise, and in other modes, members come from the server.
            list = ContactsDataBaseHelper.getContacts(SqliteManager.db);
            if (list.size() > 0)
            {
                setAllMemberUserHead();
            }
            else
            {
                getChatRoomMembers();
            }
        }
        else
        {
            getChatRoomMembers();
        }

        // Both requests are async and independent, so their results may arrive in either order.
        getChatRoomSettings();
        getChatRoomDetail();

    }

    // 获取群消息设置
    private void getChatRoomSettings()
    {
        // Maps server flags to toggles. is_push "1" means notifications are on, so do-not-disturb
        // is unchecked; any other value checks it. Sticky and save map directly, "1" to checked.
        // Errors leave the toggles unchanged.
        ProtocolGetChatRoomSetting pSettings = new ProtocolGetChatRoomSetting(mContainer);
        pSettings.fetch(chat_id, new BaseProtocol.RequestCallBack<ChatRoomSettings>()
        {

            @Override
            public void onRequestSuccess(ChatRoomSettings settings, String successMessage)
            {
                settings.getIs_push();
                if (settings.getIs_push().equals("1"))
                {
                    chat_set_switch_msg_remindless.setChecked(false);
                }
                else
                {
                    chat_set_switch_msg_remindless.setChecked(true);
                }
                if (settings.getIs_sticky().equals("1"))
                {
                    chat_set_switch_msg_top.setChecked(true);
                }
                else
                {
                    chat_set_switch_msg_top.setChecked(false);
                }
                if (settings.getIs_save().equals("1"))
                {
                    chat_tb_save.setChecked(true);
                }
                else
                {
                    chat_tb_save.setChecked(false);
                }
            }

            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onRequestLoading(long current, long total)
            {

            }

            @Override
            public void onRequestError(String errorCode, String errorMessage)
            {

            }

            @Override
            public void onCancel()
            {

            }
        });
    }

    // 选头像成功或者改群名返回
    private String logoId = "";
    /**
     * URL of the chosen logo, set together with logoId by both picker paths and copied into
     * chatRoom once the server accepts it.
     */
    private String chatRoomLogo = "";

    /**
     * One request changes either name or logo; an empty string means unchanged, and each caller
     * passes exactly one non-empty value. bitmap is null on the rename path and read only when
     * logoId is set.
     */
    private void updateLogoAndNick(final String logoId, final String groupName, final Bitmap bitmap)
    {
        ProtocolModifyChatRoomLogoAndName PLogo = new ProtocolModifyChatRoomLogoAndName(mContainer);

        PLogo.fetch(chat_id, groupName, logoId, new BaseProtocol.RequestCallBack<Object>()
        {

            @Override
            public void onRequestSuccess(Object formData, String successMessage)
            {
                MyLoading.getDialog(mContainer).dismiss();
                // Rename success updates the model, the label, the local row and the caller's
                // title callback.
                if (!groupName.equals(""))
                {
                    chatRoom.setName(groupName);
                    tv_group_name_setting.setText(groupName);
                    ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
                    if (changeName != null)
                    {
                        changeName.groupNameChanged(groupName);
                    }
                }

                if (!logoId.equals(""))
                {
                    // A fresh file name per change, chat_id plus "_" plus current milliseconds
                    // plus ".jpg", e.g. "42_123.jpg", so each new logo gets its own local file.
                    String name = chat_id + "_" + new Date().getTime() + ".jpg";
                    File file = SaveLocalFiles.getChatRoomLogo(mContainer, name);
                    SaveLocalFiles.saveImageToLocal(mContainer, file, bitmap);
                    // Saves the toggle's save state, local path, remote URL and a new last-message
                    // time, then tells observers. parseInt throws if the room's num is not a
                    // decimal integer string.
                    chatRoom.setIs_saved(chat_tb_save.isChecked() ? "1" : "0");
                    chatRoom.setLocalLogo(file.getPath());
                    chatRoom.setLogo(chatRoomLogo);
                    chatRoom.setLast_msg_time(DateUtils.getCurrentTime());
                    ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
                    ObserverChatSetting.notifySetting(chatRoom, Integer.parseInt(chatRoom.getNum()));

                }

            }

            @Override
            public void onRequestStart()
            {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total)
            {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage)
            {
                MyLoading.getDialog(mContainer).dismiss();
                Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel()
            {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });

    }

    /**
     * 获取群信息
     */
    private void getChatRoomDetail()
    {
        // Uses the passed room when there is one. Otherwise it fetches the room but shows the
        // result only in group mode, and does not keep it in chatRoom.
        if (chatRoom != null)
        {
            tv_group_name_setting.setText(chatRoom.getName());
            ImageUtils.loadImageByUrl(chat_set_iv_user_head, chatRoom.getLogo());
        }
        else
        {
            ProtocolGetChatRoomInfo pChatRoom = new ProtocolGetChatRoomInfo(mContainer);
            pChatRoom.fetch(chat_id, new BaseProtocol.RequestCallBack<ChatRoom>()
            {

                @Override
                public void onRequestSuccess(ChatRoom formData, String successMessage)
                {
                    if (mType.equals(CHAT_GROUP))
                    {
                        tv_group_name_setting.setText(formData.getName());
                        ImageUtils.loadImageByUrl(chat_set_iv_user_head, formData.getLogo());
                    }
                }

                @Override
                public void onRequestStart()
                {

                }

                @Override
                public void onRequestLoading(long current, long total)
                {

                }

                @Override
                public void onRequestError(String errorCode, String errorMessage)
                {

                }

                @Override
                public void onCancel()
                {

                }
            });

        }

    }

    /**
     * Comma-joined member ids, e.g. ids 7 and 9 give "7,9"; empty when members came from local
     * contacts.
     */
    private String memberIds = ""; // 群聊成员id

    /**
     * 异步更新群成员信息
     */
    private void getChatRoomMembers()
    {
        // For each server member the id goes into memberIds, even if no local contact matches, and
        // only locally known contacts join the list. In personal chats the current user is left
        // out of the list but not out of memberIds.
        final SQLiteDatabase db = SqliteManager.db;
        ProtocolGetChatRoomMembers chatRoomMembers = new ProtocolGetChatRoomMembers(mContainer);
        chatRoomMembers.fetch(chat_id, new BaseProtocol.RequestCallBack<ResponseChatRoomMembers>()
        {

            @Override
            public void onRequestSuccess(ResponseChatRoomMembers formData, String successMessage)
            {
                for (ChatRoomMembers members : formData.getData())
                {
                    String memberid = members.getMember_id();
                    memberIds += memberid + ",";
                    ContactInfo contact = ContactsDataBaseHelper.findContactByMemberId(db, memberid);
                    if (contact != null)
                    {
                        if (mType.equals(CHAT_PERSONAL) && contact.getMember_id().equals(UserInfo.getInstance().getMember().getMember_id()))
                        {
                            continue;
                        }
                        list.add(contact);
                    }
                }

                // Drops the trailing comma, e.g. "7,9," becomes "7,9"; an empty result is left
                // untouched.
                if (memberIds.length() > 0)
                {
                    memberIds = memberIds.substring(0, memberIds.length() - 1);
                }

                if (mType.equals(CHAT_GROUP) || mType.equals(CHAT_ALL_MEMBER))
                {
                    // Needs a local chat-room row for chat_id. The stored count is the number of
                    // locally known members, e.g. 5 from the server with 4 known gives num "4".
                    ChatRoom chat = ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, chat_id);
                    chat.setNum(list.size() + "");
                    ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chat);
                    ObserverChatSetting.notifySetting(chat, list.size());
                }

                setAllMemberUserHead();
            }

            @Override
            public void onRequestStart()
            {
            }

            @Override
            public void onRequestLoading(long current, long total)
            {
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage)
            {

            }

            @Override
            public void onCancel()
            {
            }
        });

    }

    /**
     * 设置所有成员头像
     */
    protected void setAllMemberUserHead()
    {

        // A new adapter is built on each call over the current list, told whether the current user
        // owns the room.
        adapter = new AdapterGroupAllMembers(mContainer, list, mType, chatRoom.getMember_id().equals(UserInfo.getInstance().getMember().getMember_id()));
        chat_set_gridview.setAdapter(adapter);
    }

    /**
     * 设置推送状态
     * 
     * @param isPush
     *            消息免打扰的开关
     * @param isSave
     *            保存到相册的开关
     */
    protected void setMessagePushState(Boolean isPush, Boolean isSave)
    {
        // Sends push "0" when do-not-disturb is on and "1" when off, save "1" or "0", and an empty
        // nickname.
        ProtocolModifyChatRoomPushAndNick pPush = new ProtocolModifyChatRoomPushAndNick(mContainer);
        pPush.fetch(chat_id, "", isPush ? "0" : "1", isSave ? "1" : "0", new BaseProtocol.RequestCallBack<Object>()
        {

            @Override
            public void onRequestSuccess(Object formData, String successMessage)
            {
                // Success stores a different encoding locally than the request: do-not-disturb on
                // sets is_push "false", off sets "true". Example: do-not-disturb on and save off
                // give is_push "false" and is_saved "0".
                if (isPush)
                {
                    chatRoom.setIs_push("false");
                }
                else
                {
                    chatRoom.setIs_push("true");
                }
                if (isSave)
                {
                    chatRoom.setIs_saved("1");
                }
                else
                {
                    chatRoom.setIs_saved("0");
                }

                ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
            }

            @Override
            public void onRequestStart()
            {

            }

            @Override
            public void onRequestLoading(long current, long total)
            {
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage)
            {

                // On failure the toggles keep the user's choice; only a toast reports the server
                // error.
                Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel()
            {

            }
        });

    }

    /**
     * 清理聊天记录
     */
    private void showClearChatRecordDialog()
    {
        // The success toast appears before the delete runs. Any exception is only logged, so a
        // failed clear still shows success, and observers are told only when the delete returns
        // normally.
        CommonHelper.createTwoButtonDialog(mContainer, "清空聊天记录?", "", "", new CommonHelper.TwoButtonDialogListenner()
        {

            @Override
            public void onConfirm()
            {
                Toast.makeText(mContainer, "清理成功！", Toast.LENGTH_SHORT).show();
                try
                {
                    SQLiteDatabase db = SqliteManager.db;
                    MessageDataBaseHelper.clearMessageOfChatRoom(db, chat_id);
                    ObserverClearMessage.notifyCleared(chat_id);
                }
                catch (SQLiteException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils
                            .d(LOG_TAG, "Error about clear message of chatroom in FragmentChatSettings !");
                }
            }

            @Override
            public void onCancel()
            {

            }
        });
    }

    /**
     * Title bar with only a back arrow and a fixed title; no action button, bottom bar or swipe,
     * and the fragment is neither root nor singleton.
     */
    @Override
    public Action[] getActions()
    {
        return new Action[] {new ActionLeftArrow()};
    }

    @Override
    public String getTitle()
    {
        return "聊天设置";
    }

    @Override
    public boolean showActionButton()
    {
        return false;
    }

    @Override
    public boolean showTitle()
    {
        return true;
    }

    @Override
    public View.OnClickListener getActionButtonOnclickListener()
    {
        return null;
    }

    @Override
    public boolean isRoot()
    {
        return false;
    }

    @Override
    public boolean isSingleton()
    {
        return false;
    }

    @Override
    public boolean showBottomBar()
    {
        return false;
    }

    @Override
    public boolean getSlidable()
    {
        return false;
    }

    @Override
    public boolean onBackward()
    {
        // Unregisters the picture listener before the normal back handling.
        ObserverSendPictures.removeListener(this);
        return super.onBackward();
    }

    @Override
    public void onFragmentResume()
    {

    }

    private void showPictureSelect()
    {
        // A new dialog on every open, kept in mDialog so each option's click handler can dismiss
        // it; the default-logo option is made visible here.
        mDialog = new Dialog(mContainer, R.style.yunka_dialog);
        View contentView = View.inflate(mContainer, R.layout.yx_dialog_photo_select, null);
        TextView pictureCamera = (TextView) contentView.findViewById(R.id.picture_select_camera);
        TextView pictureLocal = (TextView) contentView.findViewById(R.id.picture_select_local);
        TextView picture_select_default = (TextView) contentView.findViewById(R.id.picture_select_default);
        mDialog.setContentView(contentView);
        picture_select_default.setVisibility(View.VISIBLE);
        setItemClickListener(CAMERA, pictureCamera);
        setItemClickListener(LOCAL, pictureLocal);
        setItemClickListener(DEFAULT, picture_select_default);

        mDialog.show();
    }

    /**
     * Camera and gallery launch cropping activities with imageType "101" and return nothing here
     * directly; this fragment's onSelectedPicture is the registered ObserverSendPictures listener.
     * The default option opens a preset-logo screen whose callback applies the logo at once.
     */
    private void setItemClickListener(final int type, TextView tv)
    {
        tv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = null;
                switch (type)
                {
                    case CAMERA:
                        intent = new Intent(mContainer, PictureCutCameraActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("imageType", "101");
                        startActivity(intent);
                        break;
                    case LOCAL:
                        intent = new Intent(mContainer, PictureCutLoaclActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("imageType", "101");
                        startActivity(intent);
                        break;
                    case DEFAULT:
                        addFragment(new FragmentChatRoomLogoDefault(chat_id, new FragmentChatRoomLogoDefault.ChangeLogo()
                        {
                            @Override
                            public void changeLogo(String imgId, String imgUrl, String imgPath)
                            {
                                // Shows the preset image from its local path, records its URL and
                                // id, then sends a logo-only update with that bitmap.
                                Bitmap avatar = CommonUtil.getBitmapFromLocal(imgPath);
                                chat_set_iv_user_head.setImageBitmap(avatar);
                                chatRoomLogo = imgUrl;
                                logoId = imgId;

                                updateLogoAndNick(logoId, "", avatar);

                            }
                        }));
                        break;
                    default:
                        break;
                }
                // Dismissed after any choice, including one that opens another screen.
                mDialog.dismiss();
            }
        });
    }

    /**
     * Implemented by callers that show the group name in their own title.
     */
    interface GroupNameChanged
    {
        void groupNameChanged(String groupName);
    }

    /**
     * UI work is posted with runOnUiThread, while the file save and the request start on the
     * calling thread. The image is first written under a fixed name, chat_id plus ".jpg",
     * overwritten on each pick, then updateLogoAndNick saves it again under a time-stamped name
     * once the server accepts.
     */
    @Override
    public void onSelectedPicture(final Bitmap avatar, String filePath, UploadImageInfo uploadImg)
    {
        mContainer.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                chat_set_iv_user_head.setImageBitmap(avatar);
            }
        });
        File image = SaveLocalFiles.getChatRoomLogo(mContainer, chat_id + ".jpg");
        SaveLocalFiles.saveImageToLocal(mContainer, image, avatar);
        chatRoomLogo = uploadImg.getImg_url();
        logoId = uploadImg.getImg_id();
        updateLogoAndNick(logoId, "", avatar);
    }

}
