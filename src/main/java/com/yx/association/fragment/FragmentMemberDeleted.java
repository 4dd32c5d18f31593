/*
 * Shows the members who have left, loaded from the server in exec, and opens a detail fragment
 * when a row is tapped. It subscribes to ObserverRejoin when its view is created and unsubscribes
 * in onBackward. In between, each rejoin notification removes that member from the shown list. An
 * empty or failed load shows an EmptyBackground message instead of rows. The list field stays null
 * until a load with at least one entry succeeds.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yx.association.R;
import com.yx.association.adapter.AdapterMemberDeleted;
import com.yx.association.bean.MemberDeletedInfo;
import com.yx.association.bean.ResponseMemberDeleted;
import com.yx.association.observer.ObserverRejoin;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetMemberDeleted;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

import java.util.List;

/**
 * 退会会员列表
 */
@Deprecated
public class FragmentMemberDeleted extends BaseFragment implements
		ObserverRejoin.OnRejoinListener {

	private static final String LOG_TAG = "FragmentMemberDeleted";
	private ListView listView;
	private List<MemberDeletedInfo> list;
	private AdapterMemberDeleted adapter;
	private EmptyBackground mEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_member_deleted);
		// Removed only in onBackward, so the listener stays active from view creation until back
		// navigation.
		ObserverRejoin.addListener(this);
		return getContentView();
	}

	@Override
	void initViews() {
		this.listView = (ListView) findViewById(R.id.member_deleted_list);
		this.mEmpty = (EmptyBackground) findViewById(R.id.member_deleted_empty);
	}

	@Override
	void initEvents() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Passes the member id and the whole row object to the detail fragment, with
				// "deleteInfo" as the third argument.
				addFragment(new FragmentMemberDeletedInfo(list.get(position).getMember_id(), list.get(position),"deleteInfo"));
			}
		});
	}

	@Override
	public void exec() {
		ProtocolGetMemberDeleted memberDeleted = new ProtocolGetMemberDeleted(mContainer);
		memberDeleted.fetch(new BaseProtocol.RequestCallBack<ResponseMemberDeleted>(){

			@Override
			public void onRequestSuccess(ResponseMemberDeleted formData, String successMessage) {
				// A null list and an empty list are handled the same way: the empty view is shown
				// and list stays unset.
				if(formData.getList() == null || formData.getList().size() == 0) {
					mEmpty.init(R.drawable.no_info_icon, "暂时没有相关信息！");
					mEmpty.setVisibility(View.VISIBLE);
					mEmpty.setFirstTextSize(16);
					MyLoading.getDialog(mContainer).dismiss();
				} else {
					mEmpty.setVisibility(View.GONE);
					list = formData.getList();
					adapter = new AdapterMemberDeleted(mContainer, list);
					listView.setAdapter(adapter);
					MyLoading.getDialog(mContainer).dismiss();
				}
			}

			@Override
			public void onRequestStart() {
				// The shared loading dialog is shown on start and progress and dismissed on every
				// final callback, cancel included.
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				// A failed request shows a different message from an empty result, with the same
				// icon and text size.
				mEmpty.init(R.drawable.no_info_icon, "暂时没有退会人员信息！");
				mEmpty.setVisibility(View.VISIBLE);
				mEmpty.setFirstTextSize(16);
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	@Override
	public Action[] getActions() {
		return new Action[] { new ActionLeftArrow() };
	}

	@Override
	public String getTitle() {
		return "退会名单";
	}

	@Override
	public boolean showActionButton() {
		return false;
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public View.OnClickListener getActionButtonOnclickListener() {
		return null;
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public boolean isSingleton() {
		return false;
	}

	@Override
	public boolean onBackward() {
		// Unsubscribing before the parent handles back stops rejoin events from reaching this
		// fragment after it is left.
		ObserverRejoin.removeListener(this);
		return super.onBackward();
	}

	@Override
	public boolean showBottomBar() {
		return false;
	}

	@Override
	public boolean getSlidable() {
		return false;
	}

	@Override
	public void onFragmentResume() {
	}

	@Override
	public void onRejoined(String id) {
		// Throws IllegalArgumentException if a rejoin arrives while list is null, for example
		// before the load succeeds or after an empty result.
		assertListNotNull(list);
		// Removes only the first row whose member id matches, so id "7" in [3, 7, 9] leaves [3,
		// 9]. The adapter is then notified to redraw.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getMember_id().equals(id)) {
				list.remove(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}

		// Once the last row is removed, the list view is hidden and the empty message takes its
		// place.
		if (list == null || list.size() <= 0) {
			mEmpty.init(R.drawable.no_info_icon, "暂时没有相关信息！");
			listView.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Guard used by onRejoined; the exception message names that caller.
	 */
	private void assertListNotNull(List<MemberDeletedInfo> list) {
		if (list == null) {
			throw new IllegalArgumentException(
					"List should not be null in onRejoined in FragmentMemberDeleted");
		}

	}
}
