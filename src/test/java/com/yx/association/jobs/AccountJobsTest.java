/*
 * Runs end-to-end flows through the account and member-centre screens. Each test starts the app in
 * Robolectric and drives it with clicks, typed text and title-bar actions. The helpers at the
 * bottom build on one another: loginScreen starts signed out, home signs in and enters an
 * association, and memberCentre, userCentre, userInfo and settings each open one screen deeper.
 * Server state is prepared or checked outside the app through api and call, which talk HTTP
 * directly; captchas and the app version are read or changed by reflection on StubServer's static
 * fields.
 */
package com.yx.association.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.activitiy.PictureCutLoaclActivity;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.UserInfo;
import com.yx.association.fragment.*;
import com.yx.association.receiver.PushReceiver;
import com.yx.association.titlebar.Action;
import com.yx.association.view.MyLoading;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import cn.jpush.android.api.JPushInterface;

/**
 * Accounts and the member centre: registering, captcha, forgotten and first-time passwords,
 * personal info, applying to join, signing out, user info, privacy, settings and points.
 */
public class AccountJobsTest extends AppTestBase {

	/**
	 * Gives requests still running after a test one real second to finish before the next test
	 * starts.
	 */
	@After
	public void settle() throws Exception {
		long end = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void captchaStartsCountdownOnlyForUnregisteredNumber() throws Exception {
		// Registration uses the same FragmentForgotPassword screen as a password reset.
		MainActivity a = loginScreen();
		open(a, R.id.login_tv_register, FragmentForgotPassword.class);
		type(a, R.id.forgot_pwd_phone, MEMBER_PHONE);
		click(a, R.id.forgot_pwd_get_code);
		// A number that is already registered gets a toast and no countdown; the new number below
		// must start the countdown and disable the button.
		toast("该手机号已注册");
		type(a, R.id.forgot_pwd_phone, newPhone());
		click(a, R.id.forgot_pwd_get_code);
		idleUntil(() -> text(a, R.id.forgot_pwd_get_code).startsWith("获取("));
		assertFalse(view(a, R.id.forgot_pwd_get_code).isEnabled());
	}

	@Test
	public void registeringAndApplyingWaitsForApproval() throws Exception {
		MainActivity a = loginScreen();
		// An empty invite code registers without an inviter.
		String phone = register(a, "");
		setText(a, R.id.ll_user_name, "钱新申");
		setText(a, R.id.ll_user_company, "钱氏贸易");
		setText(a, R.id.ll_user_position, "经理");
		open(a, R.id.ll_user_sex, FragmentChooseSex.class);
		chooseWoman(a);
		await(a, FragmentApplyGroup.class);
		assertEquals("女", text(a, R.id.tv_user_sex));
		click(a, R.id.btn_register);
		// Waits until the latest dialog is the one with a confirm button, so the text check below
		// reads that dialog.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm) != null);
		assertTrue(dialogShows("我们会尽快处理您的申请，并以短信方式对您进行通知，审核通过后方可登陆!"));
		confirm();
		await(a, FragmentLoginCenter.class);
		// The new member registered with 654321 and must be refused until the application is
		// approved.
		signIn(a, phone, "654321");
		toast("您的入会申请正在审核中，审核通过后方可登录");
	}

	@Test
	public void inviteCodeEarnsInviterPoints() throws Exception {
		String inviter = newMember();
		String code = api(inviter, "user/inviteCode", null).getString("data");
		int before = points(inviter);
		register(loginScreen(), code);
		// Registering with the inviter's code must raise the inviter's points by exactly 10.
		assertEquals(before + 10, points(inviter));
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		String phone = newMember();
		MainActivity a = loginScreen();
		open(a, R.id.login_tv_forgot_password, FragmentForgotPassword.class);
		type(a, R.id.forgot_pwd_phone, phone);
		click(a, R.id.forgot_pwd_get_code);
		// The captcha is read from the stub server's map as soon as the app's request has stored
		// it there.
		idleUntil(() -> captcha(phone) != null);
		type(a, R.id.forgot_pwd_code, captcha(phone));
		type(a, R.id.forgot_pwd_new_pwd, "777777");
		click(a, R.id.btn_confirm);
		toast("提交成功！");
		await(a, FragmentLoginCenter.class);
		signIn(a, phone, "777777");
		await(a, FragmentHomePage.class);
	}

	@Test
	public void memberAddedByAdminSetsPasswordAndFillsInfo() throws Exception {
		// The suffix runs from 10000000 to 99999998, so the number always has 11 digits.
		String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
		api(ADMIN_PHONE, "member", "mobile=" + phone);
		MainActivity a = loginScreen();
		// A member added by the administrator first signs in with the last six digits of the
		// number; for example, 13912345678 uses 345678.
		signIn(a, phone, phone.substring(5));
		await(a, FragmentSetLoginPassWord.class);
		type(a, R.id.set_pasword_newpwd, "246810");
		type(a, R.id.set_pasword_confirm_newpwd, "246810");
		open(a, R.id.set_password_btn, FragmentFillPersonalInfo.class);
		setText(a, R.id.ll_personal_name, "吴新");
		setText(a, R.id.ll_personal_company, "吴氏科技");
		setText(a, R.id.ll_personal_position, "总监");
		tapRight(a);
		await(a, FragmentHomePage.class);
		// Reads the name back in a separate HTTP session signed in with the new password.
		assertEquals("吴新", api(phone, "246810", "member/personalInfo", null).getJSONObject("data").getString("realname"));
	}

	@Test
	public void memberAppliesToJoinAnotherAssociation() throws Exception {
		MainActivity a = home(MEMBER_PHONE);
		// On this member's home page, the rightmost action opens the list of other associations.
		tapRight(a);
		await(a, FragmentInterWorking.class);
		ListView shangmeng = (ListView) view(a, R.id.lv_shangmeng);
		idleUntil(() -> shangmeng.getAdapter() != null && shangmeng.getAdapter().getCount() > 0);
		shangmeng.performItemClick(null, 0, 0);
		await(a, FragmentGroupIntroduction.class);
		open(a, R.id.ll_enter_apply, FragmentApplyGroup.class);
		type(a, R.id.et_addition, "希望加入");
		click(a, R.id.btn_register);
		toast("提交成功");
		await(a, FragmentGroupIntroduction.class);
	}

	@Test
	public void signingOutReturnsToLogin() throws Exception {
		// One seeded member signs out here, and a second seeded member then signs in on the same
		// app.
		MainActivity a = settings("13800000004");
		click(a, R.id.setting_btn_logout);
		confirm();
		await(a, FragmentLoginCenter.class);
		assertFalse(UserInfo.getInstance().isLogin());
		// the next member on this phone sees only their own chats
		signIn(a, "13800000005", "123456");
		await(a, FragmentHomePage.class);
		ListView rooms = (ListView) view(a, R.id.home_lv_chat);
		idleUntil(() -> rooms.getCount() > 0);
		// Every listed room must belong to cid "2", so none of the previous member's chats are
		// left behind.
		for (int i = 0; i < rooms.getCount(); i++)
			assertEquals("2", ((ChatRoom) rooms.getItemAtPosition(i)).getCid());
		// signed in on another phone: the next request here is refused and the dialog signs out
		api("13800000005", "point", null);
		// Tapping the service entry makes a server request, which is refused after the sign-in
		// above.
		click(a, R.id.home_ll_service);
		idleUntil(() -> dialogShows("您的账号在其他设备登陆"));
		confirm();
		await(a, FragmentLoginCenter.class);
		// so does a push telling of it
		signIn(a, "13800000005", "123456");
		await(a, FragmentHomePage.class);
		// A receiver is created and handed the push intent directly, so no push service is
		// involved.
		new PushReceiver().onReceive(a, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA,
				"{\"msg_type\":\"10040\",\"cid\":\"2\",\"msg_content\":{\"msg_id\":\"1\",\"member_id\":\"0\"}}"));
		idleUntil(() -> dialogShows("您的账号已在其他设备登录，请重新登录"));
		confirm();
		await(a, FragmentLoginCenter.class);
	}

	@Test
	public void memberWithoutRightsCannotManageAssociation() throws Exception {
		// This member lacks management rights in the association that home() enters, so the tap
		// shows a dialog and the screen stays where it is.
		MainActivity a = memberCentre("13800000003");
		click(a, R.id.member_center_ll_community_manage);
		assertTrue(dialogShows("暂无进入协会管理的权限"));
		assertTrue(current(a) instanceof FragmentMemberCenter);
	}

	@Test
	public void signatureEditIsSaved() throws Exception {
		String phone = newMember();
		MainActivity a = userInfo(phone);
		setText(a, R.id.ll_user_signature, "诚信为本");
		// The row edit is saved to the server as soon as it is made, so the wait polls the server
		// until the signature has arrived.
		idleUntil(() -> "诚信为本".equals(mine().getString("signature")));
		assertEquals("诚信为本", text(a, R.id.tv_user_signature));
		// 公司信息保存后再打开, 显示保存的内容
		open(a, R.id.ll_user_company_info, FragmentReleaseBulletin.class);
		type(a, R.id.bulletin_et_content, "主营茶叶");
		tapRight(a);
		await(a, FragmentUserInfo.class);
		open(a, R.id.ll_user_company_info, FragmentReleaseBulletin.class);
		idleUntil(() -> "主营茶叶".equals(text(a, R.id.bulletin_et_content)));
	}

	@Test
	public void changedNameAndSexShowInUserCentre() throws Exception {
		String phone = newMember();
		MainActivity a = userInfo(phone);
		setText(a, R.id.ll_user_name, "郑改名");
		open(a, R.id.ll_user_sex, FragmentChooseSex.class);
		chooseWoman(a);
		await(a, FragmentUserInfo.class);
		// each edit is saved at once
		idleUntil(() -> "2".equals(UserInfo.getInstance().getMember().getSex()) && !((FragmentUserInfo) current(a)).isModified);
		assertEquals("郑改名", UserInfo.getInstance().getMember().getRealname());
		a.backward();
		await(a, FragmentUserCenter.class);
		assertEquals("郑改名", text(a, R.id.tv_username));
		// The server's own record also holds "2" for the sex chosen.
		assertEquals("2", mine().getString("sex"));
	}

	@Test
	public void phoneHiddenByPrivacyPolicy() throws Exception {
		String phone = newMember();
		MainActivity a = userCentre(phone);
		open(a, R.id.ll_private, FragmentPrivatePolicy.class);
		click(a, R.id.ll_mobile);
		// not_open is the dialog's choice that hides the number; the server then stores "2" in
		// setting.contact_one.
		ShadowDialog.getLatestDialog().findViewById(R.id.not_open).performClick();
		toast("设置成功!");
		a.backward();
		open(a, R.id.ll_private, FragmentPrivatePolicy.class);
		// Reopening the screen shows the setting as it was saved.
		assertEquals("不公开", text(a, R.id.tv_mobile));
		assertEquals("2", mine().getJSONObject("setting").getString("contact_one"));
	}

	@Test
	public void industryIsChosenAndSaved() throws Exception {
		// the admin's stored industry 制造业 is not on the wheel: it opens on the first entry
		MainActivity a = userInfo(ADMIN_PHONE);
		click(a, R.id.ll_user_field);
		// Confirming without turning the wheel keeps its first entry.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		String industry = text(a, R.id.tv_user_field);
		assertEquals("IT", industry);
		idleUntil(() -> industry.equals(mine().getString("industry")));
	}

	@Test
	public void residenceIsChosenAndSaved() throws Exception {
		String phone = newMember();
		MainActivity a = userInfo(phone);
		click(a, R.id.ll_user_local);
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		// confirm gives nothing until the regions have come from the server
		idleUntil(() -> pop.getContentView().findViewById(R.id.btn_confirm).performClick() && !text(a, R.id.tv_user_local).isEmpty());
		String place = text(a, R.id.tv_user_local);
		idleUntil(() -> place.equals(mine().getString("liveplace")));
	}

	@Test
	public void avatarIsPickedCroppedAndSaved() throws Exception {
		String phone = newMember();
		MainActivity a = userInfo(phone);
		click(a, R.id.ll_user_head);
		// Picking a local picture starts the crop activity, which the test then builds by hand
		// from the same intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.picture_select_local).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		Activity crop = Robolectric.buildActivity(PictureCutLoaclActivity.class, started).setup().get();
		File file = File.createTempFile("photo", ".jpg");
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
		// The crop screen first starts a picker; the picker's result hands over the JPEG written
		// above.
		Intent pick = shadowOf(crop).getNextStartedActivity();
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The next screen started takes the crop; its result carries a 200 by 200 bitmap in the
		// "data" extra.
		shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// Waits until the server stores the uploaded file's address as the avatar, and then until
		// the app's member record has an http address too.
		idleUntil(() -> mine().getString("avatar").startsWith("http://files.service.example/files/"));
		idleUntil(() -> UserInfo.getInstance().getMember().getAvatar().startsWith("http://"));
	}

	@Test
	public void applicationToOpenAssociationIsSent() throws Exception {
		MainActivity a = userCentre(MEMBER_PHONE);
		open(a, R.id.ll_create_community, FragmentApplyOpenAssociation.class);
		setText(a, R.id.ll_associ_name, "晨光商会");
		setText(a, R.id.ll_contact_name, "李明");
		setText(a, R.id.ll_contact_phone, MEMBER_PHONE);
		tapRight(a);
		// Without an introduction, the first submit is refused with a toast; the second submit,
		// with one, goes through.
		toast("请输入协会简介");
		type(a, R.id.et_apply_addition, "本地企业家交流");
		tapRight(a);
		toast("您已提交申请，请耐心等待！");
		await(a, FragmentUserCenter.class);
	}

	@Test
	public void loginPasswordIsChanged() throws Exception {
		String phone = newMember();
		MainActivity a = settings(phone);
		open(a, R.id.setting_ll_modify_pwd, FragmentModifyLoginPwd.class);
		// A wrong old password is tried first and must be refused.
		type(a, R.id.et_old_psw, "000000");
		type(a, R.id.et_new_pwd, "888888");
		type(a, R.id.et_new_pwd_again, "888888");
		click(a, R.id.btn_reset_pwd_submit);
		toast("原密码错误");
		type(a, R.id.et_old_psw, "123456");
		click(a, R.id.btn_reset_pwd_submit);
		toast("提交成功");
		await(a, FragmentSettings.class);
		// Signing in over HTTP with the new password proves the change; the logout call answers
		// 200 only for a valid session.
		assertEquals(200, api(phone, "888888", "auth/logout", null).getIntValue("code"));
	}

	@Test
	public void suggestionIsSent() throws Exception {
		MainActivity a = settings(MEMBER_PHONE);
		open(a, R.id.setting_ll_complain, FragmentSuggestion.class);
		type(a, R.id.et_write_comment, "希望增加活动提醒");
		click(a, R.id.btn_submit_comment);
		toast("提交成功！");
		await(a, FragmentSettings.class);
	}

	@Test
	public void guestLeavesMessageFromLogin() throws Exception {
		MainActivity a = loginScreen();
		open(a, R.id.login_ll_leave_message, FragmentLeaveMessage.class);
		// An empty submit is refused before the fields are filled.
		click(a, R.id.message_btn_commit);
		toast("请输入您的诉求！");
		type(a, R.id.message_et_appeal_info, "想了解入会条件");
		type(a, R.id.message_et_contact_ways, "13700000000");
		click(a, R.id.message_btn_commit);
		toast("提交成功！");
		await(a, FragmentLoginCenter.class);
	}

	@Test
	public void guestCallsServiceLine() throws Exception {
		MainActivity a = loginScreen();
		click(a, R.id.login_ll_phone_call);
		confirm();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void updateCheckFindsNoNewVersion() throws Exception {
		MainActivity a = settings(MEMBER_PHONE);
		click(a, R.id.setting_ll_new);
		toast("暂无新版本");
	}

	@Test
	public void newVersionIsOfferedAndDownloaded() throws Exception {
		MainActivity a = userCentre(MEMBER_PHONE);
		// Raises the stub server's static app record to version 2 so the update check finds a
		// newer version; the finally block sets it back to 1 for later tests.
		Field field = StubServer.class.getDeclaredField("app");
		field.setAccessible(true);
		JSONObject app = (JSONObject) field.get(null);
		app.put("version", 2);
		try {
			open(a, R.id.ll_setings, FragmentSettings.class);
			// Opening the settings screen is enough to show the new-version marker and the update
			// dialog.
			idleUntil(() -> view(a, R.id.iv_new).getVisibility() == View.VISIBLE);
			assertTrue(dialogShows("发现新版本，需要更新吗？请点击“确定”下载更新"));
			confirm();
			// The download has finished once its toast appears; the saved file must then be
			// non-empty.
			idleUntil(() -> ShadowToast.showedToast("文件下载完成，即将打开"));
			assertTrue(com.yx.association.download.FileUtils.getDownLoadFile(a, "association.apk").length() > 0);
		} finally {
			app.put("version", 1);
		}
	}

	@Test
	public void aboutUsShowsVersion() throws Exception {
		MainActivity a = settings(MEMBER_PHONE);
		open(a, R.id.setting_ll_about_us, FragmentAboutUs.class);
		assertTrue(text(a, R.id.tv_version).startsWith("商盟  Version "));
	}

	@Test
	public void featureIntroOpensWebPage() throws Exception {
		MainActivity a = settings(MEMBER_PHONE);
		open(a, R.id.ll_function_intro, FragmentWebView.class);
		assertEquals("功能介绍", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void pointsShowDailySignInAndRules() throws Exception {
		MainActivity a = userCentre(MEMBER_PHONE);
		open(a, R.id.ll_point, FragmentMyPoints.class);
		idleUntil(() -> ((ListView) view(a, R.id.list_points)).getAdapter() != null);
		// Expects at least one point as soon as the screen opens.
		assertTrue(Integer.parseInt(text(a, R.id.tv_points)) >= 1);
		open(a, R.id.ll_points_rule, FragmentWebView.class);
	}

	// ---- helpers ----

	/** Registers a new number from the login screen, up to the application form; returns the number. */
	private static String register(MainActivity a, String invite) throws Exception {
		String phone = newPhone();
		open(a, R.id.login_tv_register, FragmentForgotPassword.class);
		type(a, R.id.forgot_pwd_phone, phone);
		click(a, R.id.forgot_pwd_get_code);
		idleUntil(() -> captcha(phone) != null);
		type(a, R.id.forgot_pwd_code, captcha(phone));
		type(a, R.id.forgot_pwd_new_pwd, "654321");
		type(a, R.id.intive_code, invite);
		// Confirming the code and password moves on to the application form, where the caller
		// carries on.
		open(a, R.id.btn_confirm, FragmentApplyGroup.class);
		return phone;
	}

	/** The member's own record as the server keeps it, read in the app's session (a new sign-in ends it). */
	private static JSONObject mine() throws Exception {
		return call("member/personalInfo", null, UserInfo.getInstance().getToken()).getJSONObject("data");
	}

	private static int points(String phone) throws Exception {
		return api(phone, "point", null).getJSONObject("data").getIntValue("total_point");
	}

	/**
	 * Clears the member and the shared loading dialog first, so startApp begins signed out.
	 */
	private static MainActivity loginScreen() {
		UserInfo.getInstance().setMember(null);
		MyLoading.clearDialog();
		return startApp();
	}

	/**
	 * Every member here uses password 123456; with several associations the first one listed is
	 * entered, and otherwise the app goes straight to the home page.
	 */
	private static MainActivity home(String phone) throws Exception {
		MainActivity a = loginScreen();
		signIn(a, phone, "123456");
		idleUntil(() -> current(a) instanceof FragmentAssociationSelect || current(a) instanceof FragmentHomePage);
		if (current(a) instanceof FragmentAssociationSelect) {
			((ListView) view(a, R.id.association_list)).performItemClick(null, 0, 0);
		}
		await(a, FragmentHomePage.class);
		return a;
	}

	private static MainActivity memberCentre(String phone) throws Exception {
		MainActivity a = home(phone);
		((ViewGroup) a.findViewById(R.id.ll_bottombar)).getChildAt(3).performClick();
		await(a, FragmentMemberCenter.class);
		return a;
	}

	private static MainActivity userCentre(String phone) throws Exception {
		MainActivity a = memberCentre(phone);
		open(a, R.id.member_center_ll_user_center, FragmentUserCenter.class);
		return a;
	}

	private static MainActivity userInfo(String phone) throws Exception {
		MainActivity a = userCentre(phone);
		open(a, R.id.ll_user_info, FragmentUserInfo.class);
		return a;
	}

	private static MainActivity settings(String phone) throws Exception {
		MainActivity a = userCentre(phone);
		open(a, R.id.ll_setings, FragmentSettings.class);
		return a;
	}

	/** Opens a row that edits one text through FragmentUserInfoSetting and saves it. */
	private static void setText(MainActivity a, int row, String value) throws Exception {
		// Remembers the screen the row was on, so the wait after saving returns to it whichever
		// screen the row belongs to.
		Class<? extends Fragment> back = current(a).getClass();
		open(a, row, FragmentUserInfoSetting.class);
		type(a, R.id.userinfo_user_name, value);
		tapRight(a);
		await(a, back);
	}

	/** The sex screen answers after a short pause (300 ms on the main looper's clock). */
	private static void chooseWoman(MainActivity a) {
		click(a, R.id.user_sex_ll_woman);
		// Idling 400 ms of looper time covers the pause, with room to spare.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
	}

	private static String newPhone() {
		// The suffix runs from 10000000 to 99999998, giving an 11-digit number.
		return "136" + (10000000 + (int) (Math.random() * 89999999));
	}

	/** A member of 星河商会 added by its admin, with password 123456 and personal info filled in. */
	private static String newMember() throws Exception {
		String phone = newPhone();
		api(ADMIN_PHONE, "member", "mobile=" + phone);
		// The first password is the last six digits; resetting it to 123456 lets api's default
		// password work.
		api(phone, phone.substring(5), "password/reset", "password=" + phone.substring(5) + "&new_password=123456&new_password_2=123456");
		// The update is sent as a POST form carrying _method=PUT, with the name already
		// percent-encoded in the body.
		api(phone, "123456", "member/1", "_method=PUT&realname=%E9%83%91%E6%96%B0&company_name=C&job_name=J&sex=1");
		return phone;
	}

	private static String captcha(String phone) throws Exception {
		// Reads the stub server's static captchas map by reflection; the value is null until a
		// code has been requested for the number.
		Field codes = StubServer.class.getDeclaredField("captchas");
		codes.setAccessible(true);
		return (String) ((Map<?, ?>) codes.get(null)).get(phone);
	}

	private static JSONObject api(String phone, String path, String body) throws Exception {
		return api(phone, "123456", path, body);
	}

	/** Signs in over HTTP and calls the server as that member (GET when body is null). */
	private static JSONObject api(String phone, String password, String path, String body) throws Exception {
		// Signs in with an empty token, then makes the real call with the token returned; each use
		// starts a new server session.
		String token = call("auth/login", "mobile=" + phone + "&password=" + password, "").getJSONObject("data").getString("token");
		return call(path, body, token);
	}

	private static JSONObject call(String path, String body, String token) throws Exception {
		// HttpURLConnection sends a POST once output is enabled, and a GET otherwise.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/" + path).openConnection();
		c.setRequestProperty("Authorization", "oauth2=" + token);
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes("UTF-8"));
			}
		}
		// Responses of 400 and above are read from the error stream, so a refused call still
		// returns its JSON.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	private static void open(MainActivity a, int id, Class<? extends Fragment> next) throws Exception {
		click(a, id);
		await(a, next);
	}

	private static void click(MainActivity a, int id) {
		// Resets toasts first, so toast() matches only a toast shown after this click.
		ShadowToast.reset();
		view(a, id).performClick();
		// Runs what the click posted to the main looper before returning.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void type(MainActivity a, int id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	private static void await(MainActivity a, Class<? extends Fragment> type) throws Exception {
		// Also waits for the fragment's view, because view() and text() read from it.
		idleUntil(() -> type.isInstance(current(a)) && current(a).getView() != null);
	}

	private static View view(MainActivity a, int id) {
		return current(a).getView().findViewById(id);
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	private static void tapRight(MainActivity a) {
		ShadowToast.reset();
		Action[] actions = ((BaseFragment) current(a)).getActions();
		// Assumes the current screen is a BaseFragment with at least one action; the last action
		// is the rightmost.
		actions[actions.length - 1].onActionTouched();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static boolean dialogShows(String text) {
		// Searches the latest dialog's whole view tree for a TextView holding exactly this text.
		return contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	private static boolean contains(View v, String text) {
		// Compares the whole text, not a substring.
		if (v instanceof TextView)
			return text.equals(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (contains(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static void toast(String text) throws Exception {
		// Polls until the latest toast's text equals this one; toasts cleared by the last reset do
		// not count.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
