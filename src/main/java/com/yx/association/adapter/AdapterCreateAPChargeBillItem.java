/*
 * Shows a checkable list of join-member rows and collects the ones the user selects. Each row's
 * checkbox is filled from the member's isChecked flag. A tap anywhere on the row flips that flag
 * in the shared list and calls notifyDataSetChanged, so getView binds again and the checkbox
 * follows the model. The list is held by reference, so the caller's objects carry the selection,
 * and getCheckedList gathers it afterwards. Rows also show name, job, an optional title, a marker
 * for members of another community, separator lines and an avatar loaded through ImageLoader.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.R;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdapterCreateAPChargeBillItem extends BaseAdapter {
	private static final String LOG_TAG = "AdapterCreateAPChargeBillItem";
	private Context context;
	/**
	 * Held by reference, not copied: the row click handler writes isChecked into these objects,
	 * and getCount and the separator logic read its current size.
	 */
	private List<APJoinMemberInfo> list;

	public AdapterCreateAPChargeBillItem(Context context,List<APJoinMemberInfo> list) {
		super();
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
	public View getView(final int position, View view, ViewGroup parent) {
		// A view is inflated only when there is none to recycle; its Holder is stored as the tag
		// so later binds skip the findViewById lookups.
		Holder viewHolder = null;
		if (view == null) {
			viewHolder = new Holder();
			view = View.inflate(context, R.layout.adapter_ap_identify_item,
					null);
			viewHolder.cb_pick= (CheckBox) Utils.ViewHolder.get(view,
					R.id.joinmember_cb_pick);
			viewHolder.user_head = (ImageView) view
					.findViewById(R.id.joinmember_user_head);
			viewHolder.user_name = (TextView) view
					.findViewById(R.id.joinmember_user_name);
			viewHolder.user_title = (TextView) view
					.findViewById(R.id.joinmember_user_title);
			viewHolder.user_job = (TextView) view
					.findViewById(R.id.joinmember_user_job);
			viewHolder.other_community = (ImageView) view
					.findViewById(R.id.joinmember_user_othercm);
			viewHolder.joinmember_tv_top_line = (TextView) view.findViewById(R.id.joinmember_tv_top_line);
			viewHolder.joinmember_tv_bottom_line = (TextView) view.findViewById(R.id.joinmember_tv_bottom_line);

			view.setTag(viewHolder);
		} else {
			viewHolder = (Holder) view.getTag();
		}
		APJoinMemberInfo mContent = list.get(position);

		// 是否显示是否选择列表
		viewHolder.cb_pick.setVisibility(View.VISIBLE);
		// Set on every bind because a recycled view still shows the checked state of the row it
		// last displayed.
		viewHolder.cb_pick.setChecked(mContent.getIsChecked());
		// The listener is attached again on each bind so it captures the current position rather
		// than the one the recycled view was first built for.
		setBoxChecked(view, viewHolder.cb_pick, mContent, position);
		//线
		if (position == 0){
			viewHolder.joinmember_tv_top_line.setVisibility(View.GONE);
		}else {
			viewHolder.joinmember_tv_top_line.setVisibility(View.VISIBLE);
		}
		if (position == list.size()-1){
			viewHolder.joinmember_tv_bottom_line.setVisibility(View.VISIBLE);
		}else {
			viewHolder.joinmember_tv_bottom_line.setVisibility(View.GONE);
		}

		viewHolder.user_name.setText(mContent.getRealname());
		viewHolder.user_job.setText(mContent.getJob());
		// Only an exact empty string hides the title; the call assumes the bean never returns null
		// here.
		if (mContent.getTitle_name().equals("")){
			viewHolder.user_title.setVisibility(View.GONE);
		}else {
			viewHolder.user_title.setVisibility(View.VISIBLE);
			viewHolder.user_title.setText(mContent.getTitle_name());
		}
		// The marker appears when the member's community cid differs from the cid of the logged-in
		// user's community.
		if (!mContent.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
			viewHolder.other_community.setVisibility(View.VISIBLE);
		}else {
			viewHolder.other_community.setVisibility(View.GONE);
		}

		// The anonymous listener can only capture a final local, so the holder is copied here.
		final Holder finalViewHolder = viewHolder;
		ImageLoader.getInstance().displayImage(mContent.getAvatar(),
				viewHolder.user_head, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						// A null bitmap falls back to the default head drawable, set as the
						// background rather than the image.
						if (arg2 != null) {
						finalViewHolder.user_head.setImageBitmap(arg2);
					} else {
						finalViewHolder.user_head
								.setBackgroundResource(R.drawable.user_head_default);
					}
					}
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
		return view;
	}
	/**
	 * Only the row view gets a listener; the toggle reads and writes the model at the captured
	 * position and relies on notifyDataSetChanged to redraw the checkbox.
	 */
	private void setBoxChecked(View view, final CheckBox contact_cb_pick,
							   APJoinMemberInfo mContent,final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean checked = list.get(position).getIsChecked();
				list.get(position).setIsChecked(!checked);
				notifyDataSetChanged();
			}
		});
	}
	private static class Holder {
		private CheckBox cb_pick;
		private ImageView user_head;
		private TextView user_name;
		private TextView user_title;
		private TextView user_job;
		private ImageView other_community;
		private TextView joinmember_tv_top_line;
		private TextView joinmember_tv_bottom_line;
	}

	/**
	 * Returns a new list holding the checked members in list order; it is empty when nothing is
	 * checked.
	 */
	public List<APJoinMemberInfo> getCheckedList() {
		List<APJoinMemberInfo> checkList = new ArrayList<APJoinMemberInfo>();
		for (APJoinMemberInfo contactInfo : list) {
			if (contactInfo.getIsChecked()) {
				checkList.add(contactInfo);
			}
		}
		return checkList;
	}
}
