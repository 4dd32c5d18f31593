/*
 * Draws a letter-sorted contact list in which the first contact of each letter carries a letter
 * header. In pick mode a tap on the row toggles that contact's isChecked flag. Headers come from
 * getSectionForPosition and getPositionForSection scanning the list. The check state lives in the
 * ContactInfo objects, so it survives row recycling, and getCheckedList later collects it in list
 * order.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 按字母排序的联系人列表。列表须已按sortLetters排好序（ContactPinyinComparator），每个字母的第一个联系人上方显示该字母
 */
public class AdapterContactSort extends BaseAdapter {

	private Context context;
	private List<ContactInfo> list;
	/**
	 * 是否显示选择框，选择状态保存在ContactInfo中
	 */
	private boolean isCheck;
	/**
	 * Add-member modes: contacts whose check is disabled (already in the room) stay checked.
	 */
	private boolean addNew;

	public AdapterContactSort(Context context, List<ContactInfo> list, boolean isCheck) {
		this.context = context;
		this.list = list;
		this.isCheck = isCheck;
	}

	public AdapterContactSort(Context context, List<ContactInfo> list, boolean isCheck, boolean addNew) {
		this(context, list, isCheck);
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
			convertView = View.inflate(context, R.layout.adapter_contact_sort_item, null);
		}
		TextView contact_catalog = Utils.ViewHolder.get(convertView, R.id.contact_catalog);
		CheckBox contact_cb_pick = Utils.ViewHolder.get(convertView, R.id.contact_cb_pick);
		ImageView contact_user_head = Utils.ViewHolder.get(convertView, R.id.contact_user_head);
		TextView contact_user_name = Utils.ViewHolder.get(convertView, R.id.contact_user_name);
		TextView contact_user_title = Utils.ViewHolder.get(convertView, R.id.contact_user_title);
		TextView contact_user_job = Utils.ViewHolder.get(convertView, R.id.contact_user_job);

		// Example: contacts sorted A, A, B. Position 1 finds A first at 0 and hides its header;
		// position 2 finds B first at 2 and shows it.
		final ContactInfo contact = list.get(position);
		// 该联系人是其字母的第一个时显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			contact_catalog.setVisibility(View.VISIBLE);
			contact_catalog.setText(contact.getSortLetters());
		} else {
			contact_catalog.setVisibility(View.GONE);
		}
		contact_user_name.setText(contact.getRealname());
		contact_user_job.setText(contact.getJob());
		if (contact.getTitle_name() == null || contact.getTitle_name().equals("")) {
			contact_user_title.setVisibility(View.GONE);
		} else {
			contact_user_title.setVisibility(View.VISIBLE);
			contact_user_title.setText(contact.getTitle_name());
		}
		SaveLocalFiles.setUserHead(context, contact, contact_user_head);

		if (isCheck) {
			contact_cb_pick.setVisibility(View.VISIBLE);
			contact_cb_pick.setChecked(contact.getIsChecked());
			// The same rule as the search list: the box is disabled only in addNew mode for a
			// contact whose check is disabled.
			contact_cb_pick.setEnabled(!(addNew && !contact.getIsCheckEnabled()));
			// The whole row toggles the check; the state lives in the contact, so a redraw shows it.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Such a contact ignores the tap as well as showing a disabled box, so the
					// flag the caller set is kept.
					if (addNew && !contact.getIsCheckEnabled()) {
						return;
					}
					// The flag is flipped in the data and the box is redrawn from it, so the box's
					// own click state is never read back.
					contact.setIsChecked(!contact.getIsChecked());
					notifyDataSetChanged();
				}
			});
		} else {
			// Outside pick mode no row listener is set, so taps reach the list's own item click
			// handling.
			contact_cb_pick.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 该位置联系人的分组字母
	 */
	private int getSectionForPosition(int position) {
		// Returns the first letter as a char code, e.g. "B" gives 66, which is compared with the
		// chars found by getPositionForSection.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 某字母第一次出现的位置，没有该字母的联系人时为-1
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so each row drawn costs up to one pass over the list; every
		// contact scanned needs non-empty sortLetters, since charAt(0) on an empty string throws.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 已选择的联系人，按列表顺序
	 */
	public List<ContactInfo> getCheckedList() {
		// A new list on each call, holding the same ContactInfo objects as the adapter's list, not
		// copies.
		List<ContactInfo> checkList = new ArrayList<ContactInfo>();
		for (ContactInfo contact : list) {
			if (contact.getIsChecked()) {
				checkList.add(contact);
			}
		}
		return checkList;
	}
}
