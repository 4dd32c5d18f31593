/*
 * Moves the signed-in user from one community to another and sets up the local data tied to that
 * community. switchAssociation sends a switch request. On success it reopens the database for the
 * saved phone number, makes the returned profile the current member in the UserInfo singleton and
 * stores it in the database. It then writes login flags and privacy settings to shared
 * preferences, calls initAssociationData and refreshes the visible page. QuitAssociation asks
 * whether to stay; answering no sends a DELETE request, clears local member and contact data, and
 * switches to the community named in the message.
 */
package com.yx.association.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.yx.association.MainActivity;
import com.yx.association.MainApplication;
import com.yx.association.R;
import com.yx.association.bean.PersonalInfo;
import com.yx.association.bean.PrivateSettings;
import com.yx.association.bean.ScheduleGroup;
import com.yx.association.bean.UserCommunity;
import com.yx.association.bean.UserInfo;
import com.yx.association.fragment.BaseFragment;
import com.yx.association.fragment.FragmentHomePage;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolQuitOrRejoinCommunity;
import com.yx.association.protocol.ProtocolSwitchGroup;
import com.yx.association.receiver.ContactUpdateReceiver;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.receiver.MessageUnReadHandler;
import com.yx.association.sqlite.ActivityCategoryDataBase;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.sqlite.UserInfoDataBase;
import com.yx.association.util.CommonUtil;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.MyLoading;

public class AssociationManager {
	private static final String LOG_TAG = "AssociationManager";

	/**
	 * 初始化商盟相关数据
	 */
	public static void initAssociationData(Context mContainer) {
		// Order matters: the database is opened before contacts are loaded, the unread-message
		// handler runs and the contact refresh timer is set.
		SqliteManager.openDataBase();
		// 初始化Contacts
		ContactsManager.getContactsList(mContainer);
		// Runs against the current MainActivity instance rather than the passed context, so that
		// instance must already exist.
		new MessageUnReadHandler().execute(MainActivity.getInstance());
		Constants.HOME_PAGE_RIGHT_HIDE = false;
		ContactUpdateReceiver.updateContactsTimer(mContainer);

		ScheduleGroup.getScheduleGroup(mContainer);

	}

	/**
	 * 
	 * 功能描述:切换商盟
	 */
	public static void switchAssociation(final MainActivity mContainer,
			final UserCommunity community) {
		ProtocolSwitchGroup switchAss = new ProtocolSwitchGroup(mContainer);
		switchAss.fetch(community.getCid(),
				new BaseProtocol.RequestCallBack<PersonalInfo>() {

					@Override
					public void onRequestSuccess(PersonalInfo formData,
							String successMessage) {

						/** 如果没加入过商盟就不保存 */

						if (UserInfo.getInstance().getMember() != null) {
							// The flag is keyed by the member id from before the switch, because
							// the current member is replaced only further down; e.g. member 42
							// writes key GROUP_SAVED + "_42" = "false". With no member yet,
							// nothing is written.
							SharedDataUtil.setSharedData(
									mContainer,
									SharedDataUtil.GROUP_SAVED,
									SharedDataUtil.GROUP_SAVED
											+ "_"
											+ UserInfo.getInstance()
													.getMember().getMember_id(),
									"false");
						}

						String phone = SharedDataUtil.getSharedData(mContainer,
								SharedDataUtil.SAVED_USERINFO,
								"phone_number", "");

						// The phone number saved at login (empty string if none) selects the
						// database to initialize. The lookup, update and insert below use
						// SqliteManager.db, so this must run first.
						SqliteManager.initDataBase(mContainer, phone,
								Constants.DATEBASE_VERSION);

						MyLoading.getDialog(mContainer).dismiss();
						formData.setCommunity(community);
						// The response profile, tagged with the chosen community, replaces the
						// current member; every member-id read after this point uses the new id.
						UserInfo.getInstance().setMember(formData);
						UserInfo.getInstance().setLoginPhone(phone);
						// 更新或者插入用户信息到数据库
						UserInfo user = UserInfoDataBase
								.findUserInfoByMemberId(
										mContainer,
										SqliteManager.db,
										UserInfo.getInstance().getMember()
												.getMember_id());
						// If a row already exists, its local head image is copied onto the new
						// profile before the update so that value is kept. Otherwise the profile
						// is inserted as a new row.
						if (user != null) {
							UserInfo.getInstance()
									.getMember()
									.setUserHeadLocal(
											user.getMember()
													.getUserHeadLocal());
							UserInfoDataBase.updateUserInfo(mContainer,
									SqliteManager.db, UserInfo.getInstance());
						} else {
							UserInfoDataBase.insertUserInfo(mContainer,
									SqliteManager.db, UserInfo.getInstance());
						}

						SharedDataUtil.setSharedData(mContainer,
								SharedDataUtil.SAVED_USERINFO,
								"login_id", UserInfo
										.getInstance().getMember()
										.getMember_id());

						// 初始化商盟相关数据
						initAssociationData(mContainer);

						// Runs after initAssociationData has opened the database and loaded
						// contacts for the new member.
						ContactUpdateReceiver.updateContacts(mContainer);

						// 初始化筛选条件
						ActivityCategoryDataBase.getSearchCondition(mContainer);
						
						SharedDataUtil.setSharedData(mContainer,
								SharedDataUtil.SAVED_USERINFO,
								"logined", "true");
						
						PrivateSettings setting =formData.getSetting();
						SharedPreferences sp=MainApplication.getMainContext().getSharedPreferences("private_policy_"+UserInfo.getInstance().getMember().getMember_id(), Context.MODE_PRIVATE);
						SharedPreferences.Editor edit=sp.edit();
						// Each privacy value arrives as a numeric string and is stored as an int
						// in a file named for the member, with keys also suffixed by member id;
						// e.g. member 42 writes key_email_42 into private_policy_42. A non-numeric
						// or null value makes parseInt throw, which ends this callback before the
						// page refresh below.
						edit.putInt("key_phone_one_"+UserInfo.getInstance().getMember().getMember_id(), Integer.parseInt(setting.getContact_one()));
						edit.putInt("key_phone_two_"+UserInfo.getInstance().getMember().getMember_id(), Integer.parseInt(setting.getContact_two()));
						edit.putInt("key_email_"+UserInfo.getInstance().getMember().getMember_id(), Integer.parseInt(setting.getEmail()));
						edit.commit();
						
						// Chooses the refresh by the fragment on screen: the home page is re-laid
						// out through adjustPage, while any other fragment gets the
						// first-time-login check with argument 1.
						BaseFragment fragmentCurrent = (BaseFragment) (mContainer
								.getSupportFragmentManager())
								.findFragmentById(R.id.fragment_container);

						if (fragmentCurrent instanceof FragmentHomePage) {
							FragmentHomePage fhp = ((FragmentHomePage) fragmentCurrent);
							MainActivity.getInstance().adjustPage(fhp);

						} else {
							 CommonUtil.getIfFirstTimeLogin(mContainer, 1);
						}
					}

					@Override
					public void onRequestStart() {
						// The loading dialog shows on start and on each progress update. On error
						// or cancel it is only dismissed, and no message is shown.
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestLoading(long current, long total) {
						MyLoading.getDialog(mContainer).show();
					}

					@Override
					public void onRequestError(String errorCode,
							String errorMessage) {
						MyLoading.getDialog(mContainer).dismiss();
					}

					@Override
					public void onCancel() {
						MyLoading.getDialog(mContainer).dismiss();
					}
				});
	}

	/**
	 * 询问是否留在商盟，选择"否"时退出商盟并切换到消息中的商盟
	 * 
	 * @param message
	 */
	public static void QuitAssociation(final Context context,
			final MessageInfoExtras message) {

		// The first button keeps the user here and does nothing; only the second button starts the
		// quit request.
		CommonHelper.createTwoButtonDialog(MainActivity.getInstance(),
				"是否继续留在商盟？", "是", "否", new CommonHelper.TwoButtonDialogListenner() {

					@Override
					public void onConfirm() {
					}

					@Override
					public void onCancel() {
						ProtocolQuitOrRejoinCommunity quit = new ProtocolQuitOrRejoinCommunity(
								context);
						// Sends the current member id with the DELETE action to leave the current
						// community.
						quit.fetch(
								UserInfo.getInstance().getMember()
										.getMember_id(), "DELETE",
								new BaseProtocol.RequestCallBack<String>() {

									@Override
									public void onRequestSuccess(
											String formData,
											String successMessage) {
										MyLoading.getDialog(
												MainActivity.getInstance())
												.dismiss();
										// Removes the departing member's row and all stored
										// contacts before switching. An empty string is passed as
										// the second argument.
										UserInfoDataBase.deleteUserInfoByMemberId(
												SqliteManager.db,
												"",
												UserInfo.getInstance()
														.getMember()
														.getMember_id());
										ChatRoomsDataBaseHelper
												.clearContacts(SqliteManager.db);

										// The old community's id is read here, before
										// switchAssociation replaces the member. The key is
										// uid_cid_first_time, e.g. uid u1 in community 7 gives
										// u1_7_first_time, reset to "0".
										String data = UserInfo.getInstance()
												.getUid()
												+ "_"
												+ UserInfo.getInstance()
														.getMember()
														.getCommunity().getCid();
										SharedDataUtil
												.setSharedData(
														context,
														SharedDataUtil.SAVED_USERINFO,
														data + "_first_time",
														"0");
										// 切换到下一个商盟
										UserCommunity community = new UserCommunity();
										// The target community is built from the message's data
										// content and given member status "1". switchAssociation
										// then runs its own request and loading dialog.
										community.setCid(message
												.getData_content().getCid());
										community.setLogo(message
												.getData_content().getLogo());
										community.setMember_status("1");
										community.setName(message
												.getData_content().getName());
										community.setSubname(message
												.getData_content().getSubname());
										AssociationManager.switchAssociation(
												MainActivity.getInstance(),
												community);

									}

									@Override
									public void onRequestStart() {
										MyLoading.getDialog(
												MainActivity.getInstance())
												.show();
									}

									@Override
									public void onRequestLoading(long count,
											long current) {
										MyLoading.getDialog(
												MainActivity.getInstance())
												.show();
									}

									@Override
									public void onRequestError(
											String errorCode, String message) {
										MyLoading.getDialog(
												MainActivity.getInstance())
												.dismiss();
										// The server's error message is shown as a short toast.
										Toast.makeText(context, message,
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onCancel() {
										MyLoading.getDialog(
												MainActivity.getInstance())
												.dismiss();
									}
								});

					}
				});
	}
}
