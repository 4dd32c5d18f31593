/*
 * Shows a feedback form with a contact field and a comment field and sends both through
 * ProtocolFeedback when the submit view is tapped. The contact field is filled in initViews from
 * the value given to the constructor, but on submit a logged-in member's first contact replaces
 * whatever was typed. An empty comment stops the submission with a toast. Otherwise the request
 * callback shows a loading dialog while the request runs, dismisses it on error or success, and on
 * success leaves the screen through backward().
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolFeedback;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.MyLoading;

public class FragmentSuggestion extends BaseFragment {
	private static final String LOG_TAG = "FragmentSuggestion";
	
	/**
	 * These three views are bound to layout views by id through the InjectView annotation rather
	 * than by findViewById calls.
	 */
	@InjectView(id = R.id.et_contact_type)	private EditText et_contact_type;
	@InjectView(id = R.id.et_write_comment)	private EditText et_write_comment;
	@InjectView(id = R.id.btn_submit_comment)	private TextView btn_submit_comment;
	
	/**
	 * Defaults to an empty string so initViews can put it into the contact field even when the
	 * no-argument constructor is used.
	 */
	private String mContact = "";
	/**
	 * Read from the comment field on each tap of the submit view.
	 */
	private String mComment;

	public FragmentSuggestion() {
		super();
	}

	public FragmentSuggestion(String contact) {
		this.mContact = contact;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_suggestion);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		ActionText at = new ActionText();
		at.setWeight(1);
		return new Action[] { new ActionLeftArrow(), at };
	}

	@Override
	public String getTitle() {
		return "投诉建议";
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

	@Override
	void initViews() {
		// Prefills the contact field, so a contact passed to the constructor appears before the
		// user types anything.
		et_contact_type.setText(mContact);
	}

	/**
	 * Returns true and shows errText as a short toast when content is empty; the click handler
	 * uses the result to skip the request.
	 */
	private boolean isEditTextEmpty(String content, String errText) {
		boolean isEmpty = false;
		if (content.equals("") || content == null) {
			Toast.makeText(mContainer, errText, Toast.LENGTH_SHORT).show();
			isEmpty = true;
		}
		
		return isEmpty;
	}
	
	@Override
	void initEvents() {
		btn_submit_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mComment = et_write_comment.getText().toString();
				mContact = et_contact_type.getText().toString();
				// When UserInfo holds a member, that member's contact is sent instead of the typed
				// one, so the typed contact is only used when no member is present.
				if (UserInfo.getInstance().getMember() != null) {
					mContact = UserInfo.getInstance().getMember().getContact_one();
				}
				
				// An empty comment shows the given prompt and ends the click with no request made.
				boolean isCommentEmpty = isEditTextEmpty(mComment, "请输入您的建议");
				
				if (!isCommentEmpty) {
					ProtocolFeedback pf = new ProtocolFeedback(mContainer);
					pf.fetch(mComment, mContact, new BaseProtocol.RequestCallBack<Object>() {
						public void onRequestStart() {
							MyLoading.getDialog(mContainer).show();
						}
						
						public void onRequestError(String errcode, String message) {
							MyLoading.getDialog(mContainer).dismiss();
							Toast.makeText(mContainer,  message, Toast.LENGTH_SHORT).show();
						}
						
						public void onRequestSuccess(Object responseData, String message) {
							Toast.makeText(mContainer,  "提交成功！", Toast.LENGTH_SHORT).show();
							MyLoading.getDialog(mContainer).dismiss();
							// After a successful submit the fragment navigates back, so the form
							// is not left open for a second submission.
							FragmentSuggestion.this.backward();
						}

						public void onRequestLoading(long count, long current) {
							MyLoading.getDialog(mContainer).show();
						}
						
						public void onCancel() {
							
						}
					});
				}
				
			}
		});
	}

	@Override
	public void exec() {
	}

}
