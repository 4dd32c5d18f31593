/*
 * Shows one charge bill fetched by its id and lets the user delete it after confirming. initViews
 * starts the detail request. A successful response is stored in mInfoDetail and written into the
 * injected views. The delete button opens a two-button dialog, and on confirm it calls the delete
 * protocol with the bill id of the loaded detail. After a successful delete it notifies
 * ChargeBillObserver listeners and goes back, so deletion depends on the detail having loaded
 * first.
 */
package com.yx.association.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ChargeInfoDetail;
import com.yx.association.common.CommonHelper;
import com.yx.association.log.LogUtils;
import com.yx.association.observer.ChargeBillObserver;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolDeleteChargeBill;
import com.yx.association.protocol.ProtocolGetChargeBillDetail;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.MyLoading;

public class FragmentChargeBillDetail extends BaseFragment{
	private static final String LOG_TAG = FragmentChargeBillDetail.class.getSimpleName();
	private String mDetailId;
	/**
	 * Set only by a successful detail fetch; deleteChargeBill does nothing while this is still
	 * null.
	 */
	private ChargeInfoDetail mInfoDetail;
	
	@InjectView(id = R.id.tv_charge_reason)
	private TextView tv_charge_reason;
	@InjectView(id = R.id.tv_charge_fee)
	private TextView tv_charge_fee;
	@InjectView(id = R.id.tv_name)
	private TextView tv_name;
	@InjectView(id = R.id.tv_status)
	private TextView tv_status;
	@InjectView(id = R.id.tv_end_time)
	private TextView tv_end_time;
	@InjectView(id = R.id.tv_new_date)
	private TextView tv_new_date;
	@InjectView(id = R.id.ll_date)
	private View ll_date;
	
	@InjectView(id = R.id.btn_delete)
	private Button btn_delete;
	
	/**
	 * The id is passed unchanged to the detail request and is not used for deletion.
	 */
	public FragmentChargeBillDetail(String id){
		mDetailId = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_chargebill_detail);
		return getContentView();
	}

	@Override
	void initViews() {
		// The views start with their layout contents and are filled in asynchronously when the
		// request succeeds.
		getChargeBillDetail();
		
	}

	@Override
	void initEvents() {
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only onConfirm leads to deletion; cancelling leaves the bill and the screen
				// untouched.
				CommonHelper.createTwoButtonDialog(mContainer, "确定删除收费单?", "", "", new CommonHelper.TwoButtonDialogListenner() {
					
					@Override
					public void onConfirm() {
						deleteChargeBill();
					}
					
					@Override
					public void onCancel() {
						
					}
				});
			}
		});
	}

	@Override
	public Action[] getActions() {
		ActionText actionText = new ActionText();
		actionText.setWeight(1);
		
		return new Action[]{new ActionLeftArrow(),actionText};
	}

	@Override
	public String getTitle() {
		return "收费单";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void exec() {
		
	}
	
	@Override
	public void onFragmentResume() {
		
	}
	
	private void getChargeBillDetail(){
		
		final ProtocolGetChargeBillDetail protocol = new ProtocolGetChargeBillDetail(mContainer);
		
		protocol.fetch(mDetailId, new BaseProtocol.RequestCallBack<ChargeInfoDetail>() {
			
			@Override
			public void onRequestStart() {
				// The same loading dialog is dismissed in the error, success and cancel callbacks,
				// so every outcome closes it.
				MyLoading.getDialog(mContainer).show();
			}
			
			@Override
			public void onRequestLoading(long current, long total) {
				
			}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onRequestSuccess(ChargeInfoDetail formData,
					String successMessage) {
				MyLoading.getDialog(mContainer).dismiss();
				// A null result leaves the views and mInfoDetail unchanged, so a bill that never
				// loaded cannot be deleted.
				if(formData == null){
					LogUtils.d(LOG_TAG, "获取参数为空");
					return;
				}
				// The field is stored before rendering because initViewDetail reads mInfoDetail,
				// not its parameter.
				mInfoDetail=formData;
				initViewDetail(formData);
			}
			
			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	private void initViewDetail(ChargeInfoDetail detail){
		// Type "1" shows a fixed membership-renewal label; every other type shows the bill's own
		// reason text.
		tv_charge_reason.setText(mInfoDetail.getType().equals("1")?"续缴会费":mInfoDetail.getReason());
		tv_charge_fee.setText("¥"+mInfoDetail.getFee());
		tv_name.setText(mInfoDetail.getMember().getRealname());
		// A status other than "1" or "0" leaves the status text and colour as the layout set them.
		if(mInfoDetail.getStatus().equals("1")){
			tv_status.setText("已支付");
			tv_status.setTextColor(Color.parseColor("#323232"));
		}else if(mInfoDetail.getStatus().equals("0")){
			tv_status.setText("待支付");
			tv_status.setTextColor(Color.parseColor("#ff0000"));
		}
		// Type "1" shows the expiry dates before and after payment, and type "0" hides that block.
		// Any other type leaves the block's visibility unchanged.
		if(mInfoDetail.getType().equals("1")){
			tv_end_time.setText(mInfoDetail.getMember_fee().getBefore_expire_time());
			tv_new_date.setText(mInfoDetail.getMember_fee().getExpire_time());
			ll_date.setVisibility(View.VISIBLE);
		}else if(mInfoDetail.getType().equals("0")){
			ll_date.setVisibility(View.GONE);
		}
	}
	
	private void deleteChargeBill(){
		
		if(mInfoDetail == null){
			return;
		}
		final ProtocolDeleteChargeBill protocol = new ProtocolDeleteChargeBill(mContainer);
		
		// Uses the bill id from the loaded detail rather than mDetailId.
		protocol.fetch(mInfoDetail.getBill_id(), new BaseProtocol.RequestCallBack<String>() {
			
			@Override
			public void onRequestStart() {
				
			}
			
			@Override
			public void onRequestLoading(long current, long total) {
				
			}
			
			@Override
			public void onRequestError(String errorCode, String errorMessage) {
				Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onRequestSuccess(String formData, String successMessage) {
				Toast.makeText(mContainer, "提交成功！", Toast.LENGTH_SHORT).show();
				// Notifying before going back lets FragmentChargeBills.onBillChanged remove this
				// bill from its cached list.
				ChargeBillObserver.notifyChanged(mInfoDetail.getBill_id());
				backward();
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}

}
