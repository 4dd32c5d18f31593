/*
 * A screen for composing a comment. Its "发送" action rejects empty text and otherwise posts the
 * text through ProtocolReleaseComment for the content item given to the constructor. A loading
 * dialog covers the request. On success, the created comment goes to the ReleaseCommentSuccess
 * callback and the screen closes. On error, the server's message is shown and the screen stays
 * open.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.CommentInfoDetail;
import com.yx.association.log.LogUtils;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolReleaseComment;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.KeyBoardUtils;
import com.yx.association.view.MyLoading;

public class FragmentWriteComment extends BaseFragment
{
	@InjectView(id = R.id.et_comment)
	private EditText et_comment;

	private ActionSaveText actionSave = new ActionSaveText();

	private static final String LOG_TAG = "FragmentWriteComment";
	private int mType;
	private String mShareId;

	private ReleaseCommentSuccess releaseComment;

	/**
	 * releaseComment must not be null, because the success path calls it.
	 */
	public FragmentWriteComment(int type, String shareId, ReleaseCommentSuccess releaseComment)
	{
		mType = type;
		this.mShareId = shareId;
		this.releaseComment = releaseComment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setContentView(R.layout.fragment_comment);
		return getContentView();
	}

	@Override
	public Action[] getActions()
	{
		ActionText blank = new ActionText();
		blank.setWeight(1);
		return new Action[] { new ActionLeftArrow(), blank, actionSave };
	}

	@Override
	public String getTitle()
	{
		return "写评论";
	}

	@Override
	public boolean showTitle()
	{
		return true;
	}

	@Override
	public void onFragmentResume()
	{

	}

	@Override
	void initViews()
	{
		actionSave.setSaveText("发送");
		KeyBoardUtils.showKeyboard();
	}

	@Override
	void initEvents()
	{
		actionSave.setActionListenner(new BaseAction.OnActionListenner()
		{
			@Override
			public void onAction()
			{
				String comment = et_comment.getText().toString();
				// Only exactly empty text is refused, so whitespace alone is sent.
				if ("".equals(comment))
				{
					Toast.makeText(mContainer, "请输入评论", Toast.LENGTH_SHORT).show();
					return;
				}
				else
				{
					LogUtils.d(LOG_TAG, comment + "");

					sendComment(mType, mShareId);
					// The keyboard hides as soon as the request starts, without waiting for its
					// result.
					KeyBoardUtils.hideKeyboard();
				}

			}
		});
	}

	@Override
	public void exec()
	{

	}

	private void sendComment(int type, String model_id)
	{
		// Type 1 maps to model type "100", and any other value maps to "101". For example, type 2
		// sends "101".
		String model_type = type == 1 ? "100" : "101";

		ProtocolReleaseComment pReleaseComment = new ProtocolReleaseComment(mContainer);
		// The comment text is read from the field again at send time, not taken from the value
		// checked in initEvents.
		pReleaseComment.fetch(et_comment.getText().toString(), model_type, model_id, "", new BaseProtocol.RequestCallBack<CommentInfoDetail>()
		{
			@Override
			public void onRequestError(String errorCode, String errorMessage)
			{
				// After an error the screen stays open with the text intact, so the user can tap
				// send again.
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onRequestStart()
			{
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestSuccess(CommentInfoDetail formData, String successMessage)
			{
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, "提交成功", Toast.LENGTH_SHORT).show();
				// The new comment goes to the caller before this screen closes.
				releaseComment.releaseCommentOK(formData);
				FragmentWriteComment.this.backward();
			}

			@Override
			public void onRequestLoading(long current, long total)
			{
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onCancel()
			{
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	interface ReleaseCommentSuccess
	{
		void releaseCommentOK(CommentInfoDetail info);
	}
}
