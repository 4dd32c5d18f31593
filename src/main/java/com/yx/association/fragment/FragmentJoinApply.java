/*
 * Shows pending membership join applications, one page requested from ProtocolJoinApplyList with
 * the arguments "1" and "20". It registers with ObserverAuth when the view is created and
 * unregisters in onBackward; onAuthed clears the list and fetches again. Tapping an application
 * opens FragmentMemberDeletedInfo in "identity" mode, and an empty result or a request error shows
 * the empty background.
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
import com.yx.association.adapter.AdapterLoadingJoinApply;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ResponseApplyJoinList;
import com.yx.association.common.CommonHelper;
import com.yx.association.observer.ObserverAuth;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolJoinApplyList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

/**
 * 
 * Description: 入会申请
 */
public class FragmentJoinApply extends BaseFragment implements ObserverAuth.OnAuthListener {

	private static final String LOG_TAG = "FragmentJoinApply";

	/**
	 * Unlike the empty view, this list is not looked up in initViews; it relies on the InjectView
	 * annotation.
	 */
	@InjectView(id = R.id.lv_join_apply)
	private ListView lv_join_apply;

	private EmptyBackground empty_join_empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_join_apply);

		// Only onBackward removes this listener.
		ObserverAuth.addListener(this);

		return getContentView();
	}

	@Override
	void initViews() {
		empty_join_empty = (EmptyBackground) findViewById(R.id.empty_join_empty);
		// Default empty text; an empty server result replaces it with the response message.
		empty_join_empty.init(R.drawable.image_join_apply_empty, "入会申请已被处理！");
	}

	@Override
	void initEvents() {

	}

	@Override
	public void exec() {
		getJoinApplyMembers();
	}

	/**
	 * 
	 * Description: 获取入会申请人员
	 */
	private void getJoinApplyMembers() {
		final ProtocolJoinApplyList protocol = new ProtocolJoinApplyList(
				mContainer);
		protocol.fetch("1", "20",
				new BaseProtocol.RequestCallBack<ResponseApplyJoinList>() {

					@Override
					public void onRequestStart() {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestLoading(long current, long total) {

					}

					@Override
					public void onRequestSuccess(
							final ResponseApplyJoinList formData,
							String successMessage) {
						MyLoading.getDialog(mContainer).dismiss();

						if (formData.getList().size() > 0) {
							empty_join_empty.setVisibility(View.GONE);
							lv_join_apply.setVisibility(View.VISIBLE);

							// The last argument is true only when is_end is "0", written null-safe
							// on getIs_end.
							AdapterLoadingJoinApply adapter = new AdapterLoadingJoinApply(
									mContainer, formData, protocol,
									"0".equals(formData.getIs_end()));
							lv_join_apply.setAdapter(adapter);
							CommonHelper.setListViewHeightBasedOnChildren(lv_join_apply);

							lv_join_apply.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View view, int position, long arg3) {
									// 点击进入身份验证页面
									addFragment(new FragmentMemberDeletedInfo(
											formData.getList().get(position)
													.getApply_id(),
													formData.getList().get(position), "identity"));
								}
							});
						} else {
							empty_join_empty.setVisibility(View.VISIBLE);
							empty_join_empty.init(
	                                R.drawable.image_join_apply_empty, formData.getMessage());
							lv_join_apply.setVisibility(View.GONE);
						}
					}

					@Override
					public void onRequestError(String errorCode,
							String errorMessage) {
						Toast.makeText(mContainer, errorMessage,
								Toast.LENGTH_SHORT).show();
						MyLoading.getDialog(mContainer).dismiss();
						
						// On error the empty background keeps whatever text it last had, either
						// the default or an earlier server message.
						empty_join_empty.setVisibility(View.VISIBLE);
						lv_join_apply.setVisibility(View.GONE);
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}

	@Override
	public Action[] getActions() {
		ActionText quitAction = new ActionText();
		quitAction.setWeight(1);
		return new Action[] { new ActionLeftArrow(), quitAction };
	}

	@Override
	public String getTitle() {
		return "入会申请";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public boolean onBackward() {
		ObserverAuth.removeListener(this);

		return super.onBackward();
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public void onAuthed(String id) {
		// Clearing the adapter first hides stale rows while the new request runs.
		lv_join_apply.setAdapter(null);
		empty_join_empty.setVisibility(View.VISIBLE);
		lv_join_apply.setVisibility(View.GONE);
		getJoinApplyMembers();
	}
}
