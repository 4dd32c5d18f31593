/*
 * Lists contacts for a bridge by reusing the activity comment row layout. getView inflates a row
 * only when no recycled view is given, then looks up each child view on every bind without a
 * holder. It hides the other-community icon, shows the title only when it is non-empty, joins the
 * community name and sub name, and puts the job where the comment text would go.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.MemberInfo;
import com.yx.association.util.ImageUtils;

import java.util.List;

/** 
 * 搭桥 --    联络人列表   显示每个人的信息
 */
public class AdapterBridgeContacts extends BaseAdapter {

	private Context context;
	private List<MemberInfo> list;
	
	public AdapterBridgeContacts(Context context,List<MemberInfo> list){
		this.context = context;
		this.list    = list;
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
		// A recycled row keeps its inflated views; only its contents are rebound below.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.adapter_activity_comment_item, null);
		}
		
		ImageView user_head = (ImageView)convertView.findViewById(R.id.activity_comment_head);     //用户头像
		TextView user_name = (TextView)convertView.findViewById(R.id.activity_comment_name);       //用户名字 
		TextView user_title = (TextView)convertView.findViewById(R.id.activity_comment_user_title);//用户头衔 
		TextView user_community = (TextView)convertView.findViewById(R.id.activity_comment_job);   //用户 当前社团
		ImageView user_community_other = (ImageView)convertView.findViewById(R.id.activity_comment_community);   //用户 其它社团
		TextView user_job = (TextView)convertView.findViewById(R.id.activity_comment_content);     
		// The other-community icon of the shared layout is hidden on every bind of this list.
		user_community_other.setVisibility(View.GONE);
		
		MemberInfo member = list.get(position);
		
		user_name.setText(member.getRealname());
		// Both branches set visibility, so a recycled row never keeps the hidden title from an
		// earlier member; getTitle_name must not be null.
		if(member.getTitle_name().equals("")){
			user_title.setVisibility(View.GONE);
		}else{
			user_title.setVisibility(View.VISIBLE);
			user_title.setText(member.getTitle_name());
		}
		
		// getCommunity and its sub name must be non-null; name "A" with sub name "B" shows "A(B)",
		// and an empty sub name shows just "A".
		String subname = member.getCommunity().getSubname();
		if(subname.equals("")){
			user_community.setText(member.getCommunity().getName());
		}else{
			user_community.setText(member.getCommunity().getName() + "(" + subname + ")");
		}
		// The job text goes into the view the layout uses for comment content.
		user_job.setText(member.getJob());
		
		ImageUtils.loadImageByUrl(user_head, member.getAvatar());
		return convertView;
	}

	
}
