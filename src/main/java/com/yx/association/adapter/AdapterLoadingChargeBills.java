/*
 * Pages through charge bills for one type filter in a load-more list backed by the response object
 * the caller passes in, which already holds page 1. onLoading sends the next page number, a page
 * size of 20 and the filter to the protocol, with this adapter as the callback. On success the new
 * items are appended to that same list and the more-pages flag is recomputed. On error the page
 * counter is wound back so the same page is asked for again. Each row shows the date, member name,
 * fee and a paid or waiting badge.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.bean.ChargeInfo;
import com.yx.association.bean.ResponseChargeList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChargeBills;
import com.yx.association.util.Utils;

public class AdapterLoadingChargeBills extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseChargeList>{
	
	private static final String LOG_TAG = AdapterLoadingChargeBills.class.getSimpleName();
	
	private Context context;
	
	private boolean mHaveMore = true;
	
	private ResponseChargeList responseChargeList;
	
	private ProtocolGetChargeBills pGetChargeBills;
	
	// the first page is loaded by the caller, so paging continues at page 2
	private int page = 2;
	
	private int page_num = 20;
	/**
	 * Filter string sent unchanged with every page request.
	 */
	private String type;
	
	public AdapterLoadingChargeBills(Context context, ResponseChargeList responseChargeList, ProtocolGetChargeBills pGetChargeBills,String type, boolean mHaveMore) {
		super();
		this.responseChargeList = responseChargeList;
		this.pGetChargeBills = pGetChargeBills;
		this.mHaveMore = mHaveMore;
		this.type = type;
	}

	@Override
	public void onLoading() {
		// Sends page and page size 20 with the type filter; the page counter advances when it is
		// sent and steps back if the request fails, so that page is requested again.
		pGetChargeBills.fetch(String.valueOf(page++), String.valueOf(page_num),type,this);
	}

	@Override
	public int getConvertViewRsc() {
		return R.layout.layout_charge_bills_item;
	}

	@Override
	public void setDataToConvertView(int position, View view, ViewGroup parent) {
		TextView charge_tv_create_time = (TextView) Utils.ViewHolder.get(view, R.id.charge_tv_create_time);
		TextView charge_tv_name = (TextView) Utils.ViewHolder.get(view, R.id.charge_tv_name);
		TextView charge_tv_money = (TextView) Utils.ViewHolder.get(view, R.id.charge_tv_money);
		TextView charge_tv_tip = (TextView) Utils.ViewHolder.get(view, R.id.charge_tv_tip);
		
		ChargeInfo chargeInfo = responseChargeList.getList().get(position);
		
		charge_tv_create_time.setText(chargeInfo.getAdd_time());
		// The name comes from the member object nested in each charge, not from the charge itself.
		charge_tv_name.setText(chargeInfo.getMember().getRealname());
		charge_tv_money.setText("￥"+chargeInfo.getFee());
		
		// Status "0" shows the waiting badge and "1" the done badge; any other status sets no
		// background in this method.
		if (chargeInfo.getStatus().equals("0")) {
			charge_tv_tip.setBackgroundResource(R.drawable.icon_pay_wait);
		}else if (chargeInfo.getStatus().equals("1")) {
			charge_tv_tip.setBackgroundResource(R.drawable.icon_pay_done);
		}
		
	}

	@Override
	public int getDataSize() {
		return responseChargeList.getList().size();
	}

	@Override
	public boolean hasNextPage() {
		return mHaveMore;
	}

	@Override
	public void onRequestStart() {
		
	}

	@Override
	public void onRequestLoading(long current, long total) {
		
	}

	@Override
	public void onRequestSuccess(ResponseChargeList formData,String successMessage) {
		responseChargeList.setPage(formData.getPage());
		responseChargeList.setIs_end(formData.getIs_end());
		
		// Example: is_end "0" with 20 new rows keeps paging on; is_end "1" stops it, whatever the
		// row count.
		mHaveMore = "0".equals(responseChargeList.getIs_end());
		
		if(formData.getList().size() > 0) {
			responseChargeList.getList().addAll(formData.getList());
		}else {
			// An empty reply stops paging even if the server sent is_end "0".
			mHaveMore = false;
		}
		
		notifyDataSetChanged();
		
	}

	@Override
	public void onRequestError(String errorCode, String errorMessage) {
		// Undoes the post-increment from onLoading: a failed page 3 leaves page at 3 again, so the
		// next onLoading asks for page 3 rather than skipping to 4.
		page--;
	}

	@Override
	public void onCancel() {
		
	}
	
}
