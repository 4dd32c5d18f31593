/*
 * Drives the association app end to end under Robolectric. Each test signs in through as(), which
 * clears the saved user and schedule preferences and restarts the app. It then creates its own
 * activities or projects through the protocol classes, using nanoTime-based titles, and taps
 * through fragments and dialogs, waiting with idleUntil for the screen it expects. The helpers
 * share no state besides the MainActivity passed between them, so publish or signedUp must run
 * before any screen that looks for their titles, and as() must be called again whenever the acting
 * member changes.
 */
package com.yx.association.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.ActivitiesInfo;
import com.yx.association.bean.BulletinInfo;
import com.yx.association.bean.ResponseProjectInfo;
import com.yx.association.bean.ScheduleInfo;
import com.yx.association.bean.UserCommunity;
import com.yx.association.download.FileUtils;
import com.yx.association.fragment.BaseFragment;
import com.yx.association.fragment.FragmentActivitiesList;
import com.yx.association.fragment.FragmentAPIdentifyList;
import com.yx.association.fragment.FragmentActivityDetail;
import com.yx.association.fragment.FragmentActivityIdentifyWait;
import com.yx.association.fragment.FragmentAddSchedule;
import com.yx.association.fragment.FragmentAlbumManager;
import com.yx.association.fragment.FragmentAssociationSelect;
import com.yx.association.fragment.FragmentBulletinDetail;
import com.yx.association.fragment.FragmentChatInterFace;
import com.yx.association.fragment.FragmentCommunityDynamic;
import com.yx.association.fragment.FragmentActivityOfficialList;
import com.yx.association.fragment.FragmentChooseMember;
import com.yx.association.fragment.FragmentCommunityProjects;
import com.yx.association.fragment.FragmentCreateAPChargeBill;
import com.yx.association.fragment.FragmentCreateChargeBill;
import com.yx.association.fragment.FragmentInteraction;
import com.yx.association.fragment.FragmentSearch;
import com.yx.association.fragment.FragmentStartGroupChat;
import com.yx.association.fragment.FragmentProjectIntroduce;
import com.yx.association.fragment.FragmentProjectOrganize;
import com.yx.association.fragment.FragmentReleaseAPManager;
import com.yx.association.fragment.FragmentWriteComment;
import com.yx.association.fragment.FragmentHomePage;
import com.yx.association.protocol.BaseProtocol.RequestCallBack;
import com.yx.association.protocol.ProtocolCreateActivity;
import com.yx.association.protocol.ProtocolReleaseBulletin;
import com.yx.association.protocol.ProtocolReleaseProject;
import com.yx.association.titlebar.Action;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.MyLoading;
import com.yx.association.view.Tabs;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Activities, projects, dynamics and the schedule: what members and managers do on those screens.
 * Each test publishes its own activities and projects; 李明 and 张建国 sign in by turns.
 */
public class EventJobsTest extends AppTestBase {

	/**
	 * Phone of the member who publishes most activities here; ADMIN_PHONE from the base class is
	 * the other member signing in, and as() uses the same password for both.
	 */
	static final String LI = "13800000002";
	/**
	 * Default start time in the 'yyyy-MM-dd HH:mm' shape that publish() expects: its first 11
	 * characters, '2030-10-01 ', are reused to build the '2030-10-01 23:00' end time.
	 */
	static final String DAY = "2030-10-01 14:00";

	@After
	public void settle() throws Exception {
		// The deadline is fixed once, so the condition turns true only after half a second of real
		// time, letting requests, toasts and alarms started near the end of a test run before the
		// next test restarts the app.
		final long end = System.currentTimeMillis() + 500;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void memberSignsUpForActivity() throws Exception {
		// Audit '0', official '0' and category '1': with no audit, the later sign-up needs no
		// review, so the button switches straight to the signed-up label.
		String title = publish(as(ADMIN_PHONE), "0", "0", DAY, "1");
		final MainActivity a = as(LI);
		openActivity(a, title);
		// The right title-bar button shows the sign-up label because this member is not the
		// publisher and has not signed up yet.
		assertEquals("报名", text(a, R.id.btn_right));
		signUp(a);
		idleUntil(() -> "已报名".equals(text(a, R.id.btn_right)));
		// The activity is fresh, so this single sign-up is the only one and the counter reads
		// '(1)'.
		assertEquals("(1)", text(a, R.id.activity_detail_join_num));
		// 不是发布者, 也能从标题栏分享
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.layout_titlebar);
		// The share entry is taken as the last child of the title bar, so any view added after it
		// would break this lookup.
		TextView share = (TextView) bar.getChildAt(bar.getChildCount() - 1);
		assertEquals("分享", share.getText().toString());
		share.performClick();
		idleUntil(() -> current(a) instanceof FragmentChooseMember);
	}

	@Test
	public void publisherAcceptsSignUpAndSeesItCounted() throws Exception {
		// Audit '1' makes the sign-up wait for review, which is what the toast text checks.
		String title = signedUp("1", "0", DAY);
		assertEquals("报名成功，请等待审核", ShadowToast.getTextOfLatestToast());
		// Accepting the waiting sign-up then opens the results list, where the accepted member
		// must appear.
		MainActivity b = review(title, R.id.ap_identify_access);
		idleUntil(() -> texts(list(b, R.id.ap_identify_listview), R.id.joinmember_user_name).contains("张建国"));
		// Only the digits of the counter are compared, so any label text around the number does
		// not matter.
		idleUntil(() -> "1".equals(text(b, R.id.ap_tv_passednum).replaceAll("\\D", "")));
	}

	@Test
	public void publisherRefusesSignUp() throws Exception {
		MainActivity b = review(signedUp("1", "0", DAY), R.id.ap_identify_deny);
		// The refused tab must be selected before the list shows refused members.
		view(b, R.id.ap_rl_unpassed).performClick();
		idleUntil(() -> texts(list(b, R.id.ap_identify_listview), R.id.joinmember_user_name).contains("张建国"));
		idleUntil(() -> "1".equals(text(b, R.id.ap_tv_unpassed_num).replaceAll("\\D", "")));
	}

	@Test
	public void publisherReviewsActivityNobodySignedUpFor() throws Exception {
		final MainActivity a = as(LI);
		// The same member publishes and opens the activity, so the detail offers the publisher's
		// operation menu instead of sign-up.
		openActivity(a, publish(a));
		operate(a, R.id.set_ll_identify);
		// The empty-state view becomes visible because nobody signed up, leaving the waiting list
		// with no rows.
		idleUntil(() -> current(a) instanceof FragmentActivityIdentifyWait && view(a, R.id.empty_wait_identify).getVisibility() == View.VISIBLE);
		// 没有人可选: 拒绝、通过都不弹确认框
		Dialog shown = ShadowDialog.getLatestDialog();
		view(a, R.id.ap_identify_deny).performClick();
		view(a, R.id.ap_identify_access).performClick();
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void memberCommentsOnActivity() throws Exception {
		// One member publishes and the other comments, so the comment comes from someone who is
		// not the publisher.
		String title = publish(as(LI));
		final MainActivity b = as(ADMIN_PHONE);
		openActivity(b, title);
		comment(b, "很有收获");
		// Saving the comment returns to the detail, whose comment counter then reads '(1)'.
		idleUntil(() -> current(b) instanceof FragmentActivityDetail);
		assertEquals("(1)", text(b, R.id.activity_detail_comment_num));
		// 重新打开详情, 评论仍在
		home(b);
		openActivity(b, title);
		view(b, R.id.activity_detail_comment_rl).performClick();
		idleUntil(() -> texts(list(b, R.id.activity_detail_list), R.id.activity_comment_content).contains("很有收获"));
	}

	@Test
	public void publisherDeletesOwnActivity() throws Exception {
		final MainActivity a = as(LI);
		final String title = publish(a);
		view(a, R.id.home_ll_activity).performClick();
		// Long-pressing the row opens the settings dialog. Picking delete here needs no confirm()
		// call, unlike deletion from the official list.
		pressRow(a, R.id.activity_rl_list, title, R.id.ap_delete);
		idleUntil(() -> !titles(a, R.id.activity_rl_list).contains(title));
		// Reopening the list from home checks that the deletion holds after a reload, not only in
		// the current adapter.
		assertNotInActivities(a, title);
	}

	@Test
	public void publisherResendsActivity() throws Exception {
		final MainActivity a = as(LI);
		final String title = publish(a);
		view(a, R.id.home_ll_activity).performClick();
		// Resend opens the release form filled with the old activity, which the theme field check
		// confirms.
		pressRow(a, R.id.activity_rl_list, title, R.id.ap_resend);
		idleUntil(() -> current(a) instanceof FragmentReleaseAPManager);
		assertEquals(title, text(a, R.id.release_tv_theme));
		((EditText) view(a, R.id.release_et_address)).setText("陆家嘴环路1号");
		// The last title-bar action submits the edited form and returns to the activities list.
		tapRightAction(a);
		idleUntil(() -> current(a) instanceof FragmentActivitiesList);
		home(a);
		openActivity(a, title);
		// The reopened detail must carry the edited address, showing the resend replaced the old
		// location.
		assertEquals("陆家嘴环路1号", text(a, R.id.activity_detail_location));
	}

	@Test
	public void activityPlaceOpensMap() throws Exception {
		final MainActivity a = as(LI);
		openActivity(a, publish(a));
		// The toast is reset so the check below can only match a toast raised by the place tap.
		ShadowToast.reset();
		view(a, R.id.ll_activity_place).performClick();
		// 没有百度的地理编码服务: 地图页打开后找不到地址, 提示并退回详情
		idleUntil(() -> "抱歉，未能找到结果".equals(ShadowToast.getTextOfLatestToast()));
		idleUntil(() -> current(a) instanceof FragmentActivityDetail);
	}

	@Test
	public void categoryFilterNarrowsActivitiesList() throws Exception {
		final MainActivity a = as(LI);
		// The two activities differ only in category, '1' and '2'. The test expects the salon
		// filter to keep the category '2' one.
		final String business = publish(a), salon = publish(a, "0", "0", DAY, "2");
		view(a, R.id.home_ll_activity).performClick();
		idleUntil(() -> current(a) instanceof FragmentActivitiesList && titles(a, R.id.activity_rl_list).contains(business));
		((Tabs) view(a, R.id.tab_search_condition)).getChildAt(0).performClick();
		ListView conditions = list(a, R.id.condition_list);
		// The condition row is found by its label rather than by a fixed position, so reordering
		// the categories does not break the click.
		int i = texts(conditions, R.id.filter_name).indexOf("行业沙龙");
		conditions.performItemClick(null, i, i);
		// First wait until the category '1' activity is filtered out, then check that the category
		// '2' one is still listed.
		idleUntil(() -> !titles(a, R.id.activity_rl_list).contains(business));
		assertTrue(titles(a, R.id.activity_rl_list).contains(salon));
	}

	@Test
	public void mineFilterShowsOnlyOwnActivities() throws Exception {
		// The other member publishes first, so the list holds someone else's activity for the
		// filter to remove.
		final String other = publish(as(ADMIN_PHONE));
		final MainActivity a = as(LI);
		final String title = publish(a);
		view(a, R.id.home_ll_activity).performClick();
		idleUntil(() -> current(a) instanceof FragmentActivitiesList && titles(a, R.id.activity_rl_list).contains(other));
		((Tabs) view(a, R.id.tab_search_condition)).getChildAt(3).performClick();
		((ToggleButton) view(a, R.id.tb_mine)).setChecked(true);
		// Tab 3 holds the 'mine' toggle, and the filter takes effect only when the done button is
		// pressed.
		view(a, R.id.condition_done).performClick();
		idleUntil(() -> !titles(a, R.id.activity_rl_list).contains(other));
		assertTrue(titles(a, R.id.activity_rl_list).contains(title));
		// Every remaining row must name the signed-in publisher; each name is passed as the
		// failure message so a wrong row is shown.
		for (String name : texts(list(a, R.id.activity_rl_list), R.id.tv_release_name))
			assertTrue(name, name.contains("李明"));
	}

	@Test
	public void memberSearchesOwnActivity() throws Exception {
		final MainActivity a = as(LI);
		final String title = publish(a);
		view(a, R.id.home_ll_activity).performClick();
		idleUntil(() -> current(a) instanceof FragmentActivitiesList);
		((BaseFragment) current(a)).getActions()[3].onActionTouched();
		idleUntil(() -> current(a) instanceof FragmentSearch);
		((EditText) view(a, R.id.et_search)).setText(title);
		view(a, R.id.re_search).performClick();
		// The title carries a nanoTime suffix, so the search must return exactly one row: this
		// activity.
		idleUntil(() -> titles(a, R.id.list_view).equals(Arrays.asList(title)));
		list(a, R.id.list_view).performItemClick(null, 0, 0);
		idleUntil(() -> current(a) instanceof FragmentActivityDetail);
	}

	@Test
	public void memberSharesActivityIntoChat() throws Exception {
		final MainActivity a = as(LI);
		openActivity(a, publish(a));
		operate(a, R.id.set_ll_share);
		// The picker needs at least one recent chat, and the first one is chosen as the share
		// target.
		idleUntil(() -> current(a) instanceof FragmentChooseMember && list(a, R.id.lv_chat_lately).getAdapter() != null
				&& list(a, R.id.lv_chat_lately).getAdapter().getCount() > 0);
		list(a, R.id.lv_chat_lately).performItemClick(null, 0, 0);
		// Confirming the share dialog sends the activity to the chosen chat, which the success
		// toast reports.
		confirm();
		idleUntil(() -> "分享活动成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void publisherStartsGroupChatWithSignedUpMembers() throws Exception {
		// Audit '0' accepts the sign-up at once, so that member counts as signed up when the group
		// is built.
		String title = signedUp("0", "0", DAY);
		final MainActivity b = as(LI);
		openActivity(b, title);
		operate(b, R.id.set_ll_create_group);
		// 报名成功的张建国已选上
		idleUntil(() -> current(b) instanceof FragmentStartGroupChat && list(b, R.id.elist).getAdapter() != null
				&& list(b, R.id.elist).getAdapter().getCount() > 2);
		tapRightAction(b);
		idleUntil(() -> current(b) instanceof FragmentChatInterFace);
	}

	@Test
	public void managerBillsSignedUpMembers() throws Exception {
		// An official activity ('1') published by the manager with no audit. After the other
		// member signs up, the manager opens it from the official list, where the detail's right
		// button reads '操作'.
		String title = publish(as(ADMIN_PHONE), "0", "1", DAY, "1");
		MainActivity a = as(LI);
		openActivity(a, title);
		signUp(a);
		final MainActivity b = as(ADMIN_PHONE);
		openOfficial(b, title, "操作");
		operate(b, R.id.set_ll_create_charge);
		// The bill page lists the signed-up members; its right action moves on to the amount and
		// reason form.
		idleUntil(() -> current(b) instanceof FragmentCreateAPChargeBill && list(b, R.id.createbill_listview).getAdapter() != null);
		tapRightAction(b);
		idleUntil(() -> current(b) instanceof FragmentCreateChargeBill);
		((EditText) view(b, R.id.et_input_fee)).setText("200");
		((EditText) view(b, R.id.et_input_reason)).setText("场地费");
		view(b, R.id.btn_send).performClick();
		// Sending the bill returns to the activity detail.
		idleUntil(() -> current(b) instanceof FragmentActivityDetail);
		final MainActivity c = as(LI);
		openActivity(c, title);
		// Signed in again as the member, the detail shows the pay button, proving the bill reached
		// the signed-up member.
		assertEquals("去缴费", text(c, R.id.btn_right));
	}

	@Test
	public void managerPassesPendingOfficialActivity() throws Exception {
		// 王芳不是管理员: 她以协会名义发布的活动要等审核
		String title = publish(as("13800000003"), "0", "1", DAY, "1");
		final MainActivity a = as(ADMIN_PHONE);
		// The manager's detail shows the pass button for a pending activity; pressing it returns
		// to the official list.
		openOfficial(a, title, "通过");
		view(a, R.id.btn_right).performClick();
		idleUntil(() -> current(a) instanceof FragmentActivityOfficialList);
		home(a);
		// Reopening from the public list only finds the activity once it has passed review,
		// because openActivity waits for the title to appear.
		openActivity(a, title);
	}

	@Test
	public void managerDeletesOfficialActivity() throws Exception {
		final MainActivity a = as(ADMIN_PHONE);
		final String title = publish(a, "0", "1", DAY, "1");
		// Pushes the official list directly, with the same argument openOfficial uses, instead of
		// navigating to it.
		a.add(new FragmentActivityOfficialList(1));
		pressRow(a, R.id.ap_official_list, title, R.id.ap_delete);
		// Deleting from the official list asks for confirmation before removing the row.
		confirm();
		idleUntil(() -> !titles(a, R.id.ap_official_list).contains(title));
		assertNotInActivities(a, title);
	}

	@Test
	public void managerCreatesActivityAlbum() throws Exception {
		final MainActivity a = as(ADMIN_PHONE);
		final String title = publish(a, "0", "1", DAY, "1");
		openOfficial(a, title, "操作");
		view(a, R.id.ap_detail_ll_album).performClick();
		// Creating an album must be confirmed; the album manager then opens.
		confirm();
		idleUntil(() -> current(a) instanceof FragmentAlbumManager);
		home(a);
		view(a, R.id.home_ll_dynamic).performClick();
		idleUntil(() -> current(a) instanceof FragmentCommunityDynamic);
		view(a, R.id.dynamic_rl_album).performClick();
		// The new album is titled after the activity, so the title is what the dynamics album list
		// is searched for.
		idleUntil(() -> texts(list(a, R.id.dynamic_lv_album), R.id.album_tv_title).contains(title));
	}

	@Test
	public void memberCreatesProjectWithIntroPdf() throws Exception {
		final MainActivity a = as(LI);
		openProjects(a);
		// The projects screen's right action opens the release form.
		tapRightAction(a);
		idleUntil(() -> current(a) instanceof FragmentReleaseAPManager);
		// The nanoTime suffix keeps the title unique, so lookups by title find only this project.
		final String title = "项目" + System.nanoTime();
		((TextView) view(a, R.id.release_tv_theme)).setText(title);
		((TextView) view(a, R.id.release_tv_end)).setText("2030-12-01 12:00");
		((EditText) view(a, R.id.release_et_num)).setText("20");
		((EditText) view(a, R.id.release_et_intro)).setText("寻找合作伙伴");
		view(a, R.id.release_ll_pdf).performClick();
		idleUntil(() -> current(a) instanceof FragmentProjectIntroduce && list(a, R.id.lv_intro).getAdapter() != null);
		// The first listed PDF is remembered by its title before being picked.
		final String pdf = texts(list(a, R.id.lv_intro), R.id.tv_title).get(0);
		list(a, R.id.lv_intro).performItemClick(null, 0, 0);
		// The looper is advanced a second so the return from the PDF list to the form can
		// complete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idleUntil(() -> current(a) instanceof FragmentReleaseAPManager);
		// The form must show the picked PDF's name, and after release the project detail must show
		// the same name.
		assertEquals(pdf, text(a, R.id.release_tv_pdf));
		tapRightAction(a);
		idleUntil(() -> current(a) instanceof FragmentCommunityProjects);
		view(a, R.id.project_rl_community).performClick();
		tapRow(a, R.id.project_list, title);
		idleUntil(() -> current(a) instanceof FragmentActivityDetail && pdf.equals(text(a, R.id.ap_file_name)));
	}

	@Test
	public void memberSignsUpForProject() throws Exception {
		final String title = publishProject(as(LI));
		final MainActivity a = as(ADMIN_PHONE);
		openProjects(a);
		view(a, R.id.project_rl_community).performClick();
		tapRow(a, R.id.project_list, title);
		// Besides the screen type, the wait checks this project's title and the sign-up label, so
		// an earlier detail screen cannot satisfy it.
		idleUntil(() -> current(a) instanceof FragmentActivityDetail && title.equals(text(a, R.id.activity_detail_title)) && "报名".equals(text(a, R.id.btn_right)));
		signUp(a);
		idleUntil(() -> "已报名".equals(text(a, R.id.btn_right)));
		home(a);
		openProjects(a);
		// After signing up, the project appears in the personal tab.
		view(a, R.id.project_rl_personal).performClick();
		idleUntil(() -> titles(a, R.id.project_list).contains(title));
	}

	@Test
	public void publisherDeletesOwnProject() throws Exception {
		final MainActivity a = as(LI);
		final String title = publishProject(a);
		openProjects(a);
		view(a, R.id.project_rl_personal).performClick();
		pressRow(a, R.id.project_list, title, R.id.ap_delete);
		idleUntil(() -> !titles(a, R.id.project_list).contains(title));
		view(a, R.id.project_rl_community).performClick();
		// The adapter check waits for the community list to load, so the assertion cannot pass on
		// an empty list.
		idleUntil(() -> list(a, R.id.project_list).getAdapter() != null);
		assertFalse(titles(a, R.id.project_list).contains(title));
	}

	@Test
	public void memberStatesInvestmentIntention() throws Exception {
		final MainActivity a = as(LI);
		// The institution project is the first row of the organize list; its finance percentage
		// reads '20'.
		openInstitutionProject(a);
		assertEquals("20", text(a, R.id.organize_finance_percent));
		// The counter is read first so the check holds no matter how many intentions earlier tests
		// added.
		String before = text(a, R.id.activity_detail_join_num);
		view(a, R.id.btn_right).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_content)).setText("50");
		d.findViewById(R.id.dialog_confirm).performClick();
		idleUntil(() -> "已报名".equals(text(a, R.id.btn_right)));
		// plusOne turns, for example, '(3)' into '(4)', so exactly one join must have been added.
		assertEquals(plusOne(before), text(a, R.id.activity_detail_join_num));
		idleUntil(() -> texts(list(a, R.id.activity_detail_joinlist), R.id.intention_user_name).contains("李明"));
	}

	@Test
	public void memberCommentsOnInstitutionProject() throws Exception {
		final MainActivity a = as(LI);
		openInstitutionProject(a);
		// The comment count is read before commenting, and the words carry a nanoTime suffix so
		// this comment can be found among earlier ones.
		String before = text(a, R.id.activity_detail_comment_num);
		final String words = "看好" + System.nanoTime();
		comment(a, words);
		// Saving returns to the project detail, where the counter and list are checked.
		idleUntil(() -> current(a) instanceof FragmentProjectOrganize);
		assertEquals(plusOne(before), text(a, R.id.activity_detail_comment_num));
		assertTrue(texts(list(a, R.id.activity_detail_list), R.id.activity_comment_content).contains(words));
	}

	@Test
	public void projectIntroPdfDownloadsAndOpens() throws Exception {
		final MainActivity a = as(LI);
		openInstitutionProject(a);
		assertEquals("智能制造基金项目说明.pdf", text(a, R.id.organize_file_name));
		ShadowToast.reset();
		view(a, R.id.organize_ll_file).performClick();
		// 下载到本地后交给 PDF 阅读软件; 这里没有装, 提示安装
		idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请先安装"));
		// The downloaded file is stored as plan.pdf and must not be empty, whatever happened when
		// opening it.
		assertTrue(FileUtils.getDownLoadFile(a, "plan.pdf").length() > 0);
	}

	@Test
	public void memberReadsBulletinFromDynamics() throws Exception {
		final List<BulletinInfo> done = new ArrayList<BulletinInfo>();
		// The bulletin is released straight through the protocol; any request error makes the
		// callback throw, and done fills on success.
		new ProtocolReleaseBulletin(as(ADMIN_PHONE)).fetch("春季联谊会通知", "四月见", "", new Callback<BulletinInfo>(done));
		idleUntil(() -> !done.isEmpty());
		final MainActivity a = as(LI);
		// Signed in as the member, the dynamics badge must show for the new bulletin before the
		// list is opened.
		idleUntil(() -> view(a, R.id.home_iv_dynamic_new).getVisibility() == View.VISIBLE);
		view(a, R.id.home_ll_dynamic).performClick();
		idleUntil(() -> current(a) instanceof FragmentCommunityDynamic
				&& !texts(list(a, R.id.dynamic_rl_bulletin_list), R.id.tv_bulletin_title).isEmpty());
		list(a, R.id.dynamic_rl_bulletin_list).performItemClick(null, 0, 0);
		idleUntil(() -> current(a) instanceof FragmentBulletinDetail);
	}

	@Test
	public void signedUpActivityShowsInScheduleOnItsDay() throws Exception {
		// Calendar.add rolls the year over in December, so the format always gives the 1st of next
		// month, for example 'yyyy-MM-01 09:00' one month ahead.
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		String title = signedUp("0", "0", new SimpleDateFormat("yyyy-MM-01").format(next.getTime()) + " 09:00");
		// 日程在登录时从服务器取来: 换一台手机登录
		final MainActivity c = as(ADMIN_PHONE);
		((ViewGroup) c.findViewById(R.id.ll_bottombar)).getChildAt(2).performClick();
		// The looper is advanced a second so the screen switch can finish before waiting on its
		// type.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idleUntil(() -> current(c) instanceof FragmentInteraction);
		// 翻到下个月, 选中的是 1 号
		ViewGroup calendar = view(c, R.id.fcv_calendar);
		((ViewGroup) calendar.getChildAt(0)).getChildAt(2).performClick();
		ListView schedules = list(c, R.id.lv_schedules);
		List<String> titles = new ArrayList<String>();
		// Titles are read from the adapter's ScheduleInfo items, not from rendered rows.
		for (int i = 0; i < schedules.getAdapter().getCount(); i++)
			titles.add(((ScheduleInfo) schedules.getAdapter().getItem(i)).getTitle());
		int i = titles.indexOf(title);
		schedules.performItemClick(null, i, i);
		idleUntil(() -> current(c) instanceof FragmentActivityDetail && text(c, R.id.activity_detail_title).equals(title));
	}

	@Test
	public void personalSchedulesEachRemindTwoHoursBefore() throws Exception {
		final MainActivity a = as(LI);
		((ViewGroup) a.findViewById(R.id.ll_bottombar)).getChildAt(2).performClick();
		idleUntil(() -> current(a) instanceof FragmentInteraction);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// The trailing space lets each time append directly, for example 'yyyy-MM-dd ' plus
		// '12:30'.
		final String day = new SimpleDateFormat("yyyy-MM-dd ").format(tomorrow.getTime());
		for (String time : new String[] { "12:30", "15:00" }) {
			// Each pass opens the add-schedule form with the right action, fills it, saves it with
			// the same action, and waits to return before the next pass.
			tapRightAction(a);
			idleUntil(() -> current(a) instanceof FragmentAddSchedule);
			((EditText) view(a, R.id.schedule_et_title)).setText("拜访客户" + time);
			((TextView) view(a, R.id.schedule_tv_time)).setText(day + time);
			tapRightAction(a);
			idleUntil(() -> current(a) instanceof FragmentInteraction);
		}
		// Each trigger time is formatted to the minute. Reminders fall two hours early: 12:30
		// gives 10:30 and 15:00 gives 13:00. containsAll allows other scheduled alarms to exist.
		SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<String> alarms = new ArrayList<String>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			alarms.add(minute.format(new Date(alarm.triggerAtTime)));
		assertTrue(alarms.toString(), alarms.containsAll(Arrays.asList(day + "10:30", day + "13:00")));
	}

	// ---- helpers ----

	/** Starts the app afresh (as on a new phone) and signs in as the seeded member with that phone. */
	static MainActivity as(String phone) throws Exception {
		MainActivity old = MainActivity.getInstance();
		// Clearing the previous instance's saved user info and schedule preferences makes the next
		// start behave like a new phone, so sign-in fetches the schedules again.
		if (old != null)
			for (String prefs : new String[] { SharedDataUtil.SAVED_USERINFO, SharedDataUtil.SCHEDULE_GET })
				old.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
		MyLoading.clearDialog();
		final MainActivity a = startApp();
		signIn(a, phone, "123456");
		// Sign-in lands either on the home page or on the association picker, and the fragment's
		// view must exist before anything is looked up in it.
		idleUntil(() -> current(a).getView() != null && (current(a) instanceof FragmentHomePage || current(a) instanceof FragmentAssociationSelect));
		if (current(a) instanceof FragmentAssociationSelect) {
			// 两个协会的会员先选星河商会
			ListView l = list(a, R.id.association_list);
			int i = 0;
			// Scans rows in order until the association with cid '1' is found, then picks it.
			while (!((UserCommunity) l.getAdapter().getItem(i)).getCid().equals("1"))
				i++;
			l.performItemClick(null, i, i);
			idleUntil(() -> current(a) instanceof FragmentHomePage && current(a).getView() != null);
		}
		return a;
	}

	/** 李明 publishes an activity and 张建国 signs up for it from its detail; returns the title. */
	static String signedUp(String audit, String official, String start) throws Exception {
		// The member publishes and the other member signs up. The method returns once any toast
		// appears, so callers can check its text, and the signing-up member is left signed in.
		String title = publish(as(LI), audit, official, start, "1");
		final MainActivity a = as(ADMIN_PHONE);
		openActivity(a, title);
		ShadowToast.reset();
		signUp(a);
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return title;
	}

	/** 李明 reviews the waiting sign-up of his activity with that button, then opens the list of results. */
	static MainActivity review(String title, int button) throws Exception {
		final MainActivity b = as(LI);
		openActivity(b, title);
		operate(b, R.id.set_ll_identify);
		// The waiting list's adapter must exist before its first row can be rendered.
		idleUntil(() -> current(b) instanceof FragmentActivityIdentifyWait && list(b, R.id.ap_identify_ls_wait).getAdapter() != null);
		ListView wait = list(b, R.id.ap_identify_ls_wait);
		// The first waiting row is rendered and its view clicked to select it, so the accept or
		// refuse button has someone to act on.
		wait.getAdapter().getView(0, null, wait).performClick();
		view(b, button).performClick();
		confirm();
		// The empty-wait view shows the queue is empty, after which the right action opens the
		// results list.
		idleUntil(() -> view(b, R.id.empty_wait_identify).getVisibility() == View.VISIBLE);
		tapRightAction(b);
		idleUntil(() -> current(b) instanceof FragmentAPIdentifyList);
		return b;
	}

	static String publish(MainActivity a) throws Exception {
		// Uses the defaults: no audit, not official, start DAY, category '1'.
		return publish(a, "0", "0", DAY, "1");
	}

	/** Publishes a fresh activity as the signed-in member and returns its title. */
	static String publish(MainActivity a, String audit, String official, String start, String category) throws Exception {
		final String title = "活动" + System.nanoTime();
		final List<ActivitiesInfo> done = new ArrayList<ActivitiesInfo>();
		// official is passed in two argument positions, and the end is the same day at 23:00, so
		// DAY gives '2030-10-01 23:00'.
		new ProtocolCreateActivity(a).fetch(title, "世纪大道100号", "介绍", official, "10", start, start.substring(0, 11) + "23:00", "", "", "", "", audit,
				"", "", official, category, new Callback<ActivitiesInfo>(done));
		// Success adds the answer to done; an error throws from the callback instead of letting
		// this wait finish.
		idleUntil(() -> !done.isEmpty());
		return title;
	}

	/** Publishes a fresh project as the signed-in member and returns its title. */
	static String publishProject(MainActivity a) throws Exception {
		final String title = "项目" + System.nanoTime();
		final List<ResponseProjectInfo> done = new ArrayList<ResponseProjectInfo>();
		// Only the title varies between calls; every other argument is fixed.
		new ProtocolReleaseProject(a).fetch(title, "介绍", "0", "5", "2030-12-01 12:00", "", "", "", "", "", "0", "", "", "0", new Callback<ResponseProjectInfo>(done));
		idleUntil(() -> !done.isEmpty());
		return title;
	}

	/** Opens the activities list from the home page and the row with that title. */
	static void openActivity(final MainActivity a, String title) throws Exception {
		// Taps the home page's activities entry, so the caller must be on the home page.
		view(a, R.id.home_ll_activity).performClick();
		tapRow(a, R.id.activity_rl_list, title);
		idleUntil(() -> current(a) instanceof FragmentActivityDetail && text(a, R.id.activity_detail_title).equals(title));
	}

	/** Opens the official list (as the manager centre does) and the activity with that title. */
	static void openOfficial(final MainActivity a, String title, String button) throws Exception {
		// The expected label tells a pending activity ('通过') from an approved one ('操作'), and it
		// also tells the wait that the detail has loaded.
		a.add(new FragmentActivityOfficialList(1));
		tapRow(a, R.id.ap_official_list, title);
		idleUntil(() -> current(a) instanceof FragmentActivityDetail && text(a, R.id.btn_right).equals(button));
	}

	/** Reopens the activities list from the home page: the activity is not in it. */
	static void assertNotInActivities(final MainActivity a, String title) throws Exception {
		// Goes home first, because the activities entry is only on the home page.
		home(a);
		view(a, R.id.home_ll_activity).performClick();
		idleUntil(() -> current(a) instanceof FragmentActivitiesList && list(a, R.id.activity_rl_list).getAdapter() != null);
		assertFalse(titles(a, R.id.activity_rl_list).contains(title));
	}

	static void openProjects(final MainActivity a) throws Exception {
		view(a, R.id.home_ll_project).performClick();
		idleUntil(() -> current(a) instanceof FragmentCommunityProjects);
	}

	/** Opens the seeded institution project (the projects screen opens on that tab). */
	static void openInstitutionProject(final MainActivity a) throws Exception {
		openProjects(a);
		// Waits for the organize list to load, then opens its first row.
		idleUntil(() -> list(a, R.id.project_organize_list).getAdapter() != null);
		list(a, R.id.project_organize_list).performItemClick(null, 0, 0);
		// The comment counter starting with '(' marks the project detail as loaded.
		idleUntil(() -> current(a) instanceof FragmentProjectOrganize && text(a, R.id.activity_detail_comment_num).startsWith("("));
	}

	static void home(final MainActivity a) throws Exception {
		// Presses back until home is current; idleUntil with an always-true condition just lets
		// pending work run after each press.
		while (!(current(a) instanceof FragmentHomePage)) {
			a.onBackPressed();
			idleUntil(() -> true);
		}
	}

	/** Waits for the row with that title in the list and taps it. */
	static void tapRow(final MainActivity a, final int listId, String title) throws Exception {
		int i = row(a, listId, title);
		list(a, listId).performItemClick(null, i, i);
	}

	static int row(final MainActivity a, final int listId, String title) throws Exception {
		idleUntil(() -> view(a, listId) != null && titles(a, listId).contains(title));
		// Called only after the wait sees the title, so indexOf returns the row position.
		return titles(a, listId).indexOf(title);
	}

	/** Long-presses the row with that title and picks an item of the settings dialog. */
	static void pressRow(final MainActivity a, final int listId, String title, int item) throws Exception {
		int i = row(a, listId, title);
		ListView l = list(a, listId);
		// Calls the list's long-click listener directly with a null view, then clicks the chosen
		// item in the dialog it opened.
		l.getOnItemLongClickListener().onItemLongClick(l, null, i, i);
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
	}

	static void signUp(MainActivity a) {
		// Sign-up goes through a confirmation dialog, which confirm() accepts.
		view(a, R.id.btn_right).performClick();
		confirm();
	}

	/** The publisher's or manager's "操作" menu on a detail. */
	static void operate(MainActivity a, int item) {
		view(a, R.id.btn_right).performClick();
		// The chosen item is looked up in the latest dialog, so this must run right after the
		// click that opened the menu.
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
	}

	static void comment(final MainActivity a, String words) throws Exception {
		// The detail's left button opens the comment writer, and the right action saves the
		// comment.
		view(a, R.id.btn_left).performClick();
		idleUntil(() -> current(a) instanceof FragmentWriteComment);
		((EditText) view(a, R.id.et_comment)).setText(words);
		tapRightAction(a);
	}

	static String plusOne(String count) {
		// Keeps only the digits, so '(12)' becomes 12 and returns '(13)'. parseInt throws
		// NumberFormatException if the text has no digits.
		return "(" + (Integer.parseInt(count.replaceAll("\\D", "")) + 1) + ")";
	}

	static <T extends View> T view(MainActivity a, int id) {
		// Searches only the current fragment's view, so ids on the activity's own bars, such as
		// the title bar and bottom bar, are found through a.findViewById instead.
		return (T) current(a).getView().findViewById(id);
	}

	static String text(MainActivity a, int id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	static ListView list(MainActivity a, int id) {
		return (ListView) view(a, id);
	}

	/** Touches the "确定" of the dialog shown last. */
	static void confirm() {
		// Works only after a dialog with that confirm id has been shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
	}

	static void tapRightAction(MainActivity a) {
		Action[] actions = ((BaseFragment) current(a)).getActions();
		// The last action is the rightmost title-bar button, used here to submit, move on or save.
		actions[actions.length - 1].onActionTouched();
	}

	static List<String> titles(MainActivity a, int listId) {
		// Titles are read from each row's activity_title view, which is also used for project and
		// search lists.
		return texts(list(a, listId), R.id.activity_title);
	}

	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Each row is rendered fresh with a null convertView. Rows without the id are skipped, so
		// result indexes match adapter positions only when every row has that view; a missing
		// adapter gives an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView tv = row == null ? null : (TextView) row.findViewById(id);
			if (tv != null)
				texts.add(tv.getText().toString());
		}
		return texts;
	}

	/** Keeps what a request answers. */
	static class Callback<T> implements RequestCallBack<T> {
		final List<T> done;

		Callback(List<T> done) {
			this.done = done;
		}

		public void onRequestSuccess(T data, String msg) {
			done.add(data);
		}

		public void onRequestError(String code, String msg) {
			// A request error becomes an AssertionError thrown from the callback, carrying the
			// server's message.
			throw new AssertionError(msg);
		}

		public void onRequestStart() {}

		public void onRequestLoading(long current, long total) {}

		public void onCancel() {}
	}
}
