/*
 * Binds a list of chat messages to a ListView using thirteen view types and wires the taps and
 * long-presses each row offers. getItemViewType sorts a message by whether it is a weak notice,
 * whether it is the user's own, and its media type. getView inflates a row or reuses one, recovers
 * the matching view holder and passes it to setItemData, which fills the row and attaches
 * listeners. Those listeners reach the rest of the app through MainActivity.getInstance(), the
 * shared SqliteManager.db database, and static playback state in VoiceClickListener and Constants.
 * The long-press dialog built by showItemSettings routes copy, forward, delete, undo and collect
 * through setItemClickListener, which edits chatList and the database before calling
 * notifyDataSetChanged.
 */
package com.yx.association.adapter;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.activitiy.ImagePagerActivity;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.MemberInfo;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.Constants;
import com.yx.association.common.LinkMovementClickMethod;
import com.yx.association.common.MessageManager;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.download.DownLoadTask;
import com.yx.association.download.FileUtils;
import com.yx.association.fragment.FragmentActivityDetail;
import com.yx.association.fragment.FragmentChooseMember;
import com.yx.association.fragment.FragmentMemberInfo;
import com.yx.association.fragment.FragmentWebView;
import com.yx.association.observer.ObserverChatItemClick;
import com.yx.association.observer.ObserverReSendMessage;
import com.yx.association.observer.VoiceClickListener;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolCollectMessage;
import com.yx.association.protocol.ProtocolGetMemberInfo;
import com.yx.association.protocol.ProtocolSendMessage;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.util.DateUtils;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.SmileUtils;
import com.yx.association.util.Utils;
import com.yx.association.util.openfile.FileOpenAction;
import com.yx.association.util.speex.encode.SpeexDecoder;
import com.yx.association.util.speex.recorder.SpeexPlayer;
import com.yx.association.view.MyLoading;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天适配器
 */
public class AdapterChatItem extends BaseAdapter {

	private static final String LOG_TAG = AdapterChatItem.class.getSimpleName();

	private Context context = null;
	/**
	 * Held by reference, not copied, so removals made here on delete or undo change the caller's
	 * list, and the caller's own changes appear after notifyDataSetChanged.
	 */
	private List<MessageInfoExtras> chatList = null;
	/**
	 * Filled once from the database in the constructor and appended to by getmemberInfo;
	 * diaplayUserName only tests it for null, since names come from the per-row database lookup.
	 */
	private List<ContactInfo> contactList; 
	private LayoutInflater inflater = null;
	/**
	 * When this is 0, sender names and titles are hidden and no long-press is attached to avatars.
	 */
	private int chatType ;
	/**
	 * Used by undoMessage to reload the chat room; the delete action uses the message's own chat
	 * id instead.
	 */
	private String chat_id; 
	/**
	 * Handed to every VoiceClickListener created in handlerVoice and stopped in stopVoice.
	 */
	private SpeexPlayer speexPlayer;
	/**
	 * Holds only the listener made by the most recent handlerVoice call; each row keeps its own
	 * listener through setOnClickListener.
	 */
	private VoiceClickListener voiceClick;

	/**
	 * View type ids returned by getItemViewType. They must stay within 0..12 because
	 * getViewTypeCount returns 13 and ListView keeps one recycle bin per type value.
	 */
	private final static int MESSAGE_COMMING = 0 ;
	private final static int MESSAGE_SEND_TEXT = 2;
	private final static int MESSAGE_SEND_ACTIVITY_PROJECT = 3;
	private final static int MESSAGE_WEEKLY = 4;

	private final static int MESSAGE_COMMING_ACTIVITY_PROJECT = 1;
	private final static int MESSAGE_COMM_PICTURE = 6;
	private final static int MESSAGE_SEND_PICTURE = 5;
	private final static int MESSAGE_COMM_FILE = 8;
	private final static int MESSAGE_SEND_FILE = 7;
	private final static int MESSAGE_COMM_VOICE = 10;
	private final static int MESSAGE_SEND_VOICE = 9;
	private final static int MESSAGE_SEND_LINKURL = 11;
	private final static int MESSAGE_COM_LINKURL = 12;

	/**
	 * Action ids that setItemClickListener switches on to tell which row of the long-press dialog
	 * was tapped.
	 */
	private final static int ITEM_COPY = 1;
	private final static int ITEM_TWITTER= 2;
	private final static int ITEM_DELETE = 3;
	private final static int ITEM_UNDO = 4;
	private final static int ITEM_COLLECT = 5;

	/**
	 * Reads all stored contacts once here; contacts that arrive later enter contactList only
	 * through getmemberInfo.
	 */
	public AdapterChatItem(Context context,List<MessageInfoExtras> chatList,int chatType,String chat_id,SpeexPlayer speexPlayer){
		this.context = context;
		this.chatList = chatList;
		this.chatType = chatType;
		this.chat_id = chat_id;
		this.speexPlayer = speexPlayer;
		this.inflater = LayoutInflater.from(context);
		this.contactList = ContactsDataBaseHelper.getContacts(SqliteManager.db);
	}

	@Override
	public int getCount() {
		return this.chatList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.chatList.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when messages are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Falls back to MESSAGE_WEEKLY when isWeakMessage is null or "true", and also for messages
	 * whose media type matches none of the listed codes. Otherwise isMine "true" picks a send type
	 * and any other value an incoming type: isWeakMessage "false", isMine "false", media type "3"
	 * gives MESSAGE_COMM_VOICE (10). Codes "4" and "5" share one layout.
	 */
	@Override
	public int getItemViewType(int position) {
		MessageInfoExtras messageExtra = chatList.get(position);
		int messageType = MESSAGE_WEEKLY;

		if (messageExtra.getMsg_content().getIsWeakMessage() != null && !messageExtra.getMsg_content().getIsWeakMessage().equals("true")) {
			if (messageExtra.getMsg_content().getIsMine().equals("true")) {

				// The null check covers only this first comparison; the later branches call equals
				// on the media type directly, so a non-weak message needs a non-null media type.
				if (messageExtra.getMsg_content().getMedia_type() != null && (messageExtra.getMsg_content().getMedia_type().equals("4") || messageExtra.getMsg_content().getMedia_type().equals("5"))) {

					messageType = MESSAGE_SEND_ACTIVITY_PROJECT;

				}else if (messageExtra.getMsg_content().getMedia_type().equals("2")) {

					messageType = MESSAGE_SEND_PICTURE;

				}else if (messageExtra.getMsg_content().getMedia_type().equals("1")){

					messageType = MESSAGE_SEND_TEXT;
					
				}else if (messageExtra.getMsg_content().getMedia_type().equals("7")) {
					
					messageType = MESSAGE_SEND_FILE;

				}else if (messageExtra.getMsg_content().getMedia_type().equals("3")) {
					
					messageType = MESSAGE_SEND_VOICE;

				}else if (messageExtra.getMsg_content().getMedia_type().equals("101")) {
					
					messageType = MESSAGE_SEND_LINKURL;
					
				}
			}else{
				
				// Same media type table as the own-message branch, mapped to the incoming
				// constants.
				if (messageExtra.getMsg_content().getMedia_type() != null && (messageExtra.getMsg_content().getMedia_type().equals("4") || messageExtra.getMsg_content().getMedia_type().equals("5"))) {

					messageType = MESSAGE_COMMING_ACTIVITY_PROJECT;

				}else if (messageExtra.getMsg_content().getMedia_type().equals("2")) {

					messageType = MESSAGE_COMM_PICTURE;
					
				}else if (messageExtra.getMsg_content().getMedia_type().equals("1")){

					messageType = MESSAGE_COMMING;
					
				}else if (messageExtra.getMsg_content().getMedia_type().equals("7")) {
					
					messageType = MESSAGE_COMM_FILE;
					
				}else if (messageExtra.getMsg_content().getMedia_type().equals("3")) {
					
					messageType = MESSAGE_COMM_VOICE;

				}else if (messageExtra.getMsg_content().getMedia_type().equals("101")) {
					
					messageType = MESSAGE_COM_LINKURL;
					
				}
			} 	
		}

		return messageType;
	}

	/**
	 * Has to exceed the largest id getItemViewType returns (12). ListView only offers a
	 * convertView made for the same type, which is what keeps the holder casts in getView valid.
	 */
	@Override
	public int getViewTypeCount() {

		return 13;
	}

	/**
	 * On first use of a type it inflates the layout, looks up its views once and stores them in a
	 * new holder as the view's tag; on reuse it reads that tag back. Only the holder variable for
	 * the current type ends up non-null, and setItemData reads only that one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MessageInfoExtras messageExtra = chatList.get(position);
		// The media type must parse as an integer or getView throws; the value is overwritten by
		// the view type a few lines below.
		int type = Integer.parseInt(messageExtra.getMsg_content().getMedia_type());

		HolderWeekText holderWeek = null;
		HolderSendText holderSend = null;
		HolderSendAP holderSendAp = null;
		HolderCommingText holderComming = null;
		HolderCommingAP holderCommingAp = null;
		HolderSendPic holderSendPic = null;
		HolderCommingPic holderComPic = null;
		HolderSendFile holderSendFile = null;
		HolderCommingFile holderComFIle = null;
		HolderSendVoice sendVoice = null;
		HolderCommingVoice comVoice = null;
		HolderSendLinkUrl linkUrl = null;
		// From here on type is the view type, and both switches and setItemData branch on it.
		type = getItemViewType(position);

		if (convertView == null) {
			switch (type) {

			case MESSAGE_COMMING:
				holderComming = new HolderCommingText();
				// Inflated with no parent, so the root's layout_ attributes from the XML are not
				// applied and the ListView supplies default layout params.
				convertView = inflater.inflate(R.layout.layout_chat_others_item, null);

				holderComming.comHead = (ImageView) convertView
						.findViewById(R.id.chat_item_others_head);

				holderComming.comName = (TextView) convertView
						.findViewById(R.id.chat_item_other_name);

				holderComming.comTime = (TextView) convertView
						.findViewById(R.id.chat_item_others_time);

				holderComming.comContent = (TextView) convertView
						.findViewById(R.id.chat_item_others_content);

				holderComming.comUserTitle = (TextView)convertView
						.findViewById(R.id.chat_item_others_title);

				// Stored as the tag so the else branch can recover the holder when ListView hands
				// this view back for the same type.
				convertView.setTag(holderComming);

				break;

			case MESSAGE_COMMING_ACTIVITY_PROJECT:
				holderCommingAp = new HolderCommingAP();
				convertView = inflater.inflate(R.layout.layout_chat_others_activity, null);

				holderCommingAp.comApHead = (ImageView)convertView
						.findViewById(R.id.chat_item_others_head);

				holderCommingAp.comApName = (TextView)convertView
						.findViewById(R.id.chat_item_other_apname);

				holderCommingAp.comApTime = (TextView)convertView
						.findViewById(R.id.chat_item_others_time);

				holderCommingAp.comApTitle = (TextView) convertView
						.findViewById(R.id.chat_others_title);

				holderCommingAp.comApLogo = (ImageView)convertView
						.findViewById(R.id.chat_others_icon);

				holderCommingAp.comApTheme = (TextView)convertView
						.findViewById(R.id.chat_others_activity_theme);

				holderCommingAp.comApUserTitle = (TextView)convertView
						.findViewById(R.id.chat_item_others_aptitle);

				// The whole card; setItemData puts the click that opens the activity or project
				// detail on it.
				holderCommingAp.comApAll = convertView.findViewById(R.id.chat_others_ll_ap);

				convertView.setTag(holderCommingAp);

				break;

			case MESSAGE_SEND_TEXT:
				holderSend = new HolderSendText();
				convertView = inflater.inflate(R.layout.layout_chat_mine_item, null);

				holderSend.myHead = (ImageView) convertView
						.findViewById(R.id.chat_item_mine_head);

				holderSend.myTime = (TextView) convertView
						.findViewById(R.id.chat_mine_time);

				holderSend.myContent = (TextView) convertView
						.findViewById(R.id.chat_mine_content);

				// The failed icon and progress bar are shown or hidden by setLoadingDialog
				// according to msg_status.
				holderSend.iv_message_failed = (ImageView)convertView
						.findViewById(R.id.iv_message_failed);

				holderSend.message_progressbar = (ProgressBar)convertView
						.findViewById(R.id.message_progressbar);

				convertView.setTag(holderSend);

				break;

			case MESSAGE_SEND_ACTIVITY_PROJECT:
				holderSendAp = new HolderSendAP();
				convertView = inflater.inflate(R.layout.layout_chat_mine_activity, null);

				holderSendAp.myApHead = (ImageView)convertView
						.findViewById(R.id.chat_item_mine_aphead);

				holderSendAp.myApTime = (TextView)convertView
						.findViewById(R.id.chat_item_mine_aptime);

				holderSendAp.myApTitle = (TextView) convertView
						.findViewById(R.id.chat_mine_title);

				holderSendAp.myApLogo = (ImageView)convertView
						.findViewById(R.id.chat_mine_icon);

				holderSendAp.myApTheme = (TextView)convertView
						.findViewById(R.id.chat_mine_activity_theme);

				holderSendAp.myApAll = convertView.findViewById(R.id.chat_mine_ll_ap);

				convertView.setTag(holderSendAp);

				break;

			case MESSAGE_WEEKLY:
				holderWeek = new HolderWeekText();
				convertView = inflater.inflate(R.layout.layout_item_weak_message, null);

				holderWeek.weekMessage = (TextView)convertView.findViewById(R.id.tv_weak_message);

				convertView.setTag(holderWeek);

				break;
			case MESSAGE_SEND_PICTURE:
				holderSendPic = new HolderSendPic();
				convertView = inflater.inflate(R.layout.layout_chat_mine_picture,null);

				holderSendPic.myPicHead = (ImageView)convertView
						.findViewById(R.id.chat_mine_pic_head);

				holderSendPic.myPicTime = (TextView)convertView
						.findViewById(R.id.chat_mine_pic_time);

				holderSendPic.myPicture = (ImageView)convertView
						.findViewById(R.id.chat_mine_picture);

				// These two are driven by messageSendSuccessedOrNot from the message id, and the
				// progress bar also by the image loading callbacks.
				holderSendPic.chat_mine_pic_progressbar = (ProgressBar)convertView.findViewById(R.id.chat_mine_pic_progressbar);
				holderSendPic.chat_mine_pic_failed = (ImageView)convertView.findViewById(R.id.chat_mine_pic_failed);

				convertView.setTag(holderSendPic);

				break;

			case MESSAGE_COMM_PICTURE:
				holderComPic = new HolderCommingPic();
				convertView = inflater.inflate(R.layout.layout_chat_others_picture, null);

				holderComPic.comPicHead = (ImageView) convertView
						.findViewById(R.id.chat_others_pic_head);

				holderComPic.comPicName = (TextView) convertView
						.findViewById(R.id.chat_others_pic_name);

				holderComPic.comPicTime = (TextView) convertView
						.findViewById(R.id.chat_others_pic_time);

				holderComPic.comPicture = (ImageView) convertView
						.findViewById(R.id.chat_others_picture);

				holderComPic.comPicUserTitle = (TextView) convertView
						.findViewById(R.id.chat_others_pic_title);

				holderComPic.chat_others_pic_progressbar = (ProgressBar)convertView.findViewById(R.id.chat_others_pic_progressbar);

				convertView.setTag(holderComPic);

				break;

			case MESSAGE_SEND_FILE:
				holderSendFile = new HolderSendFile();
				convertView	= inflater.inflate(R.layout.layout_chat_mine_file, null);

				holderSendFile.sendFileTime = (TextView) convertView
						.findViewById(R.id.chat_mine_filetime);

				holderSendFile.sendFileHead = (ImageView) convertView
						.findViewById(R.id.chat_item_mine_head);

				holderSendFile.sendFileLogo = (ImageView)convertView
						.findViewById(R.id.chat_mine_file_logo);

				holderSendFile.sendFileName = (TextView)convertView
						.findViewById(R.id.chat_mine_file_name);

				holderSendFile.sendFileSize = (TextView)convertView
						.findViewById(R.id.chat_mine_file_size);
				// The file layout uses the generic message_progressbar and message_failed ids for
				// its send state.
				holderSendFile.chat_mine_fl_progressbar = (ProgressBar)convertView.findViewById(R.id.message_progressbar);
				holderSendFile.chat_mine_fl_failed = (ImageView)convertView.findViewById(R.id.message_failed);
				holderSendFile.sendFileAll = convertView.findViewById(R.id.chat_rl_mine_file);

				convertView.setTag(holderSendFile);

				break;

			case MESSAGE_COMM_FILE:
				holderComFIle = new HolderCommingFile();
				convertView = inflater.inflate(R.layout.layout_chat_others_file, null);

				holderComFIle.comFileAll = convertView.findViewById(R.id.chat_rl_others_file);

				holderComFIle.comFileTime = (TextView)convertView
						.findViewById(R.id.chat_others_time);

				holderComFIle.comFileHead = (ImageView)convertView
						.findViewById(R.id.chat_others_head);

				holderComFIle.comFileUserName = (TextView)convertView
						.findViewById(R.id.chat_others_name);

				holderComFIle.comFileUserTitle = (TextView)convertView
						.findViewById(R.id.chat_others_title);

				holderComFIle.comFileLogo = (ImageView)convertView
						.findViewById(R.id.chat_others_file_logo);

				holderComFIle.comFileName =	(TextView)convertView
						.findViewById(R.id.chat_others_file_name);

				holderComFIle.comFileSize = (TextView)convertView
						.findViewById(R.id.chat_others_file_size);

				convertView.setTag(holderComFIle);

				break;
			case MESSAGE_SEND_VOICE:
				sendVoice = new HolderSendVoice();
				convertView = inflater.inflate(R.layout.layout_chat_mine_voice, null);

				sendVoice.sendVoiceTime = (TextView)convertView
						.findViewById(R.id.voice_time);

				sendVoice.sendVoiceHead = (ImageView) convertView
						.findViewById(R.id.voice_userhead);

				sendVoice.sendVoiceContent = (ImageView)convertView
						.findViewById(R.id.send_voice);

				sendVoice.sendlength = (TextView)convertView.findViewById(R.id.tv_length);
				// Failed icon and progress bar here follow msg_status through setLoadingDialog.
				sendVoice.voice_failed = (ImageView)convertView.findViewById(R.id.voice_failed);

				sendVoice.voice_progressbar = (ProgressBar)convertView.findViewById(R.id.pb_sending);

				convertView.setTag(sendVoice);
				break;

			case MESSAGE_COMM_VOICE:
				comVoice = new HolderCommingVoice();
				convertView = inflater.inflate(R.layout.layout_chat_others_voice, null);

				comVoice.comVoiceTime = (TextView)convertView.findViewById(R.id.com_time);
				comVoice.comUserhead  = (ImageView)convertView.findViewById(R.id.com_userhead);
				comVoice.comName = (TextView)convertView.findViewById(R.id.com_name);
				comVoice.comTitle = (TextView)convertView.findViewById(R.id.com_title);
				comVoice.comVoiceContent = (ImageView)convertView.findViewById(R.id.iv_voice);
				// Unread dot, passed to VoiceClickListener so playback can affect it.
				comVoice.unread = (ImageView)convertView.findViewById(R.id.iv_unread_voice);
				comVoice.length = (TextView)convertView.findViewById(R.id.tv_length);

				convertView.setTag(comVoice);
				break;

			case MESSAGE_SEND_LINKURL:
				linkUrl = new HolderSendLinkUrl();
				convertView = inflater.inflate(R.layout.layout_chat_mine_linkonly, null);

				linkUrl.link_head = (ImageView)convertView.findViewById(R.id.link_head);
				linkUrl.link_info = (TextView)convertView.findViewById(R.id.link_info);
				linkUrl.link_logo = (ImageView)convertView.findViewById(R.id.link_logo);
				linkUrl.link_time = (TextView)convertView.findViewById(R.id.link_time);
				linkUrl.link_title = (TextView)convertView.findViewById(R.id.link_title);
				linkUrl.link_content = convertView.findViewById(R.id.link_content);

				convertView.setTag(linkUrl);
				break;

			// Incoming links reuse the incoming activity layout and HolderCommingAP; setItemData
			// fills title and info into it instead of the share caption.
			case MESSAGE_COM_LINKURL:
				holderCommingAp = new HolderCommingAP();
				convertView = inflater.inflate(R.layout.layout_chat_others_activity, null);

				holderCommingAp.comApHead = (ImageView)convertView
						.findViewById(R.id.chat_item_others_head);

				holderCommingAp.comApName = (TextView)convertView
						.findViewById(R.id.chat_item_other_apname);

				holderCommingAp.comApTime = (TextView)convertView
						.findViewById(R.id.chat_item_others_time);

				holderCommingAp.comApTitle = (TextView) convertView
						.findViewById(R.id.chat_others_title);

				holderCommingAp.comApLogo = (ImageView)convertView
						.findViewById(R.id.chat_others_icon);

				holderCommingAp.comApTheme = (TextView)convertView
						.findViewById(R.id.chat_others_activity_theme);

				holderCommingAp.comApUserTitle = (TextView)convertView
						.findViewById(R.id.chat_item_others_aptitle);

				holderCommingAp.comApAll = convertView.findViewById(R.id.chat_others_ll_ap);

				convertView.setTag(holderCommingAp);
				break;

			default:
				break;
			}
		} else {
			// Each cast relies on the recycled view having been created for this same view type.
			switch (type) {

			case MESSAGE_COMMING:
				holderComming = (HolderCommingText) convertView.getTag();
				break;

			case MESSAGE_COMMING_ACTIVITY_PROJECT:
				holderCommingAp = (HolderCommingAP) convertView.getTag();
				break;

			case MESSAGE_SEND_TEXT:
				holderSend = (HolderSendText) convertView.getTag();
				break;

			case MESSAGE_SEND_ACTIVITY_PROJECT:
				holderSendAp = (HolderSendAP) convertView.getTag();
				break;
			case MESSAGE_WEEKLY:
				holderWeek = (HolderWeekText) convertView.getTag();
				break;
			case MESSAGE_SEND_PICTURE:
				holderSendPic = (HolderSendPic) convertView.getTag();
				break;
			case MESSAGE_COMM_PICTURE:
				holderComPic = (HolderCommingPic) convertView.getTag();
				break;
			case MESSAGE_SEND_FILE:
				holderSendFile = (HolderSendFile) convertView.getTag();
				break;
			case MESSAGE_COMM_FILE:
				holderComFIle = (HolderCommingFile) convertView.getTag();
				break;
			case MESSAGE_SEND_VOICE:
				sendVoice = (HolderSendVoice) convertView.getTag();
				break;
			case MESSAGE_COMM_VOICE:
				comVoice = (HolderCommingVoice) convertView.getTag();
				break;
			case MESSAGE_SEND_LINKURL:
				linkUrl = (HolderSendLinkUrl) convertView.getTag();
				break;
			case MESSAGE_COM_LINKURL:
				holderCommingAp = (HolderCommingAP) convertView.getTag();
				break;
			default:

				break;
			}
		}

		// The position is passed on so setMessageTime can compare with the previous message's
		// time.
		setItemData(type, messageExtra, holderWeek,
				holderSend, holderSendAp, holderComming, holderCommingAp, 
				holderSendPic, holderComPic, holderSendFile,holderComFIle,
				sendVoice, comVoice, linkUrl, position);

		return convertView;
	}

	/**
	 * 绑定数据
	 * @param type
	 * @param messageExtra
	 * @param holderSendPic 
	 * @param holderWeek
	 * @param holderComPic 
	 * @param holderSend
	 * @param holderComFIle 
	 * @param comVoice 
	 * @param position
	 * @param holderSendFile 
	 * @param sendVoice 
	 * @param linkUrl 
	 */
	private void setItemData(int type,final MessageInfoExtras messageExtra,HolderWeekText holderWeek,
			HolderSendText holderSend,HolderSendAP holderSendAp,HolderCommingText holderComming,
			HolderCommingAP holderCommingAp,HolderSendPic holderSendPic,
			HolderCommingPic holderComPic,HolderSendFile holderSendFile,HolderCommingFile holderComFIle,
			HolderSendVoice sendVoice,HolderCommingVoice comVoice,HolderSendLinkUrl linkUrl,int position){

		// The sender is looked up in the database on every bind; findContact only mirrors whether
		// that lookup found a row.
		Boolean findContact = false;
		ContactInfo contactFind = ContactsDataBaseHelper.findContactByMemberId(SqliteManager.db, messageExtra.getMsg_content().getMember_id()); 
		if (contactFind != null) {
			findContact = true;
		}

		switch (type) {

		// Incoming text: avatar from the stored contact or a member fetch, optional name and
		// title, then the message text as a Spannable with clickable links.
		case MESSAGE_COMMING: { // other's 

			getContactInfNotExist(contactFind, holderComming.comHead, messageExtra);
			diaplayUserName(holderComming.comName, holderComming.comUserTitle, contactFind, findContact);
			setMessageTime(holderComming.comTime, messageExtra.getMsg_time(),position);

			// The text must be non-null, since it is trimmed before SmileUtils receives it.
			Spannable span1 = SmileUtils.getSmiledText(context,(messageExtra.getMsg_content().getText().trim())); 
			holderComming.comContent.setText(span1, TextView.BufferType.SPANNABLE);

			clickUserHead(holderComming.comHead, messageExtra);
			longClickuserHead(holderComming.comHead, messageExtra, contactFind);

			holderComming.comContent.setMovementMethod(new LinkMovementClickMethod());
			// Returning true marks the long-press as handled, so no click is delivered on release.
			holderComming.comContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					showItemSettings(messageExtra);
					return true;
				}
			});
			break;
		}

		// Incoming activity or project card; the caption is the sharer's real name plus "shared an
		// activity" for media type "4" and "shared a project" for anything else reaching here.
		case MESSAGE_COMMING_ACTIVITY_PROJECT: { // other's activity & projects

			getContactInfNotExist(contactFind, holderCommingAp.comApHead, messageExtra);
			diaplayUserName(holderCommingAp.comApName, holderCommingAp.comApUserTitle, contactFind, findContact);

			setMessageTime(holderCommingAp.comApTime, messageExtra.getMsg_time(),position);

			if (messageExtra.getMsg_content().getMedia_type().equals("4")) {
				holderCommingAp.comApTitle.setText(messageExtra.getData_content().getRealname()+"分享了一个活动");
			}else{
				holderCommingAp.comApTitle.setText(messageExtra.getData_content().getRealname()+"分享了一个项目");
			}

			holderCommingAp.comApTheme.setText(messageExtra.getData_content().getTitle().trim());

			clickUserHead(holderCommingAp.comApHead, messageExtra);
			longClickuserHead(holderCommingAp.comApHead, messageExtra, contactFind);
			// Type 1 loads the logo from its URL unchanged and caches it under a name ending in
			// _small.jpg.
			loadRemoteImage(holderCommingAp.comApLogo, messageExtra.getData_content().getLogo(), 1,null);
			holderCommingAp.comApAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onAPClick(messageExtra, false);
				}
			});
			break;
		}

		// Own text: own avatar, send state from msg_status, and a resend prompt on the failed
		// icon.
		case MESSAGE_SEND_TEXT: { // mine

			UserInfo.loadMineHeadImage(context, holderSend.myHead);

			Spannable span = SmileUtils.getSmiledText(context,(messageExtra.getMsg_content().getText().trim())); 
			holderSend.myContent.setText(span, TextView.BufferType.SPANNABLE);

			setMessageTime(holderSend.myTime, messageExtra.getMsg_time(),position);

			clickUserHead(holderSend.myHead, messageExtra);
			setLoadingDialog(messageExtra, holderSend.iv_message_failed, holderSend.message_progressbar);
			// Tapping the failed icon asks whether to resend. With no network a toast is shown and
			// the icon stays; otherwise the icon is hidden and the message is handed to
			// ObserverReSendMessage.
			holderSend.iv_message_failed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CommonHelper.createTwoButtonDialog(MainActivity.getInstance(), "重发该消息？", "", "", new CommonHelper.TwoButtonDialogListenner() {
						@Override
						public void onConfirm() {
							if (!Utils.isNetworkConnected(context)) {
								//弹出toast或者dialog提示
								Toast.makeText(context, "网络链接异常，请检查后重新发送！", Toast.LENGTH_SHORT).show();
							}else{
								holderSend.iv_message_failed.setVisibility(View.GONE);
								ObserverReSendMessage.reSendMessage(messageExtra); 
							}
						}
						@Override
						public void onCancel() {

						}
					});
				}
			});


			holderSend.myContent.setMovementMethod(new LinkMovementClickMethod());
			holderSend.myContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					showItemSettings(messageExtra);
					return true;
				}
			}); 

			break;
		}

		// Own activity or project card, built like the incoming one but with the user's own avatar
		// and no name, title or avatar long-press.
		case MESSAGE_SEND_ACTIVITY_PROJECT: { // mine

			UserInfo.loadMineHeadImage(context, holderSendAp.myApHead);
			setMessageTime(holderSendAp.myApTime, messageExtra.getMsg_time(),position);

			if (messageExtra.getMsg_content().getMedia_type().equals("4")) {
				holderSendAp.myApTitle.setText(messageExtra.getData_content().getRealname()+"分享了一个活动");
			}else{
				holderSendAp.myApTitle.setText(messageExtra.getData_content().getRealname()+"分享了一个项目");
			}

			holderSendAp.myApTheme.setText(messageExtra.getData_content().getTitle());
			clickUserHead(holderSendAp.myApHead, messageExtra);
			loadRemoteImage(holderSendAp.myApLogo, messageExtra.getData_content().getLogo(), 1,null);
			holderSendAp.myApAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onAPClick(messageExtra, true);
				}
			});
			break;

		}

		// msg_type "0" shows plain gray text with no background; any other value uses the
		// weak-message bubble and white text. Both branches set background and color, so nothing
		// carries over from the row this view showed before.
		case MESSAGE_WEEKLY: { // weak message

			holderWeek.weekMessage.setText(messageExtra.getMsg_content().getText());
			if (messageExtra.getMsg_type().equals("0")) {
				holderWeek.weekMessage.setBackground(null);
				holderWeek.weekMessage.setTextColor(Color.parseColor("#666666"));
			}else{
				holderWeek.weekMessage.setBackgroundResource(R.drawable.chat_weak_msg_bg);
				holderWeek.weekMessage.setTextColor(Color.parseColor("#ffffff"));
			}
			break;
		}
		// Picture send state comes from the message id through messageSendSuccessedOrNot, not from
		// msg_status as for text and voice.
		case MESSAGE_SEND_PICTURE:{// mine send image

			messageSendSuccessedOrNot(messageExtra, holderSendPic.chat_mine_pic_progressbar,holderSendPic.chat_mine_pic_failed);
			UserInfo.loadMineHeadImage(context, holderSendPic.myPicHead); 
			setMessageTime(holderSendPic.myPicTime, messageExtra.getMsg_time(),position);
			// Type 0 appends "!smallmsg" to the image URL before loading.
			loadRemoteImage(holderSendPic.myPicture, (messageExtra.getMsg_content().getImage_id()), 0,holderSendPic.chat_mine_pic_progressbar);
			clickUserHead(holderSendPic.myPicHead, messageExtra);
			// Tapping the picture opens the pager over every picture in this chat.
			clickViewBiggerPicture(holderSendPic.myPicture,messageExtra);
			holderSendPic.myPicture.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					showItemSettings(messageExtra);
					return true;
				}
			});
			break;
		}
		case MESSAGE_COMM_PICTURE:{// others' send image

			getContactInfNotExist(contactFind, holderComPic.comPicHead, messageExtra);
			diaplayUserName(holderComPic.comPicName, holderComPic.comPicUserTitle, contactFind, findContact);
			setMessageTime(holderComPic.comPicTime, messageExtra.getMsg_time(),position);
			loadRemoteImage(holderComPic.comPicture, (messageExtra.getMsg_content().getImage_id()), 0,holderComPic.chat_others_pic_progressbar);
			clickUserHead(holderComPic.comPicHead, messageExtra);
			longClickuserHead(holderComPic.comPicHead, messageExtra, contactFind);
			clickViewBiggerPicture(holderComPic.comPicture,messageExtra);
			holderComPic.comPicture.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					showItemSettings(messageExtra);
					return true;
				}
			});
			break;
		}
		case MESSAGE_SEND_FILE:{// mine send file

			setMessageTime(holderSendFile.sendFileTime, messageExtra.getMsg_time(),position);
			// Own file rows take the avatar through the contact lookup on the sender's member id.
			getContactInfNotExist(contactFind, holderSendFile.sendFileHead, messageExtra); 
			clickUserHead(holderSendFile.sendFileHead, messageExtra);
			loadRemoteImage(holderSendFile.sendFileLogo, messageExtra.getData_content().getLogo(), 1,null);
			holderSendFile.sendFileName.setText(messageExtra.getData_content().getTitle());
			holderSendFile.sendFileSize.setText(messageExtra.getData_content().getSize());
			messageSendSuccessedOrNot(messageExtra, holderSendFile.chat_mine_fl_progressbar, holderSendFile.chat_mine_fl_failed);
			// openFile sets both the click that downloads or opens the file and the long-press
			// dialog on the whole card.
			openFile(messageExtra, holderSendFile.sendFileAll);

			break;
		}
		case MESSAGE_COMM_FILE:{// others' send file

			getContactInfNotExist(contactFind, holderComFIle.comFileHead, messageExtra);
			diaplayUserName(holderComFIle.comFileUserName, holderComFIle.comFileUserTitle, contactFind, findContact);
			setMessageTime(holderComFIle.comFileTime, messageExtra.getMsg_time(),position);
			loadRemoteImage(holderComFIle.comFileLogo, messageExtra.getData_content().getLogo(), 1,null);
			holderComFIle.comFileName.setText(messageExtra.getData_content().getTitle());
			holderComFIle.comFileSize.setText(messageExtra.getData_content().getSize());
			clickUserHead(holderComFIle.comFileHead, messageExtra);
			longClickuserHead(holderComFIle.comFileHead, messageExtra, contactFind);
			openFile(messageExtra, holderComFIle.comFileAll);
			break;
		}
		// Own voice: the length label reads whole seconds from the data content's time field.
		case MESSAGE_SEND_VOICE:{//mine

			RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) sendVoice.sendVoiceContent.getLayoutParams(); 
			setMessageTime(sendVoice.sendVoiceTime, messageExtra.getMsg_time(),position);
			getContactInfNotExist(contactFind, sendVoice.sendVoiceHead, messageExtra);

			// The time must parse as an integer number of seconds.
			int sec = Integer.parseInt(messageExtra.getData_content().getTime());   //设置语音播放长度   

			// 45 shows as 45''; 75 shows as 1'15'' and the bubble width is set to 160 pixels.
			if (sec < 60) {
				sendVoice.sendlength.setText(sec + "''");
			}else{
				sendVoice.sendlength.setText(sec / 60 + "'" + sec % 60 + "''");
				linearParams.width = 160;
			}
			setLoadingDialog(messageExtra, sendVoice.voice_failed, sendVoice.voice_progressbar);
			clickUserHead(sendVoice.sendVoiceHead, messageExtra);
			// A null unread view is passed because own voice rows have no unread dot.
			handlerVoice(sendVoice.sendVoiceContent,null,messageExtra);
			sendVoice.sendVoiceContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					showItemSettings(messageExtra);
					return true;
				}
			});
			break;
		}
		case MESSAGE_COMM_VOICE:{//others
			setMessageTime(comVoice.comVoiceTime, messageExtra.getMsg_time(),position);
			diaplayUserName(comVoice.comName, comVoice.comTitle, contactFind, findContact);
			getContactInfNotExist(contactFind, comVoice.comUserhead, messageExtra);
			clickUserHead(comVoice.comUserhead, messageExtra);

			// The unread dot shows unless voiceRead is exactly "true".
			if (messageExtra.getMsg_content().getVoiceRead().equals("true")) {
				comVoice.unread.setVisibility(View.GONE);
			}else{
				comVoice.unread.setVisibility(View.VISIBLE);
			}

			// Same minutes and seconds format as own voice, with no width change.
			int second = Integer.parseInt(messageExtra.getData_content().getTime());
			if (second < 60) {
				comVoice.length.setText(second + "''");
			}else{
				comVoice.length.setText(second/60 + "'" + second%60 + "''");
			}

			handlerVoice(comVoice.comVoiceContent,comVoice.unread,messageExtra);
			comVoice.comVoiceContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					showItemSettings(messageExtra);
					return true;
				}
			});
			break;
		}
		// Own link card: the logo goes through ImageUtils.loadImageByUrl rather than
		// loadRemoteImage's local-file cache, and a tap opens the jump URL in FragmentWebView with
		// the title.
		case MESSAGE_SEND_LINKURL: 
			UserInfo.loadMineHeadImage(context, linkUrl.link_head);
			setMessageTime(linkUrl.link_time, messageExtra.getMsg_time(),position);
			linkUrl.link_title.setText(messageExtra.getData_content().getTitle());
			linkUrl.link_info.setText(messageExtra.getData_content().getInfo());
			ImageUtils.loadImageByUrl(linkUrl.link_logo, messageExtra.getData_content().getLogo());

			clickUserHead(linkUrl.link_head, messageExtra);
			linkUrl.link_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.getInstance().add(new FragmentWebView(messageExtra.getJump_url(), messageExtra.getData_content().getTitle()));
				}
			});
			linkUrl.link_content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					showItemSettings(messageExtra);
					return true;
				}
			});
			break;

		// Incoming link card in the activity layout: title and info from the data content.
		case MESSAGE_COM_LINKURL:{ // other's 

			getContactInfNotExist(contactFind, holderCommingAp.comApHead, messageExtra);
			diaplayUserName(holderCommingAp.comApName, holderCommingAp.comApUserTitle, contactFind, findContact);

			setMessageTime(holderCommingAp.comApTime, messageExtra.getMsg_time(),position);
			holderCommingAp.comApTitle.setText(messageExtra.getData_content().getTitle());
			holderCommingAp.comApTheme.setText(messageExtra.getData_content().getInfo());

			clickUserHead(holderCommingAp.comApHead, messageExtra);
			longClickuserHead(holderCommingAp.comApHead, messageExtra, contactFind);
			// Type 2 caches the logo under an MD5 name and uses the link icon as placeholder.
			loadRemoteImage(holderCommingAp.comApLogo, messageExtra.getData_content().getLogo(), 2,null);
			holderCommingAp.comApAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MainActivity.getInstance().add(new FragmentWebView(messageExtra.getJump_url(), messageExtra.getData_content().getTitle()));
				}
			});
			holderCommingAp.comApAll.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					showItemSettings(messageExtra);
					return true;
				}
			});
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Each holder keeps the findViewById results for one row type, so rebinding a recycled row
	 * does not search the view tree again.
	 */
	private class HolderCommingVoice {
		private TextView comVoiceTime;
		private ImageView comUserhead;
		private TextView comName;
		private TextView comTitle;
		private ImageView comVoiceContent;
		private TextView length;
		private ProgressBar comLoading;
		private ImageView unread;
	}

	private class HolderSendVoice {
		private TextView sendVoiceTime;
		private ImageView sendVoiceHead;
		private ImageView sendVoiceContent;
		private TextView sendlength;
		private ImageView voice_failed;
		private ProgressBar voice_progressbar;
	}

	/**
	 * 语音消息处理
	 * @param imageView
	 * @param redStatus
	 * @param message
	 */
	@SuppressWarnings("deprecation")
	protected void handlerVoice(ImageView imageView,ImageView redStatus,MessageInfoExtras message) {  
		// A new listener is made on every bind, so it always carries the message currently shown
		// in this row.
		voiceClick = new VoiceClickListener(message, imageView,redStatus,AdapterChatItem.this,speexPlayer); 
		imageView.setOnClickListener(voiceClick);  
		// The playing row is recognized by static state: VoiceClickListener.isPlaying together
		// with Constants.playMsgId equal to this message's id. Rebinding that row restarts the
		// frame animation, and other rows get the static icon, which also replaces an animation
		// left on a recycled view.
		if (VoiceClickListener.isPlaying && Constants.playMsgId.equals(message.getMsg_content().getMsg_id())) {
			if (message.getMsg_content().getIsMine().equals("true")) {
				imageView.setImageResource(R.anim.voice_to_icon);
				// The resource has to be an animation list, otherwise this cast fails.
				AnimationDrawable voiceAnimation= (AnimationDrawable) imageView.getDrawable() ;   
				voiceAnimation.start();  
			} else {  
				imageView.setImageResource(R.anim.voice_from_icon);  
				AnimationDrawable voiceAnimation= (AnimationDrawable) imageView.getDrawable() ; 
				voiceAnimation.start();
			}
		}else {
			if (message.getMsg_content().getIsMine().equals("true")) { 
				Bitmap bmp = BitmapFactory.decodeResource( 
						MainActivity.getInstance().getResources(), R.drawable.chatto_voice_playing);  
				imageView.setImageBitmap(bmp);
			}else{
				Bitmap bmp = BitmapFactory.decodeResource( 
						MainActivity.getInstance().getResources(), R.drawable.chatfrom_voice_playing);  
				imageView.setImageBitmap(bmp);  
			}
		}
	}  

	/**
	 * 停止播放
	 */
	public void stopVoice(){
		// Stops both the adapter's player and VoiceClickListener's static player, then clears the
		// shared flags so rows bind with static icons; it does not refresh the list itself.
		if (speexPlayer != null) {
			speexPlayer.stopPlay();
		}
		if (VoiceClickListener.speexPlayer != null) {
			VoiceClickListener.speexPlayer.stopPlay();
		}
		Constants.playMsgId = "";
		VoiceClickListener.isPlaying = false;
		SpeexDecoder.isPlaying = false;
	}

	/**
	 * 语音下载完成，更新本地路径
	 * @param message
	 * @param url
	 */
	public void voiceDownLoaded(MessageInfoExtras message,String url) {
		// Matches by message id, not by object, updates only the first match, writes the local
		// path to the database and refreshes so handlerVoice sees it.
		for (MessageInfoExtras extra: chatList) {
			if (extra.getMsg_content().getMsg_id().equals(message.getMsg_content().getMsg_id())) {
				extra.getMsg_content().setVoiceLocal(url); 
				MessageDataBaseHelper.updateChatRoomInfo(SqliteManager.db, extra);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 设置消息发送的菊花
	 * @param messageExtra
	 */
	@SuppressWarnings("deprecation")
	private void setLoadingDialog(MessageInfoExtras messageExtra,ImageView fail,ProgressBar sending) {

		// Status -2 hides both views; 0 shows the progress bar and -1 the failed icon, each
		// leaving the other view as it was; any other value hides both.
		if (messageExtra.getMsg_status() != -2) {
			if (messageExtra.getMsg_status() == 0) {
				sending.setVisibility(View.VISIBLE);
			}else if (messageExtra.getMsg_status() == -1) {
				fail.setVisibility(View.VISIBLE);
			}else{
				fail.setVisibility(View.GONE);
				sending.setVisibility(View.GONE);
			}
		}else{
			fail.setVisibility(View.GONE);
			sending.setVisibility(View.GONE);
		}
	}

	private class HolderSendLinkUrl {
		private ImageView link_head;
		private TextView link_time;
		private TextView link_title;
		private TextView link_info;
		private ImageView link_logo;
		private View link_content;
	}

	/**
	 * 打开文件
	 * @param messageExtra
	 * @param linearLayout
	 */
	protected void openFile(final MessageInfoExtras messageExtra,
			View linearLayout) {
		// The local name is the text after the last slash, so ".../files/report.pdf" becomes
		// "report.pdf". A missing local copy starts a DownLoadTask for the URL; an existing one is
		// opened with FileOpenAction. A null file id does nothing.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String url = messageExtra.getMsg_content().getFile_id(); 
				if (url != null) {
					String fileName = url.substring(url.lastIndexOf("/") + 1,url.length());
					if (!FileUtils.isFileExist(context,fileName)) {
						DownLoadTask downLoadFileTask = new DownLoadTask(context,fileName);
						downLoadFileTask.execute(url);
					}else{
						File filePath = FileUtils.getDownLoadFile(context,fileName);
						FileOpenAction.open(context, filePath);
					}
				}
			}
		});
		linearLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showItemSettings(messageExtra);
				return true;
			}
		});
	}

	private class HolderSendFile {
		private ImageView sendFileHead;
		private TextView sendFileTime;
		private ImageView sendFileLogo;
		private TextView sendFileName;
		private TextView sendFileSize;
		private View sendFileAll;
		private ImageView chat_mine_fl_failed;
		private ProgressBar chat_mine_fl_progressbar;
	}

	private class HolderCommingFile {
		private View comFileAll;
		private ImageView comFileHead;
		private TextView comFileTime;
		private TextView comFileUserName;
		private TextView comFileUserTitle;
		private ImageView comFileLogo;
		private TextView comFileName;
		private TextView comFileSize;
	}

	private class HolderSendPic {
		private TextView myPicTime;
		private ImageView myPicHead;
		private ImageView myPicture;
		private ImageView chat_mine_pic_failed;
		private ProgressBar chat_mine_pic_progressbar;
	}

	private class HolderCommingPic {
		private TextView comPicTime;
		private ImageView comPicHead;
		private ImageView comPicture;
		private TextView comPicName;
		private TextView comPicUserTitle;
		private ProgressBar chat_others_pic_progressbar;
	}

	private class HolderWeekText {
		private TextView weekMessage;
	}

	private class HolderSendText {
		private TextView myTime;
		private ImageView myHead;
		private TextView myContent;
		private ImageView iv_message_failed;
		private ProgressBar message_progressbar;
	} 

	private class HolderSendAP {
		private TextView myApTime;
		private ImageView myApHead;
		private TextView myApTitle;
		private TextView myApDesc;
		private ImageView myApLogo;
		private TextView myApTheme;
		private View myApAll;
	}

	private class HolderCommingAP {
		private TextView comApTime;
		private ImageView comApHead;
		private TextView comApName;
		private TextView comApDesc;
		private TextView comApTitle;
		private TextView comApUserTitle;
		private ImageView comApLogo;
		private TextView comApTheme;
		private View comApAll;
	}    

	private class HolderCommingText {
		private ImageView comHead;
		private TextView comTime;
		private TextView comName;
		private TextView comContent;
		private TextView comUserTitle;
	}

	/**
	 * An empty message id shows the progress bar, "-1" shows the failed icon, and any other id
	 * hides both.
	 */
	private void messageSendSuccessedOrNot(MessageInfoExtras message,ProgressBar pb,ImageView failed){
		if (message.getMsg_content().getMsg_id().equals(""))  {
			pb.setVisibility(View.VISIBLE);
		}else if(message.getMsg_content().getMsg_id().equals("-1")){
			failed.setVisibility(View.VISIBLE);
		}else{
			failed.setVisibility(View.GONE); 
			pb.setVisibility(View.GONE);
		}
	}

	/**
	 * The avatar long-press, which passes the message and the contact (null if none was found) to
	 * ObserverChatItemClick, is attached only when chatType is not 0.
	 */
	private void longClickuserHead(ImageView comHead,final MessageInfoExtras messageExtra,final ContactInfo contactFind){

		if (chatType != 0) {
			comHead.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					ObserverChatItemClick.userHeadClick(messageExtra, contactFind);
					return true;
				}
			});
		}
	}

	/**
	 * A found contact's avatar URL is loaded only when its local_vator is non-null; contacts built
	 * by getmemberInfo set it to "" and so qualify. With no contact the avatar view is left as is
	 * and the member is fetched.
	 */
	private void getContactInfNotExist(ContactInfo contactFind,ImageView userHead,MessageInfoExtras message){

		if (contactFind != null) {
			if (contactFind.getLocal_vator() != null) {
				ImageUtils.loadImageByUrl(userHead, contactFind.getAvatar());
			}
		}else{
			getmemberInfo(message.getMsg_content().getMember_id());
		}
	}

	/**
	 * On success the member becomes a contact stored in the database and in contactList, and the
	 * refresh rebinds rows, where the sender lookup now finds it. Errors are ignored, so each bind
	 * of a row whose sender is still unknown starts another request.
	 */
	private void getmemberInfo(String member_id){
		ProtocolGetMemberInfo getMemberInfo = new ProtocolGetMemberInfo(context);
		getMemberInfo.fetch(member_id, new BaseProtocol.RequestCallBack<MemberInfo>() {
			@Override
			public void onRequestSuccess(MemberInfo member, String successMessage) {
				if (member != null) {
					ContactInfo contact = new ContactInfo();
					// The member's title and community objects must be non-null here.
					contact.setAdmin_level(member.getTitle().getAdmin_level());
					contact.setAvatar(member.getAvatar());
					contact.setCid(member.getCommunity().getCid());
					contact.setJob(member.getJob());
					contact.setLocal_vator("");
					contact.setMember_id(member.getMember_id());
					contact.setRealname(member.getRealname());
					contact.setSpell(member.getSpell());
					contact.setTitle_name(member.getTitle_name());

					List<ContactInfo> list = new ArrayList<ContactInfo>();
					list.add(contact);
					ContactsDataBaseHelper.insertContactInfo(context, SqliteManager.db, list);
					contactList.add(contact);
					notifyDataSetChanged();  // refresh contact data
				}
			}

			@Override
			public void onRequestStart() {

			}

			@Override
			public void onRequestLoading(long current, long total) {

			}

			@Override
			public void onRequestError(String errorCode, String errorMessage) {

			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * A previous time is used only when position - 1 > 0, that is from position 2 on; positions 0
	 * and 1 format their own time alone. At position 5, item 4's time and this one go to
	 * DateUtils.chatInterfaceTime, and an empty result hides the label.
	 */
	private void setMessageTime(TextView tv,String time,int position){

		String preTime = "";
		if (position -1 > 0) {
			preTime =   chatList.get(position - 1).getMsg_time();
		}

		// A null previous time is treated as no previous time.
		if (preTime == null) {
			preTime = "";
		}

		String timeDisplay ;
		if (preTime.equals("")) {
			timeDisplay =   DateUtils.formatDisplayTime(time, "");
		}else{
			timeDisplay =	   DateUtils.chatInterfaceTime(preTime, time, "");
		}

		if (timeDisplay.equals("")) {
			tv.setVisibility(View.GONE);
			tv.setText("");
		}else{
			tv.setVisibility(View.VISIBLE);
			tv.setText(timeDisplay);
		}
	}

	/**
	 * Opens the sender's member page with mode 0; own messages carry the user's own member id.
	 */
	private void clickUserHead(ImageView view,final MessageInfoExtras messageExtra){

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String memberId = messageExtra.getMsg_content().getMember_id();
				MainActivity.getInstance().add(new FragmentMemberInfo(memberId, 0));
			}
		});
	}

	/**
	 * Media type "4" opens FragmentActivityDetail with mode 1 and "5" with mode 2, both for the
	 * message's data id; other media types open nothing.
	 */
	public void onAPClick(MessageInfoExtras message,Boolean isMine){

		if (message.getMsg_content().getMedia_type().equals("4")) {
			MainActivity.getInstance().add(new FragmentActivityDetail(message.getData_id(),1,false,"1"));
		}else if (message.getMsg_content().getMedia_type().equals("5")) {
			MainActivity.getInstance().add(new FragmentActivityDetail(message.getData_id(),2,false,"1"));
		}

	}

	/**
	 * Name and title show only when contactList is non-null, chatType is not 0 and a contact was
	 * found. The title is hidden when title_name is empty and must not be null.
	 */
	private void diaplayUserName(TextView tvName,TextView titleName,ContactInfo contactFind,Boolean findContact){

		if (contactList == null || chatType == 0 || contactFind == null) {
			tvName.setVisibility(View.GONE);
			titleName.setVisibility(View.GONE);
		}else{
			if (!findContact) {
				tvName.setVisibility(View.GONE);
				titleName.setVisibility(View.GONE);
			}else{
				tvName.setVisibility(View.VISIBLE); 
				tvName.setText(contactFind.getRealname());
				if (contactFind.getTitle_name().equals("")) {
					titleName.setVisibility(View.GONE);
				}else{
					titleName.setText(contactFind.getTitle_name());
					titleName.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Builds the request path from the type, derives a local file name, and shows that file if it
	 * exists; otherwise it hands the download to loadImage with that name so the result is saved
	 * there.
	 */
	private void loadRemoteImage( final ImageView imgView, String url,int type,final ProgressBar pb){

		String imgPath = "";
		if (type == 0) {
			// Type 0 is used for chat pictures, which load the "!smallmsg" variant of the URL.
			imgPath = url + "!smallmsg";
		}else if(type == 1 || type == 2){
			imgPath = (url);
		} 

		// Any type other than 0, 1 or 2 leaves the path empty, which goes straight to loadImage
		// with no cache name.
		if (imgPath.equals("")) {
			loadImage(imgPath, imgView, type, pb, ""); 
		}else {
			String name ;
			if (type == 2) {
				// Link logos are named by the MD5 of their URL.
				name = ImageUtils.stringToMD5(imgPath);
			}else{
				String thumbNail = ImageUtils.getOriginPath(url);
				// Takes the last segment of the path from ImageUtils.getOriginPath, drops its last
				// four characters and adds "_small.jpg": ".../photo.jpg" becomes
				// "photo_small.jpg". The segment must be at least four characters long.
				name = thumbNail.substring(thumbNail.lastIndexOf("/") + 1,thumbNail.length() - 4) + "_small.jpg"; 
			} 
			File fl = SaveLocalFiles.getLocalPictureBig(MainActivity.getInstance(), name); 

			// A cached file is decoded on the calling thread and the progress bar hidden without
			// any network request.
			if (fl.exists()) {
				if (pb != null) {
					pb.setVisibility(View.GONE);
				}
				Bitmap bitmap = BitmapFactory.decodeFile(fl.getAbsolutePath());
				imgView.setImageBitmap(bitmap); 
			}else{
				loadImage(imgPath, imgView, type, pb, name);//got the message first and than got the image later ,display default; 
			}
		}
	}

	/**
	 * Delegates to the shared ImageLoader; the callbacks set placeholders and progress state and
	 * save a loaded bitmap under the given name.
	 */
	private void loadImage(String imgPath,final ImageView imgView, final int type,final ProgressBar pb,final String name){
		ImageLoader.getInstance().displayImage(imgPath,imgView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View loadView) {
				// Placeholders go on the background so a bitmap set later with setImageBitmap
				// draws over them; type 2 uses the link icon, all others the default image.
				if (type == 2) {
					imgView.setBackgroundResource(R.drawable.icon_link_url);
				}else{
					imgView.setBackgroundResource(R.drawable.image_default);
				}
				if (pb != null) {
					pb.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View loadView,FailReason failReason) {
				if (type == 2) {
					imgView.setBackgroundResource(R.drawable.icon_link_url);
				}else{
					imgView.setBackgroundResource(R.drawable.image_default);
				}
				if (pb != null) {
					pb.setVisibility(View.GONE);
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View loadView,Bitmap loadedImage) {
				if (loadedImage != null) {

					// Only picture rows pass a progress bar, so only they trigger a refresh here;
					// later binds of the image then take the local-file branch in loadRemoteImage.
					if (pb != null) {
						pb.setVisibility(View.GONE);
						notifyDataSetChanged();
					} 
					imgView.setImageBitmap(loadedImage); 

					// Saving under the name from loadRemoteImage is what lets later binds skip the
					// network.
					File fl = SaveLocalFiles.getLocalPictureBig(MainActivity.getInstance(), name); 
					SaveLocalFiles.saveImageToLocal(MainActivity.getInstance(), fl, loadedImage);
				}else{
					if (type == 2) {
						imgView.setBackgroundResource(R.drawable.icon_link_url);
					}else{
						imgView.setBackgroundResource(R.drawable.image_default);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View loadView) {
				if (type == 2) {
					imgView.setBackgroundResource(R.drawable.icon_link_url);
				}else{
					imgView.setBackgroundResource(R.drawable.image_default);
				}
			}
		});
	}

	/**
	 * Tapping a picture gathers every media type 2 message in chatList order and opens the pager
	 * at the tapped one. With pictures at chat positions 3, 8 and 12, tapping the one at 8 sends
	 * image_index 1.
	 */
	private void clickViewBiggerPicture(final ImageView view,final MessageInfoExtras message){

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ArrayList<ReleaseImageInfo> list = new ArrayList<ReleaseImageInfo>();
				int position = 0;

				List<MessageInfoExtras> messageList = new ArrayList<MessageInfoExtras>();
				for (MessageInfoExtras messageInfoExtras : chatList) {
					// Every message in chatList must have a numeric media type here.
					if (Integer.parseInt(messageInfoExtras.getMsg_content().getMedia_type()) == 2) {
						messageList.add(messageInfoExtras);
					} 
				}

				if (messageList.size()>0) {
					for (int i = 0 ;i < messageList.size();i++) {
						MessageInfoExtras messageInfoExtras = messageList.get(i);

						// If several pictures share an image id, the last match sets the index.
						if (messageInfoExtras.getMsg_content().getImage_id().equals(message.getMsg_content().getImage_id())) {
							position = i;
						}

						ReleaseImageInfo imgInfo = new ReleaseImageInfo();
						imgInfo.setImgId(messageInfoExtras.getData_id());
						imgInfo.setImgSource(messageInfoExtras.getMsg_content().getImage_id());//原图
						list.add(imgInfo);
					}
				}else{
					ReleaseImageInfo imgInfo = new ReleaseImageInfo();
					imgInfo.setImgId(message.getData_id());
					imgInfo.setImgSource(message.getMsg_content().getImage_id());//图片的URI
					list.add(imgInfo);

				}

				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putParcelableArrayListExtra("image_urls",list);
				intent.putExtra("image_index", position);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Replaced on every showItemSettings call; the action listeners dismiss whichever dialog is
	 * current.
	 */
	private Dialog mDialog;
	/**
	 * Builds a new action dialog per long-press, shows or hides each row by media type and send
	 * state, then attaches all five actions.
	 */
	private void showItemSettings(final MessageInfoExtras message){
		mDialog = new Dialog(context, R.style.yunka_dialog);
		View contentView = View.inflate(context, R.layout.yx_dialog_chat_item_settings, null);

		TextView itemCopy = (TextView)contentView.findViewById(R.id.chat_item_copy);
		View chat_twitter_line = contentView.findViewById(R.id.chat_twitter_line);
		TextView itemTwitter = (TextView)contentView.findViewById(R.id.chat_item_twitter);
		TextView itemCollcet = (TextView)contentView.findViewById(R.id.chat_item_collcet);
		TextView itemDelete = (TextView)contentView.findViewById(R.id.chat_item_delete);
		View chat_undo_line = contentView.findViewById(R.id.chat_undo_line);
		TextView itemUndo = (TextView)contentView.findViewById(R.id.chat_item_undo);

		mDialog.setContentView(contentView);

		int mediaType = Integer.parseInt(message.getMsg_content().getMedia_type());

		// Pictures, files and voice have no text to copy.
		if (mediaType == 2 || mediaType == 7 || mediaType == 3) 
			itemCopy.setVisibility(View.GONE);

		// Activity, project and voice messages hide collect; every other type sets it visible.
		if (mediaType == 4 || mediaType == 5 || mediaType == 5 || mediaType == 3) 
			itemCollcet.setVisibility(View.GONE);
		else {	
			itemCollcet.setVisibility(View.VISIBLE);
		}

		// Forward shows only at status -2, the value for which setLoadingDialog hides both send
		// indicators. Undo is set only in that case too, and only when the message is within ten
		// minutes and was sent by the current user; otherwise the undo row keeps the layout's
		// visibility.
		if (message.getMsg_status() != -2) {
			chat_twitter_line.setVisibility(View.GONE);
			itemTwitter.setVisibility(View.GONE);
		}else{
			if ( isMessageCanUndo(message)  && message.getMsg_content().getMember_id().equals(UserInfo.getInstance().getMember().getMember_id())) {
				chat_undo_line.setVisibility(View.VISIBLE);
				itemUndo.setVisibility(View.VISIBLE);
			} else {
				chat_undo_line.setVisibility(View.GONE);
				itemUndo.setVisibility(View.GONE);
			}
		}

		// Listeners are attached to all five rows, hidden or not.
		setItemClickListener(ITEM_COPY, itemCopy,message);
		setItemClickListener(ITEM_TWITTER, itemTwitter,message);
		setItemClickListener(ITEM_DELETE, itemDelete,message);
		setItemClickListener(ITEM_UNDO, itemUndo,message);
		setItemClickListener(ITEM_COLLECT, itemCollcet,message);

		mDialog.show();
	}

	/**
	 * 消息发出10分钟内可撤消
	 * @param message
	 * @return
	 */
	private boolean isMessageCanUndo(MessageInfoExtras message){
		// Sent at 12:00:00 and checked at 12:09:59, the difference is 599000 ms, under 600000, so
		// undo is allowed; a time that fails to parse gives false.
		boolean canUndo = false;
		int tenMinutes = 10*60*1000;

		Date msgDate;
		try {
			// msg_time must be "yyyy-MM-dd HH:mm:ss"; it is read in the device's default time
			// zone.
			msgDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(message.getMsg_time());

			Date currentDate = new Date();

			long dTime = currentDate.getTime() - msgDate.getTime();

			if (dTime <= tenMinutes) {
				canUndo = true;
			}else{
				canUndo = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return canUndo;
	}

	private void setItemClickListener(final int type,TextView tv ,final MessageInfoExtras message){
		// Computed once when the dialog is built and captured by the listener.
		int mediaType = Integer.parseInt(message.getMsg_content().getMedia_type()); 

		tv.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				switch (type) {
				case ITEM_COPY:
					String text = "";
					// Media type 101 copies the jump URL, all others the message text.
					if (mediaType == 101) {
						text = message.getJump_url();
					}else{
						text = message.getMsg_content().getText();
					}

					// Uses the plain-text setText of the deprecated text clipboard API, hence the
					// suppressed warning.
					ClipboardManager cmb = (ClipboardManager) context.  
							getSystemService(Context.CLIPBOARD_SERVICE);  
					// 将文本内容放到系统剪贴板里。
					cmb.setText(text);    
					break;
				case ITEM_TWITTER:  // Forward the chat message to another chat
					MainActivity.getInstance().add(new FragmentChooseMember(3, message));
					break;
				case ITEM_DELETE:
					// Breaking right after remove keeps the for-each iterator from touching the
					// changed list.
					for (MessageInfoExtras extra:chatList) {
						if (extra.getMsg_content().getMsg_id().equals(message.getMsg_content().getMsg_id())) {
							chatList.remove(extra);
							break;
						}
					}
					deleteFiles(message);
					// Reloads messages for this chat from the database; the last element of that
					// list feeds MessageManager.getLatestMessageInfo to refresh the room's last
					// message.
					List<MessageInfoExtras> list = MessageDataBaseHelper.getMessageListByChatId(SqliteManager.db, message.getChat_id(), 0, 10, true);
					ChatRoom chatRoom = ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, message.getChat_id());

					// A missing room or an empty list leaves the room record as it was.
					if (chatRoom != null && list.size() > 0) {

						chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom,list.get(list.size()-1)));
						ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
						chatRoom.setLast_msg_time(list.get(list.size()-1).getMsg_time());
					}
					notifyDataSetChanged();
					break;
				case ITEM_UNDO:  // undo the chat message
					undoMessage(message);
					break;

				case ITEM_COLLECT: // collect 
					collectMessage(message);
					break;
				default:
					break;
				}

				// The dialog closes after any action.
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Deletes the database row first, then the local copy kept for the media type.
	 */
	protected void deleteFiles(MessageInfoExtras message) {
		MessageDataBaseHelper.deleteOneMessage(SqliteManager.db, message);

		int mediaType = Integer.parseInt(message.getMsg_content().getMedia_type());
		String url ;
		if (mediaType == 7) {
			url = message.getMsg_content().getFile_id(); 
			// File messages use the text after the last slash, as openFile does.
			String fileName = url.substring(url.lastIndexOf("/") + 1,url.length()); 
			if (FileUtils.isFileExist(context,fileName)) {
				File file = FileUtils.getDownLoadFile(context,fileName);
				file.delete();
			}
		}else if (mediaType == 2){
			url =   message.getMsg_content().getImage_id();
			// Drops the last four characters of the last segment and adds ".jpg": ".../photo.png"
			// becomes "photo.jpg".
			String name = url.substring(url.lastIndexOf("/") + 1,url.length() - 4) + ".jpg";   
			File fl = SaveLocalFiles.getLocalPictureBig(MainActivity.getInstance(), name);
			if (fl.exists()) {
				fl.delete();
			} 
		}else if (mediaType == 3) {
			// The voice local path must be non-null, since new File rejects null.
			url = message.getMsg_content().getVoiceLocal();
			File file = new File(url);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 收藏该条消息
	 * @param message
	 */
	protected void collectMessage(final MessageInfoExtras message) {
		// Sends the message id with "100" as the first argument; the loading dialog shows on start
		// and progress and is dismissed on success, error and cancel.
		ProtocolCollectMessage collect = new ProtocolCollectMessage(context);
		collect.fetch("100", message.getMsg_content().getMsg_id(), new BaseProtocol.RequestCallBack<String>() {

			@Override
			public void onRequestSuccess(String formData,String successMessage) {
				MyLoading.getDialog(context).dismiss();
				Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(context).show();
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(context).show();
			}

			@Override
			public void onRequestError(String errorCode,String errorMessage) {
				MyLoading.getDialog(context).dismiss();
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(context).dismiss();
			}
		});
	}

	protected void undoMessage(final MessageInfoExtras message) {
		ProtocolSendMessage undoMessage = new ProtocolSendMessage(context);
		// The message id goes as the seventh argument and the other fields are empty.
		undoMessage.fetch(message.getChat_id(), "", "", "", "", "", message.getMsg_content().getMsg_id(), "", "", new BaseProtocol.RequestCallBack<MessageInfoExtras>() {

			@Override
			public void onRequestSuccess(MessageInfoExtras extra,String successMessage) {
				
				// On success the database row goes first, then the room's last message is rebuilt
				// from the adapter's chat_id, and the message leaves chatList through
				// List.remove(Object), which matches by equals.
				MessageDataBaseHelper.deleteOneMessage(SqliteManager.db, message);
				List<MessageInfoExtras> list = MessageDataBaseHelper.getMessageListByChatId(SqliteManager.db, chat_id, 0, 10, true);
				ChatRoom chatRoom = ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, chat_id);
				if (chatRoom != null && list.size() > 0) {

					chatRoom.setLast_msg_info(MessageManager.getLatestMessageInfo(chatRoom,list.get(list.size()-1)));
					ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
				}
				chatList.remove(message);
				notifyDataSetChanged();
				MyLoading.getDialog(context).dismiss();
				Toast.makeText(context, "撤销成功!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRequestStart() {
				MyLoading.getDialog(context).show();
			}

			@Override
			public void onRequestLoading(long current, long total) {
				MyLoading.getDialog(context).show();
			}

			@Override
			public void onRequestError(String errorCode,String errorMessage) {
				MyLoading.getDialog(context).dismiss();
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				MyLoading.getDialog(context).dismiss();
			}
		});
	}
}
