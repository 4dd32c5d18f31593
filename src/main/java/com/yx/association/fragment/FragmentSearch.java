/*
 * Search screen that works in one of two modes, chosen by searchType: searching the user's saved
 * collect items, or searching activities. Typing shows a row that echoes the query. Tapping that
 * row runs the search for the current mode and fills the list with an adapter built from the
 * response. In collect mode with type 1, tapping a result opens a confirmation dialog. Confirming
 * sends the item as a message to chatRoom, stores it in the local database, updates the chat
 * room's latest message, calls back ChooseCollect and closes the screen. An activity search
 * replaces the list's click handler so that tapped results open the activity detail instead.
 */
package com.yx.association.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingActivityItem;
import com.yx.association.adapter.AdapterLoadingCollectItem;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.CollectInfo;
import com.yx.association.bean.ResponseActivitiesList;
import com.yx.association.bean.ResponseCollectList;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.MessageManager;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetActivitiesList;
import com.yx.association.protocol.ProtocolGetCollectList;
import com.yx.association.protocol.ProtocolSendMessage;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.util.KeyBoardUtils;
import com.yx.association.view.MyLoading;

public class FragmentSearch extends BaseFragment{
	
	interface ChooseCollect{
		void sendCollect(MessageInfoExtras messageInfoExtras);
	}
	public static final String SEARCH_COLLECT="search_collect";
	public static final String SEARCH_ACTIVITY="search_activity";
	private ImageView iv_back;
	private TextView tv_search;
	private EditText et_search;
	private RelativeLayout re_search;
	private ListView list_view;
	/**
	 * Defaults to empty, so with any value other than the two constants, tapping the suggestion
	 * row runs no search.
	 */
	private String searchType="";
	private AdapterLoadingCollectItem adapter;
	private int type;
	private ChooseCollect sendCollect;
	private ChatRoom chatRoom;
	private AdapterLoadingActivityItem adapterActivity;
	
	public FragmentSearch(ChatRoom chatRoom,String searchType,int type,ChooseCollect sendCollect){
		this.searchType=searchType;
		this.type=type;
		this.chatRoom=chatRoom;
		this.sendCollect=sendCollect;
	}
	/**
	 * Leaves type at 0 and chatRoom and sendCollect null, so tapping collect results never offers
	 * to send.
	 */
	public FragmentSearch(String searchType){
		this.searchType=searchType;
	}

	@Override
	public Action[] getActions() {
		return null;
	}

	/**
	 * 描述：Fragment的标题
	 */
	@Override
	public String getTitle() {
		return null;
	}

	/**
	 * 描述：是否显示标题
	 */
	@Override
	public boolean showTitle() {
		return false;
	}

	/**
	 * 描述：Fragment显示时的回调函数
	 */
	@Override
	public void onFragmentResume() {

	}

	/**
	 * 描述：初始化Fragment视图的回调函数
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_search);
		return getContentView();
	}

	/**
	 * 描述：初始化Fragment的控件
	 */
	@Override
	void initViews() {
		re_search=(RelativeLayout)findViewById(R.id.re_search);
		tv_search=(TextView)re_search.findViewById(R.id.tv_search);
		et_search=(EditText)findViewById(R.id.et_search);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		list_view=(ListView)findViewById(R.id.list_view);
	}

	/**
	 * 描述：初始化Fragment的事件
	 */
	@Override
	void initEvents() {
		//搜索框内容发生改变,提示搜索内容显示
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The row appears for any non-empty input but shows the trimmed text.
				// Whitespace-only input therefore shows an empty row, and tapping it does nothing
				// because of the trimmed check in the click handler.
				if(s.length()>0){
					re_search.setVisibility(View.VISIBLE);
					tv_search.setText(et_search.getText().toString().trim());
				}else{
					re_search.setVisibility(View.GONE);
					tv_search.setText("");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		//点击提示搜索
		re_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!et_search.getText().toString().trim().equals("")){
					if(searchType.equals(SEARCH_COLLECT)){
						searchCollectList();
					}else if(searchType.equals(SEARCH_ACTIVITY)){
						getActivitiesList();
					}
				}
			}
		});
		//点击列表
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				final CollectInfo collect=adapter.getCollect(position);
				if(collect!=null){
					// media_type must be a numeric string. Otherwise Integer.parseInt throws
					// NumberFormatException.
					final int mediaType=Integer.parseInt(collect.getMessage().getMedia_type());
					// Only type 1, set through the four-argument constructor, offers to send a
					// result. That constructor also supplies chatRoom and sendCollect for
					// sendChooseCollect.
					if(type==1){
						// Type 1 shows the message text itself. Type 2 shows the image URL
						// labelled as a picture, and type 7 shows the file's logo, title and size.
						// Any other type opens the media dialog with empty URL, name and size.
						if(mediaType==1){
							CommonHelper.createTwoButtonDialogWithCancelable(mContainer, collect.getMessage().getContent(), "发送","", new CommonHelper.TwoButtonDialogListenner(){
								@Override
								public void onConfirm() {
									sendChooseCollect(collect);
								}
								@Override
								public void onCancel() {
								}
							},false);
						}else{
							String url="";
							String name="";
							String size="";
							if(mediaType==2){
								url=collect.getImage().getUrl();
								name="一张图片";
							}else if(mediaType==7){
								url=collect.getFile().getLogo();
								name=collect.getFile().getTitle();
								size=collect.getFile().getSize();
							}
							CommonHelper.createTwitterDialogWithCancelable(mContainer, 1, url, name, size, "", "", new CommonHelper.TwoButtonDialogListenner() {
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
		//点击返回按钮
		iv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Hides the soft keyboard opened by exec before leaving, so it does not stay open
				// over the previous screen.
				InputMethodManager im = (InputMethodManager) mContainer.getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				mContainer.backward();
			}
		});
	}
	private void getActivitiesList() {
		// The raw, untrimmed text is sent as the keyword. Only the emptiness check uses the
		// trimmed value.
		final String keyWord=et_search.getText().toString();
		final ProtocolGetActivitiesList pGetActivities=new ProtocolGetActivitiesList(mContainer);
		pGetActivities.fetch("","","","1,1",keyWord,"1",new BaseProtocol.RequestCallBack<ResponseActivitiesList>() {
			@Override
			public void onRequestSuccess(final ResponseActivitiesList formData,String successMessage) {
				// Clears the old results first, so a search that returns nothing leaves an empty
				// list.
				list_view.setAdapter(null);
				if(formData.getList().size()>0){
					adapterActivity=new AdapterLoadingActivityItem(mContainer, formData, pGetActivities, "", "", "", "1,1", keyWord, "0".equals(formData.getIs_end()));
					list_view.setAdapter(adapterActivity);
					// Replaces the collect click handler for this list. After an activity search,
					// taps open FragmentActivityDetail for the tapped item's event_id, taken from
					// this response's list.
					list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ActivitiesInfo acInfo=formData.getList().get(position);
							if(acInfo.getMember().getMember_id().equals(UserInfo.getInstance().getMember().getMember_id())){
								
							}
							addFragment(new FragmentActivityDetail(acInfo.getEvent_id(), 1, false,"1"));
						}
					});
				}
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
			}
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	/**
	 * 描述：Fragment的初始化
	 */
	@Override
	public void exec() {
		// Focuses the search box and opens the keyboard as soon as the fragment starts, so the
		// user can type right away.
		et_search.requestFocus();
		KeyBoardUtils.showKeyboard();
	}
	protected void searchCollectList() {
		final String keyWord=et_search.getText().toString();
		final ProtocolGetCollectList getCollect=new ProtocolGetCollectList(mContainer);
		// Empty callbacks mean no loading dialog and no error toast for collect searches; an empty
		// result empties the list.
		getCollect.fetch("1", keyWord, new BaseProtocol.RequestCallBack<ResponseCollectList>() {
			@Override
			public void onRequestSuccess(final ResponseCollectList formData,String successMessage) {
				// Clears the old results first, so an empty result leaves the list empty rather
				// than showing the previous search.
				list_view.setAdapter(null);
				if(formData.getList().size()>0){
					// The adapter receives the protocol, the type and the keyword along with
					// whether is_end equals "0".
					adapter=new AdapterLoadingCollectItem(mContainer, formData, getCollect, formData.getIs_end().equals("0"),type,keyWord);
					list_view.setAdapter(adapter);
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
	 * 描述：发送选中的收藏
	 */
	private void sendChooseCollect(CollectInfo collect) {
		// The message fields are copied from the saved item, so the sent message keeps its
		// original media type and its image, voice or file ids.
		String mediaType=collect.getMessage().getMedia_type();
		String messageInfo=collect.getMessage().getContent();
		String imageId=collect.getMessage().getImage_id();
		String voiceId=collect.getMessage().getVoice_id();
		String fileId=collect.getMessage().getFile_id();
		ProtocolSendMessage sendMessage=new ProtocolSendMessage(mContainer);
		sendMessage.fetch(chatRoom.getChat_id(), "", mediaType, messageInfo, imageId,voiceId,"","",fileId, new BaseProtocol.RequestCallBack<MessageInfoExtras>(){
			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}
			@Override
			public void onRequestSuccess(MessageInfoExtras extra,String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// Marks the returned message as the user's own before it is written to the local
				// message table.
				extra.getMsg_content().setIsMine("true");
				MessageDataBaseHelper.insertMessageInfoExtra(mContainer, SqliteManager.db, extra);
				if(chatRoom!=null){
					chatRoom.setLast_msg_time(extra.getMsg_time());
					// Updates the chat room's last message time and text and saves the room, so
					// the room shows this message as its latest.
					chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom, extra));
					ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
				}
				// The caller is told about the sent message before the screen goes back.
				sendCollect.sendCollect(extra);
				mContainer.backward();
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
	
}
