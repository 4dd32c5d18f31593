/*
 * Shows the official list of either activities or projects, chosen by the type given to the
 * constructor, and lets the user open, add or delete entries. exec fetches the list through the
 * matching protocol. On success it builds an adapter, makes item clicks open a detail fragment and
 * long clicks open a settings dialog whose delete path runs deleteActivity or deleteProject, then
 * shows either the list or the empty background. The add action opens a release fragment whose
 * success callback calls exec again to reload. Each request shows the shared MyLoading dialog
 * while it runs and dismisses it on success, error or cancel.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingActivityOfficial;
import com.yx.association.adapter.AdapterLoadingProjectOfficial;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.ResponseActivitiesList;
import com.yx.association.bean.ResponseProjectInfo;
import com.yx.association.bean.ResponseProjectList;
import com.yx.association.common.CommonHelper;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolDeleteActivity;
import com.yx.association.protocol.ProtocolDeleteProject;
import com.yx.association.protocol.ProtocolGetActivitiesOfficial;
import com.yx.association.protocol.ProtocolGetProjectsOfficial;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionRightImage;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.DialogActivityOrProjectSettings;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

import java.util.List;

public class FragmentActivityOfficialList extends BaseFragment {

	/**
	 * Values for type: 1 lists activities and 2 lists projects. exec loads nothing for any other
	 * value, while getTitle and the publish labels treat every value other than 1 as projects.
	 */
	private static final int ACTIVITY = 1;
	private static final int PROJECT = 2;
	private static final String LOG_TAG = "FragmentActivityOfficialList";

	/**
	 * Shown in place of the list when a load returns no rows or the last row is deleted; init sets
	 * its image and text each time it is shown.
	 */
	private EmptyBackground ap_official_empty;
	private ListView ap_official_list;

	private ActionSaveText saveText = new ActionSaveText();
	/**
	 * Title bar add button; initEvents sets its listener and getActions returns it as the last
	 * action.
	 */
	private ActionRightImage actionAdd = new ActionRightImage();

	private int type = ACTIVITY;

	/**
	 * type is assigned only here and decides activities or projects for the whole life of the
	 * fragment.
	 */
	public FragmentActivityOfficialList(int type) {
		this.type = type;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_ap_official_list);
		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
		// The label follows type, and onFragmentResume repeats these same two settings.
		if (type == ACTIVITY) {
			saveText.setSaveText("发布活动");
		} else {
			saveText.setSaveText("发布项目");
		}
		return getContentView();
	}

	@Override
	void initViews() {
		ap_official_empty = (EmptyBackground) findViewById(R.id.ap_official_empty);
		ap_official_list = (ListView) findViewById(R.id.ap_official_list);
	}

	@Override
	void initEvents() {
		actionAdd.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				// Opens the release fragment for the current type; when it reports a successful
				// save, exec reloads the list so the new entry appears.
				addFragment(new FragmentReleaseAPManager(true, type, null, null,
						new FragmentReleaseAPManager.releaseAPSuccess() {
							@Override
							public void saveOk(String status) {
								FragmentActivityOfficialList.this.exec();
							}
						}));
			}
		});

	}

	/**
	 * Asks for confirmation and then deletes the project on the server. The row at position is
	 * removed from list and the adapter refreshed only on success, so a failed or cancelled
	 * request leaves the list unchanged. The caller passes formData.getList(), and that same
	 * formData was handed to the adapter, so position must still index the clicked item.
	 */
	protected void deleteProject(final ResponseProjectList.ProjectInfo acInfo,
			final List<ResponseProjectList.ProjectInfo> list, final int position,
			final AdapterLoadingProjectOfficial adapterProject) {
		CommonHelper.createTwoButtonDialog(mContainer, "确定删除 "
				+ acInfo.getTitle() + " ？", "", "",
				new CommonHelper.TwoButtonDialogListenner() {
					@Override
					public void onConfirm() {
						ProtocolDeleteProject deleteProject = new ProtocolDeleteProject(
								mContainer);
						deleteProject
								.fetch(acInfo.getProject_id(),
										new BaseProtocol.RequestCallBack<ResponseProjectInfo>() {

											@Override
											public void onRequestSuccess(
													ResponseProjectInfo formData,
													String successMessage) {
												MyLoading
														.getDialog(mContainer)
														.dismiss();
												Toast.makeText(mContainer,
														"删除成功",
														Toast.LENGTH_SHORT)
														.show();
												// Removal is by index: with three rows and position
												// 1, the second row goes and the former third row
												// becomes position 1.
												list.remove(position);
												adapterProject
														.notifyDataSetChanged();
												// Deleting the last row produces the same state as a
												// load that returns no rows: the list is hidden and
												// the empty background shown.
												if (list.size() == 0) {
													ap_official_list
															.setVisibility(View.GONE);
													ap_official_empty
															.init(R.drawable.project_no_data,
																	"暂无项目");
													ap_official_empty
															.setVisibility(View.VISIBLE);
												}
											}

											@Override
											public void onRequestStart() {
												// Start and progress both show the loading dialog;
												// success, error and cancel dismiss it.
												MyLoading
														.getDialog(mContainer)
														.show();
											}

											@Override
											public void onRequestLoading(
													long bytesWritten,
													long totalSize) {
												MyLoading
														.getDialog(mContainer)
														.show();
											}

											@Override
											public void onRequestError(
													String errorNo,
													String strMsg) {
												Toast.makeText(mContainer,
														strMsg,
														Toast.LENGTH_SHORT)
														.show();
												MyLoading
														.getDialog(mContainer)
														.dismiss();
											}

											@Override
											public void onCancel() {
												MyLoading
														.getDialog(mContainer)
														.dismiss();
											}
										});

					}

					// Declining the confirmation does nothing and sends no request.
					@Override
					public void onCancel() {

					}
				});

	}

	/**
	 * Same flow as deleteProject, but keyed by the event id and using the activity empty image and
	 * text.
	 */
	protected void deleteActivity(final ActivitiesInfo acInfo,
			final List<ActivitiesInfo> list, final int position,
			final AdapterLoadingActivityOfficial adapterActivity) {
		CommonHelper.createTwoButtonDialog(mContainer, "确定删除 "
				+ acInfo.getTitle() + " ？", "", "",
				new CommonHelper.TwoButtonDialogListenner() {
					@Override
					public void onConfirm() {
						ProtocolDeleteActivity deleteActivity = new ProtocolDeleteActivity(
								mContainer);
						deleteActivity.fetch(acInfo.getEvent_id(),
								new BaseProtocol.RequestCallBack<ActivitiesInfo>() {

									@Override
									public void onRequestSuccess(
											ActivitiesInfo formData,
											String successMessage) {
										MyLoading.getDialog(mContainer)
												.dismiss();
										Toast.makeText(mContainer, "删除成功",
												Toast.LENGTH_SHORT).show();
										list.remove(position);
										adapterActivity.notifyDataSetChanged();
										if (list.size() == 0) {
											ap_official_list
													.setVisibility(View.GONE);
											ap_official_empty.init(
													R.drawable.activity_no_data,
													"暂无活动");
											ap_official_empty
													.setVisibility(View.VISIBLE);
										}
									}

									@Override
									public void onRequestStart() {
										MyLoading.getDialog(mContainer).show();
									}

									@Override
									public void onRequestLoading(
											long bytesWritten, long totalSize) {
										MyLoading.getDialog(mContainer).show();
									}

									@Override
									public void onRequestError(String errorNo,
											String strMsg) {
										Toast.makeText(mContainer, strMsg,
												Toast.LENGTH_SHORT).show();
										MyLoading.getDialog(mContainer)
												.dismiss();
									}

									@Override
									public void onCancel() {
										MyLoading.getDialog(mContainer)
												.dismiss();
									}
								});

					}

					@Override
					public void onCancel() {

					}
				});

	}

	/**
	 * Reloads by type: 1 fetches activities, 2 fetches projects, and any other value does nothing.
	 * Also called after a successful release from the add action.
	 */
	@Override
	public void exec() {
		if (type == ACTIVITY) {
			getActivitiesOfficial();
		} else if (type == PROJECT) {
			getProjectsOfficial();
		}
	}

	/**
	 * Each call creates a new protocol and, on success, a new adapter, replacing the previous
	 * adapter and both item listeners.
	 */
	private void getProjectsOfficial() {
		final ProtocolGetProjectsOfficial project = new ProtocolGetProjectsOfficial(
				mContainer);
		project.fetch("1", new BaseProtocol.RequestCallBack<ResponseProjectList>() {
			@Override
			public void onRequestSuccess(final ResponseProjectList formData,
					String successMessage) {
				// A non-empty list gets an adapter and listeners, while an empty one goes straight
				// to the empty background. In both cases the loading dialog is dismissed
				// afterwards.
				if (formData.getList().size() > 0) {
					// The last argument is true only when is_end equals "0"; for "1" or null it is
					// false. The protocol instance is also handed to the adapter.
					final AdapterLoadingProjectOfficial adapterProject = new AdapterLoadingProjectOfficial(
							mContainer, formData, project, "0".equals(formData
									.getIs_end()));
					ap_official_list.setAdapter(adapterProject);
					ap_official_list
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									ResponseProjectList.ProjectInfo acInfo = formData.getList()
											.get(position);
									// Opens the project detail. When that fragment reports a
									// status change, updateList applies the new status for that id
									// to the adapter.
									addFragment(new FragmentActivityDetail(
											acInfo.getProject_id(), type,
											true, acInfo.getStatus(),
											new FragmentActivityDetail.APStatusChange() {

												@Override
												public void statusChange(
														String id, String status) {
													adapterProject.updateList(
															id, status);
												}
											}));
								}
							});
					ap_official_list
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										final int position, long id) {
									final ResponseProjectList.ProjectInfo acInfo = formData
											.getList().get(position);
									// 1 selects the project settings
									new DialogActivityOrProjectSettings(
											mContainer,
											1,
											null, acInfo,
											new DialogActivityOrProjectSettings.DeleteItem() {

												@Override
												public void deleteItem(
														Boolean isDelete) {
													// Deletion goes through deleteProject, which shows
													// its own confirmation dialog before sending any
													// request.
													deleteProject(acInfo,
															formData.getList(),
															position,
															adapterProject);
												}
											}, true);
									// Returning true consumes the long press, so onItemClick does
									// not also fire for it.
									return true;
								}

							});
					ap_official_empty.setVisibility(View.GONE);
					ap_official_list.setVisibility(View.VISIBLE);
				} else {
					ap_official_list.setVisibility(View.GONE);
					ap_official_empty.init(R.drawable.project_no_data, "暂无项目");
					ap_official_empty.setVisibility(View.VISIBLE);
				}
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestLoading(long bytesWritten, long totalSize) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorNo, String strMsg) {
				// On error the list and empty views keep whatever they showed before the request.
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, strMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});

	}

	/**
	 * Mirrors getProjectsOfficial for activities, using event ids, ActivitiesInfo rows, settings
	 * mode 0 and the activity empty image and text.
	 */
	private void getActivitiesOfficial() {
		final ProtocolGetActivitiesOfficial activity = new ProtocolGetActivitiesOfficial(
				mContainer);
		activity.fetch("1", new BaseProtocol.RequestCallBack<ResponseActivitiesList>() {
			@Override
			public void onRequestSuccess(
					final ResponseActivitiesList formData, String successMessage) {
				if (formData.getList().size() > 0) {
					final AdapterLoadingActivityOfficial adapterActivity = new AdapterLoadingActivityOfficial(
							mContainer, formData, activity, "0".equals(formData
									.getIs_end()));
					ap_official_list.setAdapter(adapterActivity);
					ap_official_list
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									ActivitiesInfo acInfo = formData.getList()
											.get(position);
									// Opens the activity detail; reported status changes are
									// passed to updateList on this load's adapter.
									addFragment(new FragmentActivityDetail(
											acInfo.getEvent_id(), type, true,
											acInfo.getStatus(),
											new FragmentActivityDetail.APStatusChange() {

												@Override
												public void statusChange(
														String id, String status) {
													adapterActivity
															.updateList(id,
																	status);
												}
											}));
								}
							});
					ap_official_list
							.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
								@Override
								public boolean onItemLongClick(
										AdapterView<?> parent, View view,
										final int position, long id) {
									final ActivitiesInfo acInfo = formData
											.getList().get(position);
									// 0 selects the activity settings
									new DialogActivityOrProjectSettings(
											mContainer,
											0,
											acInfo, null,
											new DialogActivityOrProjectSettings.DeleteItem() {

												@Override
												public void deleteItem(
														Boolean isDelete) {
													// Deletion goes through deleteActivity, which asks
													// for confirmation before sending the request.
													deleteActivity(acInfo,
															formData.getList(),
															position,
															adapterActivity);
												}
											}, true);
									return true;
								}

							});
					ap_official_empty.setVisibility(View.GONE);
					ap_official_list.setVisibility(View.VISIBLE);
				} else {
					ap_official_list.setVisibility(View.GONE);
					ap_official_empty.init(R.drawable.activity_no_data, "暂无活动");
					ap_official_empty.setVisibility(View.VISIBLE);
				}
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestLoading(long bytesWritten, long totalSize) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorNo, String strMsg) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, strMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}

	/**
	 * Builds the title bar from left to right: a back arrow, a text action with weight 1, then the
	 * add button that initEvents wired.
	 */
	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		return new Action[] { new ActionLeftArrow(), text, actionAdd };
	}

	@Override
	public String getTitle() {
		// Any type other than ACTIVITY is titled as projects.
		return type == ACTIVITY ? "活动管理" : "项目管理";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	/**
	 * Reapplies the add icon and the publish label from onCreateView each time the fragment
	 * resumes.
	 */
	@Override
	public void onFragmentResume() {
		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
		if (type == ACTIVITY) {
			saveText.setSaveText("发布活动");
		} else {
			saveText.setSaveText("发布项目");
		}
	}

}
