/*
 * Holds one project entry: mostly strings, plus an array of image strings and one CollectFileInfo
 * object. Counts, amounts and percent are all text, and percent is supplied on its own rather than
 * computed from the other numbers; every value is stored exactly as set.
 */
package com.yx.association.bean;

/**
 * 项目组织（融资）
 */
public class ProjectOrganizeItem {

	private String project_id;
	private String title;
	private String intro;
	private String organization;
	/**
	 * pro_flag is an unchecked string, and this class defines no allowed values for it.
	 */
	private String pro_flag;
	/**
	 * end_time is stored as text with no date parsing.
	 */
	private String end_time;
	private String fnc_status_word;
	/**
	 * fnc_total_num and fnced_num are text, so arithmetic needs parsing first. For example, "200"
	 * and "50" would give 25 percent, and a non-numeric value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private String fnc_total_num;
	private String fnced_num;
	private String sp_num;
	private String percent;
	private String join_num;
	private String comment_num;
	/**
	 * link_name and link_url are independent strings; setting one does not touch the other.
	 */
	private String link_name;
	private String link_url;
	/**
	 * The array is stored and returned as the same reference, so changing its elements after
	 * getImages also changes this object's images. It is null until setImages runs.
	 */
	private String[] images;
	/**
	 * Null until setFile runs; nothing here requires a file.
	 */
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

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getPro_flag() {
		return pro_flag;
	}

	public void setPro_flag(String pro_flag) {
		this.pro_flag = pro_flag;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getFnc_status_word() {
		return fnc_status_word;
	}

	public void setFnc_status_word(String fnc_status_word) {
		this.fnc_status_word = fnc_status_word;
	}

	public String getFnc_total_num() {
		return fnc_total_num;
	}

	public void setFnc_total_num(String fnc_total_num) {
		this.fnc_total_num = fnc_total_num;
	}

	public String getFnced_num() {
		return fnced_num;
	}

	public void setFnced_num(String fnced_num) {
		this.fnced_num = fnced_num;
	}

	public String getSp_num() {
		return sp_num;
	}

	public void setSp_num(String sp_num) {
		this.sp_num = sp_num;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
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

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public CollectFileInfo getFile() {
		return file;
	}

	public void setFile(CollectFileInfo file) {
		this.file = file;
	}
}
