/*
 * Lists contacts as rows of avatar and name, with a separator line above every row but the first.
 * getView inflates a new row on each call and fills a fresh ViewHolder. The separator visibility
 * is decided from the position and the list size, the name comes from getRealname, and the avatar
 * is loaded by URL through ImageUtils.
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
import com.yx.association.util.ImageUtils;
import com.yx.association.util.LoadUserAvatar;

import java.util.List;

/**
 * @Description 当前社团成员适配器
 */
public class AdapterAtListItem extends BaseAdapter { 
	private Context context = null;
	private List<ContactInfo> list = null;
	
	private LoadUserAvatar avatarLoader = null;
	
	public AdapterAtListItem(Context context,List<ContactInfo> list){
		this.context = context;
		this.list = list;
		//加载头像的类
		avatarLoader = new LoadUserAvatar(context, "");
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position ) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//每次都新建视图，不复用 convertView
		View view = null;
		ViewHolder viewHolder = null;
		if(view == null){
			viewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.layout_at_list_item, null);
			//找到image资源和text资源的id
			viewHolder.user_head    = (ImageView) view.findViewById(R.id.iv_at_head);
			viewHolder.user_name    = (TextView) view.findViewById(R.id.tv_at_name);
			viewHolder.user_line 	= (View)view.findViewById(R.id.user_line);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// With one contact the line is hidden; with three, row 0 hides it and rows 1 and 2 show
		// it.
		if(list.size()==1){
			viewHolder.user_line.setVisibility(View.GONE);
		}else {
			if(position == 0){
				viewHolder.user_line.setVisibility(View.GONE);
			}else {
				viewHolder.user_line.setVisibility(View.VISIBLE);
			}
		}

		ContactInfo contact = list.get(position);
		viewHolder.user_name.setText(contact.getRealname());

		// The avatar URL becomes the image view's tag only when that view has no tag or an empty
		// one.
		if(viewHolder.user_head.getTag() == null || viewHolder.user_head.getTag().equals("")){
			viewHolder.user_head.setTag(contact.getAvatar());
		}else{
			String tagStr = viewHolder.user_head.getTag().toString();
		}
		// The avatar is loaded from the contact's URL on every call, whatever the tag holds.
		ImageUtils.loadImageByUrl(viewHolder.user_head, contact.getAvatar());
		return view;
	}
	
	/**
	 * Holds the three child views that getView fills for one row.
	 */
	static final class ViewHolder {
		ImageView user_head;
		TextView user_name;
		View     user_line;
	}

}
