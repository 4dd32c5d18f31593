/*
 * Shows one kind of notice list, chosen by chatType: "7" for member info changes, "4" for system
 * notices, "10" for activity notices and "11" for project notices. Each kind fetches with "1",
 * then hands its protocol and an is_end-based flag to a matching adapter on the single ListView.
 * Any other chatType loads nothing and gets the title 通知. The fragment registers as an
 * ObserverSystemMessageClick listener when its view is created and unregisters in onBackward.
 * Between those two points clickMemberInfoChange turns a message's msg_type into the fragment to
 * open.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingActivityNotice;
import com.yx.association.adapter.AdapterLoadingMemberInfoChangedItem;
import com.yx.association.adapter.AdapterLoadingProjectNotice;
import com.yx.association.adapter.AdapterLoadingSystemNoticeList;
import com.yx.association.bean.MemberInfoChanged;
import com.yx.association.bean.ResponseMemberInfoChangeList;
import com.yx.association.observer.ObserverSystemMessageClick;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetActivityNotice;
import com.yx.association.protocol.ProtocolGetMemberInfoChangeList;
import com.yx.association.protocol.ProtocolGetProjectNotice;
import com.yx.association.protocol.ProtocolGetSystemNoticeList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.MyLoading;

public class FragmentMemberInfoChangedList extends BaseFragment implements ObserverSystemMessageClick.OnSystemMessageClickListener{
	private static final String LOG_TAG=FragmentMemberInfoChangedList.class.getSimpleName();
	private String chat_id;
	private String chatType;
	private ListView memberinfo_change_list;
	/**
	 * Only one of these four adapters is ever set, the one matching chatType; the others stay
	 * null.
	 */
	private AdapterLoadingMemberInfoChangedItem adapterMemberInfo;
	private AdapterLoadingSystemNoticeList adapterNotice;
	private AdapterLoadingActivityNotice adapterActivity;
	private AdapterLoadingProjectNotice adapterProject;
	
	public FragmentMemberInfoChangedList(String chat_id,String chatType) {
		this.chat_id=chat_id;
		this.chatType=chatType;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_memberinfo_change_list);
		// This registration is paired with the removal in onBackward, so clicks reach this
		// fragment only while it is on screen.
		ObserverSystemMessageClick.addListener(this);
		return getContentView();
	}

	@Override
	void initViews() {
		memberinfo_change_list=(ListView)findViewById(R.id.memberinfo_change_list);
	}

	@Override
	void initEvents() {
		
	}

	@Override
	public void exec() {
		// chatType is compared as a string, so a value such as "07" matches no branch and the list
		// stays empty.
		if(chatType.equals("7")){
			getMemberInfoChangedList();
		}else if(chatType.equals("4")){
			getSystemNoticeList();
		}else if(chatType.equals("10")){
			getActivityNoticeList();
		}else if(chatType.equals("11")){
			getProjectNoticeList();
		}
	}
	
	
	private void getProjectNoticeList() {
		// Declared final because the success callback passes this same protocol instance on to the
		// adapter.
		final ProtocolGetProjectNotice pProject=new ProtocolGetProjectNotice(mContainer);
		pProject.fetch("1", new BaseProtocol.RequestCallBack<ResponseMemberInfoChangeList>() {
			
			@Override
			public void onRequestSuccess(ResponseMemberInfoChangeList formData,
					String successMessage) {
				// The last argument is simply whether is_end equals "0". For example, is_end "0"
				// gives true, while "1" or a missing value gives false.
				adapterProject=new AdapterLoadingProjectNotice(mContainer, formData,pProject,"0".equals(formData.getIs_end())?true:false);
				memberinfo_change_list.setAdapter(adapterProject);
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
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
		
	}
	private void getActivityNoticeList() {
		final ProtocolGetActivityNotice pActivity=new ProtocolGetActivityNotice(mContainer);
		pActivity.fetch("1", new BaseProtocol.RequestCallBack<ResponseMemberInfoChangeList>() {
			
			@Override
			public void onRequestSuccess(ResponseMemberInfoChangeList formData,
					String successMessage) {
				adapterActivity=new AdapterLoadingActivityNotice(mContainer, formData,pActivity,"0".equals(formData.getIs_end())?true:false);
				memberinfo_change_list.setAdapter(adapterActivity);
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
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
		
	}
	private void getSystemNoticeList() {
		 final ProtocolGetSystemNoticeList pSystem=new ProtocolGetSystemNoticeList(mContainer);
		// Unlike the other three fetches, this one passes an extra 0 after the "1".
		pSystem.fetch("1", 0, new BaseProtocol.RequestCallBack<ResponseMemberInfoChangeList>() {
			
			@Override
			public void onRequestSuccess(ResponseMemberInfoChangeList formData,
					String successMessage) {
				adapterNotice=new AdapterLoadingSystemNoticeList(mContainer,formData,pSystem,"0".equals(formData.getIs_end())?true:false);
				memberinfo_change_list.setAdapter(adapterNotice);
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
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
				
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	
	private void getMemberInfoChangedList() {
		 final ProtocolGetMemberInfoChangeList pInfoChange=new ProtocolGetMemberInfoChangeList(mContainer);
		pInfoChange.fetch("1", new BaseProtocol.RequestCallBack<ResponseMemberInfoChangeList>() {
			
			@Override
			public void onRequestSuccess(ResponseMemberInfoChangeList formData,
					String successMessage) {
				// Member-info changes use the same flow as the other kinds: build the adapter from
				// the first response, attach it, then close the loading dialog.
				adapterMemberInfo=new AdapterLoadingMemberInfoChangedItem(mContainer, formData,pInfoChange,"0".equals(formData.getIs_end())?true:false);
				memberinfo_change_list.setAdapter(adapterMemberInfo);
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
		Action actionBack=new ActionLeftArrow();
		// Besides the back arrow, a text action with weight 1 is added to the title bar.
		ActionText actionRightText=new ActionText();
		actionRightText.setWeight(1);
		return new Action[]{actionBack,actionRightText};
	}
	@Override
	public String getTitle() {
		// The nested conditions follow the same codes as exec: "7", "4", "10" and "11". For
		// example, "10" gives 活动消息, and any unlisted code falls through to 通知.
		return chatType.equals("7")?"资料变更":chatType.equals("4")?"系统消息":(chatType.equals("10")?"活动消息":(chatType.equals("11"))?"项目消息":"通知");
	}
	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {

	}
	@Override
	public boolean onBackward() {
		// The listener is removed before the base class handles going back, so no later click
		// opens fragments from a screen that has left.
		ObserverSystemMessageClick.removeListener(this);
		return super.onBackward();
	}
	@Override
	public void clickMemberInfoChange(MemberInfoChanged info) {
		// A non-numeric msg_type makes parseInt throw. A numeric code not listed below opens
		// nothing.
		int msg_type=Integer.parseInt(info.getMsg_type());
		switch(msg_type){
			case 10031:
				addFragment(new FragmentChargeBills("2"));
				break;
			case 10054:
				// 10054 opens the member's profile for data_id, passing 0.
				addFragment(new FragmentMemberInfo(info.getData_id(), 0));
				break;
			case 10073:
				addFragment(new FragmentInviteCommunityList());
				break;
			case 10080:
			// Codes 10080 to 10084 open the activity detail for data_id with 1. Codes 10090 to
			// 10093 do the same with 2.
			case 10081:
			case 10082:
			case 10083:
			case 10084:
			addFragment(new FragmentActivityDetail(info.getData_id(), 1,false,"1"));
			break;
		case 10086:
			// 10086 opens the official activity list with 1, and 10095 below opens it with 2.
			addFragment(new FragmentActivityOfficialList(1));
			break;
		case 10090:
		case 10091:
		case 10092:
		case 10093:
			   addFragment(new FragmentActivityDetail(info.getData_id(), 2,false,"1"));
			break;
		case 10095:
			addFragment(new FragmentActivityOfficialList(2));
			break;
		}
	}
}
