/*
 * Builds the list for an @ mention in a group chat. exec fetches the chat's members from the
 * server, keeps those found in the local contacts database other than the current user, and shows
 * them. A tap passes the chosen ContactInfo to the AtContact callback from the constructor and
 * then leaves the page.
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
import com.yx.association.adapter.AdapterAtListItem;
import com.yx.association.bean.ChatRoomMembers;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ResponseChatRoomMembers;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChatRoomMembers;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊中输入@后, 列出本群的其他成员; 点一个人交给 AtContact 并返回聊天。
 */
public class FragmentAtList extends BaseFragment {

	/**
	 * Implemented by whoever opens this page; it is called once per pick, before the page goes
	 * back.
	 */
	public interface AtContact {
		void atContact(ContactInfo contact);
	}

	private AtContact mAtContact;
	private String mChatId;
	private ListView at_list;
	/**
	 * Filled by exec and indexed by click position, so it must stay in step with the adapter built
	 * from it.
	 */
	private List<ContactInfo> list = new ArrayList<ContactInfo>();

	public FragmentAtList(AtContact atContact, String chatId) {
		mAtContact = atContact;
		mChatId = chatId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fragment_at_list);
		return getContentView();
	}

	@Override
	void initViews() {
		at_list = (ListView) findViewById(R.id.at_list);
	}

	@Override
	void initEvents() {
		at_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mAtContact.atContact(list.get(position));
				backward();
			}
		});
	}

	@Override
	public void exec() {
		ProtocolGetChatRoomMembers pMembers = new ProtocolGetChatRoomMembers(mContainer);
		pMembers.fetch(mChatId, new BaseProtocol.RequestCallBack<ResponseChatRoomMembers>() {

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestLoading(long current, long total) {
			}

			@Override
			public void onRequestSuccess(ResponseChatRoomMembers formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// The signed-in member's id, used to drop the user from their own mention list.
				String myId = UserInfo.getInstance().getMember().getMember_id();
				// 只列出本地通讯录中有的成员, 不含自己
				for (ChatRoomMembers member : formData.getData()) {
					// A member with no local contact row comes back null and is skipped, so only
					// members present in the local contacts can be mentioned.
					ContactInfo contact = ContactsDataBaseHelper.findContactByMemberId(SqliteManager.db, member.getMember_id());
					if (contact != null && !contact.getMember_id().equals(myId)) {
						list.add(contact);
					}
				}
				// The adapter is set only after the filter has run; until then the list shows
				// nothing.
				at_list.setAdapter(new AdapterAtListItem(mContainer, list));
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				// On failure the list stays empty and only the server's message is shown.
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
		return new Action[] { new ActionLeftArrow() };
	}

	@Override
	public String getTitle() {
		return "选择提醒的人";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
	}
}
