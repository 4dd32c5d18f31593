/*
 * Lists association bulletins, lets the user open one, delete one with a long press, or publish a
 * new one. exec requests the list; on success with entries it builds an AdapterLoadingBulletinList
 * from the response and the same protocol object and wires click and long-press handlers to
 * positions in that response's list, and otherwise shows the empty background. Publishing opens
 * FragmentReleaseBulletin, whose callback adds the new bulletin to the adapter. Deleting goes
 * through a confirmation dialog and then a delete request, after which the matching entry is
 * removed from the response's list.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingBulletinList;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.BulletinInfo;
import com.yx.association.bean.ResponseBulletinList;
import com.yx.association.common.CommonHelper;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolDeleteBulletin;
import com.yx.association.protocol.ProtocolGetBulletinList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

/**
 * 类说明：发布公告以及查看公告的管理者和普通协会成员的公告界面
 */
public class FragmentBulletinList extends BaseFragment {
	private ActionSaveText actionSave = new ActionSaveText("发布");
	private static final String LOG_TAG = FragmentBulletinList.class.getSimpleName();
	@InjectView(id = R.id.lv_bulletin)
	private ListView lv_bulletin;
	@InjectView(id = R.id.empty)
	private EmptyBackground mEmpty;
	private AdapterLoadingBulletinList mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fragment_bulletin_list);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		ActionLeftArrow leftArrow = new ActionLeftArrow();
		return new Action[] { leftArrow, text, actionSave };
	}

	@Override
	public String getTitle() {
		return "公告";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	void initViews() {
		mEmpty.init(R.drawable.bulletin_no_data, "暂无公告信息！");

	}

	@Override
	void initEvents() {
		actionSave.setActionListenner(new BaseAction.OnActionListenner() {

			@Override
			public void onAction() {
				addFragment(new FragmentReleaseBulletin(new FragmentReleaseBulletin.AddBulletinSuccess() {

					@Override
					public void addBulletinSuccess(BulletinInfo bulletin) {
						// mAdapter is null when the first fetch returned no bulletins or failed,
						// and in that case a newly published bulletin is not added to this screen.
						if (mAdapter != null) {
							mAdapter.updateBulletinList(bulletin);
						}
					}
				}));

			}
		});
	}

	@Override
	public void exec() {
		getBulletinList();
	}

	private void getBulletinList() {
		// Declared final because the success callback passes this same protocol object on to the
		// adapter.
		final ProtocolGetBulletinList getBulletinList = new ProtocolGetBulletinList(mContainer);

		getBulletinList.fetch(String.valueOf(1), new BaseProtocol.RequestCallBack<ResponseBulletinList>() {

			@Override
			public void onRequestSuccess(final ResponseBulletinList formData, String successMessage) {
				if (formData.getList().size() > 0) {
					// is_end "0" gives true; any other value, null included since "0".equals(null)
					// is false, gives false.
					mAdapter = new AdapterLoadingBulletinList(mContainer, formData, getBulletinList, "0".equals(formData.getIs_end()) ? true : false);
					lv_bulletin.setAdapter(mAdapter);
					// 条目点击查看事件
					lv_bulletin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 点击查看公告详情
							// Opens the detail screen for the entry at the clicked position in the
							// response's own list.
							addFragment(new FragmentBulletinDetail(formData.getList().get(position)));
						}

					});

					// 条目长按删除事件
					lv_bulletin.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
							showDeleteDialog(formData, position);

							// Returning true marks the long press as consumed, so Android does not
							// also deliver it as a click that would open the detail screen.
							return true;
						}
					});
				} else {
					// The empty background is made visible only here and on error, so a non-empty
					// list keeps it as the layout left it.
					mEmpty.init(R.drawable.bulletin_no_data, "暂无公告信息");
					mEmpty.setVisibility(View.VISIBLE);
				}

				// Closes the loading dialog opened in onRequestStart or onRequestLoading.
				MyLoading.getDialog(mContainer).dismiss();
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
				// The error case shows a different icon, centred, with the first text set to size
				// 16.
				mEmpty.init(R.drawable.no_info_icon, "暂无公告信息");
				mEmpty.setVisibility(View.VISIBLE);
				mEmpty.setGravity(Gravity.CENTER);
				mEmpty.setFirstTextSize(16);
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	// 按照条目位置显示确认删除对话框
	private void showDeleteDialog(final ResponseBulletinList response, final int position) {
		CommonHelper.createTwoButtonDialog(mContainer, "确定删除？", "", "", new CommonHelper.TwoButtonDialogListenner() {

			@Override
			public void onConfirm() {
				deleteBulletinOperation(response, position);
			}

			@Override
			public void onCancel() {

			}
		});
	}

	private void deleteBulletinOperation(final ResponseBulletinList response, final int position) {
		// The id is read before the request, so the success callback can find the entry by id even
		// if the list has changed while the request was running.
		final String bulletin_id = response.getList().get(position).getBulletin_id();
		ProtocolDeleteBulletin protocol = new ProtocolDeleteBulletin(mContainer);
		protocol.fetch(bulletin_id, new BaseProtocol.RequestCallBack<Object>() {

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestSuccess(Object formData, String successMessage) {
				// Removes only the first entry whose id matches and then refreshes the adapter; if
				// no entry matches, nothing changes.
				for (int i = 0; i < response.getList().size(); i++) {
					if (bulletin_id.equals(response.getList().get(i).getBulletin_id())) {
						response.getList().remove(i);
						mAdapter.notifyDataSetChanged();
						break;
					}
				}

			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {

			}

			@Override
			public void onRequestLoading(long current, long total) {

			}

			@Override
			public void onCancel() {

			}
		});
	}

}
