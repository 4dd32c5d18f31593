/*
 * Loads a list of charge bills or payment bills, chosen by the type string given to the
 * constructor, and shows either a ListView or an empty-state background. initViews wires a
 * LoadingView whose start-loading listener calls doRequestData, then puts the view into the
 * LOADING state. doRequestData fetches through ProtocolGetChargeBills, and its callback swaps
 * between the list and the empty background and moves the LoadingView to IDLE on success or cancel
 * and to FAILED on error. The adapter gets the result, the same protocol instance, the type and an
 * end flag.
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
import com.yx.association.bean.ResponseChargeList;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetChargeBills;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.LoadingView;

public class FragmentTestLoadingView extends BaseFragment {
	private static final String LOG_TAG = "FragmentTestLoadingView";
	
	/**
	 * "1" selects charge bills; every other value, including TAG_PAY_BILL, gets the payment-bill
	 * title and texts.
	 */
	public static final String TAG_CHARGE_BILL = "1";
	public static final String TAG_PAY_BILL = "2";
	
	private LoadingView mLoadingView;
	private EmptyBackground charge_bills_empty;
	private ListView charge_bills_list;
	private ResponseChargeList responseChargeList;

	/**
	 * With the no-argument constructor the screen shows charge bills.
	 */
	private String mType = TAG_CHARGE_BILL;
	
	private AdapterLoadingChargeBills adapter;
	
	public FragmentTestLoadingView() {
		super();
	}
	
	public FragmentTestLoadingView(String type) {
		super();
		mType = type;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_test_loadingview);
		return getContentView();
	}

	public Action[] getActions() {
		return new Action[] { new ActionLeftArrow() };
	}

	public String getTitle() {
		// Only "1" gives the charge-bill title; any other type string gives the payment-bill
		// title.
		return mType.equals(TAG_CHARGE_BILL) ? "收费单" : "缴费单";
	}

	public boolean showTitle() {
		return true;
	}

	public void onFragmentResume() {
	}
	
	/**
	 * The LoadingView calls this listener when it starts loading, and it is the only caller of
	 * doRequestData.
	 */
	private LoadingView.OnStartLoadingListener mStartLoadingListener = new LoadingView.OnStartLoadingListener() {
		@Override
		public void onStartLoading() {
			doRequestData();
		}
	};

	void initViews() {
		mLoadingView = (LoadingView) findViewById(R.id.loading_view);
		mLoadingView.setOnStartLoadingListener(mStartLoadingListener);
		// The listener is registered before the state is set to LOADING, so it is already in place
		// when the view starts loading.
		mLoadingView.setLoadState(LoadingView.LoadState.LOADING);
		
		charge_bills_empty = (EmptyBackground) findViewById(R.id.charge_bills_empty);
		// This generic empty text is replaced by a type-specific one whenever a request ends with
		// an empty list, an error or a cancel.
		charge_bills_empty.init(R.drawable.no_info_icon, "暂时没有缴费信息！");
		charge_bills_list = (ListView) findViewById(R.id.charge_bills_list);
	}

	private void doRequestData() {
		final ProtocolGetChargeBills pChargeBills = new ProtocolGetChargeBills(mContainer);
		// The arguments "1" and "20" are fixed, so only mType differs between the charge and
		// payment screens.
		pChargeBills.fetch("1", "20", mType, new BaseProtocol.RequestCallBack<ResponseChargeList>() {
			public void onRequestStart() {
			}

			public void onRequestLoading(long count, long current) {	
			}

			public void onRequestSuccess(ResponseChargeList result, String message) {
				responseChargeList = result;
				// A non-empty list gets an adapter and becomes visible; an empty list shows the
				// background instead, for example "暂无缴费单" when mType is "2".
				if (result.getList().size() > 0) {
					// The last argument is true only when is_end is exactly "0"; calling equals on
					// the literal also makes a null is_end give false.
					adapter = new AdapterLoadingChargeBills(mContainer,
							responseChargeList, pChargeBills, mType, "0".equals(responseChargeList.getIs_end()));
					charge_bills_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if (TAG_CHARGE_BILL.equals(mType)) {
							}
						}
					});
					charge_bills_list.setAdapter(adapter);
					charge_bills_empty.setVisibility(View.GONE);
					charge_bills_list.setVisibility(View.VISIBLE);
				} else {
					charge_bills_empty.setVisibility(View.VISIBLE);
					charge_bills_empty.init(R.drawable.no_info_icon, "暂无"
							+ (mType.equals(TAG_CHARGE_BILL) ? "收费单" : "缴费单"));
					charge_bills_list.setVisibility(View.GONE);
				}
				// Both branches end in IDLE, so an empty result is not reported as a failure.
				mLoadingView.setLoadState(LoadingView.LoadState.IDLE);
			}
			
			public void onRequestError(String errcode, String message) {
				// An error shows the same empty background as an empty list, but the LoadingView
				// goes to FAILED instead of IDLE.
				charge_bills_empty.setVisibility(View.VISIBLE);
				charge_bills_empty.init(R.drawable.no_info_icon, "暂无"
						+ (mType.equals(TAG_CHARGE_BILL) ? "收费单" : "缴费单"));
				charge_bills_list.setVisibility(View.GONE);
				mLoadingView.setLoadState(LoadingView.LoadState.FAILED);
			}

			@Override
			public void onCancel() {
				// A cancelled request looks like an empty result: the background is shown and the
				// LoadingView returns to IDLE.
				charge_bills_empty.setVisibility(View.VISIBLE);
				charge_bills_empty.init(R.drawable.no_info_icon, "暂无"
						+ (mType.equals(TAG_CHARGE_BILL) ? "收费单" : "缴费单"));
				charge_bills_list.setVisibility(View.GONE);
				mLoadingView.setLoadState(LoadingView.LoadState.IDLE);
			}
		});
	}
	
	void initEvents() {
	}

	public void exec() {
	}

}
