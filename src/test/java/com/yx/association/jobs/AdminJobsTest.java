/*
 * Robolectric tests that drive the app's association-management screens as a signed-in user and
 * check the screens, toasts and, through direct HTTP calls, the data the server keeps. Each test
 * signs in through signedIn or manager and moves between fragments with open, back and await. It
 * checks toasts after click, tapRight or confirm, each of which resets ShadowToast first so only a
 * fresh toast can match. Setup data such as join applications and approved members is made over
 * HTTP by apply and newMember, apart from the UI. Rows are found by the text their views show, so
 * most steps do not depend on list order.
 */
package com.yx.association.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.adapter.AdapterContactSort;
import com.yx.association.adapter.AdapterLoadingExpiredMember;
import com.yx.association.adapter.AdapterMemberDeleted;
import com.yx.association.bean.UserInfo;
import com.yx.association.fragment.*;
import com.yx.association.receiver.MessageReceiver;
import com.yx.association.titlebar.Action;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.MyLoading;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The jobs of an association's administrator: members, join requests, titles, charge bills and
 * their overview, each driven from the member centre's 协会管理 entry.
 */
public class AdminJobsTest extends AppTestBase {

	@Test
	public void memberWithoutManagerFlagIsRefusedTheManagerScreen() throws Exception {
		MainActivity a = signedIn(MEMBER_PHONE);
		((ViewGroup) a.findViewById(R.id.ll_bottombar)).getChildAt(3).performClick();
		await(a, FragmentMemberCenter.class);
		click(a, R.id.member_center_ll_community_manage);
		idle();
		// The refusal comes as a dialog rather than a toast, so the message is read from the
		// latest dialog, and the screen must not have changed.
		assertEquals("暂无进入协会管理的权限", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)));
		assertTrue(current(a) instanceof FragmentMemberCenter);
	}

	@Test
	public void addMemberByPhoneWithTitle() throws Exception {
		MainActivity a = manager();
		open(a, R.id.comm_ll_addmember, FragmentAddMember.class);
		open(a, R.id.community_add_ll_title, FragmentMemberChooseTitle.class);
		// Position 2 is the third title row; the assertion below checks that this row's title is
		// the one carried back to the add-member form.
		awaitList(a, R.id.member_title_lv_list).performItemClick(null, 2, 2);
		await(a, FragmentAddMember.class);
		assertEquals("秘书长", text(view(a, R.id.community_add_tv_title)));
		// The suffix lies between 100000000 and 199999999, so the string has 12 digits and is cut
		// to 11. For example, a nanoTime remainder of 12345678 gives "139112345678", which becomes
		// "13911234567".
		String phone = "139" + (System.nanoTime() % 100000000 + 100000000L);
		((EditText) view(a, R.id.community_et_member_phone)).setText(phone.substring(0, 11));
		click(a, R.id.community_btn_add_member);
		toast("添加会员成功！");
		await(a, FragmentCommunityManager.class);
		// the server kept the member: the same phone cannot be added twice
		open(a, R.id.comm_ll_addmember, FragmentAddMember.class);
		open(a, R.id.community_add_ll_title, FragmentMemberChooseTitle.class);
		// A different title (position 3) is chosen for the second attempt, so the refusal can only
		// come from the repeated phone.
		awaitList(a, R.id.member_title_lv_list).performItemClick(null, 3, 3);
		await(a, FragmentAddMember.class);
		((EditText) view(a, R.id.community_et_member_phone)).setText(phone.substring(0, 11));
		click(a, R.id.community_btn_add_member);
		toast("该手机号已是本协会成员");
	}

	@Test
	public void approveJoinRequest() throws Exception {
		// The application is made over HTTP before the admin signs in, so the join-request list
		// already holds it when opened.
		apply("周新");
		MainActivity a = manager();
		openApplicant(a, "周新");
		click(a, R.id.member_identity_accept);
		confirm();
		toast("提交成功!");
		await(a, FragmentJoinApply.class);
		handled(a, "周新");
	}

	@Test
	public void refuseJoinRequestWithReason() throws Exception {
		apply("吴拒");
		MainActivity a = manager();
		openApplicant(a, "吴拒");
		open(a, R.id.member_identity_refuse, FragmentRefuseAuth.class);
		// Picks one of the offered refusal reasons; the title bar's action then submits the
		// refusal.
		click(a, R.id.ll_error_words);
		tapRight(a);
		toast("提交成功!");
		await(a, FragmentJoinApply.class);
		handled(a, "吴拒");
	}

	@Test
	public void giveMemberAnotherTitle() throws Exception {
		newMember("钱题");
		MainActivity a = memberInfo("钱题");
		open(a, R.id.member_btn_title_modify, FragmentMemberChooseTitle.class);
		awaitList(a, R.id.member_title_lv_list).performItemClick(null, 2, 2);
		await(a, FragmentMemberInfo.class);
		assertEquals("秘书长", text(view(a, R.id.member_tv_community)));
		// The UI label alone could be set locally, so the stored title is also read back from the
		// server.
		assertEquals("秘书长", serverMember("钱题").getString("title_name"));
	}

	@Test
	public void grantManagerRights() throws Exception {
		newMember("郑权");
		MainActivity a = memberInfo("郑权");
		open(a, R.id.member_btn_title_modify, FragmentMemberChooseTitle.class);
		// This button sits on the title chooser reached from member info, and its label is checked
		// before it is used.
		assertEquals("设置管理员", text(view(a, R.id.btn_set_admin)));
		click(a, R.id.btn_set_admin);
		toast("操作完成");
		await(a, FragmentMemberInfo.class);
		assertEquals("1", serverMember("郑权").getString("member_type"));
	}

	@Test
	public void removeMemberThenRejoin() throws Exception {
		MainActivity a = memberInfo("赵强");
		click(a, R.id.member_btn_quit_community);
		confirm();
		toast("已删除该成员");
		await(a, FragmentMemberManage.class);
		// Taken after the deletion, so the final full fetch, which lists him again, should count
		// exactly one more row.
		int left = list(a, R.id.lv_member).getAdapter().getCount();
		// the push that he left takes his contact row out of the association (cid "")
		new MessageReceiver(a).onReceive(a, new Intent().putExtra("key_message_extra",
				"{\"msg_type\":\"10053\",\"cid\":\"1\",\"data_id\":\"204\",\"msg_content\":{\"msg_id\":\"1\",\"member_id\":\"204\"}}"));
		// he was the only expiring member: that tab hides its list, the exit tab shows it again
		click(a, R.id.fl_expiring_member);
		// Waits until the list is hidden rather than for an adapter, since an empty tab shows no
		// rows to wait for.
		idleUntil(() -> list(a, R.id.lv_member).getVisibility() == View.GONE);
		click(a, R.id.fl_exit_member);
		// The same lv_member view serves each tab; waiting for the deleted-member adapter class
		// ensures the exit tab's data has been swapped in.
		ListView deleted = awaitList(a, R.id.lv_member, AdapterMemberDeleted.class);
		assertEquals(View.VISIBLE, deleted.getVisibility());
		deleted.performItemClick(null, row(deleted, "赵强"), 0);
		await(a, FragmentMemberDeletedInfo.class);
		click(a, R.id.memdeleted_user_rejoin);
		confirm();
		toast("已恢复该成员");
		await(a, FragmentMemberManage.class);
		// After the rejoin the list may either turn empty or simply drop his row, so either
		// outcome ends the wait.
		idleUntil(() -> view(a, R.id.v_empty).getVisibility() == View.VISIBLE || row(list(a, R.id.lv_member), "赵强") < 0);
		// a full fetch of the contacts lists him again, once
		SharedDataUtil.setSharedData(a, SharedDataUtil.SAVE_CONTACTS, "contacts_1", "false");
		back(a, FragmentCommunityManager.class);
		open(a, R.id.comm_ll_member_menage, FragmentMemberManage.class);
		ListView all = awaitList(a, R.id.lv_member, AdapterContactSort.class);
		assertTrue(row(all, "赵强") >= 0);
		assertEquals(left + 1, all.getAdapter().getCount());
	}

	@Test
	public void billExpiringMemberFromReminder() throws Exception {
		MainActivity a = manager();
		open(a, R.id.comm_ll_member_menage, FragmentMemberManage.class);
		click(a, R.id.fl_expiring_member);
		ListView expiring = awaitList(a, R.id.lv_member, AdapterLoadingExpiredMember.class);
		// Builds the first row's view straight from the adapter to read its reminder time, which
		// must match the seeded expiry.
		assertEquals("2024-12-31 到期", text(expiring.getAdapter().getView(0, null, expiring).findViewById(R.id.charge_reminder_tv_time)));
		expiring.performItemClick(null, 0, 0);
		await(a, FragmentChargeReminderDetail.class);
		open(a, R.id.reminder_create_charge_bill, FragmentCreateBillSingle.class);
		((EditText) view(a, R.id.et_input_fee)).setText("800");
		click(a, R.id.btn_send);
		toast("提交成功！");
		await(a, FragmentChargeReminderDetail.class);
	}

	@Test
	public void addEditDefaultAndDeleteTitle() throws Exception {
		MainActivity a = manager();
		open(a, R.id.comm_ll_title_menage, FragmentCommunityTitleManager.class);
		// Counted before adding, so the later waits can expect exactly one more row and, after the
		// delete, the same count again.
		int before = awaitList(a, R.id.community_title_list).getAdapter().getCount();
		open(a, R.id.btn_add_title, FragmentCommunityTitleSetting.class);
		((EditText) view(a, R.id.tv_title_name)).setText("理事");
		tapRight(a);
		await(a, FragmentCommunityTitleManager.class);
		idleUntil(() -> list(a, R.id.community_title_list).getAdapter().getCount() == before + 1);
		ListView titles = list(a, R.id.community_title_list);
		titles.performItemClick(null, row(titles, "理事"), 0);
		await(a, FragmentCommunityTitleSetting.class);
		((EditText) view(a, R.id.tv_title_name)).setText("常务理事");
		tapRight(a);
		await(a, FragmentCommunityTitleManager.class);
		idleUntil(() -> row(list(a, R.id.community_title_list), "常务理事") >= 0);
		// make it the default, then give the default back and delete it
		ListView t2 = list(a, R.id.community_title_list);
		t2.performItemClick(null, row(t2, "常务理事"), 0);
		await(a, FragmentCommunityTitleSetting.class);
		// Setting the default returns to the title list, so open waits for the manager screen
		// rather than the settings screen.
		open(a, R.id.btn_set_default, FragmentCommunityTitleManager.class);
		ListView t3 = awaitList(a, R.id.community_title_list);
		// Gives the default back to the other title first, so the new title is no longer the
		// default when it is deleted below.
		t3.performItemClick(null, row(t3, "会员"), 0);
		await(a, FragmentCommunityTitleSetting.class);
		open(a, R.id.btn_set_default, FragmentCommunityTitleManager.class);
		ListView t4 = awaitList(a, R.id.community_title_list);
		t4.performItemClick(null, row(t4, "常务理事"), 0);
		await(a, FragmentCommunityTitleSetting.class);
		open(a, R.id.btn_delete_title, FragmentCommunityTitleManager.class);
		idleUntil(() -> list(a, R.id.community_title_list).getAdapter().getCount() == before);
	}

	@Test
	public void createChargeBillForChosenMembersThenDeleteIt() throws Exception {
		// first his own 缴费单 (none), left by the BACK key, which skips the screen's backward()
		MainActivity a = signedIn(ADMIN_PHONE);
		((ViewGroup) a.findViewById(R.id.ll_bottombar)).getChildAt(3).performClick();
		await(a, FragmentMemberCenter.class);
		open(a, R.id.member_center_ll_user_center, FragmentUserCenter.class);
		open(a, R.id.ll_pay_notice, FragmentChargeBills.class);
		idleUntil(() -> view(a, R.id.charge_bills_list).getVisibility() == View.GONE);
		// Sent through the activity's key handling rather than back(), which would call the
		// fragment's backward() directly.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		await(a, FragmentUserCenter.class);
		back(a, FragmentMemberCenter.class);
		open(a, R.id.member_center_ll_community_manage, FragmentCommunityManager.class);
		open(a, R.id.comm_ll_pay_info, FragmentChargeSurvery.class);
		open(a, R.id.pay_info_btn_create_bill, FragmentChooseMember.class);
		open(a, R.id.ll_create_new, FragmentStartGroupChat.class);
		ListView contacts = awaitList(a, R.id.elist);
		Adapter people = contacts.getAdapter();
		int li = row(contacts, "李明");
		// Clicks the view the adapter builds for the row, so that row view's own click listener
		// runs; performItemClick would go through the list's item listener instead.
		people.getView(li, null, contacts).performClick();
		tapRight(a);
		await(a, FragmentCreateChargeBill.class);
		((EditText) view(a, R.id.et_input_fee)).setText("300");
		((EditText) view(a, R.id.et_input_reason)).setText("年会餐费");
		click(a, R.id.btn_send);
		toast("提交成功！");
		await(a, FragmentChargeSurvery.class);
		// The title bar's last action on the overview screen opens the bill list, which the
		// awaitList below waits on.
		tapRight(a);
		ListView bills = awaitList(a, R.id.charge_bills_list);
		// Read before the delete so the wait below can expect exactly one fewer bill.
		int count = bills.getAdapter().getCount();
		bills.performItemClick(null, 0, 0);
		await(a, FragmentChargeBillDetail.class);
		// Waits for the reason text so the detail has loaded before the delete is pressed; this is
		// also the bill just created.
		idleUntil(() -> "年会餐费".equals(text(view(a, R.id.tv_charge_reason))));
		click(a, R.id.btn_delete);
		confirm();
		toast("提交成功！");
		await(a, FragmentChargeBills.class);
		idleUntil(() -> list(a, R.id.charge_bills_list).getAdapter().getCount() == count - 1);
	}

	@Test
	public void chargeActivityParticipants() throws Exception {
		// The new member's login token (from newMember) signs the join, making him a participant
		// without any UI steps.
		post("eventJoin", "event_id=401", newMember("卫报"));
		MainActivity a = manager();
		open(a, R.id.ll_act_manage, FragmentActivityOfficialList.class);
		ListView events = awaitList(a, R.id.ap_official_list);
		events.performItemClick(null, row(events, "2030年度会员大会"), 0);
		await(a, FragmentActivityDetail.class);
		// The activity-type label filling in shows that the details have arrived before the menu
		// is opened.
		idleUntil(() -> text(view(a, R.id.activity_type)).length() > 0);
		click(a, R.id.btn_right);
		// The right-hand button opens a dialog of choices; the create-charge entry is clicked
		// inside the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.set_ll_create_charge).performClick();
		await(a, FragmentCreateAPChargeBill.class);
		ListView joined = awaitList(a, R.id.createbill_listview);
		// everyone not yet billed comes chosen
		assertTrue(((CheckBox) joined.getAdapter().getView(row(joined, "卫报"), null, joined).findViewById(R.id.joinmember_cb_pick)).isChecked());
		tapRight(a);
		await(a, FragmentCreateChargeBill.class);
		((EditText) view(a, R.id.et_input_fee)).setText("150");
		((EditText) view(a, R.id.et_input_reason)).setText("大会场地费");
		click(a, R.id.btn_send);
		toast("提交成功！");
		await(a, FragmentActivityDetail.class);
	}

	@Test
	public void memberSeesPaidBillDetail() throws Exception {
		// This number belongs to several associations, so sign-in stops at a picker instead of the
		// home page.
		MainActivity a = signedInPicking("13800000003");
		((ViewGroup) a.findViewById(R.id.ll_bottombar)).getChildAt(3).performClick();
		await(a, FragmentMemberCenter.class);
		open(a, R.id.member_center_ll_user_center, FragmentUserCenter.class);
		open(a, R.id.ll_pay_notice, FragmentChargeBills.class);
		ListView bills = awaitList(a, R.id.charge_bills_list);
		bills.performItemClick(null, row(bills, "春季联谊会费"), 0);
		await(a, FragmentBillPayedDetail.class);
		idleUntil(() -> "已支付".equals(text(view(a, R.id.tv_payed_status))));
		assertEquals("¥200", text(view(a, R.id.tv_payed_fee)));
		assertEquals("支付宝", text(view(a, R.id.tv_payed_type)));
	}

	@Test
	public void overviewShowsMonthTotalAndPieChart() throws Exception {
		MainActivity a = manager();
		open(a, R.id.comm_ll_pay_info, FragmentChargeSurvery.class);
		// The monthly total arrives asynchronously; its label being non-empty shows the overview
		// has loaded.
		idleUntil(() -> text(view(a, R.id.pay_info_tv_month_pay)).length() > 0);
		open(a, R.id.pay_info_ll_detail, FragmentChargePieChart.class);
		idleUntil(() -> text(view(a, R.id.tv_group_fee)).startsWith("¥"));
		// the seeded bills of 2024-05 make an earlier month to step back to
		String month = text(view(a, R.id.tv_current_month));
		assertTrue(month.endsWith("月"));
		step(a, R.id.tv_before_month);
		// Stepping back one month and forward again must return the same label, checking both
		// directions.
		assertTrue(!month.equals(text(view(a, R.id.tv_current_month))));
		step(a, R.id.tv_after_month);
		assertEquals(month, text(view(a, R.id.tv_current_month)));
		// the seeded general bill (type 2) of 2024-03 is under 其他
		for (int i = 0; i < 3 && !"2024年03月".equals(text(view(a, R.id.tv_current_month))); i++)
			step(a, R.id.tv_before_month);
		idleUntil(() -> "¥200".equals(text(view(a, R.id.tv_other_fee))));
	}

	// helpers

	/** Lets the requests still under way land while their member is signed in. */
	@After
	public void settle() throws Exception {
		// 40 rounds of 25 ms give about one second of real time, idling the main looper after each
		// sleep so late answers are handled.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			idle();
		}
	}

	private static MainActivity signedIn(String phone) throws Exception {
		// Clears the shared member and any loading dialog left by the previous test before the app
		// starts again.
		UserInfo.getInstance().setMember(null);
		MyLoading.clearDialog();
		MainActivity a = startApp();
		signIn(a, phone, "123456");
		await(a, FragmentHomePage.class);
		return a;
	}

	/** Signs in one who belongs to several associations and picks 星河商会. */
	private static MainActivity signedInPicking(String phone) throws Exception {
		UserInfo.getInstance().setMember(null);
		MyLoading.clearDialog();
		MainActivity a = startApp();
		signIn(a, phone, "123456");
		// Waits for the picker list to hold rows, then picks the association by the text its row
		// shows.
		ListView picker = awaitList(a, R.id.association_list);
		picker.performItemClick(null, row(picker, "星河商会"), 0);
		await(a, FragmentHomePage.class);
		return a;
	}

	/** The admin of 星河商会 on the 协会管理 screen. */
	private static MainActivity manager() throws Exception {
		MainActivity a = signedIn(ADMIN_PHONE);
		((ViewGroup) a.findViewById(R.id.ll_bottombar)).getChildAt(3).performClick();
		await(a, FragmentMemberCenter.class);
		open(a, R.id.member_center_ll_community_manage, FragmentCommunityManager.class);
		return a;
	}

	private static MainActivity memberInfo(String name) throws Exception {
		MainActivity a = manager();
		open(a, R.id.comm_ll_member_menage, FragmentMemberManage.class);
		ListView members = awaitList(a, R.id.lv_member, AdapterContactSort.class);
		members.performItemClick(null, row(members, name), 0);
		await(a, FragmentMemberInfo.class);
		// The member's name arrives after the screen opens; waiting for it stops later steps
		// acting on an empty form.
		idleUntil(() -> text(view(a, R.id.member_tv_name)).equals(name));
		return a;
	}

	private static void openApplicant(MainActivity a, String name) throws Exception {
		open(a, R.id.ll_join_apply, FragmentJoinApply.class);
		ListView applies = awaitList(a, R.id.lv_join_apply);
		applies.performItemClick(null, row(applies, name), 0);
		// Join applicants are shown on the same detail fragment used for deleted members, so that
		// is the screen awaited.
		await(a, FragmentMemberDeletedInfo.class);
		assertEquals(name, text(view(a, R.id.memdeleted_user_name)));
	}

	/** The join requests, fetched again, no longer hold the applicant's. */
	private static void handled(MainActivity a, String name) throws Exception {
		// && binds tighter than ||, so the wait ends when the empty-state text shows, or when the
		// list has an adapter and no row shows the name.
		idleUntil(() -> shows(view(a, R.id.empty_join_empty), "暂无入会申请")
				|| list(a, R.id.lv_join_apply).getAdapter() != null && row(list(a, R.id.lv_join_apply), name) < 0);
	}

	/** Someone registers with the app and applies to join the home association (星河商会). */
	private static String apply(String name) throws Exception {
		// 10000000 plus at most 89999998 always has eight digits, so the number has eleven, such
		// as "13712345678".
		String mobile = "137" + (10000000 + (int) (Math.random() * 89999999));
		post("auth/captcha", "mobile=" + mobile + "&type=2");
		Field codes = StubServer.class.getDeclaredField("captchas");
		codes.setAccessible(true);
		// The captcha sent for the mobile is read from the stub server's private static map by
		// reflection, as no SMS can be received in the test.
		String code = (String) ((Map<?, ?>) codes.get(null)).get(mobile);
		String uid = post("user", "mobile=" + mobile + "&captcha=" + code + "&password=123456&re_password=123456").getString("data");
		post("memberApply/join", "uid=" + uid + "&realname=" + URLEncoder.encode(name, "UTF-8") + "&sex=1&message=");
		return mobile;
	}

	/** A fresh member of 星河商会: an application the administrator approves. */
	private static String newMember(String name) throws Exception {
		String mobile = apply(name);
		// Approving goes through the admin's own token, taken from a fresh login.
		String token = post("auth/login", "mobile=" + ADMIN_PHONE + "&password=123456", "").getJSONObject("data").getString("token");
		// Approves, with type=1, every application whose real name matches, so reused names
		// approve each matching application.
		for (Object o : post("memberApply?_method=GET", "", token).getJSONObject("data").getJSONArray("list"))
			if (name.equals(((JSONObject) o).getString("realname")))
				post("memberApply/" + ((JSONObject) o).getString("apply_id"), "_method=PUT&type=1", token);
		// Returns the new member's token, not the phone, so callers can act as that member over
		// HTTP.
		return post("auth/login", "mobile=" + mobile + "&password=123456", "").getJSONObject("data").getString("token");
	}

	/** The member as the server keeps it, asked for as the administrator. */
	private static JSONObject serverMember(String name) throws Exception {
		String token = post("auth/login", "mobile=" + ADMIN_PHONE + "&password=123456", "").getJSONObject("data").getString("token");
		// Searches the admin's friend list by real name, then fetches that member's full record;
		// null comes back when no name matches.
		for (Object o : post("friend?_method=GET", "", token).getJSONArray("data"))
			if (name.equals(((JSONObject) o).getString("realname")))
				return post("member/" + ((JSONObject) o).getString("member_id") + "?_method=GET", "", token).getJSONObject("data");
		return null;
	}

	/**
	 * Every call is a POST; reads ask for GET and updates for PUT through the _method parameter in
	 * the path or body. The JSON reply is parsed whole.
	 */
	private static JSONObject post(String path, String body, String... token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/" + path).openConnection();
		c.setDoOutput(true);
		// Any token passed, even an empty one, adds the Authorization header.
		if (token.length > 0)
			c.setRequestProperty("Authorization", "oauth2=" + token[0]);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	private static void back(MainActivity a, Class<? extends Fragment> to) throws Exception {
		((BaseFragment) current(a)).backward();
		await(a, to);
	}

	private static void open(MainActivity a, int id, Class<? extends Fragment> next) throws Exception {
		click(a, id);
		await(a, next);
	}

	/** Steps the chart's month and gives its answer time to land: answers to quick steps may land out of order. */
	private static void step(MainActivity a, int id) throws Exception {
		click(a, id);
		// Idles for 500 ms of wall-clock time after the click, because answers to quick steps can
		// land out of order.
		final long end = System.currentTimeMillis() + 500;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	private static void click(MainActivity a, int id) {
		// Resetting first means a toast left by an earlier step with the same text, such as the
		// repeated submit message, cannot satisfy the next toast() check.
		ShadowToast.reset();
		view(a, id).performClick();
		idle();
	}

	private static void await(MainActivity a, Class<? extends Fragment> type) throws Exception {
		// Also requires the fragment's view, since view() and the list helpers read from getView()
		// and would fail on null.
		idleUntil(() -> type.isInstance(current(a)) && current(a).getView() != null);
	}

	private static View view(MainActivity a, int id) {
		// Looks only inside the current fragment's view, not the whole activity, so ids repeated
		// on other screens are not matched.
		return current(a).getView().findViewById(id);
	}

	private static ListView list(MainActivity a, int id) {
		return (ListView) view(a, id);
	}

	private static ListView awaitList(MainActivity a, int id) throws Exception {
		// Waits until the list exists, has an adapter and holds at least one row; an empty list
		// keeps the wait going.
		idleUntil(() -> list(a, id) != null && list(a, id).getAdapter() != null && list(a, id).getAdapter().getCount() > 0);
		return list(a, id);
	}

	private static ListView awaitList(MainActivity a, int id, Class<?> adapter) throws Exception {
		// Used where one ListView id gets a different adapter per tab; matching the adapter's
		// class tells the new data apart from the old.
		idleUntil(() -> adapter.isInstance(list(a, id).getAdapter()) && list(a, id).getAdapter().getCount() > 0);
		return list(a, id);
	}

	/** Position of the first row whose view shows the text. */
	private static int row(ListView list, String text) {
		Adapter adapter = list.getAdapter();
		// Builds each row view afresh from the adapter, so rows not yet laid out on screen are
		// searched too; -1 means no row matched.
		for (int i = 0; i < adapter.getCount(); i++)
			if (shows(adapter.getView(i, null, list), text))
				return i;
		return -1;
	}

	private static boolean shows(View v, String text) {
		// Compares the whole text of each TextView, not a substring, searching the children depth
		// first.
		if (v instanceof TextView)
			return text.equals(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static String text(View v) {
		// Assumes the view is a TextView; any other view type throws ClassCastException.
		return ((TextView) v).getText().toString();
	}

	private static void tapRight(MainActivity a) {
		ShadowToast.reset();
		Action[] actions = ((BaseFragment) current(a)).getActions();
		// Fires the last action in the current screen's title-bar action array, which the tests
		// use as the right-hand submit or next button.
		actions[actions.length - 1].onActionTouched();
		idle();
	}

	private static void confirm() {
		ShadowToast.reset();
		// Does not idle the looper itself; the toast() or await call that follows does the
		// waiting.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
	}

	private static void toast(String text) throws Exception {
		// Ends only when the most recent toast has exactly this text, so an earlier matching toast
		// hidden by a later one will not count.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void idle() {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
