/*
 * A bottom menu dialog for an activity (mType 0) or a project (mType 1), shown as soon as the
 * object is built. Resend sends a request with the item's id and opens FragmentReleaseAPManager
 * with the returned data. Delete only reports to the DeleteItem callback, and every choice closes
 * the dialog. During a request, a shared loading dialog is shown on start and on progress and
 * dismissed on success, error or cancel.
 */
package com.yx.association.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.ResponseProjectInfo;
import com.yx.association.bean.ResponseProjectList;
import com.yx.association.fragment.FragmentReleaseAPManager;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolDeleteActivity;
import com.yx.association.protocol.ProtocolDeleteProject;
import com.yx.association.view.MyLoading;

public class DialogActivityOrProjectSettings {
	private Dialog mDialog;
	private static final int ITEM_RESEND = 1;
	private static final int ITEM_DELETE = 2;
	private static final int ITEM_CANCEL = 3;
	private Context context;
	/**
	 * 0 selects activityInfo and 1 selects projectInfo. The matching object must be non-null,
	 * because its title and id are read.
	 */
	private int mType = 0;
	private ActivitiesInfo activityInfo;
	private ResponseProjectList.ProjectInfo projectInfo;
	private DeleteItem deleteItem;
	private Boolean isOfficial;
	
	/**
	 * Constructing the object builds and shows the dialog at once, so all arguments must be ready
	 * before the call.
	 */
	public DialogActivityOrProjectSettings(Context context, int mType, ActivitiesInfo info, ResponseProjectList.ProjectInfo mProjectInfo, DeleteItem mItem, Boolean isOfficial) {
		this.mType = mType;
		this.context = context;
		this.activityInfo = info;
		this.projectInfo = mProjectInfo;
		this.deleteItem = mItem;
		this.isOfficial = isOfficial;
		
		showItemSettings();

	}

	private void showItemSettings() {
		mDialog = new Dialog(context, R.style.yunka_dialog);
		View contentView = View.inflate(context, R.layout.yx_dialog_ap_settings, null);
		TextView ap_title = (TextView) contentView.findViewById(R.id.ap_title);
		TextView ap_resend = (TextView) contentView.findViewById(R.id.ap_resend);
		TextView ap_delete = (TextView) contentView.findViewById(R.id.ap_delete);
		TextView ap_cancel = (TextView) contentView.findViewById(R.id.ap_cancel);

		// Any mType other than 0 or 1 leaves the title as the layout's default text.
		if (mType == 0) {
			ap_title.setText(activityInfo.getTitle());
		} else if (mType == 1) {
			ap_title.setText(projectInfo.getTitle());
		}
		mDialog.setContentView(contentView);
		setItemClickListener(ITEM_RESEND, ap_resend);
		setItemClickListener(ITEM_DELETE, ap_delete);
		setItemClickListener(ITEM_CANCEL, ap_cancel);

		mDialog.show();
	}

	private void setItemClickListener(final int type, TextView tv) {
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is captured per row, so one listener method serves all three rows.
				switch (type) {
				case ITEM_RESEND:
					if (mType == 0) {
						resendActivity();
					} else if (mType == 1) {
						resendProject();
					}
					break;
				case ITEM_DELETE:

					// No request is made here. The caller decides what deleting means through the
					// callback, and always receives true.
					deleteItem.deleteItem(true);
					break;
				case ITEM_CANCEL:
					break;
				}
				// Runs after every branch, including cancel, so any tap closes the menu while a
				// started request carries on.
				mDialog.dismiss();
			}
		});
	}

	/*
	 * 重新发布项目
	 */
	protected void resendProject() {
		final ProtocolDeleteProject deleteProject = new ProtocolDeleteProject(context);
		// The returned ResponseProjectInfo becomes the form data of the fragment opened on
		// success.
		deleteProject.fetch(projectInfo.getProject_id(), new BaseProtocol.RequestCallBack<ResponseProjectInfo>() {

			@Override
			public void onRequestSuccess(ResponseProjectInfo formData, String successMessage) {
				// The loading dialog is dismissed before the new fragment is added through the
				// MainActivity instance.
				MyLoading.getDialog(context).dismiss();
				MainActivity.getInstance().add(
						new FragmentReleaseAPManager(isOfficial, 2, null, formData, null));
			}

			@Override
			public void onRequestStart() {
				// The same dialog is shown both on start and on each progress report.
				MyLoading.getDialog(context).show();
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(context).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				// The server's error message is shown as a short toast, and the loading dialog is
				// closed.
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

				MyLoading.getDialog(context).dismiss();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(context).dismiss();
			}
		});

	}

	/*
	 * 重新发布活动
	 */
	protected void resendActivity() {
		final ProtocolDeleteActivity deleteActivity = new ProtocolDeleteActivity(context);
		// Mirrors resendProject but sends the activity's event id and expects ActivitiesInfo back.
		deleteActivity.fetch(activityInfo.getEvent_id(), new BaseProtocol.RequestCallBack<ActivitiesInfo>() {

			@Override
			public void onRequestSuccess(ActivitiesInfo formData, String successMessage) {
				MyLoading.getDialog(context).dismiss();
				// Passes 1 and the activity data, where the project path passes 2 and the project
				// data in the next slot.
				MainActivity.getInstance().add(
						new FragmentReleaseAPManager(isOfficial, 1, formData, null, null));
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(context).show();
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(context).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

				MyLoading.getDialog(context).dismiss();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(context).dismiss();
			}
		});
	}

	/**
	 * Implemented by the caller to act on a delete choice made in the menu.
	 */
	public interface DeleteItem {
		public void deleteItem(Boolean isDelete);
	}

}
