/*
 * Shows chat members in a grid and adds synthetic "+" and "−" entries to the caller's own list.
 * The constructor appends these buttons. hideOtherButton removes them from the end again, and
 * deleteGroupMember removes a member by id. getView chooses the image source from local_vator.
 * Null or empty loads the avatar URL, "others" marks a button whose member_id ("add" or "delete")
 * picks the drawable, and any other value is treated as a local path for SaveLocalFiles. A new row
 * view is inflated on every call.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ContactInfo;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.LoadUserAvatar;

import java.util.List;

public class AdapterGroupAllMembers extends BaseAdapter {
	private Context context;
	private List<ContactInfo> list;
	/**
	 * Expected to equal CHAT_GROUP or CHAT_PERSONAL for buttons to be added; any other value, such
	 * as CHAT_ALL_MEMBER, adds none.
	 */
	private String chatType;
	/**
	 * In group mode, decides whether the delete button is added as well as the add button.
	 */
	private Boolean isMine;
	public static final String CHAT_PERSONAL = "chat_personal";
	public static final String CHAT_GROUP = "chat_group";
	public static final String CHAT_ALL_MEMBER = "chat_all_member";
	private LoadUserAvatar avatarLoader;

	public AdapterGroupAllMembers(Context context,
			List<ContactInfo> list,String chatType,Boolean isMine) {
		super();
		this.context = context;
		this.chatType = chatType;
		this.isMine = isMine;
		this.list = list;
		// Used only for rows whose local_vator holds a local path.
		avatarLoader = new LoadUserAvatar(context, "");
		// The buttons go straight into the caller's list, so its size grows as soon as the adapter
		// is built.
		showAddOrDelete();
	}

	/**
	 * For a group the user owns with 5 members, the list becomes 7 entries: the members, then
	 * "add", then "delete". A personal chat gains only "add".
	 */
	public void showAddOrDelete() {
		//添加＋和－号
		if (chatType.equals(CHAT_GROUP)) {
			ContactInfo contact = new ContactInfo();
			contact.setLocal_vator("others");
			contact.setRealname("");
			contact.setMember_id("add");
			list.add(contact);
			if (isMine) {
				ContactInfo contact1 = new ContactInfo();
				contact1.setLocal_vator("others");
				contact1.setRealname("");
				contact1.setMember_id("delete");
				list.add(contact1);
			}
		} else if (chatType.equals(CHAT_PERSONAL)) {
			ContactInfo contact = new ContactInfo();
			contact.setLocal_vator("others");
			contact.setRealname("");
			contact.setMember_id("add");
			list.add(contact);
		}
	}
	/**
	 * Removes entries from the end on the assumption that they are still the buttons appended by
	 * showAddOrDelete. Calling it a second time without re-adding them removes real members
	 * instead.
	 */
	public void hideOtherButton() {
		//隐藏＋和－号
		if (chatType.equals(CHAT_GROUP)) {
			list.remove(list.size() - 1);
			list.remove(list.size() - 1);
		} else if (chatType.equals(CHAT_PERSONAL)) {
			list.remove(list.size() - 1);
		}
		notifyDataSetChanged();
	}
	/**
	 * Matches on member_id and removes only the first match. The break ends the loop before the
	 * iterator's next step, which would otherwise throw ConcurrentModificationException after the
	 * removal. When nothing matches, the list is unchanged but the view is still refreshed.
	 */
	public void deleteGroupMember(ContactInfo contact) {
		for (ContactInfo cont : list) {
			if (cont.getMember_id().equals(contact.getMember_id())) {
				list.remove(cont);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No convertView reuse: every call inflates a fresh row and looks up its views.
		ContactInfo contact = list.get(position);
		//如果有头像就加载，没有显示默认头像
		View view = View.inflate(context, R.layout.adapter_chat_set_all_members,
				null);
		ImageView user_head = (ImageView) view
				.findViewById(R.id.group_member_iv_head);
		ImageView deleteImg = (ImageView) view
				.findViewById(R.id.group_member_delete_img);
		TextView user_name = (TextView) view
				.findViewById(R.id.group_member_name);

		user_name.setText(contact.getRealname());
		// The per-contact deleteAble flag alone controls the small delete badge, separate from the
		// "−" button entry.
		if (contact.getDeleteAble()) {
			deleteImg.setVisibility(View.VISIBLE);
		} else {
			deleteImg.setVisibility(View.GONE);
		}
		if (contact.getLocal_vator()!=null){
			if (contact.getLocal_vator().equals("")){
				//imageloader 加载图片
				ImageUtils.loadImageByUrl(user_head, contact.getAvatar());
			}else{
				// Button entries use only member_id; a button with any other id gets no image.
				if (contact.getLocal_vator().equals("others")){
					//“＋”or“－”
					if (contact.getMember_id().equals("add")){
						user_head.setBackgroundResource(R.drawable.release_bulletin_add);
					}else if (contact.getMember_id().equals("delete")){
						user_head.setBackgroundResource(R.drawable.release_bulletin_delete);
					}
				}else{
					// Any other non-empty value is passed on as a local image location.
					SaveLocalFiles.setImageFromLocal(avatarLoader, user_head, contact.getLocal_vator());
				}
			}
		}else{
			ImageUtils.loadImageByUrl(user_head, contact.getAvatar());
		}

		return view;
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

	static final class ViewHolder {
		ImageView user_head;
		ImageView user_delete;
		TextView user_name;
	}
}
