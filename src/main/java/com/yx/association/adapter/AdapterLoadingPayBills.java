/*
 * Shows a paged list of charge bills with time, amount, reason and a paid or unpaid badge.
 * onLoading asks ProtocolGetChargeBills for the next page of 20, passing the type string given to
 * the constructor on every request. onRequestSuccess appends the rows to the shared
 * ResponseChargeList read by getDataSize and setDataToConvertView. It also sets the flag
 * hasNextPage returns and refreshes the views. onRequestError steps the page counter back.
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

/**
 *@Description 缴费账单列表Adapter
 */
public class AdapterLoadingPayBills extends BaseLoadAdapter implements BaseProtocol.RequestCallBack<ResponseChargeList> {
    private static final String LOG_TAG = "AdapterLoadingPayBills";

    private ResponseChargeList responseChargeList;
    @SuppressWarnings("unused")
    private Context context;
    private boolean mHaveMore = true;
    /**
     * Starts at 2, so the first load requests page "2" after the rows given to the constructor.
     */
    private int page = 2;
    private int page_num = 20;
    private ProtocolGetChargeBills pGetChargeBills;
    /**
     * Sent unchanged with every page request.
     */
    private String type;

    public AdapterLoadingPayBills(Context context, ResponseChargeList responseChargeList, ProtocolGetChargeBills pGetChargeBills, String type, boolean mHaveMore) {
        this.responseChargeList = responseChargeList;
        this.pGetChargeBills = pGetChargeBills;
        this.type = type;
        this.mHaveMore = mHaveMore;
    }

    @Override
    public void onLoading() {
        // Sends the current page and then advances it: with page at 2 the call is fetch("2", "20",
        // type, this) and page becomes 3.
        pGetChargeBills.fetch(String.valueOf(page++), String.valueOf(page_num), type, this);
    }

    @Override
    public int getConvertViewRsc() {
        return R.layout.layout_pay_bill;
    }

    @Override
    public void setDataToConvertView(int position, View view, ViewGroup parent) {
        TextView charge_tv_create_time = Utils.ViewHolder.get(view, R.id.charge_tv_create_time);
        TextView charge_tv_money = Utils.ViewHolder.get(view, R.id.charge_tv_money);
        TextView charge_tv_reason = Utils.ViewHolder.get(view, R.id.charge_tv_reason);
        TextView charge_tv_tip = Utils.ViewHolder.get(view, R.id.charge_tv_tip);

        ChargeInfo chargeInfo = responseChargeList.getList().get(position);
        charge_tv_create_time.setText(chargeInfo.getAdd_time());
        // The fee string is shown after a ￥ sign, so a fee of "50" reads ￥50.
        charge_tv_money.setText("￥" + chargeInfo.getFee());
        charge_tv_reason.setText(chargeInfo.getReason());
        // Status must not be null. "0" shows the waiting badge, "1" shows the paid badge, and any
        // other value leaves the background a recycled row already had.
        if (chargeInfo.getStatus().equals("0")) {//待支付
            charge_tv_tip.setBackgroundResource(R.drawable.icon_pay_wait);
        } else if (chargeInfo.getStatus().equals("1")) {//已支付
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
    public void onRequestSuccess(ResponseChargeList formData, String successMessage) {
        responseChargeList.setPage(formData.getPage());
        responseChargeList.setIs_end(formData.getIs_end());

        // Only an is_end of exactly "0" keeps paging; null or any other value stops it.
        mHaveMore = "0".equals(responseChargeList.getIs_end());

        if (formData.getList().size() > 0) {
            responseChargeList.getList().addAll(formData.getList());
        } else {
            // An empty page stops paging even when is_end is "0".
            mHaveMore = false;
        }
        // Refreshes the views so the appended bills get bound.
        notifyDataSetChanged();
    }

    @Override
    public void onRequestError(String errorCode, String errorMessage) {
        // The failed page is requested again on the next load.
        page--;
    }

    @Override
    public void onCancel() {
    }
}
