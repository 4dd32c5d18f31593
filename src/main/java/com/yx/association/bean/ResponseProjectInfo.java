/*
 * Holds the full detail of one project: scalar text fields, an image array and five nested bean
 * objects. Flags, counts and times are all kept as Strings and are never parsed or checked here,
 * so callers must convert any number or flag themselves. Fields left unset stay null, including
 * the nested objects and the images array.
 */
package com.yx.association.bean;

/**
 * 项目详情
 */
public class ResponseProjectInfo {

	private String project_id;
	private String title;
	private String intro;
	private String end_time;
	private String add_time;
	/**
	 * The three is_ fields are string flags; this class does not define which values mean yes or
	 * no.
	 */
	private String is_official;
	private String is_charge;
	private String is_join;
	/**
	 * Counts are stored as text and must be converted before any arithmetic.
	 */
	private String join_num;
	private String comment_num;
	private String invite_user_num;
	/**
	 * Name and URL of one link, set independently, so either one may be null without the other.
	 */
	private String link_name;
	private String link_url;
	private String chat_id;
	/**
	 * The getter returns the stored array itself, so changes made through it show up in this
	 * object.
	 */
	private String[] images;
	/**
	 * Nested objects of other bean types, each null unless set.
	 */
	private ActivityLaunchMember member;
	private UserCommunity community;
	private AlbumInfo album;
	private ChargeInfo bill;
	private CollectFileInfo file;

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getIs_official() {
		return is_official;
	}

	public void setIs_official(String is_official) {
		this.is_official = is_official;
	}

	public String getIs_charge() {
		return is_charge;
	}

	public void setIs_charge(String is_charge) {
		this.is_charge = is_charge;
	}

	public String getIs_join() {
		return is_join;
	}

	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}

	public String getJoin_num() {
		return join_num;
	}

	public void setJoin_num(String join_num) {
		this.join_num = join_num;
	}

	public String getComment_num() {
		return comment_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getInvite_user_num() {
		return invite_user_num;
	}

	public void setInvite_user_num(String invite_user_num) {
		this.invite_user_num = invite_user_num;
	}

	public String getLink_name() {
		return link_name;
	}

	public void setLink_name(String link_name) {
		this.link_name = link_name;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public ActivityLaunchMember getMember() {
		return member;
	}

	public void setMember(ActivityLaunchMember member) {
		this.member = member;
	}

	public UserCommunity getCommunity() {
		return community;
	}

	public void setCommunity(UserCommunity community) {
		this.community = community;
	}

	public AlbumInfo getAlbum() {
		return album;
	}

	public void setAlbum(AlbumInfo album) {
		this.album = album;
	}

	public ChargeInfo getBill() {
		return bill;
	}

	public void setBill(ChargeInfo bill) {
		this.bill = bill;
	}

	public CollectFileInfo getFile() {
		return file;
	}

	public void setFile(CollectFileInfo file) {
		this.file = file;
	}
}
