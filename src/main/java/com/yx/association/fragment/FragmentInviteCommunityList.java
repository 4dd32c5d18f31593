/*
 * Lists invite messages fetched from the server through ProtocolGetSystemNoticeList. A tap opens
 * FragmentApplyGroup for that invite, and a long press asks for confirmation and deletes it
 * through ProtocolDeleteInviteCommunity. Both requests show the loading dialog on start and
 * progress and dismiss it on success, error or cancel. The list is fetched again on exec, on every
 * resume and after each successful delete, and each fetch builds a fresh adapter, or shows the
 * empty background when nothing comes back.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingInviteCommunities;
import com.yx.association.bean.MemberInfoChanged;
import com.yx.association.bean.ResponseMemberInfoChangeList;
import com.yx.association.common.CommonHelper;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolDeleteInviteCommunity;
import com.yx.association.protocol.ProtocolGetSystemNoticeList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

public class FragmentInviteCommunityList extends BaseFragment {

    private ListView invite_list;
    private EmptyBackground list_empty;
    private AdapterLoadingInviteCommunities adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.layout_invite_community_list);
        return getContentView();
    }

    @Override
    void initViews() {
        invite_list = (ListView) findViewById(R.id.invite_list);
        list_empty = (EmptyBackground) findViewById(R.id.list_empty);
    }

    @Override
    void initEvents() {

    }

    @Override
    public void exec() {
        getInviteCommunities();
    }

    /*
    * 获取邀请消息列表
    *
    * */
    private void getInviteCommunities() {
        // The protocol object is final so the callback can pass it to the adapter along with the
        // response.
        final ProtocolGetSystemNoticeList pSystem = new ProtocolGetSystemNoticeList(mContainer);
        pSystem.fetch("1", 1, new BaseProtocol.RequestCallBack<ResponseMemberInfoChangeList>() {
            @Override
            public void onRequestStart() {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total) {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestSuccess(final ResponseMemberInfoChangeList formData, String successMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                // An empty list swaps the ListView for the empty background. getList() must not be
                // null.
                if (formData.getList().size() > 0) {
                    list_empty.setVisibility(View.GONE);
                    invite_list.setVisibility(View.VISIBLE);
                    // A new adapter replaces the previous one on every fetch. The last argument is
                    // true only when is_end is "0".
                    adapter = new AdapterLoadingInviteCommunities(mContainer, formData, pSystem, formData.getIs_end().equals("0"));
                    invite_list.setAdapter(adapter);

                    invite_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The clicked position indexes straight into this response's list,
                            // which the listener captures.
                            MemberInfoChanged inviteCommunity = formData.getList().get(i);
                            addFragment(new FragmentApplyGroup(inviteCommunity.getData_id(), "完善资料"));
                        }
                    });
                    invite_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                            final MemberInfoChanged inviteCommunity = formData.getList().get(i);
                            CommonHelper.createTwoButtonDialog(mContainer, "删除选中邀请消息？", "确定", "取消", new CommonHelper.TwoButtonDialogListenner() {
                                @Override
                                public void onConfirm() {
                                    deleteInviteMessage(inviteCommunity.getData_id());
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            // Returning true consumes the long press, so the item's click listener
                            // does not also fire.
                            return true;
                        }
                    });
                } else {
                    list_empty.setVisibility(View.VISIBLE);
                    invite_list.setVisibility(View.GONE);
                    list_empty.init(R.drawable.no_info_icon, "暂无邀请消息");
                }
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
     * After a successful delete it fetches the whole list again rather than removing the row
     * locally.
     */
    private void deleteInviteMessage(String cid) {
        final ProtocolDeleteInviteCommunity delete = new ProtocolDeleteInviteCommunity(mContainer);
        delete.fetch(cid, new BaseProtocol.RequestCallBack<Object>() {
            @Override
            public void onRequestStart() {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total) {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestSuccess(Object formData, String successMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                getInviteCommunities();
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
        ActionText actionText = new ActionText();
        actionText.setWeight(1);
        return new Action[]{new ActionLeftArrow(), actionText};
    }

    @Override
    public String getTitle() {
        return "邀请消息";
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    @Override
    public void onFragmentResume() {
        // Fetches again each time the fragment resumes, so changes made on other screens appear.
        getInviteCommunities();
    }
}
