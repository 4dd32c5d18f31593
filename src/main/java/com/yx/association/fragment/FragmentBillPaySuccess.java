/*
 * Shows the result of a completed fee payment. initViews requests the bill detail by mBillId
 * through ProtocolGetChargeBillDetail. The success callback stores the returned ChargeInfoDetail
 * in mInfoDetail and fills the fee, reason and payment time, plus the old and new expiry dates for
 * bills of type TAG_CHARGE_BILL. A loading dialog is shown when the request starts and dismissed
 * on success, error or cancel, and errors show the server message in a toast. A back press goes
 * through backFragmentByNumber with two rather than one.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ChargeInfoDetail;
import com.yx.association.log.LogUtils;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChargeBillDetail;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.MyLoading;

public class FragmentBillPaySuccess extends BaseFragment {

	/**
	 * Passed to backFragmentByNumber in onBackward, so a back press asks for two fragments to be
	 * removed instead of one.
	 */
	private final static int BACK_NUMBER = 2;
	
	private ChargeInfoDetail mInfoDetail;

	@InjectView(id = R.id.tv_charge_fee)
	private TextView tv_charge_fee;

	@InjectView(id = R.id.tv_charge_reason)
	private TextView tv_charge_reason;

	@InjectView(id = R.id.tv_before_time)
	private TextView tv_before_time;

	@InjectView(id = R.id.tv_after_time)
	private TextView tv_after_time;
	
	@InjectView(id = R.id.ll_before_time)
	private View ll_before_time;
	
	@InjectView(id = R.id.ll_after_time)
	private View ll_after_time;

	@InjectView(id = R.id.tv_pay_time)
	private TextView tv_pay_time;
	
	private String mBillId;

	private final static String LOG_TAG = "FragmentBillPaySuccess";

	public FragmentBillPaySuccess(ChargeInfoDetail infoDetail) {
		mInfoDetail = infoDetail;
	}
	
	/**
	 * This id is the only input the fetch in getChargeBillDetail uses.
	 */
	public FragmentBillPaySuccess(String id) {
		mBillId = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_bill_pay_success);
		return getContentView();
	}

	@Override
	void initViews() {
		getChargeBillDetail();
	}

	@Override
	void initEvents() {

	}

	@Override
	public void exec() {

	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {

	}

	/**
	 * Returning true tells the caller that the back press was handled here.
	 */
	@Override
	public boolean onBackward() {
		backFragmentByNumber(BACK_NUMBER);
		return true;
	}

	@Override
	public Action[] getActions() {// 设置titleBar 右侧按钮
		ActionText next = new ActionText();
		next.setWeight(1);
		return new Action[] { new ActionLeftArrow(), next };
	}

	@Override
	public String getTitle() {
		return "支付成功";
	}
	
	/**
	 * @data 获取会费缴纳详情
	 * 
	 */
	private void getChargeBillDetail() {
		ProtocolGetChargeBillDetail billDetail = new ProtocolGetChargeBillDetail(mContainer);
		billDetail.fetch(mBillId, new BaseProtocol.RequestCallBack<ChargeInfoDetail>() {

			@Override
			public void onRequestStart() {
				// Each of the three ending callbacks below dismisses the dialog fetched the same
				// way from MyLoading.getDialog(mContainer).
				MyLoading.getDialog(mContainer).show();
			}

			@Override
			public void onRequestLoading(long total, long current) {

			}

			@Override
			public void onRequestSuccess(ChargeInfoDetail formData,
					String msg) {
				MyLoading.getDialog(mContainer).dismiss();
				// A null result is only logged, so the dialog is gone but the views keep whatever
				// text the layout gives them.
				if (formData == null) {
					LogUtils.d(LOG_TAG, "获取参数为空");
				} else {
					mInfoDetail = formData;
					
					initPaySuccessView(formData);
				}
			}

			@Override
			public void onRequestError(String errorCode, String msg) {
				MyLoading.getDialog(mContainer).dismiss();
				Toast.makeText(mContainer, msg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(mContainer).dismiss();
			}
		});
	}
	
	private void initPaySuccessView(ChargeInfoDetail infoDetail) {
		// This reads mInfoDetail rather than the parameter; both are the same object, because the
		// success callback assigns mInfoDetail just before calling this method.
		tv_charge_fee.setText("¥" + mInfoDetail.getFee());

		String validity_type = mInfoDetail.getType();
		// Only type "1" shows the expiry rows. The dates are filled only when getMember_fee() is
		// non-null; otherwise the rows are shown with their layout text.
		if (validity_type.equals(TAG_CHARGE_BILL)) {
			if (mInfoDetail.getMember_fee() != null) {
				tv_before_time.setText(""
						+ mInfoDetail.getMember_fee().getBefore_expire_time());
				tv_after_time.setText(""
						+ mInfoDetail.getMember_fee().getExpire_time());
			}
			ll_before_time.setVisibility(View.VISIBLE);
			ll_after_time.setVisibility(View.VISIBLE);
		}else {
			ll_before_time.setVisibility(View.GONE);
			ll_after_time.setVisibility(View.GONE);
		}
		// Concatenating with "" turns a null reason into the text "null" instead of throwing.
		tv_charge_reason.setText("" + mInfoDetail.getReason());
		// Without a payment record the pay time row keeps its layout text.
		if (mInfoDetail.getPayment() != null) {
			tv_pay_time.setText(mInfoDetail.getPayment()
					.getPartner_notify_time());
		}
	}

	/**
	 * This is the type value that makes initPaySuccessView show the before and after expiry rows.
	 */
	public static final String TAG_CHARGE_BILL = "1";
	public static final String TAG_PAY_BILL = "2";

}
