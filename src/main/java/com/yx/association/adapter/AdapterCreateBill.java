/*
 * Draws the charge targets of a new bill as grid cells of head picture and real name, one cell for
 * each ContactInfo in the list the adapter holds by reference.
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
import com.yx.association.util.Utils;

import java.util.List;

/**
 * 创建收费单时的收费对象表格：头像和姓名
 */
public class AdapterCreateBill extends BaseAdapter {

	private Context context;
	private List<ContactInfo> list;

	/**
	 * Unlike most adapters here, this constructor takes the list before the context.
	 */
	public AdapterCreateBill(List<ContactInfo> list, Context context) {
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
			convertView = View.inflate(context, R.layout.adapter_create_bill_member, null);
		}
		ImageView member_head = Utils.ViewHolder.get(convertView, R.id.bill_member_head);
		TextView member_name = Utils.ViewHolder.get(convertView, R.id.bill_member_name);

		ContactInfo contact = list.get(position);
		member_name.setText(contact.getRealname());
		// Uses the same SaveLocalFiles.setUserHead call as the contact lists, so a member's head
		// is picked the same way here.
		SaveLocalFiles.setUserHead(context, contact, member_head);
		return convertView;
	}
}
