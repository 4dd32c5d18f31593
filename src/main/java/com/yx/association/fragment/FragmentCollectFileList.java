/*
 * Shows the user's collected files fetched from the server and reacts to taps according to a mode
 * fixed at construction. Mode 0 opens a file, downloading it first if needed. Mode 1 asks for
 * confirmation and sends the file into a chat room. Mode 2 hands the file to a caller and closes.
 * exec hides the search box and starts the fetch, and a successful non-empty response installs the
 * adapter that both click listeners later read from. Sending posts a message, stores it in the
 * local SQLite tables, updates the room's last-message fields and then notifies the
 * SendCollectFile callback before going back.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingCollectFileItem;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.CollectFileInfo;
import com.yx.association.bean.ResponseCollectFileList;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.MessageManager;
import com.yx.association.download.DownLoadTask;
import com.yx.association.download.FileUtils;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetCollectFileList;
import com.yx.association.protocol.ProtocolSendMessage;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.openfile.FileOpenAction;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

/**
 * 收藏文件列表
 * 文件选择列表
 */
public class FragmentCollectFileList extends BaseFragment{
    private EditText list_search;
    private ListView list_view_default;
    private int type = 0;//0普通列表，1选择发送，2选择文件
    private ChatRoom chatRoom;
    private SendCollectFile sendCollect;
    private AdapterLoadingCollectFileItem adapter;
    private EmptyBackground list_empty;
    private ChooseFile choose;

    /**
     * Constructor for mode 1: sendCollectFile dereferences both chatRoom and sendCollect, so both
     * must be non-null when type is 1, while choose stays null.
     */
    public FragmentCollectFileList(ChatRoom chatRoom,int type,SendCollectFile sendCollect) {
        this.chatRoom = chatRoom;
        this.type = type;
        this.sendCollect = sendCollect;
    }

    /**
     * Constructor for mode 2: only choose is set, so chatRoom and sendCollect stay null and this
     * instance must not be given type 1.
     */
    public FragmentCollectFileList(ChooseFile choose,int type){
        this.choose = choose;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same list layout as FragmentCollectList, which supplies the search field, the
        // list and the empty-state view looked up in initViews.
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
        list_view_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list only gets an adapter after a non-empty fetch, so any tap here means
                // adapter has already been built by getCollectFiles.
                final CollectFileInfo collect = adapter.getCollect(position);
                if(type == 1){
                    // Sending happens only from onConfirm; cancelling does nothing, and the dialog
                    // previews the file's logo, name and size.
                    CommonHelper.createTwitterDialogWithCancelable(mContainer,1,collect.getLogo(),collect.getFile_name(),collect.getSize(),"","", new CommonHelper.TwoButtonDialogListenner() {
                        @Override
                        public void onConfirm() {
                            sendCollectFile(collect);
                        }

                        @Override
                        public void onCancel() {
                        }
                    },false);
                }else if(type == 0){
                    String url = collect.getUrl();
                    // Takes the part after the last slash as the local file name, so
                    // "files/report.pdf" gives "report.pdf"; a URL with no slash gives lastIndexOf
                    // -1, start index 0, and the whole URL.
                    String fileName= url.substring(url.lastIndexOf("/")+1,url.length());
                    // A file already in the download location is opened directly; otherwise a
                    // DownLoadTask is started with the full URL and this name.
                    if(!FileUtils.isFileExist(mContainer,fileName)){
                        DownLoadTask downLoadTask = new DownLoadTask(mContainer,fileName);
                        downLoadTask.execute(url);
                    }else{
                        FileOpenAction.open(mContainer, FileUtils.getDownLoadFile(mContainer,fileName));
                    }
                }else if(type == 2){
                    // The chosen file is passed to the caller before this fragment is popped.
                    choose.chooseFile(collect);
                    backward();
                }
            }
        });
        list_view_default.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CollectFileInfo collectFile = adapter.getCollect(position);
                // Item settings exist only in mode 0; returning true consumes the long press in
                // every mode, so the click listener does not also fire.
                if(type == 0){
                    adapter.showItemSettings(collectFile);
                }
                return true;
            }
        });
    }

    @Override
    public void exec() {
        // This screen never filters, so the search box is hidden before the list is loaded.
        list_search.setVisibility(View.GONE);
        getCollectFiles();
    }

    private void sendCollectFile(final CollectFileInfo collect){
        ProtocolSendMessage sendMessage = new ProtocolSendMessage(mContainer);
        // Sends media type "7", which is the value FragmentCollectList treats as a file item, with
        // only the chat id and the file id filled and every other field an empty string.
        sendMessage.fetch(chatRoom.getChat_id(),"", "7","","","","","",collect.getFile_id(),new BaseProtocol.RequestCallBack<MessageInfoExtras>() {
            @Override
            public void onRequestSuccess(MessageInfoExtras extra, String msg) {
                MyLoading.getDialog(mContainer).dismiss();
                // The returned message is flagged as the user's own before it is written to the
                // local message table.
                extra.getMsg_content().setIsMine("true");
                MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, extra);
                // The room's last-message time and text are refreshed and saved so the chat list
                // reflects this send.
                if(chatRoom != null){
                    chatRoom.setLast_msg_time(extra.getMsg_time());
                    chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom,extra));
                    ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db,chatRoom);
                }

                // The caller receives the stored message, then the container steps back off this
                // fragment.
                sendCollect.sendCollect(extra);
                mContainer.backward();
            }

            @Override
            public void onRequestStart() {
                // The loading dialog is shown on start and on each progress report, and dismissed
                // by success, error and cancel alike.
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

    private void getCollectFiles(){
        final ProtocolGetCollectFileList collectFiles = new ProtocolGetCollectFileList(mContainer);
        collectFiles.fetch("1",new BaseProtocol.RequestCallBack<ResponseCollectFileList>() {
            @Override
            public void onRequestSuccess(ResponseCollectFileList formData, String msg) {
                MyLoading.getDialog(mContainer).dismiss();
                if(formData.getList().size()>0){
                    // The adapter also gets the protocol instance and a flag that is true only
                    // when is_end is "0".
                    adapter = new AdapterLoadingCollectFileItem(mContainer,formData,collectFiles,formData.getIs_end().equals("0"),type);
                    list_view_default.setAdapter(adapter);
                    list_view_default.setVisibility(View.VISIBLE);
                    list_empty.setVisibility(View.GONE);
                }else{
                    list_empty.setVisibility(View.VISIBLE);
                    list_view_default.setVisibility(View.GONE);
                    list_empty.init(R.drawable.collect_file_default,"您还没有收藏文件！");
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
                // A failed request also falls back to the empty background, with a different
                // message from the empty-result case.
                list_empty.setVisibility(View.VISIBLE);
                list_view_default.setVisibility(View.GONE);
                list_empty.init(R.drawable.collect_file_default,"我的文件为空!");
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
        // The title bar holds a back arrow followed by a text action given weight 1.
        ActionText text = new ActionText();
        text.setWeight(1);
        return new Action[]{new ActionLeftArrow(),text};
    }

    @Override
    public String getTitle() {
        return "文件";
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    /**
     * Receives the message created by a mode 1 send.
     */
    interface SendCollectFile{
        void sendCollect(MessageInfoExtras extra);
    }

    /**
     * Receives the file picked in mode 2.
     */
    interface ChooseFile{
        void chooseFile(CollectFileInfo file);
    }
}
