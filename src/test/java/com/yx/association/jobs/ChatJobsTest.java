package com.yx.association.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yx.association.AppTestBase;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.activitiy.PictureFromCamera;
import com.yx.association.adapter.AdapterChatItem;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.receiver.PushReceiver;
import com.yx.association.titlebar.Action;
import com.yx.association.fragment.*;
import com.yx.association.view.MyLoading;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the contacts tab and of chatting: finding and starring members, calling them,
 * private and group chats, messages and their long-press menu, chat settings and favourites.
 */
public class ChatJobsTest extends AppTestBase {

	@Test
	public void contactsListByLetterWithTotal() throws Exception {
		MainActivity a = contacts(ADMIN_PHONE);
		ListView list = list(a, R.id.elist);
		assertTrue(row(list, "王芳") > 0);
		assertEquals("4位会员", text(view(a, R.id.contacts_tv_total_num)));
	}

	@Test
	public void sideBarLetterJumpsToItsSection() throws Exception {
		MainActivity a = contacts(ADMIN_PHONE);
		View bar = view(a, R.id.assort);
		// "W" is the 24th of the 28 letters (☆, A..Z, #)
		float y = bar.getHeight() * 23.5f / 28;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		idle();
		assertEquals("W", text(view(a, R.id.contact_dialog)));
		ListView list = list(a, R.id.elist);
		assertEquals(row(list, "王芳"), list.getSelectedItemPosition());
	}

	@Test
	public void searchContactOpensMemberInfo() throws Exception {
		MainActivity a = contacts(ADMIN_PHONE);
		touch(view(a, R.id.et_search));
		await(a, FragmentSearchContacts.class);
		((EditText) view(a, R.id.contact_et_search)).setText("王");
		ListView result = list(a, R.id.contact_search_result);
		assertEquals(1, result.getAdapter().getCount());
		result.performItemClick(null, 0, 0);
		memberShown(a, "王芳");
	}

	@Test
	public void phoneRowOffersCallSmsAndCopy() throws Exception {
		MainActivity a = memberInfo(ADMIN_PHONE, "王芳");
		click(a, R.id.member_ll_phone1);
		assertEquals("13800000003", text(ShadowDialog.getLatestDialog().findViewById(R.id.phone_number)));
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_message).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("smsto:13800000003", sms.getDataString());
		click(a, R.id.member_ll_phone1);
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_copy).performClick();
		assertEquals("13800000003", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		click(a, R.id.member_ll_phone1);
		ShadowDialog.getLatestDialog().findViewById(R.id.phone_call).performClick();
		assertEquals("tel:13800000003", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void starContactThenUnstarIt() throws Exception {
		MainActivity a = contacts(MEMBER_PHONE);
		ListView list = list(a, R.id.elist);
		int pos = row(list, "赵强");
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		dialogClick(R.id.contact_like);
		toast("已关注");
		click(a, R.id.contact_ll_star);
		await(a, FragmentStarFriends.class);
		ListView stars = awaitList(a, R.id.contact_star_list);
		assertEquals(0, row(stars, "赵强"));
		stars.getOnItemLongClickListener().onItemLongClick(stars, null, 0, 0);
		dialogClick(R.id.contact_like);
		toast("已取消关注");
		assertEquals(-1, row(stars, "赵强"));
	}

	@Test
	public void sendMessageFromMemberInfoOpensPrivateChat() throws Exception {
		MainActivity a = memberInfo("13800000004", "王芳");
		click(a, R.id.member_btn_send_message);
		await(a, FragmentChatInterFace.class);
		assertEquals("王芳", ((BaseFragment) current(a)).getTitle());
	}

	@Test
	public void startGroupChatWithTwoMembers() throws Exception {
		MainActivity a = contacts(ADMIN_PHONE);
		click(a, R.id.contact_ll_start_group);
		pick(a, "王芳", "赵强");
		await(a, FragmentChatInterFace.class);
		assertEquals("2", room(a).getType());
		assertEquals("张建国、王芳、赵强", room(a).getName());
		assertEquals("张建国、王芳、赵强(3)", ((BaseFragment) current(a)).getTitle());
		assertEquals("3", ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, room(a).getChat_id()).getNum());
	}

	@Test
	public void textMessageIsSent() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		String text = send(a, "你好 " + System.nanoTime());
		back(a);
		await(a, FragmentHomePage.class);
		openRoom(a, "1");
		assertEquals(text, last(a).getMsg_content().getText());
	}

	@Test
	public void messageReachesAnotherMember() throws Exception {
		String text = send(chat(ADMIN_PHONE, "1"), "大家好 " + System.nanoTime());
		MainActivity b = chat(MEMBER_PHONE, "1");
		idleUntil(() -> last(b) != null && text.equals(last(b).getMsg_content().getText()));
		assertEquals("201", last(b).getMsg_content().getMember_id());
	}

	@Test
	public void emojiIsInsertedAndSent() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		click(a, R.id.iv_emoticons_normal);
		ViewPager pager = (ViewPager) view(a, R.id.vPager);
		GridView grid = (GridView) ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.gridview);
		grid.performItemClick(null, 0, 0);
		EditText input = (EditText) view(a, R.id.chat_et_message);
		assertEquals("[微笑]", input.getText().toString());
		click(a, R.id.chat_btn_send_message);
		idleUntil(() -> last(a).getMsg_status() == -2 && "[微笑]".equals(last(a).getMsg_content().getText()));
	}

	@Test
	public void longPressCopiesText() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		String text = send(a, "复制我 " + System.nanoTime());
		menu(a, R.id.chat_item_copy);
		assertEquals(text, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void longPressRecallsOwnMessage() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		String text = send(a, "撤回我 " + System.nanoTime());
		menu(a, R.id.chat_item_undo);
		toast("撤销成功!");
		assertEquals(-1, shown(a, text));
		MainActivity b = chat(MEMBER_PHONE, "1");
		assertEquals(-1, shown(b, text));
	}

	@Test
	public void longPressDeletesMessage() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		String text = send(a, "删除我 " + System.nanoTime());
		menu(a, R.id.chat_item_delete);
		assertEquals(-1, shown(a, text));
	}

	@Test
	public void longPressCollectsMessageIntoFavourites() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		String text = send(a, "收藏我 " + System.nanoTime());
		menu(a, R.id.chat_item_collcet);
		toast("已收藏");
		userCenter(a, R.id.ll_collect);
		await(a, FragmentCollectList.class);
		ListView favs = awaitList(a, R.id.list_view_default);
		idleUntil(() -> row(favs, text) >= 0);
		// 搜索收藏: 找到它, 再搜不到的词时列表清空
		click(a, R.id.list_search);
		await(a, FragmentSearch.class);
		((EditText) view(a, R.id.et_search)).setText(text);
		click(a, R.id.re_search);
		ListView found = awaitList(a, R.id.list_view);
		((EditText) view(a, R.id.et_search)).setText("潜水");
		click(a, R.id.re_search);
		idleUntil(() -> found.getCount() == 0);
	}

	@Test
	public void longPressForwardsMessageToAnotherRoom() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		String text = send(a, "转发我 " + System.nanoTime());
		menu(a, R.id.chat_item_twitter);
		await(a, FragmentChooseMember.class);
		ListView rooms = awaitList(a, R.id.lv_chat_lately);
		rooms.performItemClick(null, 0, 0);
		dialogClick(R.id.dialog_confirm);
		toast("已发送");
		await(a, FragmentChatInterFace.class);
		// forwarded again, into a chat made on the spot: back here, this room shows nothing more
		int shownHere = chatAdapter(a).getCount();
		menu(a, R.id.chat_item_twitter);
		await(a, FragmentChooseMember.class);
		click(a, R.id.ll_create_new);
		pick(a, "王芳");
		toast("已发送");
		await(a, FragmentChatInterFace.class);
		assertEquals(shownHere, chatAdapter(a).getCount());
	}

	@Test
	public void favouriteIsSentIntoChat() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		String text = send(a, "收藏再发 " + System.nanoTime());
		menu(a, R.id.chat_item_collcet);
		toast("已收藏");
		click(a, R.id.chat_iv_add_extra);
		click(a, R.id.chat_tv_send_collect);
		await(a, FragmentCollectList.class);
		ListView favs = awaitList(a, R.id.list_view_default);
		favs.performItemClick(null, row(favs, text), 0);
		dialogClick(R.id.dialog_confirm);
		await(a, FragmentChatInterFace.class);
		idleUntil(() -> last(a).getMsg_status() == -2 && text.equals(last(a).getMsg_content().getText()) && shown(a, text) == chatAdapter(a).getCount() - 1
				&& chatAdapter(a).getCount() >= 2 && text.equals(((MessageInfoExtras) chatAdapter(a).getItem(chatAdapter(a).getCount() - 2)).getMsg_content().getText()));
	}

	@Test
	public void favouriteIsDeleted() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		String text = send(a, "删收藏 " + System.nanoTime());
		menu(a, R.id.chat_item_collcet);
		toast("已收藏");
		userCenter(a, R.id.ll_collect);
		await(a, FragmentCollectList.class);
		ListView favs = awaitList(a, R.id.list_view_default);
		idleUntil(() -> row(favs, text) >= 0);
		favs.getChildAt(row(favs, text) - favs.getFirstVisiblePosition()).performLongClick();
		dialogClick(R.id.chat_item_delete);
		idleUntil(() -> row(favs, text) == -1);
	}

	@Test
	public void fileFromMyFilesIsSent() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		click(a, R.id.chat_iv_add_extra);
		click(a, R.id.chat_tv_send_file);
		await(a, FragmentCollectFileList.class);
		ListView files = awaitList(a, R.id.list_view_default);
		files.performItemClick(null, row(files, "星河商会章程.pdf"), 0);
		dialogClick(R.id.dialog_confirm);
		await(a, FragmentChatInterFace.class);
		idleUntil(() -> last(a) != null && "7".equals(last(a).getMsg_content().getMedia_type()));
	}

	@Test
	public void renameGroup() throws Exception {
		MainActivity a = groupSettings();
		fixed(a, R.id.chat_set_ll_group_name).performClick();
		await(a, FragmentUserInfoSetting.class);
		((EditText) view(a, R.id.userinfo_user_name)).setText("周末羽毛球");
		tapRight(a);
		await(a, FragmentChatSettings.class);
		idleUntil(() -> "周末羽毛球".equals(text(fixed(a, R.id.tv_group_name_setting))));
		back(a);
		await(a, FragmentChatInterFace.class);
		assertEquals("周末羽毛球(3)", ((BaseFragment) current(a)).getTitle());
	}

	@Test
	public void groupTakesDefaultLogo() throws Exception {
		MainActivity a = groupSettings();
		fixed(a, R.id.chat_set_ll_head).performClick();
		dialogClick(R.id.picture_select_default);
		await(a, FragmentChatRoomLogoDefault.class);
		GridView logos = (GridView) view(a, R.id.chat_logo_gridview);
		// a logo can be picked once its picture has arrived
		idleUntil(() -> logos.getAdapter() != null && logos.getAdapter().getCount() > 1 && logos.performItemClick(null, 1, 0)
				&& current(a) instanceof FragmentChatSettings);
		back(a);
		await(a, FragmentChatInterFace.class);
		idleUntil(() -> "http://files.service.example/files/logo2.png".equals(room(a).getLogo()));
	}

	@Test
	public void doNotDisturbIsKept() throws Exception {
		List<ShadowMediaPlayer> alerts = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> alerts.add(shadow));
		MainActivity a = groupSettings();
		ToggleButton quiet = (ToggleButton) fixed(a, R.id.chat_set_switch_msg_remindless);
		idleUntil(() -> !quiet.isChecked());
		// 王芳 writes in the group while its settings are on screen: the alert rings
		pushFromWangFang(a, room(a).getChat_id());
		assertEquals(1, alerts.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, alerts.get(0).getState());
		quiet.performClick();
		settle();
		pushFromWangFang(a, room(a).getChat_id());
		assertEquals(1, alerts.size());
		back(a);
		await(a, FragmentChatInterFace.class);
		tapRight(a);
		await(a, FragmentChatSettings.class);
		idleUntil(() -> fixed(a, R.id.chat_set_switch_msg_remindless) != null && ((ToggleButton) fixed(a, R.id.chat_set_switch_msg_remindless)).isChecked());
	}

	@Test
	public void savedGroupIsListedInContacts() throws Exception {
		MainActivity a = groupSettings();
		String name = room(a).getName();
		ToggleButton save = (ToggleButton) fixed(a, R.id.chat_tb_save);
		save.performClick();
		settle();
		back(a);
		await(a, FragmentChatInterFace.class);
		back(a);
		await(a, FragmentHomePage.class);
		((ViewGroup) a.findViewById(R.id.ll_bottombar)).getChildAt(1).performClick();
		await(a, FragmentContacts.class);
		click(a, R.id.contact_ll_groups);
		await(a, FragmentGroupSaved.class);
		ListView groups = awaitList(a, R.id.contact_group_list);
		groups.performItemClick(null, row(groups, name), 0);
		await(a, FragmentChatInterFace.class);
		assertEquals(name, room(a).getName());
	}

	@Test
	public void inviteMemberIntoGroup() throws Exception {
		MainActivity a = groupSettings();
		cell(a, "add");
		pick(a, "李明");
		await(a, FragmentChatInterFace.class);
		idleUntil(() -> room(a).getNum().equals("4"));
	}

	@Test
	public void allGroupMembersAreListed() throws Exception {
		MainActivity a = groupSettings();
		fixed(a, R.id.ll_all_member_setting).performClick();
		await(a, FragmentChatRoomMembersList.class);
		idleUntil(() -> list(a, R.id.chatroom_members_list).getAdapter().getCount() >= 3);
	}

	@Test
	public void ownerRemovesMember() throws Exception {
		MainActivity a = groupSettings();
		idleUntil(() -> members(a).contains("赵强"));
		cell(a, "delete");
		cell(a, "204");
		dialogClick(R.id.dialog_confirm);
		idleUntil(() -> !members(a).contains("赵强"));
	}

	@Test
	public void memberQuitsGroup() throws Exception {
		MainActivity a = groupSettings();
		back(a);
		await(a, FragmentChatInterFace.class);
		send(a, "欢迎");
		String name = room(a).getChat_id();
		MainActivity b = signedIn("13800000004");
		idleUntil(() -> roomRow(b, name) >= 0);
		list(b, R.id.home_lv_chat).performItemClick(null, roomRow(b, name), 0);
		await(b, FragmentChatInterFace.class);
		tapRight(b);
		await(b, FragmentChatSettings.class);
		idleUntil(() -> fixed(b, R.id.chat_set_quit_group) != null);
		fixed(b, R.id.chat_set_quit_group).performClick();
		dialogClick(R.id.dialog_confirm);
		toast("您已退出该群");
		await(b, FragmentHomePage.class);
		assertEquals(-1, roomRow(b, name));
	}

	@Test
	public void clearChatMessages() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		send(a, "清空我 " + System.nanoTime());
		tapRight(a);
		await(a, FragmentChatSettings.class);
		fixed(a, R.id.chat_set_ll_clear_message).performClick();
		dialogClick(R.id.dialog_confirm);
		toast("清理成功！");
		back(a);
		await(a, FragmentChatInterFace.class);
		assertEquals(0, chatAdapter(a).getCount());
	}

	@Test
	public void infoChangeNoticesAreListed() throws Exception {
		String token = api("auth/login", "mobile=" + MEMBER_PHONE + "&password=123456", null).getJSONObject("data").getString("token");
		String sign = "签名" + System.nanoTime();
		api("member/1", "_method=PUT&signature=" + URLEncoder.encode(sign, "UTF-8"), token);
		MainActivity a = signedIn(ADMIN_PHONE);
		idleUntil(() -> roomRow(a, "7") >= 0);
		list(a, R.id.home_lv_chat).performItemClick(null, roomRow(a, "7"), 0);
		await(a, FragmentMemberInfoChangedList.class);
		ListView notices = awaitList(a, R.id.memberinfo_change_list);
		assertTrue(row(notices, "李明修改了个人资料") >= 0);
	}

	@Test
	public void companyInfoOpensUnderTheCompanyName() throws Exception {
		String token = api("auth/login", "mobile=" + MEMBER_PHONE + "&password=123456", null).getJSONObject("data").getString("token");
		api("companyInfo/set", "info=" + URLEncoder.encode("园区软件", "UTF-8"), token);
		MainActivity a = memberInfo(ADMIN_PHONE, "李明");
		click(a, R.id.member_company_info);
		await(a, FragmentReleaseBulletin.class);
		assertEquals("明睿科技有限公司", text(view(a, R.id.tv_company_name)));
	}

	@Test
	public void messagesWaitingInARoomNewToThePhoneAreCounted() throws Exception {
		String token = api("auth/login", "mobile=" + MEMBER_PHONE + "&password=123456", null).getJSONObject("data").getString("token");
		String room = api("message", "member_id=204&content=1", token).getJSONObject("data").getString("chat_id");
		for (int i = 2; i <= 16; i++)
			api("message", "member_id=204&content=" + i, token);
		MainActivity b = signedIn("13800000004");
		idleUntil(() -> roomRow(b, room) >= 0);
		settle();
		ListView rooms = list(b, R.id.home_lv_chat);
		assertEquals("16", text(rooms.getAdapter().getView(roomRow(b, room), null, rooms).findViewById(R.id.chat_lately_unread)));
		// 15 or more: the room opens with a "N条新消息" banner that loads them with a separator above
		rooms.performItemClick(null, roomRow(b, room), 0);
		await(b, FragmentChatInterFace.class);
		assertEquals("16条新消息", text(view(b, R.id.chat_tv_unread_num)));
		view(b, R.id.chat_tv_unread_num).performClick();
		settle();
		assertTrue(shown(b, "  --------------------- 以下是新消息  ------------------------  ") >= 0);
	}

	@Test
	public void notificationsTappedForARoomNewToThePhoneAreEachCounted() throws Exception {
		MainActivity b = signedIn("13800000004");
		settle();
		String token = api("auth/login", "mobile=" + MEMBER_PHONE + "&password=123456", null).getJSONObject("data").getString("token");
		String room = api("chat", "member_ids=204", token).getJSONObject("data").getString("chat_id");
		// both are tapped before the room's fetch is answered
		for (int i = 1; i <= 2; i++) {
			JSONObject m = api("message", "chat_id=" + room + "&content=" + i, token).getJSONObject("data");
			new PushReceiver().onReceive(b, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, m.toJSONString()));
			Method onNewIntent = MainActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
			onNewIntent.setAccessible(true);
			onNewIntent.invoke(b, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		idleUntil(() -> roomRow(b, room) >= 0);
		settle();
		ListView rooms = list(b, R.id.home_lv_chat);
		assertEquals("2", text(rooms.getAdapter().getView(roomRow(b, room), null, rooms).findViewById(R.id.chat_lately_unread)));
	}

	@Test
	public void privateChatInviteMakesGroup() throws Exception {
		MainActivity a = memberInfo(ADMIN_PHONE, "王芳");
		click(a, R.id.member_btn_send_message);
		await(a, FragmentChatInterFace.class);
		tapRight(a);
		await(a, FragmentChatSettings.class);
		idleUntil(() -> members(a).contains("王芳"));
		cell(a, "add");
		pick(a, "赵强");
		idleUntil(() -> current(a) instanceof FragmentChatInterFace && "2".equals(room(a).getType()));
		assertEquals("张建国、王芳、赵强", room(a).getName());
	}

	@Test
	public void linkIsSentAsLinkMessage() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		String url = "http://www.example.com/p" + System.nanoTime();
		((EditText) view(a, R.id.chat_et_message)).setText(url);
		click(a, R.id.chat_btn_send_message);
		idleUntil(() -> last(a) != null && url.equals(last(a).getJump_url()));
		assertEquals("101", last(a).getMsg_content().getMedia_type());
	}

	@Test
	public void cameraPictureIsSent() throws Exception {
		MainActivity a = chat(ADMIN_PHONE, "1");
		click(a, R.id.chat_iv_add_extra);
		click(a, R.id.chat_iv_camera_picture);
		Intent open = shadowOf(a).getNextStartedActivity();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity camera = Robolectric.buildActivity(PictureFromCamera.class, open).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivity();
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(out.getPath()));
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
		idleUntil(() -> last(a) != null && "2".equals(last(a).getMsg_content().getMedia_type()) && last(a).getMsg_status() == -2);
	}

	// helpers

	/** Lets the requests still under way land while their member is signed in. */
	@After
	public void settled() throws Exception {
		settle();
		// leaves the screens as a person would, so that none stays registered with the observers
		for (int i = 0; i < 8 && app != null && !((BaseFragment) current(app)).isRoot(); i++) {
			back(app);
			idle();
		}
	}

	private static MainActivity app;

	private static void settle() throws Exception {
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			idle();
		}
	}

	/** Signs in afresh (whoever was signed in before) as the member with that phone. */
	private static MainActivity signedIn(String phone) throws Exception {
		SharedDataUtil.setSharedData(RuntimeEnvironment.getApplication(), SharedDataUtil.SAVED_USERINFO, "logined", "");
		UserInfo.getInstance().setMember(null);
		MyLoading.clearDialog();
		MainActivity a = startApp();
		signIn(a, phone, "123456");
		await(a, FragmentHomePage.class);
		return app = a;
	}

	/** The contacts tab of the member with that phone, its list loaded. */
	private static MainActivity contacts(String phone) throws Exception {
		MainActivity a = signedIn(phone);
		((ViewGroup) a.findViewById(R.id.ll_bottombar)).getChildAt(1).performClick();
		await(a, FragmentContacts.class);
		idleUntil(() -> list(a, R.id.elist).getCount() > 2);
		return a;
	}

	private static MainActivity memberInfo(String phone, String name) throws Exception {
		MainActivity a = contacts(phone);
		ListView list = list(a, R.id.elist);
		list.performItemClick(null, row(list, name), 0);
		memberShown(a, name);
		return a;
	}

	private static void memberShown(MainActivity a, String name) throws Exception {
		await(a, FragmentMemberInfo.class);
		idleUntil(() -> text(view(a, R.id.member_tv_name)).equals(name));
	}

	/** Settings of a new group of 张建国 (its owner) with 王芳 and 赵强. */
	private static MainActivity groupSettings() throws Exception {
		MainActivity a = contacts(ADMIN_PHONE);
		click(a, R.id.contact_ll_start_group);
		pick(a, "王芳", "赵强");
		await(a, FragmentChatInterFace.class);
		tapRight(a);
		await(a, FragmentChatSettings.class);
		idleUntil(() -> members(a).size() >= 3);
		settle();
		return a;
	}

	/** Ticks those members on the member picker and confirms. */
	private static void pick(MainActivity a, String... names) throws Exception {
		await(a, FragmentStartGroupChat.class);
		ListView list = awaitList(a, R.id.elist);
		idleUntil(() -> row(list, "赵强") > 0);
		for (String name : names)
			list.getAdapter().getView(row(list, name), null, list).performClick();
		tapRight(a);
	}

	/** Names of the members in the settings' grid. */
	private static List<String> members(MainActivity a) {
		List<String> names = new ArrayList<>();
		Adapter g = ((GridView) view(a, R.id.chat_set_gridview)).getAdapter();
		for (int i = 0; g != null && i < g.getCount(); i++)
			if (g.getItem(i) instanceof ContactInfo)
				names.add(((ContactInfo) g.getItem(i)).getRealname());
		return names;
	}

	/** A view of the settings' header or footer, laid out or not. */
	private static View fixed(MainActivity a, int id) {
		GridView grid = (GridView) view(a, R.id.chat_set_gridview);
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid).findViewById(id);
			if (v != null)
				return v;
		}
		return null;
	}

	/** A request to the server as another device would send it, signed in with token. */
	private static JSONObject api(String path, String body, String token) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/" + path).openConnection();
		if (token != null)
			c.setRequestProperty("Authorization", "oauth2=" + token);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** 王芳 sends a text to that room, and the push of it reaches this phone. */
	private static void pushFromWangFang(MainActivity a, String room) throws Exception {
		String token = api("auth/login", "mobile=13800000003&password=123456", null).getJSONObject("data").getString("token");
		JSONObject m = api("message", "chat_id=" + room + "&content=" + System.nanoTime(), token).getJSONObject("data");
		new PushReceiver().onReceive(a, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, m.toJSONString()));
		settle();
	}

	/** Taps the settings' grid cell of that member id ("add", "delete" for the action cells). */
	private static void cell(MainActivity a, String memberId) {
		GridView grid = (GridView) view(a, R.id.chat_set_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (grid.getAdapter().getItem(i) instanceof ContactInfo && memberId.equals(((ContactInfo) grid.getAdapter().getItem(i)).getMember_id())) {
				grid.performItemClick(null, i, 0);
				idle();
				return;
			}
		throw new AssertionError("no cell " + memberId);
	}

	/** The chat room of the given type on the home page of the member with that phone. */
	private static MainActivity chat(String phone, String type) throws Exception {
		MainActivity a = signedIn(phone);
		openRoom(a, type);
		return a;
	}

	private static void openRoom(MainActivity a, String type) throws Exception {
		idleUntil(() -> roomRow(a, type) >= 0);
		list(a, R.id.home_lv_chat).performItemClick(null, roomRow(a, type), 0);
		await(a, FragmentChatInterFace.class);
	}

	/** Home page row of the room of that type (or chat id), or -1. */
	private static int roomRow(MainActivity a, String type) {
		if (!(current(a) instanceof FragmentHomePage) || current(a).getView() == null)
			return -1;
		ListView rooms = list(a, R.id.home_lv_chat);
		for (int i = 0; i < rooms.getCount(); i++)
			if (type.equals(((ChatRoom) rooms.getItemAtPosition(i)).getType()) || type.equals(((ChatRoom) rooms.getItemAtPosition(i)).getChat_id()))
				return i;
		return -1;
	}

	/** The room of the open chat (or of its settings). */
	private static ChatRoom room(MainActivity a) throws Exception {
		Field f = current(a).getClass().getDeclaredField("chatRoom");
		f.setAccessible(true);
		return (ChatRoom) f.get(current(a));
	}

	private static AdapterChatItem chatAdapter(MainActivity a) {
		ListAdapter l = list(a, R.id.chat_ls_chatlist).getAdapter();
		return (AdapterChatItem) (l instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l).getWrappedAdapter() : l);
	}

	private static MessageInfoExtras last(MainActivity a) {
		AdapterChatItem chat = chatAdapter(a);
		return chat.getCount() == 0 ? null : (MessageInfoExtras) chat.getItem(chat.getCount() - 1);
	}

	/** Types and sends a text in the open chat; returns it once the server took it. */
	private static String send(MainActivity a, String text) throws Exception {
		((EditText) view(a, R.id.chat_et_message)).setText(text);
		click(a, R.id.chat_btn_send_message);
		idleUntil(() -> last(a) != null && last(a).getMsg_status() == -2 && text.equals(last(a).getMsg_content().getText()));
		return text;
	}

	/** Position of the shown message with that text, or -1. */
	private static int shown(MainActivity a, String text) {
		AdapterChatItem chat = chatAdapter(a);
		for (int i = chat.getCount() - 1; i >= 0; i--)
			if (text.equals(((MessageInfoExtras) chat.getItem(i)).getMsg_content().getText()))
				return i;
		return -1;
	}

	/** Long-presses the chat's last (own) text and picks the menu item. */
	private static void menu(MainActivity a, int item) throws Exception {
		AdapterChatItem chat = chatAdapter(a);
		chat.getView(chat.getCount() - 1, null, list(a, R.id.chat_ls_chatlist)).findViewById(R.id.chat_mine_content).performLongClick();
		dialogClick(item);
	}

	/** Opens an entry of the user centre (member centre tab, own card). */
	private static void userCenter(MainActivity a, int entry) throws Exception {
		a.backToRoot();
		idle();
		((ViewGroup) a.findViewById(R.id.ll_bottombar)).getChildAt(3).performClick();
		await(a, FragmentMemberCenter.class);
		click(a, R.id.member_center_ll_user_center);
		await(a, FragmentUserCenter.class);
		click(a, entry);
	}

	private static void tapRight(MainActivity a) {
		ShadowToast.reset();
		Action[] actions = ((BaseFragment) current(a)).getActions();
		actions[actions.length - 1].onActionTouched();
		idle();
	}

	/** The back key. */
	private static void back(MainActivity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static void click(MainActivity a, int id) {
		ShadowToast.reset();
		view(a, id).performClick();
		idle();
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	private static void dialogClick(int id) {
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	private static void await(MainActivity a, Class<? extends Fragment> type) throws Exception {
		idleUntil(() -> type.isInstance(current(a)) && current(a).getView() != null);
	}

	private static View view(MainActivity a, int id) {
		return current(a).getView().findViewById(id);
	}

	private static ListView list(MainActivity a, int id) {
		return (ListView) view(a, id);
	}

	private static ListView awaitList(MainActivity a, int id) throws Exception {
		idleUntil(() -> list(a, id) != null && list(a, id).getAdapter() != null && list(a, id).getAdapter().getCount() > 0);
		return list(a, id);
	}

	/** List position of the first row whose view shows the text, or -1. */
	private static int row(ListView list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (shows(adapter.getView(i, null, list), text))
				return i;
		return -1;
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView)
			return text.equals(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static void toast(String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
