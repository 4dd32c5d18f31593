/*
 * Lists the user's collected items fetched from the server and, in mode 1, lets the user pick one
 * and re-send it into the given chat room. exec fetches with the current keyword, and a non-empty
 * response installs the adapter that the item-click listener reads from. Tapping the search box
 * opens FragmentSearch instead, and the result chosen there is passed straight to the SendCollect
 * callback. Sending reuses the collected message's media type, text and attachment ids. It stores
 * the returned message locally, updates the room's last-message fields, notifies the callback and
 * goes back.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingCollectItem;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.CollectInfo;
import com.yx.association.bean.ResponseCollectList;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.MessageManager;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetCollectList;
import com.yx.association.protocol.ProtocolSendMessage;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

/**
 * 收藏列表
 * 收藏选择列表
 */
public class FragmentCollectList extends BaseFragment{
    private EditText list_search;
    private ListView list_view_default;
    private int type = 0;//0普通列表，1选择发送
    /**
     * Starts empty and is read only when getCollectList builds its request and adapter; later
     * edits change it but do not trigger a reload.
     */
    private String keyword = "";
    private ChatRoom chatRoom;
    private SendCollect sendCollect;
    private AdapterLoadingCollectItem adapter;
    private EmptyBackground list_empty;

    /**
     * chatRoom and sendCollect are dereferenced when an item is sent, so mode 1 needs both to be
     * non-null.
     */
    public FragmentCollectList(ChatRoom chatRoom, int type, SendCollect sendCollect) {
        this.chatRoom = chatRoom;
        this.type = type;
        this.sendCollect = sendCollect;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.setContentView(R.layout.layout_list_view);
        return getContentView();
    }
    @Override
    void initViews() {
        list_search = (EditText)findViewById(R.id.list_search);
        list_view_default = (ListView)findViewById(R.id.list_view_default);
        list_empty = (EmptyBackground)findViewById(R.id.list_empty);
    }

    @Override
    void initEvents() {
        list_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field text rather than the changed segment, so keyword always
                // mirrors what is displayed.
                keyword = list_search.getText().toString();

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        list_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching runs in a separate FragmentSearch tagged "search_collect" with the
                // same mode; its pick is forwarded to sendCollect, followed by a backward step on
                // the container.
                addFragment(new FragmentSearch(chatRoom,"search_collect",type,new FragmentSearch.ChooseCollect() {
                    @Override
                    public void sendCollect(MessageInfoExtras extra) {
                        sendCollect.sendCollect(extra);
                        mContainer.backward();
                    }
                }));
            }
        });
        list_view_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter may return null for a position, and such taps are ignored.
                final CollectInfo collect = adapter.getCollect(position);
                if(collect != null){
                    // The media type arrives as a string and is parsed here, so a non-numeric
                    // value throws NumberFormatException before any mode check.
                    int mediaType = Integer.parseInt(collect.getMessage().getMedia_type());
                    // Only mode 1 reacts to taps; in mode 0 a tap does nothing here.
                    if(type == 1){
                        // Text items (media type 1) are previewed by their content in a two-button
                        // dialog labelled "发送".
                        if(mediaType == 1){
                            CommonHelper.createTwoButtonDialogWithCancelable(mContainer,collect.getMessage().getContent(),"发送","", new CommonHelper.TwoButtonDialogListenner() {
                                @Override
                                public void onConfirm() {
                                    sendChooseCollect(collect);
                                }

                                @Override
                                public void onCancel() {

                                }
                            },false);
                        }else{
                            // These stay empty for media types other than 2 and 7, so the dialog
                            // then shows a blank preview.
                            String url = "";
                            String name = "";
                            String size = "";
                            // 2: image, 7: file
                            switch (mediaType){
                                case 2:
                                    url = collect.getImage().getUrl();
                                    name = "一张图片";
                                    break;
                                case 7:
                                    url = collect.getFile().getLogo();
                                    name = collect.getFile().getTitle();
                                    size = collect.getFile().getSize();
                                    break;
                            }
                            // Same confirm-only pattern as the text branch: cancel does nothing
                            // and confirm sends.
                            CommonHelper.createTwitterDialogWithCancelable(mContainer,1,url,name,size,"","", new CommonHelper.TwoButtonDialogListenner() {
                                @Override
                                public void onConfirm() {
                                    sendChooseCollect(collect);
                                }

                                @Override
                                public void onCancel() {

                                }
                            },false);
                        }
                    }
                }
            }
        });

    }

    /**
     * Re-sends the stored message as it is rather than uploading content again. For example, an
     * image item forwards its media type "2" and its image id, with the voice and file ids taken
     * unchanged from the same message.
     */
    private void sendChooseCollect(CollectInfo collect){
        String mediaType = collect.getMessage().getMedia_type();
        String messageInfo = collect.getMessage().getContent();
        String imageId = collect.getMessage().getImage_id();
        String voiceId = collect.getMessage().getVoice_id();
        String fileId = collect.getMessage().getFile_id();

        ProtocolSendMessage sendMessage = new ProtocolSendMessage(mContainer);
        // Argument order is chat id, an empty string, media type, text, image id, voice id, two
        // empty strings and file id, the same slots FragmentCollectFileList fills with "7" and a
        // file id.
        sendMessage.fetch(chatRoom.getChat_id(),"",mediaType,messageInfo,imageId,voiceId,"","",fileId,new BaseProtocol.RequestCallBack<MessageInfoExtras>() {
            @Override
            public void onRequestSuccess(MessageInfoExtras extra, String msg) {
                MyLoading.getDialog(mContainer).dismiss();
                // The result is marked as the user's own before being inserted into the local
                // message table.
                extra.getMsg_content().setIsMine("true");
                MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, extra);
                // Keeps the stored room's last-message time and text in step with what was just
                // sent.
                if(chatRoom != null){
                    chatRoom.setLast_msg_time(extra.getMsg_time());
                    chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom,extra));
                    ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db,chatRoom);
                }

                // Notifies the caller first, then pops this fragment.
                sendCollect.sendCollect(extra);
                mContainer.backward();
            }

            @Override
            public void onRequestStart() {
                // The loading dialog is shown on start and on each progress report, and hidden on
                // success, error or cancel.
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total) {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                Toast.makeText(mContainer,errorMessage,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }

    @Override
    public void exec() {
        getCollectList();
    }

    private void getCollectList(){
        final ProtocolGetCollectList getCollect = new ProtocolGetCollectList(mContainer);
        // Requests with the literal "1" and whatever keyword holds at this moment, which is empty
        // on the first exec.
        getCollect.fetch("1",keyword,new BaseProtocol.RequestCallBack<ResponseCollectList>() {
            @Override
            public void onRequestSuccess(ResponseCollectList formData, String msg) {
                MyLoading.getDialog(mContainer).dismiss();
                if(formData.getList().size()>0){
                    // The adapter receives the protocol instance, a flag true only when is_end is
                    // "0", the mode and the keyword it was built from.
                    adapter = new AdapterLoadingCollectItem(mContainer,formData,getCollect,formData.getIs_end().equals("0"),type,keyword);
                    list_view_default.setAdapter(adapter);
                    list_view_default.setVisibility(View.VISIBLE);
                    list_empty.setVisibility(View.GONE);
                }else{
                    list_empty.setVisibility(View.VISIBLE);
                    list_view_default.setVisibility(View.GONE);
                    list_empty.init(R.drawable.collect_default,"您还没有添加收藏！");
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
                Toast.makeText(mContainer,errorMessage,Toast.LENGTH_SHORT).show();
                // Errors show the same empty background but with different text from the
                // empty-result case.
                list_empty.setVisibility(View.VISIBLE);
                list_view_default.setVisibility(View.GONE);
                list_empty.init(R.drawable.collect_default,"我的收藏为空!");
            }

            @Override
            public void onCancel() {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public Action[] getActions() {
        // The title bar holds a back arrow and a text action with weight 1.
        ActionText text = new ActionText();
        text.setWeight(1);
        return new Action[]{new ActionLeftArrow(),text};
    }

    @Override
    public String getTitle() {
        return "收藏";
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    /**
     * Receives the message created when a collected item is sent, whether picked here or through
     * FragmentSearch.
     */
    interface SendCollect{
        void sendCollect(MessageInfoExtras extra);
    }
}
