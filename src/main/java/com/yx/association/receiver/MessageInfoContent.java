/*
 * Plain holder for the content of one message, nested in MessageInfoExtras as msg_content; all
 * twelve fields are Strings with a getter and setter each and no other logic.
 */
package com.yx.association.receiver;

/**
 * 消息内容：发送者、媒体类型（1 文字，2 图片，3 语音，4 活动，5 项目，7 文件，101 模版）及各媒体的 id。
 * voiceLocal、voiceRead、isMine、isWeakMessage 只在本地使用。
 */
public class MessageInfoContent {

	/**
	 * Fields start as "", so unset values read as the empty string, never null unless a setter is
	 * given null.
	 */
	private String msg_id = "";
	private String chat_id = "";
	private String member_id = "";
	/**
	 * media_type is text, so compare it as a string, e.g. "3" for voice, not the int 3.
	 */
	private String media_type = "";
	private String text = "";
	private String voice_id = "";
	private String voiceLocal = "";
	private String voiceRead = "";
	private String image_id = "";
	private String file_id = "";
	/**
	 * isMine and isWeakMessage are Strings, not booleans; which values mean yes is decided by the
	 * code that sets them.
	 */
	private String isMine = "";
	private String isWeakMessage = "";

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMedia_type() {
		return media_type;
	}

	public void setMedia_type(String media_type) {
		this.media_type = media_type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getVoice_id() {
		return voice_id;
	}

	public void setVoice_id(String voice_id) {
		this.voice_id = voice_id;
	}

	public String getVoiceLocal() {
		return voiceLocal;
	}

	public void setVoiceLocal(String voiceLocal) {
		this.voiceLocal = voiceLocal;
	}

	public String getVoiceRead() {
		return voiceRead;
	}

	public void setVoiceRead(String voiceRead) {
		this.voiceRead = voiceRead;
	}

	public String getImage_id() {
		return image_id;
	}

	public void setImage_id(String image_id) {
		this.image_id = image_id;
	}

	public String getFile_id() {
		return file_id;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public String getIsMine() {
		return isMine;
	}

	public void setIsMine(String isMine) {
		this.isMine = isMine;
	}

	public String getIsWeakMessage() {
		return isWeakMessage;
	}

	public void setIsWeakMessage(String isWeakMessage) {
		this.isWeakMessage = isWeakMessage;
	}
}
