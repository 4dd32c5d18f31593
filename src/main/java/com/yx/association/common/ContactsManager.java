/*
 * Decides whether the current community's contact list must be pulled from the server and, if so,
 * fetches it and stores it locally. A flag in shared data, keyed "contacts_" plus the community
 * id, records whether contacts were already saved. An empty local contacts table forces that flag
 * back to "false". When a fetch is needed, the request is posted to a Handler. On success the
 * fetch time in seconds is recorded and the returned contacts are inserted into the SQLite table
 * through SqliteManager.db.
 */
package com.yx.association.common;

import android.content.Context;
import android.os.Handler;

import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetContacts;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.util.SharedDataUtil;

import java.util.List;

public class ContactsManager {

	private static final String LOG_TAG = ContactsManager.class.getSimpleName();

	/**
	 * 获取通讯录列表
	 */
	public static void getContactsList(final Context context) {
		Boolean needRequest = false;
		// Defaults to "" when the flag was never written, and the check below treats that the same
		// as "false".
		String contactSaved = SharedDataUtil.getSharedData(context,
				SharedDataUtil.SAVE_CONTACTS,
				"contacts_"
						+ UserInfo.getInstance().getMember().getCommunity()
								.getCid(), "");
		// 本地没有联系人数据时，要同步服务器的
		List<ContactInfo> mContacts = ContactsDataBaseHelper
				.getContacts(SqliteManager.db);
		// An empty table overrides a stored "true", so contacts lost locally are fetched again.
		// The flag is rewritten in shared data as well as in the local variable.
		if (mContacts.size() == 0) {
			SharedDataUtil
					.setSharedData(
							context,
							SharedDataUtil.SAVE_CONTACTS,
							"contacts_"
									+ UserInfo.getInstance().getMember()
											.getCommunity().getCid(), "false");
			contactSaved = "false";
		}
		// Any stored value other than "true", "false" or "" leaves needRequest false, so no
		// request is made.
		if (contactSaved.equals("true")) {
			needRequest = false;
		} else if (contactSaved.equals("false") || contactSaved.equals("")) {
			needRequest = true;
		}
		if (needRequest) {
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one, such as the main thread. The fetch then starts on a later pass
			// of that loop.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					ProtocolGetContacts pContacts = new ProtocolGetContacts(
							context);
					pContacts
							.fetch(UserInfo.getInstance().getMember()
									.getCommunity().getCid(),
									new BaseProtocol.RequestCallBack<List<ContactInfo>>() {

										@Override
										public void onRequestSuccess(
												List<ContactInfo> resultData,
												String resultMessage) {
											// A null result leaves both the timestamp and the
											// table unchanged, and the "contacts_" flag is not set
											// to "true" here in either case.
											if (resultData != null) {
												// Unix time in seconds: for example 1700000000123 ms
												// becomes 1700000000, which is stored as a string
												// under "update_time_" plus the community id.
												long timeCut = System
														.currentTimeMillis() / 1000;

												SharedDataUtil
														.setSharedData(
																context,
																SharedDataUtil.CONTACT_UPDATE,
																"update_time_"
																		+ UserInfo
																				.getInstance()
																				.getMember()
																				.getCommunity()
																				.getCid(),
																timeCut + "");
												// 更新联系人列表
												ContactsDataBaseHelper
														.insertContactInfo(
																context,
																SqliteManager.db,
																resultData);
											}
										}

										@Override
										public void onRequestStart() {

										}

										@Override
										public void onRequestLoading(
												long count, long current) {

										}

										@Override
										public void onRequestError(
												String error_code,
												String error_message) {

										}

										@Override
										public void onCancel() {

										}
									});
				}
			});
		}
	}

}
