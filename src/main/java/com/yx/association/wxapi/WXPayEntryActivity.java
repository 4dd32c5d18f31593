/*
 * Receives WeChat SDK callbacks for a payment. onCreate and onNewIntent hand the launching intent
 * to the IWXAPI, which calls back onResp with the result. onResp maps the error code to success,
 * failure or cancel, shows a message, notifies the static WxPayListener and closes the activity.
 * The listener is static shared state, so it must be set before the result arrives, and onDestroy
 * clears it.
 */
package com.yx.association.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yx.association.R;
import com.yx.association.common.Constants;
import com.yx.association.view.MyLoading;

/**
 * 支付回调处理
 *
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String LOG_TAG = "WXPayEntryActivity";
    private static final int PAY_ERROR = -1;
    private static final int PAY_CANCEL = -2;
    private static final int PAY_SUCCESS = 0;
    private IWXAPI api;

    /**
     * Static so a caller can register it before this activity exists; only one listener is held,
     * and a later call replaces it.
     */
    private static WxPayListener sWxPayListener;

    public static void setWxPayListener(WxPayListener listener) {
        sWxPayListener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APPID);
        // Parses the intent WeChat launched this activity with and dispatches it to onReq or
        // onResp on this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest result, not the one
        // from creation.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(LOG_TAG, "onPayFinish, errCode = "
                + resp.errCode);
        MyLoading.getDialog(WXPayEntryActivity.this).dismiss();
        // 5: 微信支付的响应类型
        if (resp.getType() == 5) {
            if (resp.errCode == PAY_SUCCESS) {
                if (sWxPayListener != null) {
                    sWxPayListener.onSuccess();
                    finish();
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("支付成功");
                builder.show();
            } else if (PAY_ERROR == resp.errCode) {
                Toast.makeText(this, "未支付", Toast.LENGTH_SHORT).show();
                // Only an errCode of -1 reaches onFail; cancel (-2) notifies no listener.
                if (sWxPayListener != null) {
                    sWxPayListener.onFail();
                }
                finish();
            } else if (PAY_CANCEL == resp.errCode) {
                Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            finish();
        }
    }

    public interface WxPayListener {
        void onFail();

        void onSuccess();
    }

    @Override
    protected void onDestroy() {
        sWxPayListener = null;
        super.onDestroy();
    }
}
