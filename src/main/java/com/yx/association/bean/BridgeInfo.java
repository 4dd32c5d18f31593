/*
 * Describes one bridge post with its text, time, flag and images, the member who posted it, its
 * tags and a list of linked members. Scalar values are strings. The tag list, the member list and
 * the image array are stored by reference, not copied.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 桥（会员发布的需求/资源）
 */
public class BridgeInfo {

	private String bridge_id;
	private String title;
	private String content;
	private String add_time;
	/**
	 * A string marker with no parsing here, so callers compare its text.
	 */
	private String flag;
	private String[] images;
	private MemberInfo member;
	private List<BridgeTagInfo> tag;
	/**
	 * This field is separate from member. member is a single MemberInfo, while bridge_member holds
	 * a list of them, and either may be null.
	 */
	private List<MemberInfo> bridge_member;

	public String getBridge_id() {
		return bridge_id;
	}

	public void setBridge_id(String bridge_id) {
		this.bridge_id = bridge_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String[] getImages() {
		return images;
	}

	public void setImages(String[] images) {
		this.images = images;
	}

	public MemberInfo getMember() {
		return member;
	}

	public void setMember(MemberInfo member) {
		this.member = member;
	}

	public List<BridgeTagInfo> getTag() {
		return tag;
	}

	public void setTag(List<BridgeTagInfo> tag) {
		this.tag = tag;
	}

	public List<MemberInfo> getBridge_member() {
		return bridge_member;
	}

	public void setBridge_member(List<MemberInfo> bridge_member) {
		this.bridge_member = bridge_member;
	}
}
