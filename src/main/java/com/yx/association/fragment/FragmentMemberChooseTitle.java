/*
 * Lets the user pick a member's title from a list loaded from the server, and switch that member's
 * administrator level on or off. exec labels the admin button and loads the titles. A row click
 * either hands the chosen title straight to the TitleChanged callback (add-member mode) or sends
 * an update request, whose success handler calls the same callback. The chosen title is kept in
 * selecTitle between the click and that asynchronous success handler. Both success paths navigate
 * back afterwards.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterMemberTitleItem;
import com.yx.association.bean.MemberTitle;
import com.yx.association.bean.ResponseMemberTitle;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetCommunityTitle;
import com.yx.association.protocol.ProtocolUpdateMemberTitle;
import com.yx.association.protocol.ProtocolUpdateUserTitle;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.ListViewForScrollView;
import com.yx.association.view.MyLoading;

import java.util.List;

/**
 * 成员身份选择及管理员设置
 *
 */
public class FragmentMemberChooseTitle extends BaseFragment {

	private static final String LOG_TAG = "FragmentMemberChooseTitle";
	private ListViewForScrollView member_title_lv_list;
	private List<MemberTitle> list;
	private Button btn_set_admin;
	private AdapterMemberTitleItem adapter;
	private String memberId;
	private String titleId;
	private String memberType;
	/**
	 * Receives the chosen title; called from the add-member click path and from the update success
	 * handler.
	 */
	private TitleChanged tc;
	/**
	 * Stored at click time so the asynchronous update success handler can report which title was
	 * picked.
	 */
	private MemberTitle selecTitle;
	private Boolean isAddMember;
	private String titleName="";

	/**
	 * memberType "1" makes the admin button offer cancelling; isAddMember true hides that button
	 * and skips the server update. isAddMember is a Boolean, so passing null throws when it is
	 * unboxed in exec or onItemClick.
	 */
	public FragmentMemberChooseTitle(String memberId, String titleId,
			String memberType, TitleChanged tc,Boolean isAddMember) {
		this.memberId = memberId;
		this.titleId = titleId;
		this.memberType = memberType;
		this.tc = tc;
		this.isAddMember = isAddMember;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_member_title_list);
		return getContentView();
	}

	/**
	 * Implemented by the caller to receive the selected MemberTitle just before this fragment
	 * navigates back.
	 */
	interface TitleChanged {
		void titleChanged(MemberTitle title);
	}

	@Override
	void initViews() {
		this.member_title_lv_list = (ListViewForScrollView) findViewById(R.id.member_title_lv_list);
		this.btn_set_admin = (Button) findViewById(R.id.btn_set_admin);
	}

	@Override
	void initEvents() {
		member_title_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping row 2 stores list.get(2); the success handler later reads this field,
				// not the position.
				selecTitle = list.get(position);
				if(isAddMember){
					tc.titleChanged(selecTitle);
					backward();
				} else {
					// Tapping the title the member already has does nothing, so no request is sent
					// for an unchanged choice.
					if(!titleId.equals(list.get(position).getTitle_id())){
						updateMemberTitle(list.get(position).getTitle_id());
						titleName = list.get(position).getTitle_name();
						// The adapter is rebuilt with the new id, so the tapped row shows as
						// selected at once, before the server confirms.
						adapter = new AdapterMemberTitleItem(mContainer, list,
								list.get(position).getTitle_id());
						member_title_lv_list.setAdapter(adapter);
					}
				}
			}
		});

		btn_set_admin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The level sent is the opposite of memberType: type "1" sends "0", and any other
				// type sends "1".
				if (memberType.equals("1")) {
					updateAdminLevel("0");
				} else {
					updateAdminLevel("1");
				}
			}
		});
	}

	/**
	 * 设置或取消成员管理员
	 */
	protected void updateAdminLevel(String administratorLevel) {
		// The loading dialog is shown on start and progress and dismissed on success, error or
		// cancel. Only success closes the fragment; an error shows the server message and stays
		// here.
		ProtocolUpdateUserTitle updateLevel = new ProtocolUpdateUserTitle(
				mContainer);
		updateLevel.fetch(memberId, administratorLevel,
				new BaseProtocol.RequestCallBack<String>() {
					@Override
					public void onRequestSuccess(String formData,
							String successMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						Toast.makeText(mContainer, "操作完成", Toast.LENGTH_SHORT)
								.show();
						backward();
					}

					@Override
					public void onRequestStart() {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestLoading(long current, long total) {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestError(String errorCode,
							String errorMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						Toast.makeText(mContainer, errorMessage,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}

	@Override
	public void exec() {
		// In add-member mode the admin button is hidden. Otherwise its label follows memberType,
		// matching the toggle in the click handler.
		if(isAddMember){
			btn_set_admin.setVisibility(View.GONE);
		} else {
			if (memberType.equals("1")) {
				btn_set_admin.setText("取消管理员");
			} else {
				btn_set_admin.setText("设置管理员");
			}
		}
		ProtocolGetCommunityTitle pGet = new ProtocolGetCommunityTitle(mContainer);
		pGet.fetch(new BaseProtocol.RequestCallBack<ResponseMemberTitle>() {

			@Override
			public void onRequestSuccess(ResponseMemberTitle formData,
					String successMessage) {
				// The member's current titleId is passed so the adapter can mark it. The error and
				// other callbacks are empty, so a failed fetch leaves the list blank and shows no
				// message.
				list = formData.getData();
				adapter = new AdapterMemberTitleItem(mContainer, list, titleId);
				member_title_lv_list.setAdapter(adapter);
			}

			@Override
			public void onRequestStart() {

			}

			@Override
			public void onRequestLoading(long current, long total) {

			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {

			}

			@Override
			public void onCancel() {

			}
		});
	}

	@Override
	public Action[] getActions() {
		return new Action[] { new ActionLeftArrow() };
	}

	@Override
	public String getTitle() {
		return "身份选择";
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

	/**
	 * The parameter shadows the field, so the titleId field keeps the original id. On success the
	 * callback runs and the fragment goes back. On error only a toast appears, and the list still
	 * shows the tapped row as selected.
	 */
	private void updateMemberTitle(String titleId) {
		ProtocolUpdateMemberTitle updateTitle = new ProtocolUpdateMemberTitle(mContainer);
		updateTitle.fetch(memberId, titleId, new BaseProtocol.RequestCallBack<Object>() {

			@Override
			public void onRequestSuccess(Object formData, String successMessage) {
				tc.titleChanged(selecTitle);
				backward();
			}

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestLoading(long current, long total) {
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
			}
		});
	}
}
