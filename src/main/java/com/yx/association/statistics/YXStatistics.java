/*
 * Holds fixed string keys for user actions on screens such as home, booking, merchant details,
 * personal centre, settings, registration and login. The constants carry no behaviour. Each value
 * is the lower-case form of its constant's name, and changing a value changes the key seen by any
 * code that uses it.
 */
package com.yx.association.statistics;

/**
 * Every member is a public static final String constant, so Java copies its value into each class
 * that uses it, and changing a value needs those classes rebuilt. The Chinese comment above each
 * constant names the screen or action it labels.
 */
public class YXStatistics {
	
//	首页前面	
	public static final  String HOME_PAGE= "home_page";
//	商家
	public static final  String HOME_COMPANY= "home_company";
//	商家详情返回
	public static final  String HOME_RETURN= "home_return";

//	订房套餐前面
	public static final  String HOME_PACKAGE= "home_package";
//	商家团队
	public static final  String HOME_TEAM= "home_team";
//	最热
	public static final  String HOME_HOT= "home_hot";
//	附近
	public static final  String HOME_NEAR= "home_near";
	
//	订房私人详情信息
	public static final  String PACKAGE_SI= "package_si";
//	订房说明详情信息
	public static final  String PACKAGE_GONG= "package_gong";
//	订房套餐支付
	public static final  String PACKAGE_PAY= "package_pay";

//	预订房
	public static final  String DETAILS_ROOMS= "details_rooms";
//	推荐商家
	public static final  String DETAILS_RECOMMEND= "details_recommend";
// 	商家介绍
	public static final  String DETAILS_INTRODUCTION= "details_introduction";
//	商家订房套餐
	public static final  String DETAILS_PACKAGE= "details_package";
//	商家取消预订
	public static final  String BOOK_CANCEL= "book_cancel";
//	商家改签
	public static final  String BOOK_CHANGE= "book_change";
//	商家再次预订
	public static final  String BOOK_AGAIN= "book_again";
//	商家联系商家
	public static final  String BOOK_TELL= "book_tell";
//	个人中心头像
	public static final  String CENTER_HEAD= "center_head";
//	个人中心我的预订
	public static final  String CENTER_BOOK= "center_book";
//	个人中心好友
	public static final  String CENTER_FRIEND= "center_friend";
//	个人中心个人认证
	public static final  String CENTER_PERSONAL= "center_personal";
//	个人中心我的文件
	public static final  String CENTER_FILE= "center_file";
//	个人中心企业认证
	public static final  String CENTER_COMPANY= "center_company";
//	个人中心我的收藏
	public static final  String CENTER_COLLECT= "center_collect";
//	个人中心私信
	public static final  String CENTER_LETTER= "center_letter";
//	个人中心我的套餐
	public static final  String CENTER_PACKAGE= "center_package";
//	个人中心用户设置
	public static final  String CENTER_SET= "center_set";

//	退出
	public static final  String SET_OUT= "set_out";
//	修改密码
	public static final  String SET_PASSWORD= "set_password";
//	修改支付密码
	public static final  String SET_PAYWORD= "set_payword";
//	注册获取验证码
	public static final  String REGISTER_GET= "register_get";
//	注册完成  
	public static final  String REGISTER_OK= "register_ok";
	
//	忘记密码
	public static final  String LOGIN_FORGET= "login_forget";

}
