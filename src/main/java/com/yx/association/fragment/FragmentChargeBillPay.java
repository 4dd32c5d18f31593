/*
 * Pays one charge bill. exec fetches the bill to show its reason and fee. The pay button reads the
 * checked radio button and runs one of three flows. Each flow first asks the server for an order
 * through a protocol, then hands it to Alipay's PayTask, the WeChat entry activity or UnionPay's
 * UPPayAssistEx. Every flow that succeeds ends in paySuccess, which tells ObserverPayStatus about
 * mBillId and opens the success page; cancel and failure show a toast at most. PayCallBack
 * supplies the shared loading dialog and error toast for every request.
 */
package com.yx.association.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;
import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.AliPayInfo;
import com.yx.association.bean.ChargeInfoDetail;
import com.yx.association.bean.UnionPay;
import com.yx.association.bean.WeixinPayInfo;
import com.yx.association.observer.ObserverPayStatus;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolAliPay;
import com.yx.association.protocol.ProtocolGetChargeBillDetail;
import com.yx.association.protocol.ProtocolUnionPay;
import com.yx.association.protocol.ProtocolWeixinPay;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.MyLoading;
import com.yx.association.wxapi.WXPayEntryActivity;

/**
 * 支付一张缴费单: 显示金额和事由, 选支付宝、微信或银联; 先在服务器下单, 再交给对应的支付 SDK。
 * 只有 SDK 回答已支付时才通知 ObserverPayStatus 并进入 FragmentBillPaySuccess。
 */
public class FragmentChargeBillPay extends BaseFragment {

	/** 银联支付控件的结果, MainActivity 在 onActivityResult 中转来 */
	private static final String UNION_PAY_RESULT = "pay_result";
	/** 银联的正式环境 */
	private static final String UNION_PAY_MODE = "00";

	@InjectView(id = R.id.tv_pay_reason)
	private TextView tv_pay_reason;

	@InjectView(id = R.id.tv_pay_fee)
	private TextView tv_pay_fee;

	@InjectView(id = R.id.rg_pay_way)
	private RadioGroup rg_pay_way;

	@InjectView(id = R.id.btn_pay)
	private Button btn_pay;

	/**
	 * Sent with every request: the detail fetch and all three order requests.
	 */
	private String mBillId;
	/** 默认选中的支付方式: 0 支付宝, 1 微信, 2 银联 */
	private int mPayWay;

	public FragmentChargeBillPay(String billId, int payWay) {
		mBillId = billId;
		mPayWay = payWay;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContentView(R.layout.fragment_charge_bill_pay);
		return getContentView();
	}

	/**
	 * mPayWay picks a child of rg_pay_way by position, so each allowed value must be the index of
	 * a RadioButton child in the group's layout order.
	 */
	@Override
	void initViews() {
		((RadioButton) rg_pay_way.getChildAt(mPayWay)).setChecked(true);
	}

	@Override
	void initEvents() {
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no option checked, none of the cases match and the click does nothing.
				switch (rg_pay_way.getCheckedRadioButtonId()) {
				case R.id.rb_pay_alipay:
					aliPay();
					break;
				case R.id.rb_pay_weixin:
					weixinPay();
					break;
				case R.id.rb_pay_union:
					unionPay();
					break;
				}
			}
		});
	}

	@Override
	public void exec() {
		new ProtocolGetChargeBillDetail(mContainer).fetch(mBillId, new PayCallBack<ChargeInfoDetail>() {
			@Override
			void onSuccess(ChargeInfoDetail detail) {
				// Type "1" shows a fixed label instead of the bill's own reason; the fee is
				// prefixed with the yuan sign.
				tv_pay_reason.setText("1".equals(detail.getType()) ? "续缴会费" : detail.getReason());
				tv_pay_fee.setText("¥" + detail.getFee());
			}
		});
	}

	/** 支付宝: SDK 的 pay 会阻塞, 在子线程中调用 */
	private void aliPay() {
		new ProtocolAliPay(mContainer).fetch(mBillId, new PayCallBack<AliPayInfo>() {
			@Override
			void onSuccess(final AliPayInfo info) {
				new Thread() {
					@Override
					public void run() {
						// Blocks until the Alipay flow ends and returns its result string, which
						// is then checked on the UI thread.
						final String result = new PayTask(mContainer).pay(info.getOrder_info());
						// Toasts and fragment changes must run on the UI thread, so the result is
						// handed back there.
						mContainer.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only a resultStatus of 9000 counts as paid. 6001 is treated as
								// cancelled, and anything else, including an empty result, as
								// failed.
								if (result.contains("resultStatus={9000}")) {
									paySuccess();
								} else if (result.contains("resultStatus={6001}")) {
									Toast.makeText(mContainer, "支付已取消", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContainer, "支付失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}.start();
			}
		});
	}

	/** 微信: 结果由 WXPayEntryActivity 从微信 SDK 取得, 成功时回调这里 */
	private void weixinPay() {
		new ProtocolWeixinPay(mContainer).fetch(mBillId, new PayCallBack<WeixinPayInfo>() {
			@Override
			void onSuccess(WeixinPayInfo info) {
				// The listener is set before the activity starts so it is in place when
				// WXPayEntryActivity reports. onFail shows nothing.
				WXPayEntryActivity.setWxPayListener(new WXPayEntryActivity.WxPayListener() {
					@Override
					public void onSuccess() {
						paySuccess();
					}

					@Override
					public void onFail() {
					}
				});
				mContainer.startActivity(new Intent(mContainer, WXPayEntryActivity.class));
			}
		});
	}

	/** 银联: 支付控件以 requestCode 10 返回, 见 onActivityResult */
	private void unionPay() {
		new ProtocolUnionPay(mContainer).fetch(mBillId, new PayCallBack<UnionPay>() {
			@Override
			void onSuccess(UnionPay order) {
				// order.getTn() from the server's reply is the only order data passed to the
				// control; the two null arguments are passed as given.
				UPPayAssistEx.startPay(mContainer, null, null, order.getTn(), UNION_PAY_MODE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Maps the control's "success", "cancel" or any other text to paid, cancelled or failed,
		// in the same way as the Alipay branch.
		String result = data.getStringExtra(UNION_PAY_RESULT);
		if ("success".equals(result)) {
			paySuccess();
		} else if ("cancel".equals(result)) {
			Toast.makeText(mContainer, "支付已取消", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContainer, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void paySuccess() {
		// Observers hear about the payment before the success page is pushed.
		ObserverPayStatus.notifyPayed(mBillId);
		addFragment(new FragmentBillPaySuccess(mBillId));
	}

	/** 请求时显示加载框, 出错时提示 */
	abstract class PayCallBack<T> implements BaseProtocol.RequestCallBack<T> {

		/**
		 * Called after the loading dialog is dismissed, so a flow that starts another request or
		 * screen begins with no dialog showing.
		 */
		abstract void onSuccess(T formData);

		@Override
		public void onRequestStart() {
			MyLoading.getDialog(mContainer).show();
		}

		@Override
		public void onRequestLoading(long current, long total) {
		}

		@Override
		public void onRequestSuccess(T formData, String successMessage) {
			MyLoading.getDialog(mContainer).dismiss();
			onSuccess(formData);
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
	}

	@Override
	public Action[] getActions() {
		return new Action[] { new ActionLeftArrow() };
	}

	@Override
	public String getTitle() {
		return "支付";
	}

	@Override
	public boolean showTitle() {
		return true;
	}

	@Override
	public void onFragmentResume() {
	}
}
