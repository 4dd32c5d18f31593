/*
 * Builds the screen for adding a member title or editing an existing one, in a mode chosen by
 * `type` (0 add, 1 edit). The constructor supplies the title being edited (or null), the mode and
 * a `NeedUpdate` callback. `exec` fills the form from the title, and a wheel dialog picks a level
 * index that is kept as the string `titleLevel`. The save action sends an add or update request;
 * the default and delete buttons send requests for the title's id. Each request shows the
 * `MyLoading` dialog on start and dismisses it on success, error or cancel; on success it calls
 * `update.update(true)` and then `backward()`.
 */
package com.yx.association.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.bean.MemberTitle;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolAddCommunityTitle;
import com.yx.association.protocol.ProtocolCommunityDefaultTitle;
import com.yx.association.protocol.ProtocolDeleteCommunityTitle;
import com.yx.association.protocol.ProtocolUpdateCommunityTitle;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.view.MyLoading;
import com.yx.association.view.district.widget.OnWheelChangedListener;
import com.yx.association.view.district.widget.WheelView;
import com.yx.association.view.district.widget.adapters.ArrayWheelAdapter;

/**
 * 圈子头衔设置、修改
 */
public class FragmentCommunityTitleSetting extends BaseFragment {
	/**
	 * Only 0 and 1 trigger a request on save; any other value shows the "添加" label and the
	 * add-screen heading but saves nothing.
	 */
	private int type;//0:新增 1:修改

	private Dialog mDialog;

	/**
	 * The array index is the level value sent to the server, so levels run from 0 ("无等级") to 12;
	 * `exec` indexes this array with the parsed `admin_level`, which must therefore be in that
	 * range.
	 */
	private String[] titleLevels = new String[] { "无等级", "等级一", "等级二",
			"等级三", "等级四", "等级五", "等级六", "等级七", "等级八", "等级九", "等级十", "等级十一",
			"等级十二" };

	private EditText tv_title_name;
	private TextView title_level;
	private Button btn_set_default, btn_delete_title;

	/**
	 * Created at field initialisation so that `initViews` (which sets its label) and `getActions`
	 * (which puts it in the title bar) work on the same instance.
	 */
	private ActionSaveText saveText = new ActionSaveText();// 保存按钮

	/**
	 * Null in add mode; `exec` then hides the default and delete buttons, since those requests
	 * read `title.getTitle_id()`.
	 */
	private MemberTitle title;

	/**
	 * Must be non-null; every successful request calls it with true before leaving the screen.
	 */
	public NeedUpdate update;

	/**
	 * `currentLevel` is the wheel index; `titleLevel` is the same number as a string, sent with
	 * add and update requests. The default "0" matches index 0, "无等级".
	 */
	private int currentLevel;
	private String titleLevel = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_community_title_setting);
		return getContentView();
	}

	@Override
	void initViews() {
		tv_title_name = (EditText) findViewById(R.id.tv_title_name);
		title_level = (TextView) findViewById(R.id.title_level);
		btn_set_default = (Button) findViewById(R.id.btn_set_default);
		btn_delete_title = (Button) findViewById(R.id.btn_delete_title);
		if (type == 1) {
			saveText.setSaveText("完成");
		} else {
			saveText.setSaveText("添加");
		}
	}

	@Override
	void initEvents() {
		title_level.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTitleLevel();
			}
		});
		btn_set_default.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTitleDefault();
			}
		});
		btn_delete_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteTitle();
			}
		});
		// The save button dispatches by mode: edit sends an update, add sends a create.
		saveText.setActionListenner(new BaseAction.OnActionListenner() {

			@Override
			public void onAction() {
				if (type == 1) {
					updateTitle();
				} else if (type == 0) {
					addTitle();
				}
			}
		});
	}

	/**
	 * Sends only the typed name and the chosen level string; no id is sent because the title does
	 * not exist yet.
	 */
	protected void addTitle() {
		ProtocolAddCommunityTitle addTitle = new ProtocolAddCommunityTitle(
				mContainer);
		addTitle.fetch(tv_title_name.getText().toString(), titleLevel,
				new BaseProtocol.RequestCallBack<String>() {

					@Override
					public void onRequestSuccess(String formData,
							String successMessage) {
						// The loading dialog is dismissed before the callback and `backward()`, so
						// it does not stay over the previous screen.
						MyLoading.getDialog(mContainer).dismiss();
						update.update(true);
						backward();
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
					public void onRequestError(String errorCode,
							String errorMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						Toast.makeText(mContainer, errorMessage,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}

	/**
	 * Builds a new dialog on every tap rather than reusing `mDialog`.
	 */
	private void showTitleLevel() {
		mDialog = new Dialog(mContainer, R.style.yunka_dialog);
		View view = View.inflate(mContainer,
				R.layout.yx_dialog_title_level_select, null);
		mDialog.setContentView(view);
		WheelView levels = (WheelView) view.findViewById(R.id.id_level);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

		levels.setVisibleItems(7);
		// 级别
		levels.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue,
					int size) {
				currentLevel = oldValue;
				titleLevel = currentLevel + "";
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Shows the label for whatever `currentLevel` the listener last stored, e.g. index
				// 2 shows "等级二".
				title_level.setText(titleLevels[currentLevel]);
			}
		});

		// The adapter is set before `setCurrentItem`, so the wheel opens on the level already
		// chosen or loaded.
		levels.setViewAdapter(new ArrayWheelAdapter<String>(mContainer,
				titleLevels));
		levels.setCurrentItem(currentLevel);
		mDialog.show();
	}

	protected void updateTitle() {
		ProtocolUpdateCommunityTitle updateTitle = new ProtocolUpdateCommunityTitle(
				mContainer);
		// Sends the existing title's id together with the edited name and level.
		updateTitle.fetch(title.getTitle_id(), tv_title_name.getText()
				.toString(), titleLevel, new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				update.update(true);
				backward();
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
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	protected void setTitleDefault() {
		ProtocolCommunityDefaultTitle defaultTitle = new ProtocolCommunityDefaultTitle(
				mContainer);
		// Only the title id is needed to mark it as the default.
		defaultTitle.fetch(title.getTitle_id(),
				new BaseProtocol.RequestCallBack<String>() {

					@Override
					public void onRequestSuccess(String formData,
							String successMessage) {
						MyLoading.getDialog(mContainer).dismiss();
						update.update(true);
						backward();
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
					public void onRequestError(String errorCode,
							String errorMessage) {
						Toast.makeText(mContainer, errorMessage,
								Toast.LENGTH_SHORT).show();
						MyLoading.getDialog(mContainer).dismiss();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}

	private void deleteTitle() {
		ProtocolDeleteCommunityTitle delete = new ProtocolDeleteCommunityTitle(
				mContainer);
		// Only the title id is needed to delete it.
		delete.fetch(title.getTitle_id(), new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				update.update(true);
				backward();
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
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT)
						.show();
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	/**
	 * In edit mode, copies the title into the form. For example, `admin_level` "3" gives
	 * `currentLevel` 3 and the label "等级三". An `is_default` of "1" hides the set-default button.
	 * With no title, the delete and set-default buttons are hidden and the level stays "0".
	 */
	@Override
	public void exec() {
		if (title != null) {
			tv_title_name.setText(title.getTitle());
			titleLevel = title.getAdmin_level();
			currentLevel = Integer.parseInt(titleLevel);
			title_level.setText(titleLevels[currentLevel]);
			if (title.getIs_default().equals("1")) {
				btn_set_default.setVisibility(View.GONE);
			} else {
				btn_set_default.setVisibility(View.VISIBLE);
			}
		} else {
			btn_delete_title.setVisibility(View.GONE);
			btn_set_default.setVisibility(View.GONE);
		}

	}

	@Override
	public void onFragmentResume() {
	}

	/**
	 * Title-bar actions, in order: a back arrow, a text action given weight 1, then the shared
	 * save action.
	 */
	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		return new Action[] { new ActionLeftArrow(), text, saveText };
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	/**
	 * Heading follows the mode: "头衔管理" for edit, "添加头衔" otherwise.
	 */
	@Override
	public String getTitle() {
		if (type == 1) {
			return "头衔管理";
		} else {
			return "添加头衔";
		}
	}

	/**
	 * Package-private, so only classes in this package can implement it and pass it to the public
	 * constructor.
	 */
	interface NeedUpdate {
		void update(Boolean b);
	}

	/**
	 * The mode and title are stored here, before any view callback, so `initViews`, `exec` and
	 * `getTitle` read them already set.
	 */
	public FragmentCommunityTitleSetting(MemberTitle title, int type,
			NeedUpdate update) {
		super();
		this.title = title;
		this.type = type;
		this.update = update;
	}

}
