/*
 * Lists members waiting for review of either an activity, keyed by eventId, or a project, keyed by
 * projectId, chosen by type. The user checks members and accepts or denies them in bulk. exec
 * loads the first page through getActivityWaitIdentify, which builds a new adapter on each
 * non-empty result. Each button reads the checked members through getCheckList into member_ids,
 * asks for confirmation, then calls the accept or deny request for the current type. Every
 * successful request reloads the list, and the title-bar text action opens FragmentAPIdentifyList
 * for the same type and ids.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterActivityIdentifyList;
import com.yx.association.adapter.AdapterProjectIdentifyList;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.common.CommonHelper;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolActivityAccept;
import com.yx.association.protocol.ProtocolActivityDeny;
import com.yx.association.protocol.ProtocolGetActivityJoinList;
import com.yx.association.protocol.ProtocolProjectAccept;
import com.yx.association.protocol.ProtocolProjectDeny;
import com.yx.association.protocol.ProtocolProjectSignList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.List;

public class FragmentActivityIdentifyWait extends BaseFragment {
	
	private static final String LOG_TAG = FragmentActivityIdentifyWait.class
			.getSimpleName();
	/**
	 * With a type other than ACTIVITY or PROJECT, nothing loads and getCheckList returns "", so
	 * neither button opens a dialog.
	 */
	public static final int ACTIVITY = 1;
	public static final int PROJECT = 2;
	private ListView ap_identify_ls_wait;
	private Button ap_identify_deny;
	private Button ap_identify_access;
	/**
	 * Kept as a field so getActions and onFragmentResume work on the same action object.
	 */
	private ActionSaveText saveText = new ActionSaveText();
	private AdapterActivityIdentifyList adapterActivity;
	private AdapterProjectIdentifyList adapterProject;
	private String eventId;
	private String projectId;
	private int type;
	/**
	 * Comma-joined member ids of the last selection; getCheckList writes it before the dialog
	 * opens and the four request methods send it on confirm.
	 */
	private String member_ids = "";
	
	/**
	 * initViews calls init on this field, so it relies on the injection having happened already.
	 */
	@InjectView(id = R.id.empty_wait_identify)
	private EmptyBackground empty_wait_identify;
	
	/**
	 * eventId is used only in ACTIVITY mode and projectId only in PROJECT mode; both go on to
	 * FragmentAPIdentifyList.
	 */
	public FragmentActivityIdentifyWait(String eventId, String projectId, int type) {
		this.eventId = eventId;
		this.projectId = projectId;
		this.type = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_wait_identify_list);
		saveText.setSaveText("名单");
		return getContentView();
	}

	@Override
	void initViews() {
		empty_wait_identify.init(R.drawable.image_member_empty, "暂无待审核成员！");
		ap_identify_ls_wait = (ListView) findViewById(R.id.ap_identify_ls_wait);
		ap_identify_deny = (Button) findViewById(R.id.ap_identify_deny);
		ap_identify_access = (Button) findViewById(R.id.ap_identify_access);
	}

	@Override
	void initEvents() {
		ap_identify_deny.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty string means nothing is checked, so no dialog opens. Before the first
				// successful load the adapter is still null and getCheckList returns "".
				member_ids = getCheckList();
				if (!member_ids.equals("")) {
					CommonHelper.createTwoButtonDialog(mContainer, "确定拒绝所选人员？", "", "", new CommonHelper.TwoButtonDialogListenner() {
						
						@Override
						public void onConfirm() {
							// The confirmed deny is sent through the activity or project request,
							// chosen by type.
							if (type == ACTIVITY) {
								activityDenyList();
							} else if (type == PROJECT) {
								projectDeny();
							}
						}
						
						@Override
						public void onCancel() {
							
						}
					});
				}
			}
			
		});
		
		ap_identify_access.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Same check as the deny button: with nothing checked, no dialog opens and
				// member_ids is left as "".
				member_ids = getCheckList();
				if (!member_ids.equals("")) {
					CommonHelper.createTwoButtonDialog(mContainer, "确定通过所选人员？", "", "", new CommonHelper.TwoButtonDialogListenner() {
						
						@Override
						public void onConfirm() {
							if (type == ACTIVITY) {
								activityAcceptList();
							} else if (type == PROJECT) {
								projectAccept();
							}
						}
						
						@Override
						public void onCancel() {
							
						}
					});
				}
			}
		});
		
		saveText.setActionListenner(new BaseAction.OnActionListenner() {

			@Override
			public void onAction() {
				// Opens the member list for the same type and ids, on top of this fragment.
				addFragment(new FragmentAPIdentifyList(type, eventId, projectId));
			}
			
		});
	}
	
	/**
	 * Sends the checked member ids for eventId; unlike the project requests, no loading dialog is
	 * shown. On success the list reloads, so handled members drop out of it.
	 */
	protected void activityAcceptList() {
		ProtocolActivityAccept activityAccept = new ProtocolActivityAccept(mContainer);
		activityAccept.fetch(eventId, member_ids, new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestStart() {
				
			}

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				// The message text shown comes from the server response.
				Toast.makeText(mContainer, successMessage, Toast.LENGTH_SHORT).show();
				getActivityWaitIdentify();
			}

			@Override
			public void onRequestLoading(long count, long current) {
				
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				
			}
			
		});
	}

	/**
	 * Mirrors activityAcceptList with the deny request; the same reload follows success.
	 */
	protected void activityDenyList() {
		ProtocolActivityDeny activityDeny = new ProtocolActivityDeny(mContainer);
		activityDeny.fetch(eventId, member_ids, new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestStart() {
				
			}

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				Toast.makeText(mContainer, successMessage, Toast.LENGTH_SHORT).show();
				getActivityWaitIdentify();
			}

			@Override
			public void onRequestLoading(long count, long current) {
				
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				
			}
			
		});
	}
	
	/**
	 * Shows the loading dialog on start and on progress, and dismisses it on success, error and
	 * cancel, before any toast.
	 */
	private void projectAccept() {
		ProtocolProjectAccept projectAccept = new ProtocolProjectAccept(mContainer);
		projectAccept.fetch(projectId, member_ids, new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, successMessage, Toast.LENGTH_SHORT).show();
				// The reload method serves both types, so this refreshes the project list.
				getActivityWaitIdentify();
			}

			@Override
			public void onRequestLoading(long count, long current) {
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
	/**
	 * Mirrors projectAccept with the deny request for projectId and the same dialog handling.
	 */
	private void projectDeny() {
		ProtocolProjectDeny projectDeny = new ProtocolProjectDeny(mContainer);
		projectDeny.fetch(projectId, member_ids, new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, successMessage, Toast.LENGTH_SHORT).show();
				getActivityWaitIdentify();
			}

			@Override
			public void onRequestLoading(long count, long current) {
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
	public void exec() {
		getActivityWaitIdentify();
	}

	/**
	 * Reloads the pending list; "0" is passed both to the request and to the adapter as the same
	 * status filter, with a first page of 50 rows, the adapters' page size.
	 */
	private void getActivityWaitIdentify() {
		if (type == ACTIVITY) {
			// The protocol object is final because it is handed to the adapter, which keeps it for
			// later requests.
			final ProtocolGetActivityJoinList pList = new ProtocolGetActivityJoinList(
					mContainer);
			pList.fetch("1", "50", eventId, "0", new BaseProtocol.RequestCallBack<ResponseActivityJoin>() {

				@Override
				public void onRequestStart() {
					MyLoading.getDialog(mContainer).show();
				}

				@Override
				public void onRequestSuccess(ResponseActivityJoin formData,
						String successMessage) {
					MyLoading.getDialog(mContainer).dismiss();
					// getList must be non-null here. A non-empty result replaces the adapter,
					// which drops any earlier checks; an empty one shows the empty background
					// instead of the list.
					if (formData.getList().size() > 0) {
						adapterActivity = new AdapterActivityIdentifyList(mContainer,
								formData, pList, eventId, "0",true, "0".equals(formData.getIs_end()));
						ap_identify_ls_wait.setAdapter(adapterActivity);
						empty_wait_identify.setVisibility(View.GONE);
						ap_identify_ls_wait.setVisibility(View.VISIBLE);
					} else {
						empty_wait_identify.setVisibility(View.VISIBLE);
						ap_identify_ls_wait.setVisibility(View.GONE);
					}
				}

				@Override
				public void onRequestLoading(long count, long current) {
					
				}

				@Override
				public void onRequestError(String errorCode,
						String errorMessage) {
					Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
					MyLoading.getDialog(mContainer).dismiss();
				}

				@Override
				public void onCancel() {
					MyLoading.getDialog(mContainer).dismiss();
				}
			});
		} else if (type == PROJECT) {
			// This branch shows no loading dialog on start, unlike the activity branch, though
			// success and error still call dismiss.
			final ProtocolProjectSignList projectList = new ProtocolProjectSignList(mContainer);
			projectList.fetch("1", "50", projectId, "0", new BaseProtocol.RequestCallBack<ResponseActivityJoin>() {

				@Override
				public void onRequestStart() {
					
				}

				@Override
				public void onRequestSuccess(ResponseActivityJoin formData,
						String successMessage) {
					MyLoading.getDialog(mContainer).dismiss();
					if (formData.getList().size() > 0) {
						// Built with the same arguments as the activity adapter, with projectId
						// and the project list protocol instead.
						adapterProject = new AdapterProjectIdentifyList(mContainer, formData, 
								projectList,projectId, "0",true, "0".equals(formData.getIs_end()));
						ap_identify_ls_wait.setAdapter(adapterProject);
						empty_wait_identify.setVisibility(View.GONE);
						ap_identify_ls_wait.setVisibility(View.VISIBLE);
					} else {
						ap_identify_ls_wait.setVisibility(View.GONE);
						empty_wait_identify.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onRequestLoading(long count, long current) {
					
				}

				@Override
				public void onRequestError(String errorCode,
						String errorMessage) {
					Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
					MyLoading.getDialog(mContainer).dismiss();
				}

				@Override
				public void onCancel() {
					MyLoading.getDialog(mContainer).dismiss();
				}
			});
		}
	}

	// builds a comma separated list of the checked member ids
	private String getCheckList() {
		// The empty list stays in use if type is neither ACTIVITY nor PROJECT or no adapter exists
		// yet, which yields "".
		List<APJoinMemberInfo> list = new ArrayList<APJoinMemberInfo>();
		// Checks are read only from the adapter matching the current type.
		if (type == ACTIVITY && adapterActivity != null) {
			list = adapterActivity.getCheckedList();
		} else if(type == PROJECT && adapterProject != null) {
			list = adapterProject.getCheckedList();
		}
		// Reset first so an earlier selection never leaks into this one.
		member_ids = "";
		for (APJoinMemberInfo joinMember : list) {
			member_ids += joinMember.getMember_id() + ",";
		}
		// Guarded because trimming an empty string would call substring with end -1 and throw.
		if (list.size() > 0) {
			member_ids = member_ids.substring(0, member_ids.length() - 1);
		}
		return member_ids;
	}

	@Override
	public void onFragmentResume() {
		// Sets the label again each time this fragment resumes.
		saveText.setSaveText("名单");
	}

	@Override
	public Action[] getActions() {
		// A text action of weight 1 sits between the back arrow and saveText in the title bar.
		ActionText actionText = new ActionText();
		actionText.setWeight(1);
		return new Action[]{new ActionLeftArrow(),actionText,saveText};
	}

	@Override
	public String getTitle() {
		return "审核";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

}
