/*
 * Shows a paged member list where each row gets an avatar, name, optional title, community name
 * with any sub-name in parentheses, and job. The ResponseStarFriends passed to the constructor
 * holds the rows already shown and is the shared store: getDataSize and setDataToConvertView read
 * its list, and onRequestSuccess appends to it. Each onLoading call sends the page counter to the
 * protocol with this adapter as callback. Success updates the end flag and hasMore, while an error
 * steps the counter back so the same page is asked for next time.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.ResponseStarFriends;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetStarFriends;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.Utils;

/**
 * 会员列表Adapter
 * @ 功能描述 ：动态加载章藉部分
 */
public class AdapterLoadingStarFriends extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseStarFriends>
{
	private Context context;
	private ResponseStarFriends responseStar;
	private ProtocolGetStarFriends pGetStar;
	private boolean hasMore = true;
	/**
	 * Next page number to send; starting at 2, the first onLoading call asks for "2".
	 */
	private int page = 2;

	public AdapterLoadingStarFriends(Context context, ResponseStarFriends responseStar, ProtocolGetStarFriends pGetStar, boolean hasMore)
	{
		super();
		this.context = context;
		this.responseStar = responseStar;
		this.pGetStar = pGetStar;
		this.hasMore = hasMore;
	}

	@Override
	public void onLoading()
	{
		// Post-increment sends the current number and then advances it, e.g. "2" is sent and page
		// becomes 3; onRequestError undoes the step if that request fails.
		pGetStar.fetch(String.valueOf(page++), this);
	}

	@Override
	public int getConvertViewRsc()
	{
		return R.layout.adapter_activity_comment_item;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent)
	{
		ImageView contact_user_head = Utils.ViewHolder.get(view, R.id.activity_comment_head);
		TextView contact_user_name = Utils.ViewHolder.get(view, R.id.activity_comment_name);
		TextView contact_user_title = Utils.ViewHolder.get(view, R.id.activity_comment_user_title);
		TextView contact_user_community = Utils.ViewHolder.get(view, R.id.activity_comment_job);
		ImageView user_community_other = Utils.ViewHolder.get(view, R.id.activity_comment_community);
		TextView user_job = Utils.ViewHolder.get(view, R.id.activity_comment_content);

		// The community badge is always hidden here; the title is hidden first and shown again
		// below only when it has text.
		contact_user_title.setVisibility(View.GONE);
		user_community_other.setVisibility(View.GONE);

		final APJoinMemberInfo contact = responseStar.getList().get(position);
		if (contact.getTitle_name().equals(""))
		{
			contact_user_title.setVisibility(View.GONE);
		}
		else
		{
			contact_user_title.setVisibility(View.VISIBLE);
			contact_user_title.setText(contact.getTitle_name());
		}
		
		String subName = contact.getCommunity().getSubname();
		// Community name "A" with sub-name "B" shows as "A(B)"; an empty sub-name shows just "A".
		contact_user_community.setText(subName.equals("") ? contact.getCommunity().getName() : contact.getCommunity().getName()+ "("+ subName + ")");
		contact_user_name.setText(contact.getRealname());
		user_job.setText(contact.getJob());

		ImageUtils.loadImageByUrl(contact_user_head, contact.getAvatar());
	}

	@Override
	public int getDataSize()
	{
		return responseStar.getList().size();
	}

	@Override
	public boolean hasNextPage()
	{
		return hasMore;
	}
	
	@Override
	public void onRequestStart()
	{
		
	}
	
	@Override
	public void onRequestError(String errorCode, String errorMessage)
	{
		page--;
	}
	
	@Override
	public void onRequestSuccess(ResponseStarFriends formData, String successMessage)
	{
		responseStar.setPage(formData.getPage());
		responseStar.setIs_end(formData.getIs_end());

		// Paging continues only when is_end is exactly "0"; any other value, null included, ends
		// it.
		hasMore = "0".equals(responseStar.getIs_end());
		if (formData.getList().size() > 0)
		{
			responseStar.getList().addAll(formData.getList());
		} else
		{
			// An empty page also ends paging, even if the returned flag said more were left.
			hasMore = false;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void onRequestLoading(long current, long total)
	{
		
	}
	
	@Override
	public void onCancel()
	{
		
	}
}
