/*
 * Lets the user pick communities and then either shares a chat room's activity or project with
 * them, or invites a member to join them. The type value chooses the path. exec loads
 * invite-eligible communities for INVITE_JOIN_COMMUNITY; for any other type it loads cooperating
 * communities, with the user's own community pinned first. Pressing "完成" copies the checked ids
 * from the adapter into cids and dispatches by type. Both share paths store the returned message
 * in the local database and open the chat. The invite path goes back after success. Each request
 * shows a loading dialog when it starts and dismisses it on success, error or cancel.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingCommunityCooprate;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ResponseCommunityList;
import com.yx.association.bean.ResponseInviteCommunities;
import com.yx.association.bean.ResponseProjectInfo;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.MessageManager;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetCommunityCooprate;
import com.yx.association.protocol.ProtocolGetInviteCommunities;
import com.yx.association.protocol.ProtocolInviteJoinCommunity;
import com.yx.association.protocol.ProtocolProjectShare;
import com.yx.association.protocol.ProtocolShareActivity;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

public class FragmentChooseCommunity extends BaseFragment {
    public static int SHARE_ACTIVITY = 1;  //分享活动
    public static int SHARE_PROECT = 2;   //分享项目
    public static int INVITE_JOIN_COMMUNITY = 3; //邀请加入协会
    private ListView lv_community;
    private AdapterLoadingCommunityCooprate adapter;
    /**
     * Holds whatever getCheckedCids last returned. An empty string means nothing is checked, and
     * only the invite path rejects that case.
     */
    private String cids = "";
    private EmptyBackground list_empty;
    private ActionSaveText saveText = new ActionSaveText();
    /**
     * Starts at 1, which is SHARE_ACTIVITY. It is compared against the three constants above; a
     * value matching none of them makes the save action do nothing.
     */
    public int type = 1;
    private ChatRoom chatRoom; //聊天组信息
    private ActivitiesInfo activity; //活动信息
    private ResponseProjectInfo project; //项目信息
    private String memberId;  //被邀请者

    /**
     * Constructor for the share paths. Both share paths dereference chatRoom, shareActivity also
     * needs activity and shareProject needs project. memberId stays null.
     */
    public FragmentChooseCommunity(int type, ChatRoom chatRoom, ActivitiesInfo activity, ResponseProjectInfo project) {
        this.type = type;
        this.chatRoom = chatRoom;
        this.activity = activity;
        this.project = project;
    }

    /**
     * Constructor for the invite path. chatRoom, activity and project stay null, so only
     * INVITE_JOIN_COMMUNITY can run with this instance.
     */
    public FragmentChooseCommunity(int type, String memberId) {
        this.type = type;
        this.memberId = memberId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.layout_choose_community_cooperate);
        // The label is set here before the actions are shown, and onFragmentResume sets it again
        // when the fragment comes back.
        saveText.setSaveText("完成");
        return getContentView();
    }

    @Override
    void initViews() {
        lv_community = (ListView) findViewById(R.id.lv_community);
        list_empty = (EmptyBackground) findViewById(R.id.list_empty);

    }

    @Override
    public Action[] getActions() {
        ActionText text = new ActionText();
        text.setWeight(1);
        return new Action[]{new ActionLeftArrow(), text, saveText};

    }

    @Override
    public String getTitle() {
        return "选择协会";

    }

    @Override
    void initEvents() {
        saveText.setActionListenner(new BaseAction.OnActionListenner() {
            @Override
            public void onAction() {
                // 列表尚未加载时无可选协会
                if (adapter == null) {
                    return;
                }
                // Re-read on every press, so unchecking items between presses is reflected in the
                // next request.
                cids = adapter.getCheckedCids();
                // The share types send cids even when it is empty; only the invite type checks for
                // an empty selection first.
                if (type == SHARE_ACTIVITY) {
                    shareActivity();
                } else if (type == SHARE_PROECT) {
                    shareProject();
                } else if (type == INVITE_JOIN_COMMUNITY) {
                    if (cids.equals("")) {
                        Toast.makeText(mContainer, "请选择协会", Toast.LENGTH_SHORT).show();
                    } else {
                        inviteUserJoinCommunity();
                    }
                }
            }
        });
    }

    @Override
    public void exec() {
        // Exactly one loader runs, and each loader assigns adapter only on success, which is why
        // the save action guards against null.
        if (type == INVITE_JOIN_COMMUNITY) {
            getInviteCommunities();
        } else {
            getCommunityCooprate();
        }
    }

    /**
     * 邀请用户加入协会
     */
    protected void inviteUserJoinCommunity() {
        ProtocolInviteJoinCommunity inviteJoin = new ProtocolInviteJoinCommunity(mContainer);
        inviteJoin.fetch(cids, memberId, new BaseProtocol.RequestCallBack<Object>() {
            @Override
            public void onRequestSuccess(Object formData, String successMessage) {
                // The dialog is dismissed before backward() leaves this fragment.
                MyLoading.getDialog(mContainer).dismiss();
                Toast.makeText(FragmentChooseCommunity.this.mContainer, "已发出邀请!", Toast.LENGTH_SHORT).show();
                backward() ;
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
                Toast.makeText(FragmentChooseCommunity.this.mContainer, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }


    /**
     * 邀请用户加入协会时获取邀请协会列表
     */
    private void getInviteCommunities() {
        ProtocolGetInviteCommunities invite = new ProtocolGetInviteCommunities(mContainer);
        invite.fetch(new BaseProtocol.RequestCallBack<ResponseInviteCommunities>() {
            @Override
            public void onRequestSuccess(ResponseInviteCommunities formData, String successMessage) {
                // An adapter is created only for a non-empty result. After an empty result adapter
                // stays null, so pressing "完成" returns at once.
                if (formData.getData().size()>0){
                    lv_community.setVisibility(View.VISIBLE);
                    list_empty.setVisibility(View.GONE);
                    adapter = new AdapterLoadingCommunityCooprate(mContainer, formData, false, 1);
                    lv_community.setAdapter(adapter);
                }else {
                    lv_community.setVisibility(View.GONE);
                    list_empty.setVisibility(View.VISIBLE);
                    list_empty.init(R.drawable.no_info_icon, "暂无可选择协会");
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
                Toast.makeText(FragmentChooseCommunity.this.mContainer, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 获取协作协会列表
     */
    private void getCommunityCooprate() {

        final ProtocolGetCommunityCooprate pGet = new ProtocolGetCommunityCooprate(mContainer);
        pGet.fetch("1", new BaseProtocol.RequestCallBack<ResponseCommunityList>() {
            @Override
            public void onRequestSuccess(ResponseCommunityList formData, String successMessage) {
                // The user's own community is put at index 0, marked checked and made
                // non-toggleable, so the adapter shows it as already selected.
                UserCommunity community = UserInfo.getInstance().getMember().getCommunity();
                community.setIsChecked(true);
                community.setIsCheckEnabled(false);
                formData.getList().add(0, community);
                // The protocol object is passed to the adapter along with a flag that is true only
                // when is_end equals "0"; page "1" was the request above.
                adapter = new AdapterLoadingCommunityCooprate(mContainer, formData, pGet, formData.getIs_end().equals("0"), 0);
                lv_community.setAdapter(adapter);
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestLoading(long current, long total) {
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
                Toast.makeText(FragmentChooseCommunity.this.mContainer, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });

    }

    @Override
    public boolean showTitle() {
        return true;
    }

    @Override
    public void onFragmentResume() {
        saveText.setSaveText("完成");
    }


    private void shareActivity() {
        // Maps the chat room type to the mode for the chat screen: type "3" gives 0 and any other
        // type gives 1. For example, a room of type "2" opens with 1.
        int i = 1;
        if (chatRoom.getType().equals("3")) {
            i = 0;
        }
        // This final local shadows the type field. The callback passes it to
        // FragmentChatInterFace, not the fragment's share/invite type.
        final int type = i;
        ProtocolShareActivity pActivity = new ProtocolShareActivity(mContainer);
        pActivity.fetch(chatRoom.getChat_id(), activity.getEvent_id(), cids, new BaseProtocol.RequestCallBack<MessageInfoExtras>() {
            @Override
            public void onRequestSuccess(MessageInfoExtras formData, String successMessage) {
                formData.getMsg_content().setIsMine("true");
                // Only when the insert returns false are the room's last message time and text
                // updated and written back. For a true result the room row is left as it was.
                Boolean isFind = MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, formData);
                if (!isFind) {
                    chatRoom.setLast_msg_time(formData.getMsg_time());
                    chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom,formData));
                    ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
                }
                // The chat opens only after the database writes, so the new message is stored
                // before the chat screen shows.
                addFragment(new FragmentChatInterFace(chatRoom, type));
                Toast.makeText(mContainer, "分享活动成功", Toast.LENGTH_SHORT).show();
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
     * Follows the same steps as shareActivity, with the project id in place of the event id and
     * its own success toast.
     */
    private void shareProject() {
        int i = 1;
        // Same mapping as in shareActivity: chat type "3" gives 0 and anything else gives 1.
        if (chatRoom.getType().equals("3")) {
            i = 0;
        }
        final int type = i;
        ProtocolProjectShare PProject = new ProtocolProjectShare(mContainer);
        PProject.fetch(chatRoom.getChat_id(), project.getProject_id(), cids, new BaseProtocol.RequestCallBack<MessageInfoExtras>() {
            @Override
            public void onRequestSuccess(MessageInfoExtras formData, String successMessage) {
                formData.getMsg_content().setIsMine("true");
                // The room's last message is refreshed only when the insert returns false, as in
                // shareActivity.
                Boolean isFind = MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, formData);
                if (!isFind) {
                    chatRoom.setLast_msg_time(formData.getMsg_time());
                    chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom,formData));
                    ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
                }
                addFragment(new FragmentChatInterFace(chatRoom, type));
                Toast.makeText(mContainer, "分享项目成功", Toast.LENGTH_SHORT).show();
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
                Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
                MyLoading.getDialog(mContainer).dismiss();
            }

            @Override
            public void onCancel() {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }


}
