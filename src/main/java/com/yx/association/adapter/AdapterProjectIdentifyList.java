/*
 * Shows a paged list of people signed up for a project, filtered by project id and status and
 * fetched 50 at a time. Each row shows avatar, name, optional title and job, and a marker when the
 * member's community id differs from the logged-in user's. When isCheck is true it also shows a
 * checkbox bound to the member's own checked flag. Row taps flip that flag and redraw the list,
 * and getCheckedList later gathers the flagged members. The ResponseActivityJoin passed in is the
 * shared store that rows read and onRequestSuccess appends to.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolProjectSignList;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 功能描述 ：活动报名身份核实-加载
 */
public class AdapterProjectIdentifyList extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseActivityJoin>
{
	private static final String LOG_TAG = "AdapterAPIdentifyList";

	private Context mContext;
	// 协议
	private ProtocolProjectSignList pJoin;

	// 数据对象
	private ResponseActivityJoin responseMembers;
	// 是否还有下一页
	private boolean hasMore = true;
	// 开始页
	private int page = 2;
	// 项目ID
	private String projectId;
	// 状态ID
	private String status;

	//是否多选
	private Boolean isCheck;


	/*
	 * Adapter初始化信息
	 */
	public AdapterProjectIdentifyList(Context mContext, ResponseActivityJoin responseMembers, ProtocolProjectSignList pJoin, String projectId, String status, Boolean isCheck, boolean hasMore)
	{
		super();
		this.mContext = mContext;
		this.responseMembers = responseMembers;
		this.pJoin = pJoin;
		this.projectId = projectId;
		this.status = status;
		this.isCheck = isCheck;
		this.hasMore = hasMore;
	}

	@Override
	public void onLoading()
	{
		// Sends the current page (first "2") and then advances it, with a fixed page size of "50"
		// plus the project id and status filters.
		pJoin.fetch(String.valueOf(page++), "50", projectId, status, this);
	}

	@Override
	public int getConvertViewRsc()
	{
		return R.layout.adapter_ap_identify_item;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent)
	{
		final APJoinMemberInfo member = responseMembers.getList().get(position);

		CheckBox cb_pick = Utils.ViewHolder.get(view, R.id.joinmember_cb_pick);

		ImageView user_head = Utils.ViewHolder.get(view, R.id.joinmember_user_head);
		TextView user_name = Utils.ViewHolder.get(view, R.id.joinmember_user_name);
		TextView user_title = Utils.ViewHolder.get(view, R.id.joinmember_user_title);
		TextView user_job = Utils.ViewHolder.get(view, R.id.joinmember_user_job);
		ImageView other_community = Utils.ViewHolder.get(view, R.id.joinmember_user_othercm);
		TextView joinmember_tv_top_line = Utils.ViewHolder.get(view, R.id.joinmember_tv_top_line);
		TextView joinmember_tv_bottom_line = Utils.ViewHolder.get(view, R.id.joinmember_tv_bottom_line);

		if (isCheck)
		{
			cb_pick.setVisibility(View.VISIBLE);

			// The checkbox is set from the model on each bind, so after a tap's redraw it shows
			// the member's new flag.
			cb_pick.setChecked(member.getIsChecked());

			setBoxChecked(view, cb_pick, member, position);
		} else
		{
			cb_pick.setVisibility(View.GONE);
		}

		if (position == 0)
		{
			// The top line is hidden on the first row; the bottom line below is shown only on the
			// last row, e.g. with 3 rows only position 2 gets it.
			joinmember_tv_top_line.setVisibility(View.GONE);
		} else
		{
			joinmember_tv_top_line.setVisibility(View.VISIBLE);
		}
		if(position == responseMembers.getList().size()-1){
		    joinmember_tv_bottom_line.setVisibility(View.VISIBLE);
		}else{
		    joinmember_tv_bottom_line.setVisibility(View.GONE);
		}

		if (member.getTitle_name().equals(""))
		{
			user_title.setVisibility(View.GONE);
		} else
		{
			user_title.setVisibility(View.VISIBLE);
			user_title.setText(member.getTitle_name());
		}
		user_name.setText(member.getRealname());
		user_job.setText(member.getJob());

		if (member.getCommunity() != null)
		{
			// Compares with the current user's community id from the UserInfo singleton; the
			// marker appears only for a different community.
			if (!member.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid()))
			{
				other_community.setVisibility(View.VISIBLE);
			} else
			{
				other_community.setVisibility(View.GONE);
			}
		}
		ImageUtils.loadImageByUrl(user_head, member.getAvatar());
	}

	@Override
	public int getDataSize()
	{
		return responseMembers.getList().size();
	}

	@Override
	public boolean hasNextPage()
	{
		return hasMore;
	}
	
	
	/* 
	 * 方法描述：成功返回处理
	 */
	@Override
	public void onRequestSuccess(ResponseActivityJoin formData, String successMessage)
	{
		responseMembers.setPage(formData.getPage());
		responseMembers.setIs_end(formData.getIs_end());

		// Paging continues only when is_end equals "0"; an empty page below also ends it.
		hasMore = "0".equals(responseMembers.getIs_end());
		if (formData.getList().size() > 0)
		{
			responseMembers.getList().addAll(formData.getList());
		} else
		{
			hasMore = false;
		}
		notifyDataSetChanged();
	}

	@Override
	public void onRequestStart()
	{

	}

	@Override
	public void onRequestError(String errorCode, String errorMessage)
	{
		// The failed page is requested again on the next load.
		page--;
	}

	@Override
	public void onRequestLoading(long current, long total)
	{

	}

	@Override
	public void onCancel()
	{

	}

	/**
	 * 功能描述：当点击整个Item时，相当于点击勾选按钮
	 */
	private void setBoxChecked(View view, CheckBox contact_cb_pick, final APJoinMemberInfo mContent, final int position)
	{
		// Tapping anywhere on the row toggles the flag of the item found by position in the shared
		// list, then redraws the whole list so every checkbox rebinds from its model.
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Boolean checked = responseMembers.getList().get(position).getIsChecked();
				responseMembers.getList().get(position).setIsChecked(!checked);
				notifyDataSetChanged();
			}
		});
	}

	//获取选中对象
	public List<APJoinMemberInfo> getCheckedList(){
		// Collects flagged members in list order; the result is empty when none are flagged.
		List<APJoinMemberInfo> checkList = new ArrayList<APJoinMemberInfo>();
		for(APJoinMemberInfo contactInfo : responseMembers.getList()){
			if(contactInfo.getIsChecked()){
				checkList.add(contactInfo);
			}
		}
		
		return checkList;
	}
}
