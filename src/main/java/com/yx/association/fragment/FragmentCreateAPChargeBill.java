/*
 * Loads the members who can still be billed for one activity or one project, chosen by type, and
 * lists them with every member preselected. exec starts the request through the protocol that
 * matches type. The shared loading dialog is shown on start and while loading, and dismissed on
 * success, error or cancel. A successful reply fills list and adapter, or shows the empty
 * background when nothing comes back. The confirm action reads the checked members from adapter,
 * copies each one's id and avatar into a ContactInfo, and opens FragmentCreateChargeBill with
 * those contacts, a kind code and modelId.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterCreateAPChargeBillItem;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ResponseUnBill;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolUnBillListForActivity;
import com.yx.association.protocol.ProtocolUnBillListForProject;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建收费单--选择待收费人员
 */
public class FragmentCreateAPChargeBill extends BaseFragment{
	
	private static final String LOG_TAG = FragmentCreateAPChargeBill.class.getSimpleName();
	
	private ListView createbill_listview;
	//适配器
	private AdapterCreateAPChargeBillItem adapter;
	//列表数据
	private List<APJoinMemberInfo> list;
	//列表为空时，显示
	private EmptyBackground createbill_ls_empty;
	//收费单类型（1：活动=ACTIVITY; 2：项目=PROJECT）
	private int type = ACTIVITY;
	//活动
	private static final int ACTIVITY = 1;
	//项目
	private static final int PROJECT = 2;
	//确定选择
	private ActionSaveText saveText = new ActionSaveText();
	//活动或项目id
	private String modelId;
	
	
	/**
	 * type should be ACTIVITY or PROJECT; with any other value exec starts no request and the list
	 * stays unfilled.
	 */
	public FragmentCreateAPChargeBill(int type , String modelId) {
		super();
		this.type = type;
		this.modelId = modelId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_create_ap_chargebill);
		// The confirm label is set here and set again in onFragmentResume, so it shows "确定" each
		// time this screen returns to the front.
		saveText.setSaveText("确定");
		return getContentView();
	}

	@Override
	void initViews() {
		
		createbill_ls_empty = (EmptyBackground)findViewById(R.id.createbill_ls_empty);
		createbill_listview = (ListView)findViewById(R.id.createbill_listview);
	}

	@Override
	void initEvents() {
		
		//确定选择待收费人员
		saveText.setActionListenner(new BaseAction.OnActionListenner() {
			
			@Override
			public void onAction() {
				// adapter is only created after a successful, non-empty fetch, so tapping confirm
				// before the list has loaded does nothing.
				if(adapter != null){
					//获取选中的人员
					List<APJoinMemberInfo> list = adapter.getCheckedList();
					// Unchecking every member is refused with a toast instead of opening an empty
					// bill.
					if(list.size() > 0){
						List<ContactInfo> contacts = new ArrayList<ContactInfo>();
						ContactInfo contact = null;
						for (APJoinMemberInfo member : list) {
							contact = new ContactInfo();
							contact.setMember_id(member.getMember_id());//用户id
							contact.setAvatar(member.getAvatar());
							contacts.add(contact);
						}
						//跳转到创建收费单界面
						addFragment(new FragmentCreateChargeBill(contacts,type==ACTIVITY?"3":"4" , modelId));
					} else {
						Toast.makeText(mContainer, "请选择待缴费人员！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	@Override
	public void exec() {
		if(type == ACTIVITY){//活动
			getactivityUnChargeBills();
		}else if(type == PROJECT){//项目
			
			getProjectUnChargeBills();
		}
	}
	
	/**
	 * 项目
	 * 获取项目缴费列表
	 */
	private void getProjectUnChargeBills() {
		// A new protocol object is built for each call; the reply arrives through the callback,
		// which updates the views.
		ProtocolUnBillListForProject projectList = new ProtocolUnBillListForProject(mContainer);
		projectList.fetch(modelId, new BaseProtocol.RequestCallBack<ResponseUnBill>() {
			
			@Override
			public void onRequestSuccess(ResponseUnBill formData,
					String successMessage) {
				// The dialog is dismissed before the result is checked, so it closes whether or
				// not the list has members.
				MyLoading.getDialog(mContainer).dismiss();
				list = formData.getData();
				if(list.size() > 0){
					createbill_ls_empty.setVisibility(View.GONE);
					createbill_listview.setVisibility(View.VISIBLE);
					//初始化都为选中状态
					for (APJoinMemberInfo data : list) {
						data.setIsChecked(true);
					}
					// A fresh adapter replaces any earlier one, and getCheckedList on the confirm
					// action reads from it.
					adapter = new AdapterCreateAPChargeBillItem(mContainer, list);
					createbill_listview.setAdapter(adapter);
				}else{
					createbill_ls_empty.setVisibility(View.VISIBLE);
					createbill_listview.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}
			
			@Override
			public void onRequestLoading(long current, long total) {
				// Each progress report calls show again on the same shared dialog rather than
				// updating a count.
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
	 * 活动
	 * 获取活动待缴费列表
	 */
	private void getactivityUnChargeBills() {
		//活动缴费名单
		ProtocolUnBillListForActivity unBillList = new ProtocolUnBillListForActivity(mContainer);
		// The activity reply is handled exactly like the project reply above; only the protocol
		// class differs.
		unBillList.fetch(modelId ,new BaseProtocol.RequestCallBack<ResponseUnBill>() {
			
			@Override
			public void onRequestSuccess(ResponseUnBill formData, String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				list = formData.getData();
				if(list.size() > 0){
					createbill_ls_empty.setVisibility(View.GONE);
					createbill_listview.setVisibility(View.VISIBLE);
					//初始化都为选中状态
					for (APJoinMemberInfo data : list) {
						data.setIsChecked(true);
					}
					adapter = new AdapterCreateAPChargeBillItem(mContainer, list);
					createbill_listview.setAdapter(adapter);
				}else{
					createbill_ls_empty.setVisibility(View.VISIBLE);
					createbill_listview.setVisibility(View.GONE);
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
	public Action[] getActions() {
		// A weighted ActionText sits between the back arrow and the confirm action in the title
		// bar.
		ActionText action2 = new ActionText();
		action2.setWeight(1);
		return new Action[] { new ActionLeftArrow(),action2, saveText};
	}

	@Override
	public String getTitle() {
		return "创建收费单";
	}

	@Override
	public boolean showTitle() {
		return true;
	}
	
	@Override
	public void onFragmentResume() {
		saveText.setSaveText("确定");
	}

}
