package com.yx.association.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调页面
 */
public class WXEntryActivity extends WXCallbackActivity {

}
