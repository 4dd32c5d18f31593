/*
 * Holds a member profile as strings plus UserTitle, UserCommunity and PrivateSettings objects, and
 * setters store references as given with no checks. It mirrors MemberInfo but adds member_status,
 * avatar_id, company_name, job_name and a local avatar path, and it drops job, spell and
 * short_spell. Every field except userHeadLocal starts null.
 */
package com.yx.association.bean;

/**
 * 当前登录用户的会员资料
 */
public class PersonalInfo {

	private String member_id;
	private String member_type;
	/**
	 * member_status is held here but not in MemberInfo, and its values are not checked in this
	 * class.
	 */
	private String member_status;
	private String realname;
	private String nickname;
	private String sex;
	private String avatar;
	/**
	 * avatar_id sits beside avatar; setAvatar does not change it, so the two are updated
	 * separately.
	 */
	private String avatar_id;
	/** 头像在本机的缓存路径 */
	private String userHeadLocal = "";
	/**
	 * company_name and job_name appear here in the place where MemberInfo has job.
	 */
	private String company_name;
	private String job_name;
	private String title_name;
	/**
	 * The title object is kept apart from title_name; setting one leaves the other unchanged, so
	 * the caller keeps them in step.
	 */
	private UserTitle title;
	private UserCommunity community;
	private String signature;
	private String email;
	/**
	 * contact_one, contact_two and email share their names with the three PrivateSettings fields
	 * held in setting.
	 */
	private String contact_one;
	private String contact_two;
	private String assistant_name;
	private String assistant_mobile;
	/**
	 * add_time and expire_time are raw strings, with no date parsing in this class.
	 */
	private String add_time;
	private String expire_time;
	/**
	 * has_company_info is a string rather than a boolean, so callers compare its text.
	 */
	private String has_company_info;
	private String company_info;
	private String company_info_pictures;
	private String liveplace;
	private String birthplace;
	private String industry;
	/**
	 * tags is a single string, and nothing here splits it.
	 */
	private String tags;
	/**
	 * Null until setSetting runs.
	 */
	private PrivateSettings setting;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_type() {
		return member_type;
	}

	public void setMember_type(String member_type) {
		this.member_type = member_type;
	}

	public String getMember_status() {
		return member_status;
	}

	public void setMember_status(String member_status) {
		this.member_status = member_status;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar_id() {
		return avatar_id;
	}

	public void setAvatar_id(String avatar_id) {
		this.avatar_id = avatar_id;
	}

	/**
	 * Returns an empty string rather than null until a path is set, because this field alone is
	 * initialised; setUserHeadLocal(null) would still store null.
	 */
	public String getUserHeadLocal() {
		return userHeadLocal;
	}

	public void setUserHeadLocal(String userHeadLocal) {
		this.userHeadLocal = userHeadLocal;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getJob_name() {
		return job_name;
	}

	public void setJob_name(String job_name) {
		this.job_name = job_name;
	}

	public String getTitle_name() {
		return title_name;
	}

	public void setTitle_name(String title_name) {
		this.title_name = title_name;
	}

	public UserTitle getTitle() {
		return title;
	}

	public void setTitle(UserTitle title) {
		this.title = title;
	}

	public UserCommunity getCommunity() {
		return community;
	}

	public void setCommunity(UserCommunity community) {
		this.community = community;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getContact_one() {
		return contact_one;
	}

	public void setContact_one(String contact_one) {
		this.contact_one = contact_one;
	}

	public String getContact_two() {
		return contact_two;
	}

	public void setContact_two(String contact_two) {
		this.contact_two = contact_two;
	}

	public String getAssistant_name() {
		return assistant_name;
	}

	public void setAssistant_name(String assistant_name) {
		this.assistant_name = assistant_name;
	}

	public String getAssistant_mobile() {
		return assistant_mobile;
	}

	public void setAssistant_mobile(String assistant_mobile) {
		this.assistant_mobile = assistant_mobile;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getHas_company_info() {
		return has_company_info;
	}

	public void setHas_company_info(String has_company_info) {
		this.has_company_info = has_company_info;
	}

	public String getCompany_info() {
		return company_info;
	}

	public void setCompany_info(String company_info) {
		this.company_info = company_info;
	}

	public String getCompany_info_pictures() {
		return company_info_pictures;
	}

	public void setCompany_info_pictures(String company_info_pictures) {
		this.company_info_pictures = company_info_pictures;
	}

	public String getLiveplace() {
		return liveplace;
	}

	public void setLiveplace(String liveplace) {
		this.liveplace = liveplace;
	}

	public String getBirthplace() {
		return birthplace;
	}

	public void setBirthplace(String birthplace) {
		this.birthplace = birthplace;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public PrivateSettings getSetting() {
		return setting;
	}

	public void setSetting(PrivateSettings setting) {
		this.setting = setting;
	}
}
