/*
 * Shows either charge bills (type "1") or pay bills (type "2"), fetching the first page of 20 in
 * exec. The adapter is chosen by type. A row click opens a bill detail, a payment screen or a
 * paid-bill detail. The fragment registers with ChargeBillObserver and ObserverPayStatus in
 * onCreateView and unregisters in backward. Between those calls, deletions and payments reported
 * by other screens change the cached responseChargeList in place and refresh the active adapter.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yx.association.R;
import com.yx.association.adapter.AdapterLoadingChargeBills;
import com.yx.association.adapter.AdapterLoadingPayBills;
import com.yx.association.bean.ChargeInfo;
import com.yx.association.bean.ResponseChargeList;
import com.yx.association.observer.ChargeBillObserver;
import com.yx.association.observer.ObserverPayStatus;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChargeBills;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

import java.util.List;

public class FragmentChargeBills extends BaseFragment implements ChargeBillObserver.OnBillChangedListener, ObserverPayStatus.OnPayStatusListener{
	private static final String LOG_TAG = FragmentChargeBills.class.getSimpleName();
	/**
	 * 收费单
	 */
	public static final String TAG_CHARGE_BILL = "1";
	/**
	 * 缴费单
	 */
	public static final String TAG_PAY_BILL = "2";
	/**
	 * Compared with ChargeInfo.getStatus() to pick the screen a pay-bill row opens, and written
	 * back by onPayed.
	 */
	private static final String PAY_STATUS_NOT="0";//未支付
	private static final String PAY_STATUS_DONE="1";//已支付
		  
	private ListView charge_bills_list;
	private EmptyBackground charge_bills_empty;
	private AdapterLoadingChargeBills mAdapterCharge;
	private AdapterLoadingPayBills mAdapterPay;
	
	/**
	 * The no-argument constructor keeps this charge-bill default.
	 */
	private String mType="1";
	
	/**
	 * Shared by the row click handler and both observer callbacks, so list positions index
	 * straight into its list.
	 */
	private ResponseChargeList responseChargeList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.layout_charge_bills_list);
		// This registration is paired with the removal in backward().
		ChargeBillObserver.addListener(this);
		ObserverPayStatus.addListener(this);
		return getContentView();
	}

	@Override
	void initViews() {
		// Starts with the pay-bill empty message; exec replaces it with the text for the current
		// type whenever the list ends up empty.
		charge_bills_empty=(EmptyBackground) findViewById(R.id.charge_bills_empty);
		charge_bills_empty.init(R.drawable.chargebill_no_data, "还没有您需要支付的缴费单！");
		charge_bills_list=(ListView) findViewById(R.id.charge_bills_list);
	}

	@Override
	void initEvents() {
		
	}

	@Override
	public Action[] getActions() {
		return new Action[]{new ActionLeftArrow()};
	}

	@Override
	public String getTitle() {
		return mType.equals(TAG_CHARGE_BILL)?"收费单":"缴费单";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void exec() {
		final ProtocolGetChargeBills pChargeBills = new ProtocolGetChargeBills(mContainer);
		
		// Page "1" and size "20" are passed as strings, and mType selects which kind of bill the
		// server returns.
		pChargeBills.fetch("1", "20", mType, new BaseProtocol.RequestCallBack<ResponseChargeList>() {
			
			@Override
			public void onRequestStart() {
				MyLoading.getDialog(mContainer).show();
			}
			
			@Override
			public void onRequestLoading(long current, long total) {
				// Progress callbacks show the same dialog again instead of updating it.
				MyLoading.getDialog(mContainer).show();
			}
			
			@Override														
			public void onRequestError(String errorCode, String errorMessage) {
				// A request error looks the same as an empty list: the empty view is shown and the
				// list is hidden.
				charge_bills_empty.setVisibility(View.VISIBLE);
				charge_bills_empty.init(R.drawable.chargebill_no_data, mType.equals(TAG_CHARGE_BILL)?"可通过创建收费单\r\n对相应人员进行收费":"还没有需要您支付的缴费单!");
				charge_bills_list.setVisibility(View.GONE);
				MyLoading.getDialog(mContainer).dismiss();
			}
			
			@Override
			public void onRequestSuccess(ResponseChargeList formData, String successMessage) {
				responseChargeList =formData;
				if(formData.getList().size()>0){
					if(mType.equals(TAG_CHARGE_BILL)){
						// The last argument is true only when is_end equals "0". The adapter also
						// gets the protocol and the same response object this fragment caches.
						mAdapterCharge = new AdapterLoadingChargeBills(mContainer, responseChargeList, pChargeBills, mType, "0".equals(responseChargeList.getIs_end())?true:false);
						charge_bills_list.setAdapter(mAdapterCharge);
					}else if (mType.equals(TAG_PAY_BILL)){
						mAdapterPay=new AdapterLoadingPayBills(mContainer, responseChargeList, pChargeBills, mType, "0".equals(responseChargeList.getIs_end())?true:false);
						charge_bills_list.setAdapter(mAdapterPay);
					}
					charge_bills_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Looks up the clicked row by position in responseChargeList, which
							// stays aligned only because onBillChanged refreshes the adapter after
							// removing an item.
							if(TAG_CHARGE_BILL.equals(mType)){//收费单
								addFragment(new FragmentChargeBillDetail(responseChargeList.getList().get(position).getBill_id()));
							}else{//缴费单
								String status=responseChargeList.getList().get(position).getStatus();
								// A pay bill whose status is neither "0" nor "1" does nothing when
								// clicked.
								if(status.equals(PAY_STATUS_NOT)){//未支付
									addFragment(new FragmentChargeBillPay(responseChargeList.getList().get(position).getBill_id(), 0));
								}else if(status.equals(PAY_STATUS_DONE)){//已支付
									addFragment(new FragmentBillPayedDetail(responseChargeList.getList().get(position).getBill_id()));
								}
							}
						}
					});
					charge_bills_empty.setVisibility(View.GONE);
					charge_bills_list.setVisibility(View.VISIBLE);
				}else{
					charge_bills_empty.setVisibility(View.VISIBLE);
					charge_bills_empty.init(R.drawable.chargebill_no_data, mType.equals(TAG_CHARGE_BILL)?"可通过创建收费单\r\n对相应人员进行收费":"还没有需要您支付的缴费单!");
					charge_bills_list.setVisibility(View.GONE);
				}
				MyLoading.getDialog(mContainer).dismiss();
			}
			
			@Override
			public void onCancel() {
				// Cancelling is treated like an empty result.
				charge_bills_empty.setVisibility(View.VISIBLE);
				charge_bills_empty.init(R.drawable.chargebill_no_data, mType.equals(TAG_CHARGE_BILL)?"可通过创建收费单\r\n对相应人员进行收费":"还没有需要您支付的缴费单!");
				charge_bills_list.setVisibility(View.GONE);
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	@Override
	public void onFragmentResume() {
		
	}
	
	public FragmentChargeBills(){
		
	}
	
	public FragmentChargeBills(String type){
		mType = type;
	}
	
	@Override
	public void backward() {
		// Listeners are removed before the superclass leaves the fragment, so no further callbacks
		// reach this instance.
		ChargeBillObserver.removeListener(this);
		ObserverPayStatus.removeListener(this);
		super.backward();
	}

	/**
	 * This does nothing until a list has loaded.
	 */
	@Override
	public void onBillChanged(String id) {
		// Removes at most the first bill whose id matches; a null id would throw at id.equals.
		List<ChargeInfo> infos = null == responseChargeList ? null : responseChargeList.getList();
		if(null != infos){
			int size = infos.size();
			for(int i = 0 ; i < size ; i++){
				ChargeInfo info = infos.get(i);
				if(id.equals(info.getBill_id())){
					// The break is needed because removing an item shifts later indexes while size
					// still holds the old count.
					infos.remove(i);
					break;
				}
			}
			// Only the adapter for the current type is refreshed, and only if it was created.
			if(mType.equals(TAG_CHARGE_BILL) && null != mAdapterCharge){
				mAdapterCharge.notifyDataSetChanged();
			}else if(mType.equals(TAG_PAY_BILL) && null != mAdapterPay){
				mAdapterPay.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onPayed(String id) {
		// Marks the matching bill as paid instead of removing it. For example, status "0" becomes
		// "1", so the next click opens FragmentBillPayedDetail instead of FragmentChargeBillPay.
		List<ChargeInfo> infos = null == responseChargeList ? null : responseChargeList.getList();
		if(null != infos){
			int size = infos.size();
			for(int i = 0 ; i < size ; i++){
				ChargeInfo info = infos.get(i);
				if(id.equals(info.getBill_id())){
					info.setStatus(PAY_STATUS_DONE);
					break;
				}
			}
			// Only the pay-bill adapter is refreshed here, since only pay-bill rows are opened by
			// status.
			if(mType.equals(TAG_PAY_BILL) && null != mAdapterPay){
				mAdapterPay.notifyDataSetChanged();
			}
		}
	}

}
