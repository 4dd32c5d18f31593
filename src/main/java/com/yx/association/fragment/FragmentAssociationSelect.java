/*
 * Lists the associations a member belongs to, taken from the list handed to the constructor, and
 * acts on the one tapped. An association whose member_status is "0" first goes to
 * FragmentFillPersonalInfo. Any other status triggers an update check and then
 * AssociationManager.switchAssociation. Nothing is fetched, so exec is empty.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yx.association.R;
import com.yx.association.adapter.AdapterAssociationItem;
import com.yx.association.bean.UserCommunity;
import com.yx.association.common.AssociationManager;
import com.yx.association.download.DownloadUtils;
import com.yx.association.titlebar.Action;

import java.util.List;

/**
 * 选择协会：会员加入了多个协会时，登录后选择进入哪一个（返回即退出程序）。
 * 待完善资料（member_status "0"）的协会先填写资料；其他的切换到该协会
 * （AssociationManager.switchAssociation 取该协会的会员资料、初始化数据，再进入首页）。
 */
public class FragmentAssociationSelect extends BaseFragment {

	private ListView association_list;
	/**
	 * The adapter is built on this same list, so a click position indexes it directly.
	 */
	private List<UserCommunity> communities;

	public FragmentAssociationSelect(List<UserCommunity> communities) {
		this.communities = communities;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_association_select);
		return getContentView();
	}

	@Override
	void initViews() {
		association_list = (ListView) findViewById(R.id.association_list);
		association_list.setAdapter(new AdapterAssociationItem(mContainer, communities));
	}

	@Override
	void initEvents() {
		association_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserCommunity community = communities.get(position);
				if (community.getMember_status().equals("0")) {
					addFragment(new FragmentFillPersonalInfo(community, false));
				} else {
					// The update check runs before the switch for every status other than "0".
					DownloadUtils.checkUpdate(true);
					AssociationManager.switchAssociation(mContainer, community);
				}
			}
		});
	}

	@Override
	public void exec() {
	}

	@Override
	public Action[] getActions() {
		return null;
	}

	@Override
	public String getTitle() {
		return "选择协会";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
	}
}
