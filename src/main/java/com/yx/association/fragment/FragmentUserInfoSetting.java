/*
 * A one-field editor screen, where the constructor fixes which field it edits, the title, the
 * starting text and a callback. exec sets the text box's hint and input limits for that field,
 * fills in the starting text and shows the keyboard. The save action checks the text by field type
 * and, if it passes and a callback exists, hands the text to the callback and goes back. Both exec
 * and the save listener use userinfo_user_name, which initViews assigns, so they rely on initViews
 * having run first.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.KeyBoardUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentUserInfoSetting extends BaseFragment
{
	/**
	 * Field type codes are compared with the constructor's type in both switches, and each value
	 * from 0 to 12 is used once.
	 */
	public final int USER_NAME = 0;
	public final int COMPANY = 1;
	public final int POSITION = 2;
	public final int SIGNATURE = 3;
	public final int EMAIL = 4;
	public final int ASSISTANT_NAME = 9;

	/**
	 * This code is static, unlike the others, so callers can name it without an instance.
	 */
	public static final int GROUP_CHAT_NAME = 8;

	public final int ASSISTANT_PHONE = 5;
	public final int SEX = 6;
	public final int LIMIT_NUM = 7;

	public final int ADDRESS = 10;
	public final int ASSOCIATION_NAME = 11;
	
	public final int BRIDGE_TITLE = 12;
	private static final String LOG_TAG = "FragmentUserInfoSetting";

	/**
	 * The save button goes last in the title bar, and initEvents attaches its validation and
	 * hand-off logic.
	 */
	private ActionSaveText actionCommit = new ActionSaveText();

	@InjectView(id = R.id.tv_clear)
	private TextView tv_clear;

	private String title = "";
	/**
	 * This holds the text shown in the box when the screen opens. On save it is replaced by the
	 * box's text, except for SEX.
	 */
	private String message = "";
	private EditText userinfo_user_name;

	private int type = 0;
	private View userinfo_ll_default;
	private UserInfoSetting usSetting;

	/**
	 * usSetting may be null. A save then still runs validation but neither reports the text nor
	 * navigates back.
	 */
	public FragmentUserInfoSetting(int type, String title, String message, UserInfoSetting usSetting)
	{
		this.type = type;
		this.title = title;
		this.message = message;
		this.usSetting = usSetting;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setContentView(R.layout.layout_user_info_setting);
		return getContentView();
	}

	@Override
	public Action[] getActions()
	{
		// A blank text action with weight 1 sits between the back arrow and the save action.
		ActionText blank = new ActionText();
		blank.setWeight(1);
		return new Action[] { new ActionLeftArrow(), blank, actionCommit };
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	void initViews()
	{
		userinfo_ll_default = findViewById(R.id.userinfo_ll_default);
		userinfo_user_name = (EditText) findViewById(R.id.userinfo_user_name);

	}

	@Override
	void initEvents()
	{
		// Clearing empties only the text box. message keeps its old value until a save copies the
		// box text into it.
		tv_clear.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				userinfo_user_name.setText("");
			}
		});
		actionCommit.setActionListenner(new BaseAction.OnActionListenner()
		{
			@Override
			public void onAction()
			{
				// Each case only blocks empty or malformed input. SEX has no case, so it always
				// passes straight to the save step below.
				switch (type)
				{
				case USER_NAME:
					if (isTextNull())
					{
						Toast.makeText(mContainer, "请输入姓名", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case COMPANY:
					if (isTextNull())
					{
						Toast.makeText(mContainer, "请输入公司或单位名称", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case POSITION:
					if (isTextNull())
					{
						Toast.makeText(mContainer, "请输入职位", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case SIGNATURE:
					if (isTextNull())
					{
						Toast.makeText(mContainer, "请输入个性签名", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case EMAIL:
					if (!isEmail())
					{
						Toast.makeText(mContainer, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case ASSISTANT_PHONE:
					if (!isMobileNo())
					{
						Toast.makeText(mContainer, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case LIMIT_NUM:
					if(isTextNull())
					{
						Toast.makeText(mContainer, "请输入人数上限", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case GROUP_CHAT_NAME:
					if(isTextNull())
					{
						Toast.makeText(mContainer, "请输入群聊名称", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case ASSISTANT_NAME:
					if(isTextNull())
					{
						Toast.makeText(mContainer, "请输入助理姓名", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case ADDRESS:
					if(isTextNull())
					{
						Toast.makeText(mContainer, "请输入地址", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case ASSOCIATION_NAME:
					if(isTextNull())
					{
						Toast.makeText(mContainer, "请输入协会名称", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				case BRIDGE_TITLE:
					if(isTextNull())
					{
						Toast.makeText(mContainer, "请输入标题", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				}

				// The callback runs only after the switch above has let the text through, because
				// every failing case returns early.
				if (usSetting != null)
				{
					// For SEX the text box is not used, so the message given to the constructor
					// is passed back unchanged.
					if (type != SEX)
					{
						message = userinfo_user_name.getText().toString();
					}

					usSetting.onSet(message);
					// The result is handed over before going back, so the caller has the new value
					// by the time this screen closes.
					FragmentUserInfoSetting.this.backward();

				}

			}
		});
	}

	@Override
	public void exec()
	{

		// Any type without a case here, such as SEX, keeps the layout's own hint and input
		// settings.
		switch (type)
		{
		case USER_NAME:
			userinfo_user_name.setHint("请输入姓名");
			break;
		case COMPANY:
			userinfo_user_name.setHint("请输入公司名称");
			break;
		case POSITION:
			userinfo_user_name.setHint("请输入职位名称");
			break;
		case SIGNATURE:
			userinfo_user_name.setHint("请输入签名");
			break;
		case EMAIL:
			userinfo_user_name.setHint("请输入邮箱");
			break;
		case BRIDGE_TITLE:
			userinfo_user_name.setHint("请输入标题");
			break;
		case ASSISTANT_PHONE:
			userinfo_user_name.setHint("请输入手机号码");
			// Phone entry is one line, capped at 11 characters, and limited to digit keys.
			// Together with isMobileNo's length check, this means exactly 11 digits are needed.
			userinfo_user_name.setSingleLine(true);
			userinfo_user_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			userinfo_user_name.setKeyListener(new NumberKeyListener()
			{
				@Override
				protected char[] getAcceptedChars()
				{
					char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
					return numberChars;
				}

				@Override
				public int getInputType()
				{
					return InputType.TYPE_CLASS_PHONE;
				}
			});
			break;
		case LIMIT_NUM:
			userinfo_user_name.setHint("请输入人数上限");
			userinfo_user_name.setSingleLine(true);
			// The limit uses the same 11-digit cap, but saving checks only that it is not empty,
			// so "0" is accepted. The text is not parsed as a number here.
			userinfo_user_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			userinfo_user_name.setKeyListener(new NumberKeyListener()
			{
				@Override
				protected char[] getAcceptedChars()
				{
					char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
					return numberChars;
				}

				@Override
				public int getInputType()
				{
					return InputType.TYPE_CLASS_PHONE;
				}
			});
			break;
		case GROUP_CHAT_NAME:
			userinfo_user_name.setHint("请输入群聊名称");
			// The group chat name is capped at 15 characters as it is typed. Saving then checks
			// only that it is not empty.
			userinfo_user_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			break;
		case ASSISTANT_NAME:
			userinfo_user_name.setHint("请输入助理姓名");
			break;
		case ADDRESS:
			userinfo_user_name.setHint("请输入地址");
			break;
		case ASSOCIATION_NAME:
			userinfo_user_name.setHint("请输入协会名称");
			break;
		}

		// message must not be null, because its length is read on the next lines.
		userinfo_user_name.setText(message);
		// 添加光标
		userinfo_user_name.setSelection(message.length());
		userinfo_user_name.requestFocus(message.length());

		KeyBoardUtils.showKeyboard();
	}

	private boolean isMobileNo()
	{
		// The only check is the length. Ten digits fail and eleven pass, and the 11-character
		// filter stops anything longer.
		String phone = userinfo_user_name.getText().toString();

		if (phone.length() < 11)
		{
			return false;
		}
		return true;
	}

	private boolean isTextNull()
	{
		// Only an exactly empty string counts as empty, so a value of two spaces passes as filled
		// in.
		String phone = userinfo_user_name.getText().toString();

		if (phone.equals(""))
		{
			return true;
		}
		return false;
	}

	/**
	 * 验证邮箱地址是否正确
	 */
	private boolean isEmail()
	{
		String email = userinfo_user_name.getText().toString();
		boolean bExist = false;
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(email);
		if (matcher.matches())
		{
			bExist = true;
		}
		return bExist;
	}

	@Override
	public boolean showTitle()
	{
		return true;
	}

	/**
	 * onSet receives the saved text, or the unchanged starting message for SEX.
	 */
	interface UserInfoSetting
	{
		void onSet(String result);
	}

	@Override
	public void onFragmentResume()
	{

	}
}
