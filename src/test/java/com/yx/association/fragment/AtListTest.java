/*
 * Signs in as the administrator and opens the first chat room of type "1" on the home page. It
 * types "@" into the message input and waits for the member picker. Picking the first entry must
 * return to the chat with the input reading "@" followed by that member's name.
 */
package com.yx.association.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.view.MyLoading;

import org.junit.Test;

/**
 * Typing "@" in a group chat lists the room's other members; the one picked is mentioned in the
 * input.
 */
public class AtListTest extends AppTestBase {

	@Test
	public void pickedMemberIsMentionedInTheInput() throws Exception {
		UserInfo.getInstance().setMember(null);
		MyLoading.clearDialog();
		final MainActivity activity = startApp();
		signIn(activity, ADMIN_PHONE, ADMIN_PASSWORD);
		idleUntil(() -> current(activity) instanceof FragmentHomePage && current(activity).getView() != null);
		ListView rooms = (ListView) current(activity).getView().findViewById(R.id.home_lv_chat);
		int position = 0;
		// Takes the first room in list order whose type is "1".
		while (!"1".equals(((ChatRoom) rooms.getAdapter().getItem(position)).getType()))
			position++;
		rooms.performItemClick(null, position, position);
		idleUntil(() -> current(activity) instanceof FragmentChatInterFace && current(activity).getView() != null);
		final EditText input = (EditText) current(activity).getView().findViewById(R.id.chat_et_message);

		// Setting the text is enough to open the picker; no key events are sent.
		input.setText("@");
		// Waiting for the adapter as well as the fragment makes sure the member rows are set
		// before item 0 is read.
		idleUntil(() -> current(activity) instanceof FragmentAtList
				&& ((ListView) current(activity).getView().findViewById(R.id.at_list)).getAdapter() != null);
		ListView members = (ListView) current(activity).getView().findViewById(R.id.at_list);
		// Reads the member before the click, because the chat screen comes back once an entry is
		// chosen.
		ContactInfo picked = (ContactInfo) members.getAdapter().getItem(0);
		members.performItemClick(null, 0, 0);
		idleUntil(() -> current(activity) instanceof FragmentChatInterFace);
		assertEquals("@" + picked.getRealname(), input.getText().toString());
	}
}
