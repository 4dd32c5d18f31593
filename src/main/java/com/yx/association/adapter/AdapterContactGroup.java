/*
 * Lists saved group chats as rows of logo and name. The logo comes from a path saved on the phone
 * when the room has one, and otherwise from the room's remote logo URL, the same choice the
 * recent-chats list makes.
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
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;

import java.util.List;

/**
 * 已保存的群聊列表：群头像和群名称
 */
public class AdapterContactGroup extends BaseAdapter {

	private Context context;
	private List<ChatRoom> list;

	public AdapterContactGroup(Context context, List<ChatRoom> list) {
		this.context = context;
		this.list = list;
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
			convertView = View.inflate(context, R.layout.adapter_contact_group_item, null);
		}
		ImageView group_logo = Utils.ViewHolder.get(convertView, R.id.group_item_logo);
		TextView group_name = Utils.ViewHolder.get(convertView, R.id.group_item_name);

		ChatRoom chatRoom = list.get(position);
		group_name.setText(chatRoom.getName());
		// Null and empty both count as having no local logo, so only a non-empty path skips the
		// URL load.
		if (chatRoom.getLocalLogo() != null && !chatRoom.getLocalLogo().equals("")) {
			SaveLocalFiles.setImageBitmapFromLocal(group_logo, chatRoom.getLocalLogo());
		} else {
			ImageUtils.loadImageByUrl(group_logo, chatRoom.getLogo());
		}
		return convertView;
	}
}
