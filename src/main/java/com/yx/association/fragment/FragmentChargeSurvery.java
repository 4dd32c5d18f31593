/*
 * Builds the payment overview screen. exec sets the text of the title-bar bill-list action and
 * starts two independent server requests. One puts the monthly fee total into a text view, and the
 * other fills a list with members whose membership is about to expire. Taps lead to other
 * fragments: the detail area opens a pie chart, the create button opens a member picker, the
 * title-bar action opens the bill list, and a list row opens FragmentChargeReminderDetail for that
 * member. The reminder banner and the list are shown only when the reminder response has at least
 * one entry.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingExpiredMember;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ResponseChargeReminder;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChargeBillsReminder;
import com.yx.association.protocol.ProtocolMonthTotal;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.view.MyLoading;

/**
 * 缴费概况
 */
public class FragmentChargeSurvery extends BaseFragment{
	private static final String LOG_TAG="FragmentPaySurvery";
	
	/**
	 * This field is bound through the InjectView annotation, unlike the fields below, which
	 * initViews looks up by hand. It is used only in the reminder callback.
	 */
	@InjectView(id=R.id.tv_reminder_banner)
	private TextView tv_reminder_banner;
	
	private View pay_info_ll_detail;
	private TextView pay_info_tv_month_pay;
	private Button pay_info_btn_create_bill;
	private ListView pay_info_list;
	/**
	 * Created with the fragment and returned from getActions, so this same instance gets its
	 * listener in initEvents and its text in exec and onFragmentResume.
	 */
	private ActionSaveText payList=new ActionSaveText();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_pay_survery);
		return getContentView();
	}

	@Override
	void initViews() {
		pay_info_ll_detail=findViewById(R.id.pay_info_ll_detail);
		pay_info_tv_month_pay=(TextView) findViewById(R.id.pay_info_tv_month_pay);
		pay_info_btn_create_bill=(Button) findViewById(R.id.pay_info_btn_create_bill);
		pay_info_list=(ListView) findViewById(R.id.pay_info_list);
	}

	@Override
	void initEvents() {
		pay_info_ll_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new FragmentChargePieChart());
			}
		});
		
		pay_info_btn_create_bill.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				addFragment(new FragmentChooseMember(0));
			}
		});
		
		payList.setActionListenner(new BaseAction.OnActionListenner() {
			
			@Override
			public void onAction() {
				addFragment(new FragmentChargeBills("1"));
			}
		});
	}

	@Override
	public void onFragmentResume() {
		// The text is set again on every resume as well as in exec, so the action keeps its label
		// after the fragment comes back into view.
		payList.setSaveText("收费单");
	}
	
	@Override
	public void exec() {
		payList.setSaveText("收费单");
		getMonthFeeTotal();
		getChargeReminderList();
	}
	
	/**
	 * 获取月度收费总额
	 */
	private void getMonthFeeTotal() {
		ProtocolMonthTotal protocol = new ProtocolMonthTotal(mContainer);
		protocol.fetch(new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String formData,
					String successMessage) {
				// A null total leaves whatever the view showed before.
				if(formData!=null){
					pay_info_tv_month_pay.setText(formData);
				}
			}

			@Override
			public void onRequestStart() {

			}

			@Override
			public void onRequestLoading(long current, long total) {

			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				// Errors show the server message as a short toast, and the total view keeps its
				// previous text.
				Toast.makeText(mContainer, errorMessage, 0).show();
			}

			@Override
			public void onCancel() {

			}
		});
	}
	
	/**
	 * 获取 即将到期会员列表
	 */
	private  void getChargeReminderList(){
		// The variable is final because the anonymous callback passes this same protocol object on
		// to the adapter.
		final ProtocolGetChargeBillsReminder pReminder=new ProtocolGetChargeBillsReminder(mContainer);
		pReminder.fetch("1","20", new BaseProtocol.RequestCallBack<ResponseChargeReminder>() {
			
			@Override
			public void onRequestSuccess(final ResponseChargeReminder formData,
					String successMessage) {
				// The list is assumed non-null. An empty list hides both the banner and the list
				// instead of showing an empty view.
				if(formData.getList().size()>0){
					AdapterLoadingExpiredMember adapter= new AdapterLoadingExpiredMember(mContainer, 
							formData, pReminder,
							"0".equals(formData.getIs_end())?true:false);
					pay_info_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view,
								int position, long id) {
							// The row position is looked up in the list of the response captured
							// by this listener.
							addFragment(new FragmentChargeReminderDetail(formData.getList().get(position)));
						}
					});
					pay_info_list.setAdapter(adapter);
					
					tv_reminder_banner.setVisibility(View.VISIBLE);
					pay_info_list.setVisibility(View.VISIBLE);
				}else{
					tv_reminder_banner.setVisibility(View.GONE);
					pay_info_list.setVisibility(View.GONE);
				}
				// The loading dialog is dismissed on both branches, after the visibility has been
				// set.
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
				// On error only the dialog is dismissed, with no toast, and the banner and list
				// keep their earlier visibility.
				MyLoading.getDialog(mContainer).dismiss();
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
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
	public Action[] getActions() {
		// A text action with weight 1 is placed between the back arrow and payList in the title
		// bar.
		ActionText text=new ActionText();
		text.setWeight(1);
		return new Action[] { new ActionLeftArrow(),text,payList};
	}

	@Override
	public String getTitle() {
		return "缴费概况";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public boolean showBottomBar() {
		return false;
	}

	@Override
	public boolean getSlidable() {
		return false;
	}

	@Override
	public boolean showActionButton() {
		return false;
	}

	@Override
	public View.OnClickListener getActionButtonOnclickListener() {
		return null;
	}

}
