/*
 * Holds one comment's text and time, the commenting member and a community object, all through
 * plain accessors.
 */
package com.yx.association.bean;

/**
 * 评论
 */
public class CommentInfoDetail {

	private String content;
	private String add_time;
	private MemberInfo member;
	/**
	 * The community object is separate from member, so either may be null on its own.
	 */
	private UserCommunity community;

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

	public MemberInfo getMember() {
		return member;
	}

	public void setMember(MemberInfo member) {
		this.member = member;
	}

	public UserCommunity getCommunity() {
		return community;
	}

	public void setCommunity(UserCommunity community) {
		this.community = community;
	}
}
