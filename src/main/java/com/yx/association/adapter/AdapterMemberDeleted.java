/*
 * Lists members who have left as rows of avatar, real name and job, one row for each
 * MemberDeletedInfo in the list the adapter holds by reference.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.MemberDeletedInfo;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;

import java.util.List;

/**
 * 退会会员列表：头像、姓名、职务
 */
public class AdapterMemberDeleted extends BaseAdapter {

	private Context context;
	private List<MemberDeletedInfo> list;

	public AdapterMemberDeleted(Context context, List<MemberDeletedInfo> list) {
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
			convertView = View.inflate(context, R.layout.adapter_member_deleted_item, null);
		}
		ImageView user_head = Utils.ViewHolder.get(convertView, R.id.member_deleted_head);
		TextView user_name = Utils.ViewHolder.get(convertView, R.id.member_deleted_name);
		TextView user_job = Utils.ViewHolder.get(convertView, R.id.member_deleted_job);

		// Every field is set on each call, so a recycled row keeps nothing of the member drawn in
		// it before.
		MemberDeletedInfo member = list.get(position);
		user_name.setText(member.getRealname());
		user_job.setText(member.getJob());
		// Loaded from the avatar URL through ImageUtils on every draw, unlike the contact lists,
		// which go through SaveLocalFiles.setUserHead.
		ImageUtils.loadImageByUrl(user_head, member.getAvatar());
		return convertView;
	}
}
