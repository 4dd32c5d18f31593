/*
 * A title-bar item with one editable-label TextView. A title given to the constructor is stored in
 * mTitle and applied once the view is inflated. The other methods read, set or clear the text
 * afterwards.
 */
package com.yx.association.titlebar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.fragment.BaseFragment;

public class ActionSaveText extends BaseAction {
	private static final String LOG_TAG = "ActionCommitText";

	private TextView commitText;
	private String mTitle;
	public ActionSaveText() {
	}
	/**
	 * commitText is still null here, so setSaveText has no effect. The title reaches the view
	 * through mTitle when generateView runs.
	 */
	public ActionSaveText(String title) {
		mTitle = title;
		setSaveText(title);
		
	}

	@Override
	public int getViewRsc() {
		return -1;
	}
	public void setSaveText(String title) {
		// An empty title leaves the current text unchanged. Use setBlank to clear it.
		if (commitText != null && !title.equals("")) {
			commitText.setText(title);
		}
	}
	/**
	 * Returns "" while the view has not been built, so callers cannot tell an unbuilt view from an
	 * empty label.
	 */
	public String getSaveText() {
		String content = "";
		if (commitText != null) {
			content = commitText.getText().toString();
		}
		return content;
	}
	public void setBlank() {
		if (commitText != null) {
			commitText.setText("");
		}
	}
	public TextView getView() {
		return commitText;
	}

	@Override
	View generateView(BaseFragment fragment, LayoutInflater inflater) {

		commitText = (TextView) inflater.inflate(R.layout.layout_title_action_commit_text, null);
		// A null or empty mTitle keeps whatever text the layout defines.
		if (mTitle != null && !mTitle.equals("")) {
			commitText.setText(mTitle);
		}
		return commitText;
	}
}
