/*
 * Keeps the local contact table for the current user's community in step with the server. A
 * repeating alarm broadcast from updateContactsTimer, or a direct call, runs updateContacts. That
 * method requests the changes since a per-community timestamp kept in shared preferences, applies
 * changed and deleted members to the database, and falls back to getContactsRemote for a full
 * reload when the local count differs from the server's member count. Both paths refresh the
 * member count of the all-members chat room and store a new timestamp in seconds. Every step reads
 * the community of the member held by UserInfo.
 */
package com.yx.association.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.MemberInfo;
import com.yx.association.bean.ResponseContactIncrement;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolContactsIncrement;
import com.yx.association.protocol.ProtocolGetContacts;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.MemberInfoDataBase;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.util.SharedDataUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ContactUpdateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Skips the sync until a member with a community is set, since the stored timestamp and
		// the queries are keyed by its cid.
		if (UserInfo.getInstance().getMember() != null && UserInfo.getInstance().getMember().getCommunity() != null) {
			updateContacts(context);
		}
	}

	public static void updateContacts(final Context context) {
		if (UserInfo.getInstance().getMember() != null && UserInfo.getInstance().getMember().getCommunity() != null) {
			// The stored value is Unix seconds under the key update_time_<cid>, so each community
			// tracks its own sync point.
			String update_time = SharedDataUtil.getSharedData(context, SharedDataUtil.CONTACT_UPDATE, "update_time_" + UserInfo.getInstance().getMember().getCommunity().getCid(), "");

			if (update_time.equals("")) {
				try {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// No stored time means this is the first sync for this community, so it falls
					// back to a fixed start instant, converted from milliseconds to seconds.
					update_time = String.valueOf(formatter.parse("2015-03-01 00:00:00").getTime() / 1000);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			ProtocolContactsIncrement mInfoIncrement = new ProtocolContactsIncrement(context);

			mInfoIncrement.fetch(update_time, new BaseProtocol.RequestCallBack<ResponseContactIncrement>() {
				@Override
				public void onRequestStart() {

				}

				@Override
				public void onRequestSuccess(ResponseContactIncrement formData, String successMsg) {
					long cutime = System.currentTimeMillis();
					long time = cutime / 1000;

					// The new sync point is recorded before the changes are applied, in seconds to
					// match the value passed to fetch.
					SharedDataUtil.setSharedData(context, SharedDataUtil.CONTACT_UPDATE, "update_time_" + UserInfo.getInstance().getMember().getCommunity().getCid(), time + "");

					List<MemberInfo> list_change = formData.getChange();
					List<String> list_delete = formData.getDelete();

					if (list_change != null) {
						for (MemberInfo memberInfo : list_change) {
							// Changes for members of other communities are skipped.
							if (memberInfo.getCommunity().getCid().equals(UserInfo.getInstance().getMember().getCommunity().getCid())) {
								ContactInfo contactInfo = ContactsDataBaseHelper.findContactByMemberId(SqliteManager.db, memberInfo.getMember_id());
								if (contactInfo != null) {
									MemberInfoDataBase.updateMemberInfo(context, SqliteManager.db, memberInfo);
									// Known contacts get their member row updated and local_vator
									// reset to empty; unknown ones are built from the member and
									// inserted as a one-item list.
									contactInfo.setLocal_vator("");
									ContactsDataBaseHelper.updateContactInfo(SqliteManager.db, contactInfo);
								} else {
									List<ContactInfo> objects = new ArrayList<ContactInfo>();
									setContactInfo(objects, memberInfo);
									ContactsDataBaseHelper.insertContactInfo(context, SqliteManager.db, objects);
								}
							}
						}
					}

					if (list_delete != null) {
						for (String member_id : list_delete) {
							ContactInfo contactInfo = ContactsDataBaseHelper.findContactByMemberId(SqliteManager.db, member_id);
							if (contactInfo != null) {
								// Deleted members are not removed; their contact row stays, with
								// cid set to empty.
								contactInfo.setCid("");
								ContactsDataBaseHelper.updateContactInfo(SqliteManager.db, contactInfo);
							}
						}
					}

					List<ContactInfo> lists = ContactsDataBaseHelper.getContacts(SqliteManager.db);
					
					// A count mismatch triggers a full reload. member_num must be a numeric
					// string, or parseInt throws NumberFormatException here. For example, 40 local
					// rows against "42" starts getContactsRemote.
					if (lists.size() != Integer.parseInt(formData.getMember_num())) {
						getContactsRemote(context);
					}
					
					ChatRoom chatRoom = ChatRoomsDataBaseHelper.findChatRoomAllMember(SqliteManager.db);
					if (chatRoom != null) {
						// This count is taken before any full reload; getContactsRemote sets it
						// again when its response arrives.
						chatRoom.setNum(lists.size() + "");
						ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
					}

				}

				@Override
				public void onRequestLoading(long count, long current) {

				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onRequestError(String error, String msg) {

				}
			});
		}
	}

	public static void getContactsRemote(final Context mContainer) {
		ProtocolGetContacts pContacts = new ProtocolGetContacts(mContainer);
		pContacts.fetch(UserInfo.getInstance().getMember().getCommunity().getCid(), new BaseProtocol.RequestCallBack<List<ContactInfo>>() {
			@Override
			public void onRequestStart() {
			}

			@Override
			public void onRequestLoading(long count, long current) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onRequestSuccess(List<ContactInfo> formData, String msg) {
				if (formData != null) {
					// A non-null response replaces the whole table, clear first and then insert; a
					// null response leaves both the data and the timestamp untouched.
					ContactsDataBaseHelper.clearContacts(mContainer, SqliteManager.db);
					ContactsDataBaseHelper.insertContactInfo(mContainer, SqliteManager.db, formData);

					ChatRoom chatRoom = ChatRoomsDataBaseHelper.findChatRoomAllMember(SqliteManager.db);
					if (chatRoom != null) {
						chatRoom.setNum(formData.size() + "");
						ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
					}

					long cutime = System.currentTimeMillis();
					long time = cutime / 1000;
					// Stores the reload time as the next incremental sync point, so the following
					// updateContacts only asks for later changes.
					SharedDataUtil.setSharedData(mContainer, SharedDataUtil.CONTACT_UPDATE, "update_time_" + UserInfo.getInstance().getMember().getCommunity().getCid(), time + "");
				}
			}

			@Override
			public void onRequestError(String error, String msg) {
			}

		});
	}

	/**
	 * Builds a contact from a member and appends it to the caller's list. The cid comes from the
	 * logged-in member rather than from memberInfo, and admin_level comes from the member's title.
	 */
	protected static void setContactInfo(List<ContactInfo> contactInfos, MemberInfo memberInfo) {
		ContactInfo contactInfo = new ContactInfo();
		contactInfo.setMember_id(memberInfo.getMember_id());
		contactInfo.setRealname(memberInfo.getRealname());
		contactInfo.setJob(memberInfo.getJob());
		contactInfo.setAvatar(memberInfo.getAvatar());
		contactInfo.setTitle_name(memberInfo.getTitle_name());
		contactInfo.setCid(UserInfo.getInstance().getMember().getCommunity().getCid());
		contactInfo.setLocal_vator("");
		contactInfo.setAdmin_level(memberInfo.getTitle().getAdmin_level());
		contactInfo.setShort_spell(memberInfo.getShort_spell());
		contactInfo.setSpell(memberInfo.getSpell());
		contactInfos.add(contactInfo);
	}

	public static void updateContactsTimer(Context mContainer) {
		Intent intent = new Intent("contactUpdateReceiver");
		intent.putExtra("msg", "你要输入的内容");
		// Cancelling the PendingIntent built from the same action and request code first means
		// repeated calls leave only one repeating alarm, whose first run is immediate.
		PendingIntent pi = PendingIntent.getBroadcast(mContainer, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) mContainer.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
		// 每5分钟重复一次
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 300000L, pi);
	}
}
