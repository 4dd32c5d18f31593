package com.yx.association.common;

import com.yx.association.bean.ActivitySearchCondition;
import com.yx.association.util.SystemBarTintManager;

/**
 * 全局常量和运行时共享的值
 */
public class Constants {

	/** 数据库版本, 与 SqliteManager.onUpgrade 的最后一步一致 */
	public static final int DATEBASE_VERSION = 5;

	/** 微信开放平台的应用id和密钥 (不在源码中) */
	public static final String WEIXIN_APPID = "";
	public static final String WEIXIN_SECRECT = "";

	/** 极光推送注册id, 未取得时为"" */
	public static String JPUSH_REGISTOR_ID = "";

	/** DataNetworkSecrect.executeHttpGet 取得的内容 */
	public static String networkSecrect = "";

	/** 最后收到的消息id */
	public static String lastMsgId = "";

	/** 正在播放的语音消息id, 无播放时为"" */
	public static String playMsgId = "";

	/**
	 * These mutable statics are shared app-wide, and nothing here synchronizes access to them.
	 */
	public static boolean HOME_PAGE_RIGHT_HIDE = false;

	/** 邀请码, 用于分享链接 */
	public static String inviteCode = "";

	/** 活动筛选条件 */
	public static ActivitySearchCondition conditions;

	/**
	 * Null until assigned elsewhere, as is conditions.
	 */
	public static SystemBarTintManager tintManager;
}
