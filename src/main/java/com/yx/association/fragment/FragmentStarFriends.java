/*
 * Shows the friends the user has marked for special attention in a list. exec calls
 * getStarFriends, which fetches through ProtocolGetStarFriends. When entries come back, it builds
 * AdapterLoadingStarFriends over the response and wires tap and long-press handlers that read that
 * same response list. An empty result shows an EmptyBackground instead. A tap opens the member's
 * info page, and a long press opens a contact-settings dialog whose callback removes that member
 * from the list.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingStarFriends;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.ResponseStarFriends;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetStarFriends;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.DialogContactSetting;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

public class FragmentStarFriends extends BaseFragment {

	private ListView contact_star_list;
	private EmptyBackground list_empty;
	/**
	 * Set only after a non-empty response. needUpdate relies on it and can only be reached from
	 * the long-press handler wired in that same branch.
	 */
	private AdapterLoadingStarFriends adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_star_friends_list);
		return getContentView();
	}

	@Override
	void initViews() {
		contact_star_list = (ListView) findViewById(R.id.contact_star_list);
		list_empty = (EmptyBackground) findViewById(R.id.list_empty);
	}

	@Override
	void initEvents() {

	}

	@Override
	public String getTitle() {
		return "特别关注";
	}

	@Override
	public Action[] getActions() {
		ActionText actionText = new ActionText();
		actionText.setWeight(1);

		return new Action[] { new ActionLeftArrow(), actionText };
	}

	@Override
	public void exec() {
		getStarFriends();
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public boolean showTitle() {
		return true;
	}

	private void getStarFriends() {
		final ProtocolGetStarFriends pGet = new ProtocolGetStarFriends(
				mContainer);
		// pGet is final, so the adapter receives this same protocol instance. The adapter's last
		// argument is true when is_end equals "0".
		pGet.fetch("1", new BaseProtocol.RequestCallBack<ResponseStarFriends>() {

			@Override
			public void onRequestSuccess(final ResponseStarFriends formData,
					String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// An empty list hides the ListView and shows the empty background with its
				// message.
				if (formData.getList().size() > 0) {

					adapter = new AdapterLoadingStarFriends(mContainer,
							formData, pGet, formData.getIs_end().equals("0"));
					contact_star_list.setAdapter(adapter);
					contact_star_list
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									// position indexes formData's list directly, which is the same
									// list the adapter was built over.
									APJoinMemberInfo info = formData.getList()
											.get(position);

									// 进入通讯录成员详情页面 // 判断是否同一社团
									if (info.getCommunity()
											.getCid()
											.equals(UserInfo
													.getInstance()
													.getMember()
													.getCommunity()
													.getCid())) {

										addFragment(new FragmentMemberInfo(
												info.getMember_id(), 0));

									} else {
										addFragment(new FragmentMemberInfo(info
												.getMember_id(),
												3));
									}
								}
							});

					contact_star_list
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

								@Override
								public boolean onItemLongClick(
										AdapterView<?> arg0, View arg1,
										int position, long arg3) {
									final APJoinMemberInfo info = formData
											.getList().get(position);

									new DialogContactSetting(
											mContainer,
											2,
											info.getMember_id(),
											new DialogContactSetting.UpdateStarFriends() {

												@Override
												public void needUpdate(
														String member_id) {

													// Removes the first entry whose member id matches,
													// then refreshes the adapter. The break right after
													// remove is needed, because continuing a for-each
													// over a standard Java list changed this way throws
													// ConcurrentModificationException on the next step.
													for (APJoinMemberInfo ap : formData
															.getList()) {
														if (ap.getMember_id()
																.equals(member_id)) {
															formData.getList()
																	.remove(ap);
															adapter.notifyDataSetChanged();
															break;
														}
													}
												}
											});
									// Returning true consumes the long press, so no item click
									// follows it.
									return true;
								}
							});

					// Swaps visibility so the list shows and the empty background hides.
					list_empty.setVisibility(View.GONE);
					contact_star_list.setVisibility(View.VISIBLE);

				} else {
					list_empty.setVisibility(View.VISIBLE);
					list_empty.init(R.drawable.no_info_icon, "暂无特别关注好友！");
					contact_star_list.setVisibility(View.GONE);
				}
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
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// Dismisses the loader and shows the server's error message as a toast.
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});

	}

}
