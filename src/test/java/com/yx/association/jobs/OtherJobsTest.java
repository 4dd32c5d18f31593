/*
 * Robolectric tests that drive MainActivity screen by screen, signed in as a member or an
 * administrator, covering bridges, bulletins, albums, services, interworking between associations,
 * invitations and open-association applications. Each test signs in through home or management,
 * then moves on by clicking views, tapping title-bar actions and sending back, and checks list
 * rows, view texts, titles and toasts. Every step that changes screen is followed by await,
 * because view lookups read only the current fragment's view. List contents come from texts, which
 * inflates each adapter row and collects one TextView per row, so its indices line up with item
 * positions. Dialogs, popup windows and the camera activity are reached through Robolectric
 * shadows rather than the fragment view.
 */
package com.yx.association.jobs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.activitiy.PictureFromCamera;
import com.yx.association.fragment.*;
import com.yx.association.bean.UserCommunity;
import com.yx.association.titlebar.Action;
import com.yx.association.util.SharedDataUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bridge, bulletins, albums, services and the links between associations, driven as a member
 * or an administrator would.
 */
public class OtherJobsTest extends AppTestBase {

	/** Lets requests still running answer within this test. */
	@After
	public void settle() throws Exception {
		// The deadline is half a second ahead, and the condition becomes true only once the wall
		// clock passes it, so idleUntil is held for about 500 ms after every test.
		final long end = System.currentTimeMillis() + 500;
		idleUntil(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void releasedBridgeShowsInMine() throws Exception {
		// releaseBridge already ends on the bridge home waiting for this title, so the assertion
		// re-reads that same mine list.
		MainActivity a = home(ADMIN_PHONE);
		releaseBridge(a, "寻找供应商");
		assertTrue(texts(list(a, R.id.bridge_mine), R.id.bridge_title).contains("寻找供应商"));
	}

	@Test
	public void createdTagIsChosenAndKept() throws Exception {
		final MainActivity a = home(ADMIN_PHONE);
		openBridgeRelease(a);
		view(a, R.id.ll_tag).performClick();
		// The tag screen opens asynchronously, so await must come before its tag_add button is
		// looked up.
		await(a, FragmentBridgeTagSelect.class);
		view(a, R.id.tag_add).performClick();
		// The add button opens a dialog; its content field and confirm button are found in the
		// latest shown dialog, not in the fragment view.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_content)).setText("新能源");
		d.findViewById(R.id.dialog_confirm).performClick();
		final GridView chosen = (GridView) view(a, R.id.grid_choosed);
		idleUntil(() -> chosen.getAdapter() != null && texts(chosen, R.id.release_tb_tag).contains("新能源"));
		// Back leaves without confirming; on the next visit the hot grid lists the created tag
		// with a trailing "+", which the following condition looks for.
		back(a);
		view(a, R.id.ll_tag).performClick();
		await(a, FragmentBridgeTagSelect.class);
		final GridView hot = (GridView) view(a, R.id.grid_left);
		idleUntil(() -> hot.getAdapter() != null && texts(hot, R.id.release_tb_tag).contains("新能源+"));
		// chosen and confirmed; then another is tapped and left by back: only the confirmed one stays
		hot.getAdapter().getView(texts(hot, R.id.release_tb_tag).indexOf("新能源+"), null, hot).findViewById(R.id.release_tb_tag).performClick();
		// The last title-bar action confirms the selection and returns to the release screen,
		// which the loop below awaits first.
		tapAction(a, -1);
		// Two rounds: each reopens the tag screen, expects the chosen grid to hold exactly the one
		// confirmed tag, taps hot tag 0 and leaves with back, so an unconfirmed tap must never
		// carry over to the next visit.
		for (int i = 0; i < 2; i++) {
			await(a, FragmentReleaseBridge.class);
			view(a, R.id.ll_tag).performClick();
			await(a, FragmentBridgeTagSelect.class);
			final GridView left = (GridView) view(a, R.id.grid_left), kept = (GridView) view(a, R.id.grid_choosed);
			idleUntil(() -> left.getAdapter() != null && kept.getAdapter() != null);
			assertEquals(Arrays.asList("新能源"), texts(kept, R.id.release_tb_tag));
			// getView inflates a fresh row 0, so the click reaches the listener the adapter puts
			// on that row's tag view.
			left.getAdapter().getView(0, null, left).findViewById(R.id.release_tb_tag).performClick();
			back(a);
		}
	}

	@Test
	public void ownBridgeIsDeletedFromFullList() throws Exception {
		final MainActivity a = home(ADMIN_PHONE);
		releaseBridge(a, "待删除的需求");
		// Opens the full list of this member's bridges from the bridge home.
		view(a, R.id.ll_bridge_mine).performClick();
		await(a, FragmentBridgeAllList.class);
		final AdapterView<?> all = list(a, R.id.lv_join_apply);
		idleUntil(() -> texts(all, R.id.bridge_title).contains("待删除的需求"));
		// The long-click listener is called directly with a null view; the position is the row's
		// index in texts, which follows adapter order.
		all.getOnItemLongClickListener().onItemLongClick(all, null, texts(all, R.id.bridge_title).indexOf("待删除的需求"), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// The row must leave the full list after the delete is confirmed.
		idleUntil(() -> !texts(all, R.id.bridge_title).contains("待删除的需求"));
		back(a);
		// After back the home list is looked up again, since view lookups follow the current
		// fragment, and it must lose the title too.
		idleUntil(() -> !texts(list(a, R.id.bridge_mine), R.id.bridge_title).contains("待删除的需求"));
	}

	@Test
	public void otherMembersBridgeOpensDetailAndLinksToChat() throws Exception {
		MainActivity owner = home(ADMIN_PHONE);
		releaseBridge(owner, "合作伙伴招募");
		// A second home call signs the member in on a new activity; owner is not used again.
		final MainActivity a = home(MEMBER_PHONE);
		openBridgeHome(a);
		final AdapterView<?> others = list(a, R.id.bridge_others);
		idleUntil(() -> texts(others, R.id.bridge_title).contains("合作伙伴招募"));
		others.performItemClick(null, texts(others, R.id.bridge_title).indexOf("合作伙伴招募"), 0);
		await(a, FragmentBridgeInfoDetail.class);
		// The detail fills in asynchronously, so the condition waits for both the title text and
		// the visible link button before clicking it.
		idleUntil(() -> "合作伙伴招募".equals(text(a, R.id.bridge_title)) && view(a, R.id.bridge_create_link).getVisibility() == View.VISIBLE);
		view(a, R.id.bridge_create_link).performClick();
		await(a, FragmentChatInterFace.class);
	}

	@Test
	public void searchByKeywordAndHotTagFindsMembers() throws Exception {
		final MainActivity a = home(MEMBER_PHONE);
		openBridgeHome(a);
		// Index 3 is the fourth title-bar action of the bridge home, which opens the bridge
		// search.
		tapAction(a, 3);
		await(a, FragmentSearchBridges.class);
		final AdapterView<?> result = list(a, R.id.bridge_search_result);
		((EditText) view(a, R.id.bridge_search)).setText("制造业");
		// No search button is pressed: the condition relies on the text change alone to refill the
		// result list.
		idleUntil(() -> texts(result, R.id.activity_comment_name).contains("赵强"));
		// a keyword matching nobody empties the list
		((EditText) view(a, R.id.bridge_search)).setText("制造业zzz");
		idleUntil(() -> texts(result, R.id.activity_comment_name).isEmpty());
		view(a, R.id.tv_clear).performClick();
		final GridView hot = (GridView) view(a, R.id.grid_tag);
		idleUntil(() -> texts(hot, R.id.release_tb_tag).contains("文化传媒"));
		// The index comes from texts, so getView inflates that same hot tag, and clicking its
		// TextView runs the search by tag.
		int i = texts(hot, R.id.release_tb_tag).indexOf("文化传媒");
		hot.getAdapter().getView(i, null, hot).findViewById(R.id.release_tb_tag).performClick();
		idleUntil(() -> texts(result, R.id.activity_comment_name).contains("王芳"));
		// members of the signed-in association, once each
		assertEquals(1, java.util.Collections.frequency(texts(result, R.id.activity_comment_name), "王芳"));
	}

	@Test
	public void bulletinWithPhotoIsReleasedToTheList() throws Exception {
		final MainActivity a = bulletins();
		tapAction(a, -1);
		await(a, FragmentReleaseBulletin.class);
		((EditText) view(a, R.id.bulletin_et_title)).setText("端午节放假通知");
		((EditText) view(a, R.id.bulletin_et_content)).setText("6月2日至4日放假");
		final GridView grid = (GridView) view(a, R.id.bulletin_gridview);
		// Tile count before the photo; the upload must raise it above this number.
		int tiles = grid.getAdapter().getCount();
		// Tile 0 opens the picture-source dialog; choosing the camera makes the app start
		// PictureFromCamera, which takePhoto then answers.
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.picture_select_camera).performClick();
		takePhoto(a);
		idleUntil(() -> grid.getAdapter().getCount() > tiles);
		// The last action publishes the bulletin and returns to the bulletin list.
		tapAction(a, -1);
		await(a, FragmentBulletinList.class);
		final AdapterView<?> list = list(a, R.id.lv_bulletin);
		idleUntil(() -> texts(list, R.id.tv_bulletin_title).contains("端午节放假通知"));
		back(a);
		// Reopening from the management screen loads the list again, and the detail grid must show
		// exactly one picture.
		view(a, R.id.comm_ll_release_note).performClick();
		openBulletin(a, "端午节放假通知");
		assertEquals(1, ((GridView) view(a, R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void bulletinOpensItsDetail() throws Exception {
		final MainActivity a = bulletins();
		// This bulletin is not created here; the test only opens it and compares its body text
		// word for word.
		openBulletin(a, "关于召开2030年度会员大会的通知");
		assertEquals("请各位会员于6月18日下午2点准时参加年度会员大会。", text(a, R.id.tv_content));
	}

	@Test
	public void bulletinIsDeleted() throws Exception {
		final MainActivity a = bulletins();
		tapAction(a, -1);
		await(a, FragmentReleaseBulletin.class);
		((EditText) view(a, R.id.bulletin_et_title)).setText("作废的通知");
		((EditText) view(a, R.id.bulletin_et_content)).setText("请忽略");
		// Published with title and content only, no picture.
		tapAction(a, -1);
		await(a, FragmentBulletinList.class);
		final AdapterView<?> list = list(a, R.id.lv_bulletin);
		idleUntil(() -> texts(list, R.id.tv_bulletin_title).contains("作废的通知"));
		// Long click on the row, then the confirm dialog, deletes the bulletin.
		list.getOnItemLongClickListener().onItemLongClick(list, null, texts(list, R.id.tv_bulletin_title).indexOf("作废的通知"), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		idleUntil(() -> !texts(list, R.id.tv_bulletin_title).contains("作废的通知"));
		back(a);
		// Reopening and waiting only for an adapter, then asserting absence, checks that the
		// deletion holds after the list is fetched again.
		view(a, R.id.comm_ll_release_note).performClick();
		await(a, FragmentBulletinList.class);
		final AdapterView<?> again = list(a, R.id.lv_bulletin);
		idleUntil(() -> again.getAdapter() != null);
		assertFalse(texts(again, R.id.tv_bulletin_title).contains("作废的通知"));
	}

	@Test
	public void albumIsRenamed() throws Exception {
		final MainActivity a = album("春游");
		// On the album manager the last action opens a menu dialog that offers rename and delete.
		tapAction(a, -1);
		ShadowDialog.getLatestDialog().findViewById(R.id.album_modify_name).performClick();
		await(a, FragmentCreateAlbum.class);
		((EditText) view(a, R.id.create_album_et_name)).setText("春游2030");
		// Saving the new name returns to the album manager; back then leads to the album list.
		tapAction(a, -1);
		await(a, FragmentAlbumManager.class);
		back(a);
		await(a, FragmentAssociationAlbumList.class);
		final AdapterView<?> albums = list(a, R.id.album_list);
		// contains compares whole strings, so the new name does not match the old one; both checks
		// together require a rename rather than an added album.
		idleUntil(() -> texts(albums, R.id.album_tv_title).contains("春游2030") && !texts(albums, R.id.album_tv_title).contains("春游"));
	}

	@Test
	public void albumIsDeleted() throws Exception {
		final MainActivity a = album("废弃相册");
		tapAction(a, -1);
		// Two dialogs in turn, the menu and then the confirmation, each taken as the latest dialog
		// at that moment.
		ShadowDialog.getLatestDialog().findViewById(R.id.album_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		await(a, FragmentAssociationAlbumList.class);
		final AdapterView<?> albums = list(a, R.id.album_list);
		// The adapter check makes an empty list count only once it has been set.
		idleUntil(() -> albums.getAdapter() != null && !texts(albums, R.id.album_tv_title).contains("废弃相册"));
	}

	@Test
	public void photoIsAddedToAlbumThenDeleted() throws Exception {
		// 新建后直接进入的相册管理页
		final MainActivity a = management(ADMIN_PHONE);
		// Starts from the management screen and creates the album here rather than through album,
		// so the manager is reached straight after creation.
		view(a, R.id.ll_album_manage).performClick();
		await(a, FragmentAssociationAlbumList.class);
		tapAction(a, -1);
		await(a, FragmentCreateAlbum.class);
		((EditText) view(a, R.id.create_album_et_name)).setText("活动照片");
		tapAction(a, -1);
		await(a, FragmentAlbumManager.class);
		// The camera button starts PictureFromCamera, which takePhoto answers with one picture.
		view(a, R.id.album_manage_camera).performClick();
		takePhoto(a);
		final AdapterView<?> groups = list(a, R.id.album_mange_phosto_list);
		// photos sums the tiles of all date groups; one capture must give exactly 1.
		idleUntil(() -> photos(groups) == 1);
		tapAction(a, -1);
		// This menu entry switches the screen into photo selection for deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.album_delet_photos).performClick();
		// Row 0 of the group list is inflated afresh and tile 0 of its grid clicked, which selects
		// the only photo.
		GridView grid = (GridView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.photo_group_gridview);
		grid.getAdapter().getView(0, null, grid).performClick();
		view(a, R.id.album_tv_delete_confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// The empty view becoming visible shows the album has no photos left.
		idleUntil(() -> view(a, R.id.album_mange_phosto_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void serviceOpensItsPage() throws Exception {
		final MainActivity a = home(MEMBER_PHONE);
		view(a, R.id.home_ll_service).performClick();
		await(a, FragmentServiceList.class);
		final AdapterView<?> list = list(a, R.id.list_view_default);
		idleUntil(() -> texts(list, R.id.service_title).contains("融资对接"));
		// The position is taken from the same texts list so it matches the row with that service
		// title.
		list.performItemClick(null, texts(list, R.id.service_title).indexOf("融资对接"), 0);
		await(a, FragmentWebView.class);
		// The web screen's title differs from the list label, so this checks the title the service
		// itself carries.
		assertEquals("融资对接服务", ((BaseFragment) current(a)).getTitle());
	}

	@Test
	public void interworkingListsAssociationsOfTheChosenCity() throws Exception {
		final MainActivity a = home(ADMIN_PHONE);
		// On the administrator's home the last title-bar action opens the interworking screen.
		tapAction(a, -1);
		await(a, FragmentInterWorking.class);
		final AdapterView<?> clubs = list(a, R.id.lv_club);
		final AdapterView<?> commerce = list(a, R.id.lv_commerce);
		// Waits for the first load to fill the commerce list before the city is changed.
		idleUntil(() -> texts(commerce, R.id.tv_name).contains("星河商会"));
		view(a, R.id.rl_inter).performClick();
		// The city picker is a PopupWindow, so its list is found through the application shadow's
		// latest popup, not through the fragment view.
		AdapterView<?> cities = (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_wrap_default);
		cities.performItemClick(null, texts(cities, R.id.city_name).indexOf("深圳"), 0);
		// After the city changes, the clubs list must hold the club and the commerce section must
		// be gone.
		idleUntil(() -> texts(clubs, R.id.tv_name).contains("青年企业家俱乐部") && view(a, R.id.ll_commerce).getVisibility() == View.GONE);
		assertEquals("深圳", text(a, R.id.tv_district));
	}

	@Test
	public void connectApplyIsSentToAnUnconnectedAssociation() throws Exception {
		// Signs in with another administrator's phone, not ADMIN_PHONE.
		final MainActivity a = management("13800000005");
		view(a, R.id.comm_ll_community_menage).performClick();
		await(a, FragmentCommunityList.class);
		// Picks a tab of the community list first; openCommunity reads whichever tab is shown.
		view(a, R.id.fl_expiring_member).performClick();
		openCommunity(a, "青年企业家俱乐部");
		view(a, R.id.apply_interworking).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		await(a, FragmentCommunityList.class);
		// After the apply is confirmed and the list is back, the association must appear under
		// this tab.
		view(a, R.id.fl_all_member).performClick();
		final AdapterView<?> list = list(a, R.id.lv_community);
		idleUntil(() -> texts(list, R.id.tv_name).contains("青年企业家俱乐部"));
	}

	@Test
	public void connectApplyIsAccepted() throws Exception {
		final MainActivity a = management(ADMIN_PHONE);
		view(a, R.id.comm_ll_community_menage).performClick();
		await(a, FragmentCommunityList.class);
		openCommunity(a, "青年企业家俱乐部");
		// Accepting and confirming returns to the community list, where it must show under the
		// fl_exit_member tab.
		view(a, R.id.accept_interworking).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		await(a, FragmentCommunityList.class);
		view(a, R.id.fl_exit_member).performClick();
		final AdapterView<?> list = list(a, R.id.lv_community);
		idleUntil(() -> texts(list, R.id.tv_name).contains("青年企业家俱乐部"));
	}

	@Test
	public void activitySearchFindsByKeyword() throws Exception {
		final MainActivity a = home(MEMBER_PHONE);
		view(a, R.id.home_ll_activity).performClick();
		await(a, FragmentActivitiesList.class);
		// Index 3 is the fourth title-bar action of the activities list, which opens search.
		tapAction(a, 3);
		await(a, FragmentSearch.class);
		((EditText) view(a, R.id.et_search)).setText("沙龙");
		// Unlike the bridge search, this one runs only when re_search is clicked.
		view(a, R.id.re_search).performClick();
		final AdapterView<?> list = list(a, R.id.list_view);
		idleUntil(() -> texts(list, R.id.activity_title).contains("互联网+制造业沙龙"));
		// An activity that does not match the keyword must be left out.
		assertFalse(texts(list, R.id.activity_title).contains("2030年度会员大会"));
		// 什么也没找到: 列表清空
		((EditText) view(a, R.id.et_search)).setText("潜水");
		view(a, R.id.re_search).performClick();
		idleUntil(() -> texts(list, R.id.activity_title).isEmpty());
	}

	@Test
	public void memberIsInvitedToAnotherAssociation() throws Exception {
		// An empty logined flag keeps startApp from reusing a previous sign-in.
		SharedDataUtil.setSharedData(RuntimeEnvironment.getApplication(), SharedDataUtil.SAVED_USERINFO, "logined", "");
		final MainActivity a = startApp();
		signIn(a, "13800000003", "123456");
		await(a, FragmentAssociationSelect.class);
		AdapterView<?> picker = list(a, R.id.association_list);
		// The account has more than one association; row 0 is picked when its cid is "1",
		// otherwise row 1.
		picker.performItemClick(null, ((UserCommunity) picker.getAdapter().getItem(0)).getCid().equals("1") ? 0 : 1, 0);
		await(a, FragmentHomePage.class);
		// a.add pushes the member profile directly instead of navigating to it; the arguments are
		// passed as they stand.
		a.add(new FragmentMemberInfo("202", 0));
		await(a, FragmentMemberInfo.class);
		idleUntil(() -> "李明".equals(text(a, R.id.member_tv_name)));
		tapAction(a, -1);
		// The last action opens a popup menu; its invite entry is clicked in the latest popup's
		// content view.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.member_invite).performClick();
		await(a, FragmentChooseCommunity.class);
		final AdapterView<?> list = list(a, R.id.lv_community);
		idleUntil(() -> texts(list, R.id.community_name).contains("明月商盟"));
		// The inflated row itself is clicked, so the handler the adapter sets on the row selects
		// the association.
		list.getAdapter().getView(texts(list, R.id.community_name).indexOf("明月商盟"), null, list).performClick();
		// Confirming sends the invite and returns to the profile, where the toast is checked.
		tapAction(a, -1);
		await(a, FragmentMemberInfo.class);
		assertEquals("已发出邀请!", ShadowToast.getTextOfLatestToast());
		// 李明 opens it from 系统消息, applies, then deletes it
		final MainActivity b = home(MEMBER_PHONE);
		final AdapterView<?> rooms = list(b, R.id.home_lv_chat);
		idleUntil(() -> texts(rooms, R.id.chat_lately_msg).contains("您有一条协会邀请消息"));
		// The chat row is found by its latest-message text and clicked as an item.
		rooms.performItemClick(null, texts(rooms, R.id.chat_lately_msg).indexOf("您有一条协会邀请消息"), 0);
		await(b, FragmentMemberInfoChangedList.class);
		final AdapterView<?> notices = list(b, R.id.memberinfo_change_list);
		idleUntil(() -> texts(notices, R.id.info_change_title).contains("王芳邀请您加入明月商盟"));
		// The click goes to info_change_ll_all inside the inflated notice row, the part that opens
		// the invite list.
		notices.getAdapter().getView(texts(notices, R.id.info_change_title).indexOf("王芳邀请您加入明月商盟"), null, notices).findViewById(R.id.info_change_ll_all).performClick();
		await(b, FragmentInviteCommunityList.class);
		final AdapterView<?> invites = list(b, R.id.invite_list);
		// equals rather than contains: the invite list must hold this one invite and nothing else.
		idleUntil(() -> texts(invites, R.id.invite_title).equals(java.util.Arrays.asList("王芳邀请您加入明月商盟")));
		invites.performItemClick(null, 0, 0);
		await(b, FragmentApplyGroup.class);
		idleUntil(() -> "李明".equals(text(b, R.id.tv_user_name)));
		// Submitting the join form returns to the invite list with a success toast.
		view(b, R.id.btn_register).performClick();
		await(b, FragmentInviteCommunityList.class);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The invite stays listed after applying, so it is removed next by long click and confirm.
		idleUntil(() -> invites.getCount() == 1);
		invites.getOnItemLongClickListener().onItemLongClick(invites, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		// Once the last invite is deleted the list is hidden and the inner tv of the empty view
		// shows the no-invites message.
		idleUntil(() -> invites.getVisibility() == View.GONE && "暂无邀请消息".equals(((TextView) view(b, R.id.list_empty).findViewById(R.id.tv)).getText().toString()));
		// the application waits in 明月商盟's 入会申请
		MainActivity c = management("13800000005");
		// The receiving association's administrator finds the pending application among its join
		// requests.
		view(c, R.id.ll_join_apply).performClick();
		await(c, FragmentJoinApply.class);
		final AdapterView<?> applies = list(c, R.id.lv_join_apply);
		idleUntil(() -> texts(applies, R.id.charge_reminder_tv_name).contains("李明"));
	}

	@Test
	public void applicationToOpenAnAssociationIsSent() throws Exception {
		final MainActivity a = home(MEMBER_PHONE);
		a.add(new FragmentMemberCenter());
		await(a, FragmentMemberCenter.class);
		view(a, R.id.member_center_ll_user_center).performClick();
		await(a, FragmentUserCenter.class);
		view(a, R.id.ll_create_community).performClick();
		await(a, FragmentApplyOpenAssociation.class);
		// Each of the three rows is filled through setField, which uses the shared edit screen and
		// waits to leave it.
		setField(a, R.id.ll_associ_name, "东方商会");
		setField(a, R.id.ll_contact_name, "李明");
		setField(a, R.id.ll_contact_phone, "13900000009");
		((EditText) view(a, R.id.et_apply_addition)).setText("沪上企业家交流平台");
		// The last action submits; the app returns to the user centre with the confirmation toast.
		tapAction(a, -1);
		await(a, FragmentUserCenter.class);
		assertEquals("您已提交申请，请耐心等待！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linkedAssociationShowsItsMembers() throws Exception {
		final MainActivity a = home(ADMIN_PHONE);
		tapAction(a, -1);
		await(a, FragmentInterWorking.class);
		final AdapterView<?> shangmeng = list(a, R.id.lv_shangmeng);
		idleUntil(() -> texts(shangmeng, R.id.tv_name).contains("明月商盟"));
		shangmeng.performItemClick(null, texts(shangmeng, R.id.tv_name).indexOf("明月商盟"), 0);
		await(a, FragmentGroupIntroduction.class);
		// The phone number appearing marks the introduction as loaded.
		idleUntil(() -> "021-60000002".equals(text(a, R.id.tv_group_phone)));
		view(a, R.id.ll_group_member).performClick();
		await(a, FragmentOtherAssociationMembers.class);
		final AdapterView<?> members = list(a, R.id.other_association_members);
		// containsAll requires both members and allows other rows.
		idleUntil(() -> texts(members, R.id.contact_user_name).containsAll(java.util.Arrays.asList("孙丽", "王芳")));
	}

	// ---- helpers ----

	/** Signs in on a fresh start (a second sign-in in one test must not auto-login the first member). */
	private static MainActivity home(String phone) throws Exception {
		SharedDataUtil.setSharedData(RuntimeEnvironment.getApplication(), SharedDataUtil.SAVED_USERINFO, "logined", "");
		final MainActivity a = startApp();
		// Every account in these tests signs in with the same password.
		signIn(a, phone, "123456");
		await(a, FragmentHomePage.class);
		return a;
	}

	private static void await(final MainActivity a, final Class<?> screen) throws Exception {
		// Both checks are needed: a fragment can be current before it has a view, and every lookup
		// goes through getView.
		idleUntil(() -> screen.isInstance(current(a)) && current(a).getView() != null);
	}

	private static View view(MainActivity a, int id) {
		// Only the current fragment's view is searched, so calling this before await for the
		// intended screen reads the previous screen or fails on a null view.
		return current(a).getView().findViewById(id);
	}

	private static AdapterView<?> list(MainActivity a, int id) {
		return (AdapterView<?>) view(a, id);
	}

	private static String text(MainActivity a, int id) {
		// The id must name a TextView on the current screen, otherwise the cast or the call fails.
		return ((TextView) view(a, id)).getText().toString();
	}

	/** The phone's back key. */
	private static void back(MainActivity a) {
		// Calls onKeyDown directly with a down event only; no key-up event is sent.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static void tapAction(MainActivity a, int i) {
		Action[] actions = ((BaseFragment) current(a)).getActions();
		// Negative indices count from the end: with three actions -1 maps to 2; non-negative ones
		// are used as they are, so an index past the end throws ArrayIndexOutOfBoundsException.
		actions[i < 0 ? actions.length + i : i].onActionTouched();
	}

	/** The administrator's association management screen, from the member centre tab. */
	private static MainActivity management(String phone) throws Exception {
		MainActivity a = home(phone);
		// The member centre is pushed with a.add rather than reached by a tab click.
		a.add(new FragmentMemberCenter());
		await(a, FragmentMemberCenter.class);
		view(a, R.id.member_center_ll_community_manage).performClick();
		await(a, FragmentCommunityManager.class);
		return a;
	}

	private static MainActivity bulletins() throws Exception {
		MainActivity a = management(ADMIN_PHONE);
		view(a, R.id.comm_ll_release_note).performClick();
		await(a, FragmentBulletinList.class);
		final AdapterView<?> list = list(a, R.id.lv_bulletin);
		// Waits for an adapter rather than rows, so callers may start from an empty list.
		idleUntil(() -> list.getAdapter() != null);
		return a;
	}

	private static void openBulletin(MainActivity a, final String title) throws Exception {
		// Awaits the list itself, so it can follow back or a click that has only just asked for
		// the list.
		await(a, FragmentBulletinList.class);
		final AdapterView<?> list = list(a, R.id.lv_bulletin);
		idleUntil(() -> texts(list, R.id.tv_bulletin_title).contains(title));
		list.performItemClick(null, texts(list, R.id.tv_bulletin_title).indexOf(title), 0);
		await(a, FragmentBulletinDetail.class);
	}

	/** Creates an album from the administrator's album list and opens it from that list. */
	private static MainActivity album(final String title) throws Exception {
		MainActivity a = management(ADMIN_PHONE);
		view(a, R.id.ll_album_manage).performClick();
		await(a, FragmentAssociationAlbumList.class);
		tapAction(a, -1);
		await(a, FragmentCreateAlbum.class);
		((EditText) view(a, R.id.create_album_et_name)).setText(title);
		tapAction(a, -1);
		await(a, FragmentAlbumManager.class);
		// Back from the new album's manager returns to the list, and the album is opened from its
		// row there, so each test works on it as opened from the list.
		back(a);
		await(a, FragmentAssociationAlbumList.class);
		final AdapterView<?> albums = list(a, R.id.album_list);
		idleUntil(() -> texts(albums, R.id.album_tv_title).contains(title));
		albums.performItemClick(null, texts(albums, R.id.album_tv_title).indexOf(title), 0);
		await(a, FragmentAlbumManager.class);
		return a;
	}

	/** The photos an album's screen shows, over its date groups. */
	private static int photos(AdapterView<?> groups) {
		int n = 0;
		// Stops at a null adapter or a hidden list, so a hidden group list counts as 0; groups
		// with 3 and 1 tiles give 4.
		for (int i = 0; groups.getAdapter() != null && groups.getVisibility() == View.VISIBLE && i < groups.getAdapter().getCount(); i++) {
			View row = ((ListAdapter) groups.getAdapter()).getView(i, null, groups);
			// A row without a photo grid adds nothing.
			GridView grid = row == null ? null : (GridView) row.findViewById(R.id.photo_group_gridview);
			n += grid == null ? 0 : grid.getAdapter().getCount();
		}
		return n;
	}

	/** Fills one field of a form through its own edit screen. */
	private static void setField(MainActivity a, int row, String value) throws Exception {
		view(a, row).performClick();
		await(a, FragmentUserInfoSetting.class);
		((EditText) view(a, R.id.userinfo_user_name)).setText(value);
		tapAction(a, -1);
		// Waits for any other screen, since the screen it returns to depends on the caller.
		idleUntil(() -> !(current(a) instanceof FragmentUserInfoSetting));
	}

	/** Opens an association from the tab shown of the link management list. */
	private static void openCommunity(MainActivity a, final String name) throws Exception {
		// Does no await of its own; the caller must already be on the community list.
		final AdapterView<?> list = list(a, R.id.lv_community);
		idleUntil(() -> texts(list, R.id.tv_name).contains(name));
		list.performItemClick(null, texts(list, R.id.tv_name).indexOf(name), 0);
		await(a, FragmentGroupIntroduction.class);
	}

	/** Takes a photo with the camera screen the app has just opened; the app uploads it. */
	private static void takePhoto(MainActivity a) throws Exception {
		// The intent the app last started is replayed into a PictureFromCamera activity built and
		// set up by Robolectric.
		Intent open = shadowOf(a).getNextStartedActivity();
		// Set before setup so the camera activity starts with external storage reported as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity camera = Robolectric.buildActivity(PictureFromCamera.class, open).setup().get();
		// The camera activity's own next started intent is the capture request, which carries
		// EXTRA_OUTPUT.
		Intent capture = shadowOf(camera).getNextStartedActivity();
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 64 by 48 JPEG at quality 90 is written to the output URI's path as the captured
		// picture.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(out.getPath()));
		// RESULT_OK for that capture request is delivered back to the camera activity.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
	}

	private static void openBridgeHome(MainActivity a) throws Exception {
		view(a, R.id.home_ll_bridge).performClick();
		await(a, FragmentBridgeHome.class);
	}

	private static void openBridgeRelease(MainActivity a) throws Exception {
		openBridgeHome(a);
		// Index 2 is the third title-bar action of the bridge home, the one that opens the release
		// screen.
		tapAction(a, 2);
		await(a, FragmentReleaseBridge.class);
	}

	/** Publishes a bridge with a title, the first hot tag and a text, back on the bridge home. */
	private static void releaseBridge(final MainActivity a, String title) throws Exception {
		openBridgeRelease(a);
		// The title is entered on the shared text edit screen, which the last action confirms.
		view(a, R.id.ll_title).performClick();
		await(a, FragmentUserInfoSetting.class);
		((EditText) view(a, R.id.userinfo_user_name)).setText(title);
		tapAction(a, -1);
		await(a, FragmentReleaseBridge.class);
		view(a, R.id.ll_tag).performClick();
		await(a, FragmentBridgeTagSelect.class);
		final GridView hot = (GridView) view(a, R.id.grid_left);
		idleUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0);
		// Picks hot tag 0 once the grid has at least one tag; the last action confirms it.
		hot.getAdapter().getView(0, null, hot).findViewById(R.id.release_tb_tag).performClick();
		tapAction(a, -1);
		await(a, FragmentReleaseBridge.class);
		((EditText) view(a, R.id.et_bridge_content)).setText("长期合作，欢迎联系");
		// Publishing returns to the bridge home, where the new title must show in the mine list.
		tapAction(a, -1);
		await(a, FragmentBridgeHome.class);
		final AdapterView<?> mine = list(a, R.id.bridge_mine);
		final String t = title;
		idleUntil(() -> texts(mine, R.id.bridge_title).contains(t));
	}

	private static List<String> texts(AdapterView<?> list, int id) {
		// Gives one entry per adapter row, in adapter order, so indexOf yields the position for
		// performItemClick or getView.
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// A null adapter gives an empty list rather than an exception.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Every call inflates each row afresh with a null convertView, so texts match the
			// adapter's data at that moment.
			View row = adapter.getView(i, null, list);
			TextView tv = row == null ? null : (TextView) row.findViewById(id);
			// A row without that id gives an empty string, which keeps the indices aligned.
			texts.add(tv == null ? "" : tv.getText().toString());
		}
		return texts;
	}
}
