/*
 * Shows a fixed list of member titles. The row whose title_id equals the titleId given at
 * construction gets a check image, and divider lines are drawn according to row position. getView
 * reuses convert views through a ViewHolder kept in the view's tag, but it fills the holder's
 * fields with findViewById on every call.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.MemberTitle;

import java.util.List;

/**
 * @ 功能描述 ：设置等级-列表展示
 */
public class AdapterMemberTitleItem extends BaseAdapter
{

	private static final String LOG_TAG = AdapterMemberTitleItem.class.getSimpleName();

	private LayoutInflater inflater = null;

	private List<MemberTitle> list;

	/**
	 * Id of the selected title; compared with each item's title_id in getView.
	 */
	private String titleId;

	public AdapterMemberTitleItem(Context context, List<MemberTitle> list, String titleId)
	{
		this.list = list;
		this.titleId = titleId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder viewHolder;
		if (view == null)
		{
			// Inflated without a parent, and only when no reused view is supplied.
			view = inflater.inflate(R.layout.layout_item_member_title, null);
			viewHolder = new ViewHolder();
			view.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.member_title_text = (TextView) view.findViewById(R.id.member_title_text);
		viewHolder.member_title_iv_selected = (ImageView) view.findViewById(R.id.member_title_iv_selected);
		viewHolder.member_title_upline = (TextView) view.findViewById(R.id.member_title_upline);
		viewHolder.member_title_bottomline1 = (TextView) view.findViewById(R.id.member_title_bottomline1);
		viewHolder.member_title_bottomline2 = (TextView) view.findViewById(R.id.member_title_bottomline2);

		viewHolder.member_title_text.setText(list.get(position).getTitle());

		if (list.get(position).getTitle_id().equals(titleId))
		{
			viewHolder.member_title_iv_selected.setVisibility(View.VISIBLE);
		} else
		{
			// INVISIBLE rather than GONE keeps the check image's space, so titles line up whether
			// selected or not.
			viewHolder.member_title_iv_selected.setVisibility(View.INVISIBLE);
		}

		// Divider lines depend on the row: the first row shows the top line and first bottom line
		// and hides the second; the last row hides the top line and shows the second bottom line;
		// middle rows hide the top line and show the first bottom line. With one item, position 0
		// is also the last position, and the first branch wins.
		if (position == 0)
		{
			viewHolder.member_title_upline.setVisibility(View.VISIBLE);
			viewHolder.member_title_bottomline1.setVisibility(View.VISIBLE);
			viewHolder.member_title_bottomline2.setVisibility(View.GONE);
		} else if (position == list.size() - 1)
		{
			viewHolder.member_title_upline.setVisibility(View.GONE);
			viewHolder.member_title_bottomline2.setVisibility(View.VISIBLE);
		} else
		{
			viewHolder.member_title_upline.setVisibility(View.GONE);
			viewHolder.member_title_bottomline1.setVisibility(View.VISIBLE);
		}

		return view;
	}

	final class ViewHolder
	{
		// 项目名称
		TextView member_title_text;
		// 是否选择
		ImageView member_title_iv_selected;
		// 上方线条
		TextView member_title_upline;
		// 下方线条
		TextView member_title_bottomline1;
		// 下方线条
		TextView member_title_bottomline2;
	}
}
