/*
 * Builds one row per chat room from a ChatRoom list: logo, name, last message, a formatted time, a
 * mention marker and an unread badge. The last message passes through SmileUtils before display,
 * and the time through DateUtils. Every field is set on each call, with both branches of each
 * choice, because rows are recycled and must not keep another room's state.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ChatRoom;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.util.DateUtils;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.SmileUtils;
import com.yx.association.util.Utils;

import java.util.List;

/**
 * 最近会话列表：会话头像、名称、最后一条消息、时间和未读数
 */
public class AdapterCharLately extends BaseAdapter {

	private Context context;
	private List<ChatRoom> list;

	public AdapterCharLately(List<ChatRoom> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_chat_lately_item, null);
		}
		ImageView chat_logo = Utils.ViewHolder.get(convertView, R.id.chat_lately_logo);
		TextView chat_name = Utils.ViewHolder.get(convertView, R.id.chat_lately_name);
		TextView chat_time = Utils.ViewHolder.get(convertView, R.id.chat_lately_time);
		TextView chat_at = Utils.ViewHolder.get(convertView, R.id.chat_lately_at);
		TextView chat_msg = Utils.ViewHolder.get(convertView, R.id.chat_lately_msg);
		TextView chat_unread = Utils.ViewHolder.get(convertView, R.id.chat_lately_unread);

		// The list is held by reference, so a caller that changes it and calls
		// notifyDataSetChanged gets rows drawn from the new data.
		ChatRoom chatRoom = list.get(position);
		chat_name.setText(chatRoom.getName());
		// A logo saved on this phone (a group logo picked in the chat settings) is shown before the
		// remote one.
		if (chatRoom.getLocalLogo() != null && !chatRoom.getLocalLogo().equals("")) {
			// A non-empty local path wins; null or empty falls through to loading the logo URL.
			SaveLocalFiles.setImageBitmapFromLocal(chat_logo, chatRoom.getLocalLogo());
		} else {
			ImageUtils.loadImageByUrl(chat_logo, chatRoom.getLogo());
		}
		chat_msg.setText(SmileUtils.getSmiledText(context, chatRoom.getLast_msg_info()));
		chat_time.setText(DateUtils.formatDisplayTime(chatRoom.getLast_msg_time(), ""));
		// is_atme "1" is set by MessageReceiver when a message of this room mentions the member.
		chat_at.setVisibility("1".equals(chatRoom.getIs_atme()) ? View.VISIBLE : View.GONE);
		// 未读数，为0或空时不显示
		String unread = chatRoom.getUnread_msg_num();
		// The count is kept as a string: null, "" and "0" all hide the badge, and anything else,
		// such as "12", is shown exactly as stored.
		if (unread == null || unread.equals("") || unread.equals("0")) {
			chat_unread.setVisibility(View.GONE);
		} else {
			chat_unread.setVisibility(View.VISIBLE);
			chat_unread.setText(unread);
		}
		return convertView;
	}
}
