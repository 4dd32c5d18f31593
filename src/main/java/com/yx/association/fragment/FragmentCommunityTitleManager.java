/*
 * Lists member titles and opens a settings fragment to add a title (null title, mode 0) or edit
 * the tapped one (mode 1). Both settings callbacks reload the list through getTitleList only when
 * they report true. exec performs the first load, and each non-empty response replaces the
 * adapter.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterCommunityTitle;
import com.yx.association.bean.MemberTitle;
import com.yx.association.bean.ResponseMemberTitle;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetCommunityTitle;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.MyLoading;

/**
 * My类-社区结构-头衔管理
 *
 */
public class FragmentCommunityTitleManager extends BaseFragment {
	
	private ListView community_title_list;
	private Button btn_add_title;
	
	/**
	 * Assigned only after a non-empty title response, and it is read by the item click handler to
	 * find the tapped title.
	 */
	private AdapterCommunityTitle adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_community_title_manager);
		return getContentView();
	}

	@Override
	void initViews() {
		community_title_list = (ListView) findViewById(R.id.community_title_list);
		btn_add_title = (Button) findViewById(R.id.btn_add_title);
	}

	@Override
	void initEvents() {
		btn_add_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null title with mode 0 opens the settings screen for creating a new title.
				addFragment(new FragmentCommunityTitleSetting(null, 0, new FragmentCommunityTitleSetting.NeedUpdate() {
					@Override
					public void update(Boolean need) {
						if (need) {
							getTitleList();
						}
					}
				}));
			}
		});
		community_title_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks can only occur once rows exist, which happens only after adapter has been
				// set, so it is non-null here.
				MemberTitle title = (MemberTitle) adapter.getItem(position);
				addFragment(new FragmentCommunityTitleSetting(title, 1, new FragmentCommunityTitleSetting.NeedUpdate() {
					@Override
					public void update(Boolean need) {
						if (need) {
							getTitleList();
						}
					}
				}));
			}
		});
	}

	@Override
	public void exec() {
		getTitleList();
	}
	
	/**
	 * 获取头衔列表
	 */
	private void getTitleList() {
		ProtocolGetCommunityTitle pGet = new ProtocolGetCommunityTitle(mContainer);
		pGet.fetch(new BaseProtocol.RequestCallBack<ResponseMemberTitle>() {

			@Override
			public void onRequestSuccess(ResponseMemberTitle formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// An empty response leaves the list view's current adapter and rows unchanged.
				if (formData.getData().size() > 0) {
					// A new adapter is created on every load instead of updating the old one.
					adapter = new AdapterCommunityTitle(mContainer, formData.getData());
					community_title_list.setAdapter(adapter);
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
				// On failure the dialog is closed and the server message is toasted; the list
				// keeps its previous contents.
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}

		});
	}

	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		// Only a back arrow and the title text; this screen adds titles through its own button
		// instead of a title-bar action.
		return new Action[] { new ActionLeftArrow(), text };
	}

	@Override
	public String getTitle() {
		return "头衔管理";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	/**
	 * Nothing reloads on resume; the list refreshes only through the settings callbacks.
	 */
	@Override
	public void onFragmentResume() {
	}

}
