/*
 * Shows the details of a bill that has already been paid, fetched by id. initViews calls
 * getPayedViewDetail, which requests a ChargeInfoDetail through ProtocolGetChargeBillDetail. On a
 * non-null result it stores the detail in mInfoDetail and lets initViewDetail fill the views from
 * that field. A loading dialog covers the request and is dismissed by each ending callback, and
 * errors show the server message in a toast. The status text is always the fixed paid label. The
 * number row shows the id passed to the constructor, not a value from the response.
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

public class FragmentBillPayedDetail extends BaseFragment {
	
	private ChargeInfoDetail mInfoDetail;

	@InjectView(id = R.id.tv_payed_reason)
	private TextView tv_payed_reason;

	@InjectView(id = R.id.tv_payed_fee)
	private TextView tv_payed_fee;

	@InjectView(id = R.id.tv_payed_end_time)
	private TextView tv_payed_end_time;
	
	@InjectView(id = R.id.ll_payed_date)
	private View ll_payed_date;

	@InjectView(id = R.id.tv_payed_new_date)
	private TextView tv_payed_new_date;
	
	@InjectView(id = R.id.tv_payed_status)
	private TextView tv_payed_status;
	
	@InjectView(id = R.id.tv_payed_type)
	private TextView tv_payed_type;
	
	@InjectView(id = R.id.tv_payed_time)
	private TextView tv_payed_time;
	
	@InjectView(id = R.id.tv_payed_number)
	private TextView tv_payed_number;
	
	private String mBillId;

	private final static String LOG_TAG = "FragmentBillPayed";

	/**
	 * The id is both the key for the fetch and the text shown as the bill number.
	 */
	public FragmentBillPayedDetail(String id) {
		mBillId = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_payed_detail);
		return getContentView();
	}

	@Override
	public Action[] getActions() {// 设置titleBar 右侧按钮
		ActionText next = new ActionText();
		next.setWeight(1);
		return new Action[] { new ActionLeftArrow(), next };
	}

	@Override
	public String getTitle() {
		return "详情";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	void initViews() {
		getPayedViewDetail();
	}

	@Override
	void initEvents() {

	}

	@Override
	public void exec() {

	}

	private void getPayedViewDetail() {// 请求网络获取已缴纳会费详情
		ProtocolGetChargeBillDetail detail = new ProtocolGetChargeBillDetail(
				mContainer);
		detail.fetch(mBillId,
				new BaseProtocol.RequestCallBack<ChargeInfoDetail>() {

					@Override
					public void onRequestStart() {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestLoading(long total, long current) {

					}

					@Override
					public void onRequestSuccess(ChargeInfoDetail formData,
							String msg) {
						MyLoading.getDialog(mContainer).dismiss();
						// On a null result initViewDetail never runs, so every view keeps its
						// layout text.
						if (formData == null) {
							LogUtils.d(LOG_TAG, "获取参数为空");
						} else {
							mInfoDetail = formData;
							initViewDetail();
						}
					}

					@Override
					public void onRequestError(String errorCode, String msg) {
						MyLoading.getDialog(mContainer).dismiss();
						Toast.makeText(mContainer, msg, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}

	private void initViewDetail() {
		// For type "1" a fixed membership-renewal label replaces the reason; every other type
		// shows getReason().
		tv_payed_reason
				.setText(mInfoDetail.getType().equals("1") ? "续缴会费"
						: mInfoDetail.getReason());
		tv_payed_fee.setText("¥" + mInfoDetail.getFee());

		// Type "1" fills the old and new expiry dates and shows the date row, and type "0" hides
		// that row. Any other type leaves the row's visibility as the layout set it.
		if (mInfoDetail.getType().equals("1")) {
			tv_payed_end_time.setText(mInfoDetail.getMember_fee()
					.getBefore_expire_time());
			tv_payed_new_date
					.setText(mInfoDetail.getMember_fee().getExpire_time());
			ll_payed_date.setVisibility(View.VISIBLE);
		} else if (mInfoDetail.getType().equals("0")) {
			ll_payed_date.setVisibility(View.GONE);
		}
		
		tv_payed_status.setText("已支付");
		
		// The pay type and time are filled only when a payment record exists; otherwise both keep
		// their layout text.
		if (mInfoDetail.getPayment() != null) {
			
			tv_payed_type.setText(mInfoDetail.getPayment().getPay_type());
			String time = mInfoDetail.getPayment().getPartner_notify_time();
			// This drops the last six characters of the notify time; for example, a 19-character
			// value is cut to its first 13 characters.
			tv_payed_time.setText(time.substring(0, time.length()-6));
			
		}
		// Concatenating with "" yields text even for a null id, shown as "null".
		tv_payed_number.setText("" + mBillId);
	}
}
