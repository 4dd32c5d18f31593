/*
 * Holds one address-book contact: identity and display fields, pinyin spellings, a sort letter
 * used for ordering, and three local UI flags. The spelling fields and the sort letter are only
 * stored here. Nothing in this class computes them or keeps them in step with realname.
 */
package com.yx.association.bean;

/**
 * 通讯录联系人
 */
public class ContactInfo {

	private String member_id;
	private String cid;
	private String realname;
	private String avatar;
	/**
	 * Defaults to "" rather than null, unlike avatar, so calling a method on it does not throw
	 * until a setter stores null.
	 */
	private String local_vator = "";
	private String job;
	private String title_name;
	/**
	 * The admin level is held as text, so compare it as a string.
	 */
	private String admin_level;
	private String spell;
	private String short_spell;
	/**
	 * The sort letter is independent of spell and short_spell. Updating one does not change the
	 * others.
	 */
	private String sortLetters;
	/**
	 * Three boxed flags with defaults: unchecked, checking allowed and not deletable. A new
	 * contact therefore starts selectable but unselected. Storing null in any of them makes
	 * unboxing throw.
	 */
	private Boolean isChecked = false;
	private Boolean isCheckEnabled = true;
	private Boolean deleteAble = false;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLocal_vator() {
		return local_vator;
	}

	public void setLocal_vator(String local_vator) {
		this.local_vator = local_vator;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	public String getAdmin_level() {
		return admin_level;
	}

	public void setAdmin_level(String admin_level) {
		this.admin_level = admin_level;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getShort_spell() {
		return short_spell;
	}

	public void setShort_spell(String short_spell) {
		this.short_spell = short_spell;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public Boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Boolean getIsCheckEnabled() {
		return isCheckEnabled;
	}

	public void setIsCheckEnabled(Boolean isCheckEnabled) {
		this.isCheckEnabled = isCheckEnabled;
	}

	public Boolean getDeleteAble() {
		return deleteAble;
	}

	public void setDeleteAble(Boolean deleteAble) {
		this.deleteAble = deleteAble;
	}
}
