/*
 * Shows contacts as rows of head picture, name, optional title and job, plus a check box in pick
 * mode. The box only reflects each contact's isChecked and isCheckEnabled flags, and this adapter
 * never changes them. A caller that toggles a contact must call notifyDataSetChanged to see the
 * change.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ContactInfo;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.util.Utils;

import java.util.List;

/**
 * 联系人搜索结果（及聊天室成员）列表。行的点击由调用者处理，选择框只显示选择状态
 */
public class AdapterContactSearchResult extends BaseAdapter {

	private Context context;
	private List<ContactInfo> list;
	/**
	 * A boxed Boolean; the if in getView unboxes it, so passing null throws a NullPointerException
	 * on the first row drawn.
	 */
	private Boolean isCheckAble;
	/**
	 * Add-member mode: contacts whose check is disabled (already in the room) show a disabled box.
	 */
	private boolean addNew;

	public AdapterContactSearchResult(Context context, List<ContactInfo> list, Boolean isCheckAble) {
		this.context = context;
		this.list = list;
		this.isCheckAble = isCheckAble;
	}

	/**
	 * Add-member form; the three-argument form leaves addNew false, so no box is ever disabled.
	 */
	public AdapterContactSearchResult(Context context, List<ContactInfo> list, Boolean isCheckAble, boolean addNew) {
		this(context, list, isCheckAble);
		this.addNew = addNew;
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
			convertView = View.inflate(context, R.layout.adapter_contact_search_item, null);
		}
		CheckBox contact_cb_pick = Utils.ViewHolder.get(convertView, R.id.search_cb_pick);
		ImageView contact_user_head = Utils.ViewHolder.get(convertView, R.id.search_user_head);
		TextView contact_user_name = Utils.ViewHolder.get(convertView, R.id.search_user_name);
		TextView contact_user_title = Utils.ViewHolder.get(convertView, R.id.search_user_title);
		TextView contact_user_job = Utils.ViewHolder.get(convertView, R.id.search_user_job);

		ContactInfo contact = list.get(position);
		contact_user_name.setText(contact.getRealname());
		contact_user_job.setText(contact.getJob());
		// Null and empty titles both hide the view; GONE takes no room, so the row closes up.
		if (contact.getTitle_name() == null || contact.getTitle_name().equals("")) {
			contact_user_title.setVisibility(View.GONE);
		} else {
			contact_user_title.setVisibility(View.VISIBLE);
			contact_user_title.setText(contact.getTitle_name());
		}
		SaveLocalFiles.setUserHead(context, contact, contact_user_head);

		if (isCheckAble) {
			contact_cb_pick.setVisibility(View.VISIBLE);
			contact_cb_pick.setChecked(contact.getIsChecked());
			// Disabled only when both hold, e.g. addNew true with isCheckEnabled false gives
			// setEnabled(false), while addNew false keeps every box enabled.
			contact_cb_pick.setEnabled(!(addNew && !contact.getIsCheckEnabled()));
		} else {
			// Outside pick mode the box is hidden, and its checked state is left as the recycled
			// row had it.
			contact_cb_pick.setVisibility(View.GONE);
		}
		return convertView;
	}
}
