/*
 * Shows projects under three tabs: an organization tab with its own list view and adapter, and
 * community and personal tabs that share a second list view. exec opens the organization tab, and
 * onClick marks the chosen tab, swaps the visible list and sends a new request. Each success
 * callback builds a new adapter and item listeners from the response, or shows the empty
 * background with a tab-specific message. The fragment registers with ObserverAPInfoChange when
 * its view is created and unregisters in onBackward. Change notifications patch counts in the last
 * loaded community or personal list.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingProjectItem;
import com.yx.association.adapter.AdapterLoadingProjectOrganize;
import com.yx.association.bean.ProjectOrganizeItem;
import com.yx.association.bean.ResponseProjectInfo;
import com.yx.association.bean.ResponseProjectList;
import com.yx.association.bean.ResponseProjectOrganizeList;
import com.yx.association.bean.UserInfo;
import com.yx.association.observer.ObserverAPInfoChange;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolDeleteProject;
import com.yx.association.protocol.ProtocolGetProjectOrganize;
import com.yx.association.protocol.ProtocolProjectList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionRightImage;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.DialogActivityOrProjectSettings;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

import java.util.List;

/**
 * 社区结构-项目列表
 *
 */
public class FragmentCommunityProjects extends BaseFragment implements View.OnClickListener, ObserverAPInfoChange.OnAPInfoChangeListener {
	
	/**
	 * Its background image is set in exec and again in onFragmentResume; its tap handler is
	 * attached in initEvents.
	 */
	private ActionRightImage actionAdd = new ActionRightImage(); // 新建项目
	
	private ListView project_list;
	private EmptyBackground project_list_empty;
	
	private View project_rl_organize;
	private TextView project_tv_organize;
	private View project_organize_select;
	private View project_rl_community;
	private TextView project_tv_community;
	private View project_community_select;
	private View project_rl_personal;
	private TextView project_tv_personal;
	private View project_personal_select;
	
	private ListView project_organize_list;
	
	private AdapterLoadingProjectItem adapter;
	private AdapterLoadingProjectOrganize adapterOrganize;
	/**
	 * Holds the list from the latest non-empty community or personal response. It stays null until
	 * such a response arrives, which onapInfoChange checks before searching it.
	 */
	private List<ResponseProjectList.ProjectInfo> projectList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_project_listview);
		// Paired with removeListener in onBackward, so notifications reach this fragment only
		// while it is on the stack.
		ObserverAPInfoChange.addListener(this);
		return getContentView();
	}

	@Override
	void initViews() {
		project_rl_organize = (View) findViewById(R.id.project_rl_organize);
		project_tv_organize = (TextView) findViewById(R.id.project_tv_organize);
		project_organize_select = (View) findViewById(R.id.project_organize_select);
		
		project_rl_community = (View) findViewById(R.id.project_rl_community);
		project_tv_community = (TextView) findViewById(R.id.project_tv_community);
		project_community_select = (View) findViewById(R.id.project_community_select);
		
		project_rl_personal = (View) findViewById(R.id.project_rl_personal);
		project_tv_personal = (TextView) findViewById(R.id.project_tv_personal);
		project_personal_select = (View) findViewById(R.id.project_personal_select);
		
		project_organize_list = (ListView) findViewById(R.id.project_organize_list);
		project_list = (ListView) findViewById(R.id.project_list);
		project_list_empty = (EmptyBackground) findViewById(R.id.project_list_empty);
		// Default empty state; each success callback overwrites the image and text to match the
		// tab being loaded.
		project_list_empty.init(R.drawable.project_no_data, "暂时还没有项目!");
	}

	@Override
	void initEvents() {
		project_rl_organize.setOnClickListener(this);
		project_rl_community.setOnClickListener(this);
		project_rl_personal.setOnClickListener(this);
		
		actionAdd.setActionListenner(new BaseAction.OnActionListenner() {
			@Override
			public void onAction() {
				addFragment(new FragmentReleaseAPManager(false, 2, null, null, new FragmentReleaseAPManager.releaseAPSuccess() {
					@Override
					public void saveOk(String saved) {
					}
				}));
			}
		});
	}

	/**
	 * Opens on the organization tab: marks it selected, shows its list and hides the shared
	 * project list before the first request.
	 */
	@Override
	public void exec() {
		project_tv_organize.setSelected(true);
		project_organize_select.setVisibility(View.VISIBLE);
		project_tv_organize.setText("机构");
		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
		project_organize_list.setVisibility(View.VISIBLE);
		project_list.setVisibility(View.GONE);
		getProjectsOrganize("1");
	}
	
	private void getProjectsOrganize(final String type) {
		final ProtocolGetProjectOrganize organize = new ProtocolGetProjectOrganize(mContainer);
		// The request sends the fixed values "1", "1"; the type argument is not passed to fetch.
		organize.fetch("1", "1", new BaseProtocol.RequestCallBack<ResponseProjectOrganizeList>() {

			@Override
			public void onRequestSuccess(final ResponseProjectOrganizeList formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// An empty list hides the organization list and shows the empty background.
				// Otherwise a new adapter replaces any earlier one on each load.
				if (formData.getList().size() > 0) {
					// The adapter gets the protocol instance, the type "1" and a flag that is true
					// only when is_end equals "0".
					adapterOrganize = new AdapterLoadingProjectOrganize(mContainer, formData, organize, "1", "0".equals(formData.getIs_end()));
					project_organize_list.setAdapter(adapterOrganize);
					project_organize_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// position indexes straight into the response list the adapter was
							// built from, because no header views are added to this list.
							ProjectOrganizeItem pjcInfo = formData.getList().get(position);
							addFragment(new FragmentProjectOrganize(pjcInfo));
						}
					});
					
					project_list_empty.setVisibility(View.GONE);
					project_organize_list.setVisibility(View.VISIBLE);
				} else {
					project_list_empty.setBackgroundResource(R.drawable.project_no_data);
					project_list_empty.setText("暂无机构项目!");
					project_list_empty.setVisibility(View.VISIBLE);
					project_organize_list.setVisibility(View.GONE);
				}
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
				// On error the current list stays as it was, and only the server message is
				// toasted.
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
	 * type comes from onClick, "2" for community and "3" for personal, and it is used both for the
	 * request and for the adapter.
	 */
	private void getProjectsList(final String type) {
		final ProtocolProjectList pGetProjects = new ProtocolProjectList(mContainer);
		pGetProjects.fetch("1", type, new BaseProtocol.RequestCallBack<ResponseProjectList>() {

			@Override
			public void onRequestSuccess(final ResponseProjectList formData, String successMessage) {
				if (formData.getList().size() > 0) {
					// Kept so that onapInfoChange can update counts in place without a new
					// request.
					projectList = formData.getList();
					adapter = new AdapterLoadingProjectItem(mContainer, formData, pGetProjects, type, "0".equals(formData.getIs_end()));
					project_list.setAdapter(adapter);
					project_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							ResponseProjectList.ProjectInfo pjcInfo = formData.getList().get(position);
							if (pjcInfo.getMember().getMember_id().equals(UserInfo.getInstance().getMember().getMember_id())) {
							}
							// Opens the detail fragment for the tapped project's id.
							addFragment(new FragmentActivityDetail(pjcInfo.getProject_id(), 2, false, "1"));
						}
					});
					project_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
								long id) {
							final ResponseProjectList.ProjectInfo pjInfo = formData.getList().get(position);
							// Deletion is offered only on the personal tab ("3"), for a project
							// whose member id matches the logged-in user's and whose is_official
							// is "0". Returning false in every other case leaves the long press
							// unconsumed.
							if (type.equals("3") && 
								pjInfo.getMember().getMember_id().equals(UserInfo.getInstance().getMember().getMember_id()) && 
								pjInfo.getIs_official().equals("0")) {
								// The dialog's delete callback ignores its Boolean argument and
								// always calls deleteProject with the pressed item and its
								// position.
								new DialogActivityOrProjectSettings(mContainer, 1, null, pjInfo, new DialogActivityOrProjectSettings.DeleteItem() {
									@Override
									public void deleteItem(Boolean deleted) {
										deleteProject(pjInfo, formData.getList(), position);
									}
								}, false);
							} else {
								return false;
							}
							return true;
						}
					});
					
					project_list_empty.setVisibility(View.GONE);
					project_list.setVisibility(View.VISIBLE);
				} else {
					project_list_empty.setBackgroundResource(R.drawable.project_no_data);
					// onClick passes only "2" or "3", so both tabs reach the last branch here and
					// show "您还未参加项目!".
					if (type.equals("0")) {
						project_list_empty.setText("暂时还没有项目!");
					} else if (type.equals("1")){
						project_list_empty.setText("您还没有发起项目!");
					} else {
						project_list_empty.setText("您还未参加项目!");
					}
					project_list_empty.setVisibility(View.VISIBLE);
					project_list.setVisibility(View.GONE);
				}
				// Unlike the organization callback, the dialog is dismissed only after the list or
				// empty state has been updated.
				MyLoading.getDialog(mContainer).dismiss();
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
				// Errors here only close the loading dialog; no message is shown.
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}

		});
	}

	/**
	 * Sends the delete request for the project id. On success it removes index position from the
	 * list it was given, which is formData.getList() from the long-press handler, and then
	 * notifies the shared adapter.
	 */
	protected void deleteProject(final ResponseProjectList.ProjectInfo acInfo, final List<ResponseProjectList.ProjectInfo> list, final int position) {
		ProtocolDeleteProject deleteProject = new ProtocolDeleteProject(mContainer);
		deleteProject.fetch(acInfo.getProject_id(), new BaseProtocol.RequestCallBack<ResponseProjectInfo>() {

			@Override
			public void onRequestSuccess(ResponseProjectInfo formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, "删除成功", Toast.LENGTH_SHORT).show();
				list.remove(position);
				adapter.notifyDataSetChanged();
				// Deletion is reached only from the personal tab, so when the last item is removed
				// the personal-tab message is shown.
				if (list.size() == 0) {
					project_list.setVisibility(View.GONE);
					project_list_empty.setText("您还没有发起项目!");
					project_list_empty.setVisibility(View.VISIBLE);
				}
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
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Each case selects one tab, clears the other two, and swaps the two list views. Every
		// click reloads data, including a click on the tab that is already selected.
		switch (v.getId()) {
		case R.id.project_rl_organize:
			project_tv_organize.setSelected(true);
			project_organize_select.setVisibility(View.VISIBLE);
			project_tv_community.setSelected(false);
			project_community_select.setVisibility(View.GONE);
			project_tv_personal.setSelected(false);
			project_personal_select.setVisibility(View.GONE);
			project_organize_list.setVisibility(View.VISIBLE);
			project_list.setVisibility(View.GONE);
			getProjectsOrganize("1");
			break;
		case R.id.project_rl_community:
			project_tv_community.setSelected(true);
			project_community_select.setVisibility(View.VISIBLE);
			project_tv_organize.setSelected(false);
			project_organize_select.setVisibility(View.GONE);
			project_tv_personal.setSelected(false);
			project_personal_select.setVisibility(View.GONE);
			project_organize_list.setVisibility(View.GONE);
			project_list.setVisibility(View.VISIBLE);
			getProjectsList("2");
			break;
		case R.id.project_rl_personal:
			project_tv_personal.setSelected(true);
			project_personal_select.setVisibility(View.VISIBLE);
			project_tv_organize.setSelected(false);
			project_organize_select.setVisibility(View.GONE);
			project_tv_community.setSelected(false);
			project_community_select.setVisibility(View.GONE);
			project_organize_list.setVisibility(View.GONE);
			project_list.setVisibility(View.VISIBLE);
			getProjectsList("3");
			break;
		default:
			break;
		}
	}

	@Override
	public Action[] getActions() {
		ActionText text = new ActionText();
		text.setWeight(1);
		// The text action has weight 1 and sits between the back arrow and the add action.
		return new Action[] { new ActionLeftArrow(), text, actionAdd };
	}

	@Override
	public String getTitle() {
		return "项目";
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
	
	/**
	 * Unregisters before leaving the screen so the observer no longer holds this fragment.
	 */
	@Override
	public boolean onBackward() {
		ObserverAPInfoChange.removeListener(this);
		return super.onBackward();
	}

	@Override
	public void onFragmentResume() {
		// Restores the add icon whenever the fragment becomes visible again.
		actionAdd.setBackGroundImage(R.drawable.activity_icon_add);
	}

	/**
	 * Finds the first project whose id matches modelId, copies the new comment and join counts
	 * into it, redraws the list and stops. If no id matches, nothing changes.
	 */
	@Override
	public void onapInfoChange(String modelId, String commentNum, String joinNo) {
		// the project list is only loaded once the community or personal tab was opened
		if (projectList == null) {
			return;
		}
		for (ResponseProjectList.ProjectInfo groupItem : projectList ) {
			if ( groupItem.getProject_id().equals(modelId)) {
				groupItem.setComment_num(commentNum);
				groupItem.setJoin_num(joinNo);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
