/*
 * Shows the members who were passed or refused for one activity or one project, selected by the
 * type given to the constructor. exec marks the "passed" tab as selected, then fetches the
 * accept/refuse counts and the first list page of type "1". Tapping a tab switches the selection
 * styling and refetches the list with type "1" (passed) or "2" (refused). Each successful list
 * response replaces the adapter and the item click listener; an empty response shows the
 * EmptyBackground instead. Tapping a member opens FragmentMemberInfo, with a mode that depends on
 * whether the member is in the user's own community.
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
import com.yx.association.adapter.AdapterActivityIdentifyList;
import com.yx.association.adapter.AdapterProjectIdentifyList;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.APIdentifyAcceptAndDenyNum;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolActivityAcceptAndDenyNum;
import com.yx.association.protocol.ProtocolGetActivityJoinList;
import com.yx.association.protocol.ProtocolProjectAcceptAndDenyNum;
import com.yx.association.protocol.ProtocolProjectSignList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

/**
 * @Description: 活动参会人员名单
 */
public class FragmentAPIdentifyList extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Chooses which protocols are used; any other value makes exec and the tab clicks fetch
	 * nothing.
	 */
	public static final int ACTIVITY = 1;
	public static final int PROJECT = 2;
	
	private static final String LOG_TAG = FragmentAPIdentifyList.class.getSimpleName();
	
	//组队/入团
	@InjectView(id=R.id.empty_member_list)
	private EmptyBackground empty_member_list;
	
	//通过/拒绝
	private View ap_rl_passed;					//通过布局
	private TextView ap_tv_passed;				//通过
	private TextView ap_tv_passednum;			//通过人数
	private View ap_passed_select;				//通过选中状态
	private View ap_rl_unpassed;				//拒绝布局
	private TextView ap_tv_unpassed;			//拒绝
	private TextView ap_tv_unpassed_num;		//拒绝人数
	private View ap_unpassed_select;			//拒绝选中状态
	
	private ListView ap_identify_listview;		//参会者名单列表
	private AdapterActivityIdentifyList adapterActivity;//适配活动参会人员列表
	private AdapterProjectIdentifyList adapterProject;	//适配项目参与人员列表
	
	/**
	 * The constructor always overwrites this default.
	 */
	private int currentType = ACTIVITY; //默认类型为活动类型
	
	private String eventId;
	private String projectId;
	
	/**
	 * eventId is used only when the type is ACTIVITY, and projectId only when it is PROJECT.
	 */
	public FragmentAPIdentifyList(int currentType, String eventId, String projectId){
		this.currentType = currentType;
		this.eventId = eventId;
		this.projectId = projectId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The content view must be set here, before BaseFragment injects fields in
		// onActivityCreated.
		setContentView(R.layout.layout_ap_identify_list);
		return getContentView();
	}

	@Override
	void initViews() {
		//组队、入团
		empty_member_list.init(R.drawable.image_join_apply_empty, "暂无通过成员名单！");
		ap_rl_passed = findViewById(R.id.ap_rl_passed);
		ap_tv_passed = (TextView) findViewById(R.id.ap_tv_passed);
		ap_tv_passednum = (TextView) findViewById(R.id.ap_tv_passednum);
		ap_passed_select = findViewById(R.id.ap_passed_select);
		ap_rl_unpassed = findViewById(R.id.ap_rl_unpassed);
		ap_tv_unpassed = (TextView) findViewById(R.id.ap_tv_unpassed);
		ap_tv_unpassed_num = (TextView) findViewById(R.id.ap_tv_unpassed_num);
		ap_unpassed_select = findViewById(R.id.ap_unpassed_select);
		ap_identify_listview = (ListView) findViewById(R.id.ap_identify_listview);
	}
	
	@Override
	void initEvents() {
		ap_rl_passed.setOnClickListener(this);
		ap_rl_unpassed.setOnClickListener(this);
	}
	
	@Override
	public void exec() {
		// The passed tab is shown as selected so the styling matches the type "1" list fetched
		// below.
		ap_tv_passed.setSelected(true);
		ap_tv_passednum.setSelected(true);
		ap_passed_select.setVisibility(View.VISIBLE);
		if (currentType == ACTIVITY) {//活动
			getActivityNumbers();
			getActivityWaitIdentify(eventId, "1");
		}else if (currentType == PROJECT) {//项目
			getProjectNumbers();
			getProjectWaitIdentify(projectId, "1");
		}
	}
	
	/**
	 * Writes the accept and refuse counts into the two count views; error, cancel and progress are
	 * ignored, so on failure the count views keep their current text.
	 */
	private void getActivityNumbers() {
		ProtocolActivityAcceptAndDenyNum aaNum = new ProtocolActivityAcceptAndDenyNum(mContainer);
		aaNum.fetch(eventId,new BaseProtocol.RequestCallBack<APIdentifyAcceptAndDenyNum>(){
			@Override
			public void onRequestSuccess(APIdentifyAcceptAndDenyNum formData, String successMessage) {
				ap_tv_passednum.setText(formData.getAccept_num());
				ap_tv_unpassed_num.setText(formData.getRefuse_num());
			}

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
			}

			@Override
			public void onRequestLoading(long current, long total) {
			}

			@Override
			public void onCancel() {
			}
			
		});
	}
	
	/**
	 * Same as getActivityNumbers, but for the project identified by projectId.
	 */
	private void getProjectNumbers() {
		ProtocolProjectAcceptAndDenyNum pjNum = new ProtocolProjectAcceptAndDenyNum(mContainer);
		pjNum.fetch(projectId, new BaseProtocol.RequestCallBack<APIdentifyAcceptAndDenyNum>(){
			@Override
			public void onRequestSuccess(APIdentifyAcceptAndDenyNum formData, String successMessage) {
				ap_tv_passednum.setText(formData.getAccept_num());
				ap_tv_unpassed_num.setText(formData.getRefuse_num());
			}

			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
			}

			@Override
			public void onRequestLoading(long current, long total) {
			}

			@Override
			public void onCancel() {
			}
			
		});
	}

	@Override
	public void onClick(View view) {
		// Each tab selects its own text and indicator and clears the other tab's, then reloads the
		// list, which is replaced entirely by the new response.
		switch(view.getId()){
		case R.id.ap_rl_passed://通过
			ap_tv_passed.setSelected(true);
			ap_tv_passednum.setSelected(true);
			ap_passed_select.setVisibility(View.VISIBLE);
			ap_tv_unpassed.setSelected(false);
			ap_tv_unpassed_num.setSelected(false);
			ap_unpassed_select.setVisibility(View.GONE);
			if (currentType == ACTIVITY) {//活动
				getActivityWaitIdentify(eventId, "1");
			}else if (currentType == PROJECT) {//项目
				getProjectWaitIdentify(projectId, "1");
			}
			break;
		case R.id.ap_rl_unpassed://拒绝
			ap_tv_unpassed.setSelected(true);
			ap_tv_unpassed_num.setSelected(true);
			ap_unpassed_select.setVisibility(View.VISIBLE);
			ap_tv_passed.setSelected(false);
			ap_tv_passednum.setSelected(false);
			ap_passed_select.setVisibility(View.GONE);
			if (currentType == ACTIVITY) {//活动
				getActivityWaitIdentify(eventId, "2");
			}else if (currentType == PROJECT) {//项目
				getProjectWaitIdentify(projectId, "2");
			}
			break;
		}
	}

	private void getActivityWaitIdentify(String apId, final String type) {
		final ProtocolGetActivityJoinList pList = new ProtocolGetActivityJoinList(mContainer);
		// Requests the first page of 50 entries, the adapter's page size; type "1" lists passed
		// members and "2" refused ones.
		pList.fetch("1", "50", apId, type, new BaseProtocol.RequestCallBack<ResponseActivityJoin>(){

			@Override
			public void onRequestStart() {
				// The shared loading dialog is shown on start and on each progress update, and
				// dismissed on error, success and cancel.
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRequestSuccess(final ResponseActivityJoin formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// The adapter gets the same pList instance; its last argument is true only when
				// is_end is "0".
				if(formData.getList().size()>0){
					adapterActivity = new AdapterActivityIdentifyList(mContainer, formData, pList, eventId, type, false, "0".equals(formData.getIs_end())?true:false);
					ap_identify_listview.setAdapter(adapterActivity);
					ap_identify_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
							// The member is looked up by position in this response's list.
							APJoinMemberInfo member = formData.getList().get(position);
							
							// Compares the member's community cid with the logged-in user's: a
							// different community opens member info in mode 3, the same community
							// in mode 0.
							if (!member.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
								//跳非自己社团成员详情页面
								addFragment(new FragmentMemberInfo(member.getMember_id(), 3));
							}else {
								//跳自己社团成员详情页面
								addFragment(new FragmentMemberInfo(member.getMember_id(), 0));
							}
						}
					});
					empty_member_list.setVisibility(View.GONE);
					ap_identify_listview.setVisibility(View.VISIBLE);
					
				}else{
					// The empty-state message follows the type: "1" shows the no-passed text, and
					// any other value shows the no-refused text.
					empty_member_list.init(R.drawable.image_join_apply_empty, "1".equals(type) ? "暂无通过成员名单！" : "暂无拒绝成员名单！");
					empty_member_list.setVisibility(View.VISIBLE);
					ap_identify_listview.setVisibility(View.GONE);
				}
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
			
		});
	}
	
	/**
	 * Requests the first 50 project entries of the given type for projectId; unlike the activity
	 * version, an error only dismisses the dialog and shows no toast.
	 */
	private void getProjectWaitIdentify(String apId, final String type) {
		final ProtocolProjectSignList projectList = new ProtocolProjectSignList(mContainer);
		projectList.fetch("1", "50", projectId, type, new BaseProtocol.RequestCallBack<ResponseActivityJoin>(){
			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
			}

			@Override
			public void onRequestSuccess(final ResponseActivityJoin formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				if(formData.getList().size()>0){
					// Built the same way as the activity adapter: the same protocol instance is
					// passed, and the last argument is true only when is_end is "0".
					adapterProject = new AdapterProjectIdentifyList(mContainer, formData, projectList, projectId, type, false, "0".equals(formData.getIs_end())?true:false);
					ap_identify_listview.setAdapter(adapterProject);
					ap_identify_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
							APJoinMemberInfo member = formData.getList().get(position);
							
							if (!member.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())){
								//跳非自己社团成员详情页面
								addFragment(new FragmentMemberInfo(member.getMember_id(), 3));
							}else {
								//跳自己社团成员详情页面
								addFragment(new FragmentMemberInfo(member.getMember_id(), 0));
							}
						}
					});
					empty_member_list.setVisibility(View.GONE);
					ap_identify_listview.setVisibility(View.VISIBLE);
					
				}else{
					empty_member_list.init(R.drawable.image_join_apply_empty, "1".equals(type) ? "暂无通过成员名单！" : "暂无拒绝成员名单！");
					empty_member_list.setVisibility(View.VISIBLE);
					ap_identify_listview.setVisibility(View.GONE);
				}
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
			
		});
	}
	
	@Override
	public Action[] getActions() {
		return new Action[]{
                new ActionLeftArrow()};
	}

	@Override
	public String getTitle() {
		// Also used as the analytics page name by BaseFragment.
		return "名单";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
		
	}

}
