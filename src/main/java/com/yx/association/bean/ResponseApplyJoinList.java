/*
 * Wraps one page of applications: page and is_end strings, a response-level message and a list of
 * ApplyJoin entries.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 入会申请列表
 */
public class ResponseApplyJoinList {

	private String is_end;
	private String page;
	/**
	 * This message belongs to the whole response and is separate from each ApplyJoin's own message
	 * field.
	 */
	private String message;
	private List<ApplyJoin> list;

	public String getIs_end() {
		return is_end;
	}

	public void setIs_end(String is_end) {
		this.is_end = is_end;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<ApplyJoin> getList() {
		return list;
	}

	public void setList(List<ApplyJoin> list) {
		this.list = list;
	}

	/**
	 * A static nested type for one application, keyed by apply_id; all nine of its fields are
	 * strings.
	 */
	public static class ApplyJoin {

		/**
		 * apply_id is the only id here, and nothing in this type links the entry to a member id.
		 */
		private String apply_id;
		private String realname;
		private String sex;
		private String avatar;
		/**
		 * job and job_name are both kept, as in MemberDeletedInfo.
		 */
		private String job;
		private String job_name;
		private String company_name;
		/**
		 * The phone number is held as mobile here, whereas MemberDeletedInfo uses contact_one.
		 */
		private String mobile;
		private String message;

		public String getApply_id() {
			return apply_id;
		}

		public void setApply_id(String apply_id) {
			this.apply_id = apply_id;
		}

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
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

		public String getJob() {
			return job;
		}

		public void setJob(String job) {
			this.job = job;
		}

		public String getJob_name() {
			return job_name;
		}

		public void setJob_name(String job_name) {
			this.job_name = job_name;
		}

		public String getCompany_name() {
			return company_name;
		}

		public void setCompany_name(String company_name) {
			this.company_name = company_name;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
