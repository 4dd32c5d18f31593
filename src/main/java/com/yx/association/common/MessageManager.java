/*
 * Builds the one-line preview text shown for the newest message of a chat room. Messages with
 * msg_type 10001, 10010, 10011 or 10012 show their raw text, as do messages whose sender is not in
 * the local contacts table. Otherwise the media type picks a bracketed label. Messages from other
 * members in rooms of type 1, 2, 8 or 9 are also prefixed with the sender's real name.
 */
package com.yx.association.common;

import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;

public class MessageManager {

	private static final String LOG_TAG = MessageManager.class.getSimpleName();

	public static String getLatestMessageInfo(ChatRoom chat_room,
			MessageInfoExtras mine) {
		String lastestMessage = "";
		// Room type, media type and message type arrive as numeric strings, so a non-numeric or
		// null value throws NumberFormatException here.
		int type = Integer.parseInt(chat_room.getType());
		int mediaType = Integer.parseInt(mine.getMsg_content().getMedia_type());
		int msgType = Integer.parseInt(mine.getMsg_type());
		// Looks up the sender by member id. A null result sends every message down the plain-text
		// branch below.
		ContactInfo mContact = ContactsDataBaseHelper.findContactByMemberId(
				SqliteManager.db, mine.getMsg_content().getMember_id());
		if (mContact == null || msgType == 10011 || msgType == 10010
				|| msgType == 10012 || msgType == 10001) {
			lastestMessage = mine.getMsg_content().getText();
		} else {
			// The user's own messages never get a name prefix. Text shows as is and other media as
			// a bare label, so media type 2 gives "[图片]". An unlisted media type leaves the result
			// "".
			if (mine.getMsg_content().getMember_id()
					.equals(UserInfo.getInstance().getMember().getMember_id())) {
				if (mediaType == 1) {
					lastestMessage = mine.getMsg_content().getText();
				} else if (mediaType == 3) {
					lastestMessage = "[语音]";
				} else if (mediaType == 2) {
					lastestMessage = "[图片]";
				} else if (mediaType == 4) {
					lastestMessage = "[活动]";
				} else if (mediaType == 5) {
					lastestMessage = "[项目]";
				} else if (mediaType == 7) {
					lastestMessage = "[文件]";
				} else if (mediaType == 101) {
					lastestMessage = "[链接]";
				}

			} else {
				// Room types not listed in this switch leave the preview as "", and so do unlisted
				// media types in listed rooms.
				switch (type) {
				case 1:
				case 2:
				case 8:
				case 9:
					// mContact cannot be null at this point, because the outer branch already
					// handled that case.
					if (mContact != null) {
						if (mediaType == 1) {
							// For example, a contact whose realname is A, sending the text "hi",
							// yields "A:hi".
							lastestMessage = mContact.getRealname() + ":"
									+ mine.getMsg_content().getText();
						} else if (mediaType == 2) {
							lastestMessage = mContact.getRealname() + ":[图片]";
						} else if (mediaType == 3) {
							lastestMessage = mContact.getRealname() + "[语音]";
						} else if (mediaType == 4) {
							lastestMessage = mContact.getRealname() + ":[活动]";
						} else if (mediaType == 5) {
							lastestMessage = mContact.getRealname() + ":[项目]";
						} else if (mediaType == 7) {
							lastestMessage = mContact.getRealname() + ":[文件]";
						} else if (mediaType == 101) {
							lastestMessage = mContact.getRealname() + ":[链接]";
						}
					}
					break;
				// In type 3 rooms, text has no name prefix, but other media still carry the
				// sender's name. The text assigned first is what remains for unlisted media types.
				case 3:
					lastestMessage = mine.getMsg_content().getText();
					if (mediaType == 1) {
						lastestMessage = mine.getMsg_content().getText();
					} else if (mediaType == 2) {
						lastestMessage = mContact.getRealname() + ":[图片]";
					} else if (mediaType == 3) {
						lastestMessage = mContact.getRealname() + "[语音]";
					} else if (mediaType == 4) {
						lastestMessage = mContact.getRealname() + ":[活动]";
					} else if (mediaType == 5) {
						lastestMessage = mContact.getRealname() + ":[项目]";
					} else if (mediaType == 7) {
						lastestMessage = mContact.getRealname() + ":[文件]";
					} else if (mediaType == 101) {
						lastestMessage = mContact.getRealname() + ":[链接]";
					}
					break;
				}
			}
		}
		return lastestMessage;
	}
}
