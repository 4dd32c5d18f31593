/*
 * Lists bridge requests of one type and lets the logged-in member delete their own entries. exec
 * fetches the list through ProtocolGetBridgeList. A non-empty result gets an
 * AdapterLoadingBridgeItem, an item click that opens FragmentBridgeInfoDetail and a long click
 * that offers deletion; an empty result shows the EmptyBackground instead of the list. A confirmed
 * delete goes through ProtocolDeleteBridge, then removes the item from the adapter, reports to the
 * DeleteBridgeInfo owner and recomputes whether the list or the empty view is visible. Deletion
 * can only be reached after a non-empty fetch has created the adapter, because the long-click
 * listener is installed together with it.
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
import com.yx.association.adapter.AdapterLoadingBridgeItem;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.BridgeInfo;
import com.yx.association.bean.ResponseBridgeAllList;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolDeleteBridge;
import com.yx.association.protocol.ProtocolGetBridgeList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

public class FragmentBridgeAllList extends BaseFragment {

	@InjectView(id = R.id.lv_join_apply)
	private ListView listView;

	/**
	 * This view is looked up in initViews rather than injected, and it gets its no-info icon and
	 * message there.
	 */
	private EmptyBackground empty_join_empty;

	private AdapterLoadingBridgeItem adapter;

	/**
	 * The constructor overwrites this value. "2" selects the members' requests title in getTitle,
	 * and any other value selects the own-requests title; the value is also sent with the fetch
	 * and handed to the adapter.
	 */
	private String type = "2";

	/**
	 * This owner is notified once after each successful server-side delete.
	 */
	private DeleteBridgeInfo deleteInfo;

	public FragmentBridgeAllList(String type, DeleteBridgeInfo deleteInfo) {
		this.type = type;
		this.deleteInfo = deleteInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_join_apply);
		return getContentView();
	}

	@Override
	void initViews() {
		empty_join_empty = (EmptyBackground) findViewById(R.id.empty_join_empty);
		empty_join_empty.init(R.drawable.no_info_icon, "暂无信息！");
	}

	@Override
	void initEvents() {

	}

	@Override
	public void exec() {
		// The list is loaded from exec, not initViews, so the empty view found in initViews
		// already exists when the response arrives.
		getBridgeAllList();
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public Action[] getActions() {// 设置titleBar 右侧按钮
		ActionText next = new ActionText();
		next.setWeight(1);
		return new Action[] { new ActionLeftArrow(), next };
	}

	@Override
	public String getTitle() {// 设置fragment 标题
		// Only the exact value "2" gives the members' title.
		return type.equals("2") ? "会员需求" : "我的需求";
	}

	private void getBridgeAllList() {// 请求网络，获取全部需求
		final ProtocolGetBridgeList bridges = new ProtocolGetBridgeList(mContainer);
		// Sends the type plus a fixed "1" as the second argument. The same protocol instance is
		// later handed to the adapter.
		bridges.fetch(type, "1",
				new BaseProtocol.RequestCallBack<ResponseBridgeAllList>() {

					@Override
					public void onRequestSuccess(
							final ResponseBridgeAllList formData, String msg) {
						MyLoading.getDialog(mContainer).dismiss();
						if (formData.getList().size() > 0) {
							// The fourth argument is true exactly when is_end equals "0".
							adapter = new AdapterLoadingBridgeItem(mContainer,
									formData, bridges, formData.getIs_end()
											.equals("0"), type);
							listView.setAdapter(adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int position, long id) {
									// The clicked position indexes the list from this response.
									BridgeInfo bridge = formData.getList().get(
											position);
									addFragment(new FragmentBridgeInfoDetail(
											bridge));
								}
							});
							listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

								@Override
								public boolean onItemLongClick(
										AdapterView<?> arg0, View arg1,
										int position, long arg3) {
									final BridgeInfo bridge = formData.getList()
											.get(position);
									// Only entries whose member id equals the logged-in member's
									// id get the confirmation dialog; a long press on anyone
									// else's entry does nothing.
									if (bridge.getMember()
											.getMember_id()
											.equals(UserInfo.getInstance()
													.getMember().getMember_id())) {
										CommonHelper.createTwoButtonDialog(
												mContainer, "确定删除选中项？", "",
												"",
												new CommonHelper.TwoButtonDialogListenner() {

													@Override
													public void onConfirm() {
														deleteMyBridge(bridge);
													}

													@Override
													public void onCancel() {

													}
												});
									}
									// Returns true even when no dialog is shown, so every long
									// press is consumed and no item click follows it.
									return true;
								}
							});
							empty_join_empty.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						} else {
							empty_join_empty.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onRequestStart() {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestLoading(long total, long current) {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestError(String errorCode, String msg) {
						MyLoading.getDialog(mContainer).dismiss();
						Toast.makeText(mContainer, msg, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}

	/**
	 * @data 删除选中需求
	 * 
	 * @param bridge
	 */
	private void deleteMyBridge(final BridgeInfo bridge) {
		ProtocolDeleteBridge deleteBridge = new ProtocolDeleteBridge(mContainer);
		// Only the bridge id is sent to the server.
		deleteBridge.fetch(bridge.getBridge_id(),
				new BaseProtocol.RequestCallBack<String>() {

					@Override
					public void onRequestSuccess(String formData, String msg) {
						MyLoading.getDialog(mContainer).dismiss();
						// The item is removed locally only after the server reports success, so an
						// error or cancel leaves the list unchanged.
						adapter.deleteBridge(bridge);
						deleteInfo.deleteBridge(true);
						// Deleting the last entry switches to the empty view, matching what an
						// empty fetch would show.
						if (adapter.listEmpty()) {
							empty_join_empty.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							empty_join_empty.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRequestStart() {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestLoading(long total, long current) {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestError(String errorCode, String msg) {
						MyLoading.getDialog(mContainer).dismiss();
						Toast.makeText(mContainer, msg, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}

	/**
	 * Callback for whoever creates this fragment. In this class deleteBridge is only ever called
	 * with true, once per successful deletion.
	 */
	interface DeleteBridgeInfo {
		void deleteBridge(Boolean isDelete);
	}

}
