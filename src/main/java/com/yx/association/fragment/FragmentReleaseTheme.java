/*
 * Lets the user enter or pick a theme for an activity or a project, check it and hand it back to
 * the screen that opened this fragment. exec loads the suggested themes through ProtocolTheme into
 * the list and pre-fills the text box with the previous value. Tapping a suggestion copies it into
 * the box. The save action checks the text, passes it to the OnThemeCompleteListener and goes
 * back. The title, the save action and the list callbacks all depend on state set in the
 * constructor and in the fetch callback.
 */
package com.yx.association.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdatperTheme;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ResponseTheme;
import com.yx.association.log.LogUtils;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolTheme;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.view.MyLoading;

public class FragmentReleaseTheme extends BaseFragment {

	interface ReleaseTheme {
		void onSetTheme(String theme);
	}

	interface OnThemeCompleteListener {
		void onComplete(String theme);
	}

	private static final String LOG_TAG = "FragmentReleaseTheme";

	/**
	 * Created with the fragment so that getActions, initViews and initEvents all work on the same
	 * save action instance.
	 */
	private ActionSaveText actionSave = new ActionSaveText();
	@InjectView(id=R.id.et_theme)
	private EditText et_theme;
	@InjectView(id=R.id.lv_theme)
	private ListView lv_theme;
	@InjectView(id=R.id.iv_close)
	private ImageView iv_close;
	private String mTheme;
	private OnThemeCompleteListener mThemeListener;
	private static final int ACTIVITY = 1;
	private static final int PROJECT = 2;
	private int mType;
	private String lastContent;
	
	public FragmentReleaseTheme() {}
	
	/**
	 * The type picks the title, the listener receives the saved theme, and last is written into
	 * the text box by exec.
	 */
	public FragmentReleaseTheme(int type, OnThemeCompleteListener listener,
			String last) {
		mType = type;
		mThemeListener = listener;
		lastContent = last;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_theme);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		ActionText action = new ActionText();
		action.setWeight(1);
		return new Action[] { 
				new ActionLeftArrow(), action, actionSave, 
				};
	}

	@Override
	public String getTitle() {
		// Any type other than ACTIVITY (1) gets the project title, including 0 when the
		// no-argument constructor is used.
		return mType == ACTIVITY ? "活动主题" : "项目主题";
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
		actionSave.setSaveText("保存");
	}

	@Override
	void initEvents() {
		actionSave.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				// The text is not trimmed, so spaces alone pass the empty check. A 31-character
				// theme is rejected and a 30-character one is accepted. If no listener was given,
				// mTheme is stored but the fragment stays open.
				String theme = et_theme.getText().toString();
				if ("".equals(theme)) {
					Toast.makeText(mContainer, "请输入主题",
							Toast.LENGTH_SHORT).show();
				} else if (theme.length() > 30) {
					Toast.makeText(mContainer, "主题字数不得超过30个字！",
							Toast.LENGTH_SHORT).show();
				} else {
					mTheme = theme;
					LogUtils.d(LOG_TAG, "" + theme);
					if (mThemeListener != null) {
						mThemeListener.onComplete(mTheme);
						backward();
					}
				}
			}
		});
		lv_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Relies on mResponseTheme and mAdapterTheme being set in the fetch success
				// callback. The list only gets an adapter when the data is non-empty, so items can
				// only be clicked after both are set.
				et_theme.setText(mResponseTheme.getData().get(position));
				mAdapterTheme.setChooseItem(position);
				// Marks the chosen row and invalidates the list so that the rows are redrawn with
				// the new choice.
				mAdapterTheme.notifyDataSetInvalidated();
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_theme.setText("");
			}
		});
	}

	@Override
	public void exec() {
		ProtocolTheme protocol=new ProtocolTheme(mContainer);
		protocol.fetch(new BaseProtocol.RequestCallBack<ResponseTheme>() {

			@Override
			public void onRequestStart() {
				// The loading dialog is shown on start and while loading, and dismissed on
				// success, error or cancel.
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestSuccess(ResponseTheme formData,
					String successMessage) {
				mResponseTheme=formData;
				if(formData.getData().size()>0){
					mAdapterTheme=new AdatperTheme(mContainer,formData.getData());
					// Divider inset 24 pixels from the left, drawn 2 pixels high.
					lv_theme.setDivider(new InsetDrawable(new ColorDrawable(Color.parseColor("#eeeeee")), 24, 0, 0, 0));
					lv_theme.setDividerHeight(2);
					lv_theme.setAdapter(mAdapterTheme);
				}else{
					// An empty suggestion list hides the list view and leaves only the text box.
					lv_theme.setVisibility(View.GONE);
				}
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
		// Runs right after the fetch is started and does not depend on the response, so the
		// previous theme appears whatever the request returns.
		et_theme.setText(lastContent);
	}

	private AdatperTheme mAdapterTheme;
	private ResponseTheme mResponseTheme;
}
