/*
 * Edits the name and URL of an activity or project link, prefilled from the constructor. A text
 * watcher checks the URL against a regex on every change and stores the result in isLink. The save
 * action requires a non-empty name, a non-empty URL and a passing isLink, in that order; it then
 * hands both values to the LinkInfo callback and pops this fragment.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**  
 *   
 * 通知链接(活动链接/项目链接)
 * 
 */
public class FragmentAPLinkInfo extends BaseFragment{

	/**
	 * Created at field initialisation so that getActions and initEvents share one instance; its
	 * listener is set in initEvents.
	 */
	private ActionSaveText actionSave = new ActionSaveText();
	private EditText	et_link_name;//链接名称
	private EditText	et_link_url;//链接地址
	private String linkName = "";
	private String linkUrl = "";
	/**
	 * Receives the saved name and URL; it must be non-null by the time a save passes validation.
	 */
	private LinkInfo linkInfo;
	/**
	 * 1 gives the activity title; any other value gives the project title.
	 */
	private int type = 1;//默认链接类型为活动
	/**
	 * Holds the result of the last URL check; until the URL text first changes it is false.
	 */
	private Boolean isLink = false;
	
	public FragmentAPLinkInfo(LinkInfo linkInfo, String linkName, String linkUrl, int type){
		this.linkName = linkName;
		this.linkUrl = linkUrl;
		this.linkInfo = linkInfo;
		this.type = type;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.layout_release_ap_linkinfo);
		return getContentView();
	}
	
	@Override
	void initViews() {
		et_link_name = (EditText) findViewById(R.id.et_link_name);
		et_link_url = (EditText) findViewById(R.id.et_link_url);
	}
	
	@Override
	void initEvents() {
		et_link_url.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String url = et_link_url.getText().toString();
				String regex = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|"+
                				"(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(url);
				if (matcher.matches() == true) {
					isLink = true;
				}else {
					isLink = false;
				}
			}
		});
		actionSave.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				// Checks run in order; the first failure shows a toast and returns without saving.
				linkName = et_link_name.getText().toString();
				linkUrl = et_link_url.getText().toString();
				if (linkName.equals("")) {
					Toast.makeText(mContainer, "链接名称不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (linkUrl.equals("")) {
					Toast.makeText(mContainer, "链接地址不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!isLink) {
					Toast.makeText(mContainer, "请输入正确的链接地址！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Delivers the values to the caller before popping this fragment.
				linkInfo.setlinkInfo(linkName, linkUrl);
				backward();
			}
		});
	}

	
	@Override
	public void exec() {
		et_link_name.setText(linkName);
		// The watcher is already attached by initEvents, so this setText validates the prefilled
		// URL and sets isLink.
		et_link_url.setText(linkUrl);
		et_link_name.requestFocus();
	}

	@Override
	public Action[] getActions() {
		// A text action with weight 1 placed between the back arrow and the save action.
		ActionText text = new ActionText();
        text.setWeight(1);
		return new Action[]{new ActionLeftArrow(), text, actionSave};
	}

	@Override
	public String getTitle() {
		return type == 1 ? "活动链接" : "项目链接";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
		
	}
	
	/**
	 * Implemented by the opener to receive the link name and URL after a successful save.
	 */
	interface LinkInfo{
		public void setlinkInfo(String linkName, String linkUrl);
	}

}
