/*
 * Lets the user pick up to six bridge tags, either from a server-supplied hot list or by creating
 * custom ones, and hands the picked list back through BridgeTagSelected. exec fetches the hot
 * tags, drops any whose name is already in the caller's chooseList, and fills two grids: the left
 * one with the remaining hot tags and the chosen one with a copy of chooseList. Picks from
 * elsewhere arrive through ObserverSelectBridgeTag, which is registered in onCreateView and
 * removed in onBackward, and custom tags come from the add dialog; both append to selectList. The
 * save action checks the count before returning the adapter's selected tags.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterBridgeTag;
import com.yx.association.bean.BridgeTagInfo;
import com.yx.association.bean.ResponseBridgeTags;
import com.yx.association.common.CommonHelper;
import com.yx.association.observer.ObserverSelectBridgeTag;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolCreateBridgeTag;
import com.yx.association.protocol.ProtocolGetBridegTags;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.List;

public class FragmentBridgeTagSelect extends BaseFragment implements ObserverSelectBridgeTag.SelectBridgeTagListener {

	private GridView grid_left, grid_choosed;
	private TextView tag_add;

	/**
	 * Created with the fragment so that initEvents, getActions and onFragmentResume all act on the
	 * same title-bar button.
	 */
	private ActionSaveText saveText = new ActionSaveText();

	private BridgeTagSelected bridegTagSelect;
	/**
	 * Backs the chosen grid's adapter; it is replaced by a copy of chooseList when the hot-tag
	 * fetch succeeds and appended to by onSelectTags and addBridgeTag.
	 */
	private List<BridgeTagInfo> selectList = new ArrayList<BridgeTagInfo>();
	private List<BridgeTagInfo> hotList = new ArrayList<BridgeTagInfo>();
	/**
	 * The caller's current tags; it must be non-null because the fetch callback calls size() on
	 * it, and this class only reads and copies it.
	 */
	private List<BridgeTagInfo> chooseList;

	private AdapterBridgeTag adapterSelect;
	private AdapterBridgeTag adapterHot;

	public FragmentBridgeTagSelect(BridgeTagSelected bridegTagSelect, List<BridgeTagInfo> chooseList) {
		this.bridegTagSelect = bridegTagSelect;
		this.chooseList = chooseList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.layout_bridge_tag_select);
		// Paired with the removeListener call in onBackward, so the observer stops calling
		// onSelectTags once the user leaves this screen.
		ObserverSelectBridgeTag.addListener(this);
		return getContentView();
	}

	@Override
	void initViews() {
		tag_add = (TextView) findViewById(R.id.tag_add);
		grid_choosed = (GridView) findViewById(R.id.grid_choosed);
		grid_left = (GridView) findViewById(R.id.grid_left);

		saveText.setSaveText("确定");

	}

	@Override
	void initEvents() {

		tag_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonHelper.createEditDialog(mContainer, "自定义标签", "请输入标签名称", false, new CommonHelper.TwoButtonDialogWithContentListenner() {

					@Override
					public void onConfirm(String value) {
						addBridgeTag(value);

					}

					@Override
					public void onCancel() {

					}
				}, true);
			}
		});
		saveText.setActionListenner(new BaseAction.OnActionListenner() {

			@Override
			public void onAction() {
				// adapterSelect stays null until chooseList was non-empty, a custom tag was added,
				// or onSelectTags ran, so confirming with nothing ever picked only shows a hint.
				if (adapterSelect != null) {
					// Six selected tags are accepted and seven are rejected; the list is not
					// returned and the screen stays open.
					if (adapterSelect.getSelectTags().size() > 6) {
						Toast.makeText(mContainer, "您最多可选择6个标签!", Toast.LENGTH_SHORT).show();
					} else {
						bridegTagSelect.tagSelected(adapterSelect.getSelectTags());
						backward();
					}
				} else {
					Toast.makeText(mContainer, "请选择标签", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void exec() {
		getTagsHot();
	}

	private void getTagsHot() {
		ProtocolGetBridegTags tags = new ProtocolGetBridegTags(mContainer);
		tags.fetch(new BaseProtocol.RequestCallBack<ResponseBridgeTags>() {

			@Override
			public void onRequestSuccess(ResponseBridgeTags formData, String successMessage) {
				hotList = formData.getData();
				// With an empty chooseList no chosen-grid adapter is built here, and one is
				// created later by the first pick or custom tag.
				if (chooseList.size() > 0) {
					for (BridgeTagInfo bti : chooseList) {
						for (BridgeTagInfo tag : hotList) {
							if(bti.getTag_name().equals(tag.getTag_name())){
								// The break right after remove leaves the for-each loop before its
								// iterator advances again, which avoids a
								// ConcurrentModificationException; only the first hot tag with a
								// matching name is dropped per chosen tag.
								hotList.remove(tag);
								break;
							}
						}
					}
					// A copy: tags added on this screen reach the caller only when they are confirmed.
					selectList = new ArrayList<BridgeTagInfo>(chooseList);
					adapterSelect = new AdapterBridgeTag(mContainer, selectList, 1, false);
					grid_choosed.setAdapter(adapterSelect);
				}
				adapterHot = new AdapterBridgeTag(mContainer, hotList, 2, false);
				grid_left.setAdapter(adapterHot);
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

	/**
	 * Sends the dialog's text to the server and, once it returns a tag_id, builds a checked
	 * BridgeTagInfo with that id and the typed name and appends it to the chosen grid.
	 */
	private void addBridgeTag(final String value) {
		ProtocolCreateBridgeTag addTag = new ProtocolCreateBridgeTag(mContainer);
		addTag.fetch(value, new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String tag_id, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				BridgeTagInfo tag = new BridgeTagInfo();
				tag.setChecked(true);
				tag.setTag_id(tag_id);
				tag.setTag_name(value);
				// adapterHot is only set after the hot-tag fetch succeeds, so it is skipped when a
				// custom tag is added before then, or after that fetch fails.
				if (adapterHot != null) {
					adapterHot.findTagById(tag);
				}
				selectList.add(tag);
				// Same lazy creation as in onSelectTags, so the first custom tag also works when
				// nothing was chosen before.
				if (adapterSelect == null) {
					adapterSelect = new AdapterBridgeTag(mContainer, selectList, 1, false);
					grid_choosed.setAdapter(adapterSelect);
				}
				adapterSelect.notifyDataSetChanged();
			}

			@Override
			public void onRequestStart() {
				// The loading dialog shown here and in onRequestLoading is dismissed on success,
				// error or cancel.
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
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
		// The weighted text action sits between the back arrow and the shared save button.
		return new Action[] { new ActionLeftArrow(), text, saveText };
	}

	@Override
	public String getTitle() {
		return "设置标签";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
		saveText.setSaveText("确定");
	}

	@Override
	public boolean onBackward() {
		ObserverSelectBridgeTag.removeListener(this);
		return super.onBackward();
	}

	@Override
	public void onSelectTags(BridgeTagInfo tag, int type) {
		tag.setChecked(true);
		selectList.add(tag);
		if (adapterSelect == null) {
			adapterSelect = new AdapterBridgeTag(mContainer, selectList, 1, false);
			grid_choosed.setAdapter(adapterSelect);
		} else
			adapterSelect.notifyDataSetChanged();

	}

	/**
	 * Receives the confirmed tags when the save action passes the count check.
	 */
	interface BridgeTagSelected {
		void tagSelected(List<BridgeTagInfo> tags);
	}

}
