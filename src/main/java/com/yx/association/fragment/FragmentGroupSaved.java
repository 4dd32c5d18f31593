/*
 * Shows the current member's saved group chats as a searchable list and opens a chat when a row is
 * tapped. exec picks the data source from a per-member shared-preference flag. If the flag is
 * "false" or empty, getChatRoomsSaved fetches the groups from the server, resyncs the is_saved
 * column in the local database, and then sets the flag to "true". Otherwise the saved rooms are
 * read straight from the database. localList keeps the unfiltered rooms, while list holds what the
 * adapter shows; the search watcher and the click handler both read list.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.adapter.AdapterContactGroup;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ChatRoomsRemote;
import com.yx.association.bean.UserInfo;
import com.yx.association.observer.ObserverMessageComming;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChatRoomsRemote;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.util.KeyBoardUtils;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录 保存的群聊
 * 
 */
public class FragmentGroupSaved extends BaseFragment {

	private EditText          		   group_search;
	private ListView                   group_list;
	private TextView				   group_num;

	private AdapterContactGroup     adapter;
	/**
	 * Rows currently bound to the adapter. Every place that replaces it also builds a new adapter
	 * from it, so click positions index into it directly.
	 */
	private List<ChatRoom>               list;
	/**
	 * Unfiltered saved rooms. It stays null until exec reads the database or a fetch succeeds.
	 */
	private List<ChatRoom>          localList;
	/**
	 * Set to the number of rooms the server returned on a successful fetch.
	 */
	private int                    groupCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_contact_group_saved);
		return getContentView();
	}

	@Override
	public void onFragmentResume() {
	}

	@Override
	void initViews() {
		group_search = (EditText)findViewById(R.id.contact_group_search);
		group_list = (ListView)findViewById(R.id.contact_group_list);
		group_num = (TextView)findViewById(R.id.contact_group_num);
	}

	@Override
	void initEvents() {
		// Returning false leaves the touch unconsumed, so the EditText still gets focus and cursor
		// handling.
		group_search.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_DOWN:
					break;
				}
				return false;
			}
		});

		group_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action is consumed by the return below, but only the search action
				// hides the keyboard.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
					KeyBoardUtils.hideKeyboard();
                return true;
			}
		});

		group_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String name = group_search.getText().toString();
				// Only a non-empty query hits the database; clearing the box restores localList,
				// or an empty list while localList is still null before exec or a fetch fills it.
				if (!name.equals("")) {
					list = ChatRoomsDataBaseHelper.searchChatRoomSaved(SqliteManager.db, name);
				} else {
					list = localList != null ? localList : new ArrayList<ChatRoom>();
				}

				adapter = new AdapterContactGroup(mContainer, list);
				group_list.setAdapter(adapter);
				group_num.setText(Integer.toString(list.size())+"个群聊");
			}
		});
		
		group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gets the room shown at the tapped position in the current filtered or unfiltered
				// list.
				ChatRoom chat = list.get(position);
				
				// Reloads the stored row by chat id, so the flag change below is written onto the
				// database copy. If no row is found, the tap does nothing.
				ChatRoom chatRoom = ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, chat.getChat_id());
				if (chatRoom != null) {
					chatRoom.setIs_home("1");
					ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);//更新到首页
					// Observers are notified before the chat screen is pushed, so the home list
					// already holds the room when the user returns.
					ObserverMessageComming.insertNewMessage(chatRoom, 0);
					addFragment(new FragmentChatInterFace(chatRoom, 1));
				}
			}
		});
	}

	@Override
	public void exec() {
		String needFetch = SharedDataUtil.getSharedData(mContainer, 
				SharedDataUtil.GROUP_SAVED, SharedDataUtil.GROUP_SAVED+"_"+UserInfo.getInstance().getMember().getMember_id(), "false");
		// The default "false" makes a member's first visit fetch from the server.
		if (needFetch.equals("false") || needFetch.equals("")) {
			getChatRoomsSaved();
		} else {
			// localList and list become the same object, so clearing the search box later restores
			// exactly these rows.
			localList = ChatRoomsDataBaseHelper.findChatRoomSaved(SqliteManager.db);
			list = localList;
			adapter = new AdapterContactGroup(mContainer, list);
			group_list.setAdapter(adapter);
			group_num.setText(Integer.toString(list.size())+"个群聊");
		}
	}

	private void getChatRoomsSaved() {
		ProtocolGetChatRoomsRemote pChatRooms = new ProtocolGetChatRoomsRemote(mContainer);
		pChatRooms.fetch(new BaseProtocol.RequestCallBack<ChatRoomsRemote>() {
			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}
			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(mContainer).show();
			}
			@Override
			public void onRequestSuccess(final ChatRoomsRemote formData, String successMessage) {
				groupCount = formData.getData().size();
				if(localList == null){
					localList = new ArrayList<ChatRoom>();
				}
				//先将数据库中保存过的群全部置为未保存状态
				List<ChatRoom> savedList = ChatRoomsDataBaseHelper.findChatRoomSaved(SqliteManager.db);
				// Clearing every saved flag first means rooms the server no longer returns keep
				// "0" after the loop below.
				if (savedList.size() > 0) {
					for (ChatRoom chatRoom : savedList) {
						chatRoom.setIs_saved("0");
						ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
					}
				}
				//根据服务器返回的数据更新 数据库中的数据
				for (ChatRoom chat : formData.getData()) {
					ChatRoom chatLocal = ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, chat.getChat_id());
					// Rooms not yet stored are inserted as saved. Type "1" rooms are also placed
					// on the home page and all others are not, while existing rows only get
					// is_saved set.
					if (chatLocal == null) {
						chat.setIs_saved("1");
						if (chat.getType().equals("1")) {
							chat.setIs_home("1");
						} else {
							chat.setIs_home("0");
						}
						ChatRoomsDataBaseHelper.insertChatRoom(mContainer, SqliteManager.db, chat);
					} else {
						chatLocal.setIs_saved("1");
						ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatLocal);
					}
					// The server's object is added, not the stored one, so the list shows the
					// fields the server returned.
					localList.add(chat);
				}
				list = localList;
				
				adapter = new AdapterContactGroup(mContainer, list);
				group_list.setAdapter(adapter);
				group_num.setText(Integer.toString(list.size())+"个群聊");
				// The loading dialog is closed only after the list and count are shown.
				MyLoading.getDialog(mContainer).dismiss();
				
				//标记已拉取，之后直接读取本地数据
				SharedDataUtil.setSharedData(mContainer, SharedDataUtil.GROUP_SAVED, SharedDataUtil.GROUP_SAVED+"_"+UserInfo.getInstance().getMember().getMember_id(), "true");
			}
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				// On failure the list and localList keep whatever they held before.
				MyLoading.getDialog(mContainer).dismiss();
			}
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	@Override
	public Action[] getActions() {
		// The title bar gets a single left-arrow action.
		return new Action[]{new ActionLeftArrow()};
	}

	@Override
	public String getTitle() {
		return "群聊";
	}

	@Override
	public boolean showTitle() {
		return true;
	}
}
