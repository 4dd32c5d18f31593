/*
 * Models one page of project summaries: paging strings plus a list of ProjectInfo entries, each
 * carrying project fields, a UserCommunity and an ActivityLaunchMember. ProjectInfo and its Member
 * are non-static inner classes, so each instance needs an enclosing object to be created. Every
 * member is a field or a plain accessor.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseProjectList {

	private static final String LOG_TAG = ResponseProjectList.class.getSimpleName();
	/**
	 * Named page_size here, whereas several sibling page beans carry page_num instead.
	 */
	private String page_size;
	private String is_end;
	private String total;
	private String page;
	/**
	 * Typed to the inner class, so outside code names the element type as
	 * ResponseProjectList.ProjectInfo.
	 */
	private List<ProjectInfo> list;

	/**
	 * Non-static, so creating one directly needs an enclosing ResponseProjectList, as in outer.new
	 * ProjectInfo().
	 */
	public class ProjectInfo {
		private String status;
		private String cover_image_id;
		/**
		 * Holds a nested UserCommunity object rather than an id string.
		 */
		private UserCommunity community;
		private String comment_num;
		/**
		 * Kept as a raw string; any date parsing or comparison is left to the caller.
		 */
		private String end_time;
		/**
		 * A string, not a boolean, so callers must compare its text.
		 */
		private String is_official;
		private String project_id;
		private String intro;
		private String join_num;
		private String title;
		/**
		 * Typed as ActivityLaunchMember, not the Member class declared below, so getMember and
		 * setMember use that type.
		 */
		private ActivityLaunchMember member;

		public UserCommunity getCommunity() {
			return community;
		}

		public void setCommunity(UserCommunity community) {
			this.community = community;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getCover_image_id() {
			return cover_image_id;
		}

		public void setCover_image_id(String cover_image_id) {
			this.cover_image_id = cover_image_id;
		}

		public String getComment_num() {
			return comment_num;
		}

		public void setComment_num(String comment_num) {
			this.comment_num = comment_num;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public String getIs_official() {
			return is_official;
		}

		public void setIs_official(String is_official) {
			this.is_official = is_official;
		}

		public String getProject_id() {
			return project_id;
		}

		public void setProject_id(String project_id) {
			this.project_id = project_id;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public String getJoin_num() {
			return join_num;
		}

		public void setJoin_num(String join_num) {
			this.join_num = join_num;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ActivityLaunchMember getMember() {
			return member;
		}

		public void setMember(ActivityLaunchMember member) {
			this.member = member;
		}

		/**
		 * Declared inside ProjectInfo and also non-static, so it needs a ProjectInfo instance to
		 * be created; no field of ProjectInfo has this type.
		 */
		public class Member {
			private String avatar;
			private String job;
			private String member_id;
			private String realname;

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

			public String getMember_id() {
				return member_id;
			}

			public void setMember_id(String member_id) {
				this.member_id = member_id;
			}

			public String getRealname() {
				return realname;
			}

			/**
			 * The parameter is named name but the value goes into realname.
			 */
			public void setRealname(String name) {
				this.realname = name;
			}

		}
	}

	public String getPage_size() {
		return page_size;
	}

	public void setPage_size(String page_size) {
		this.page_size = page_size;
	}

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

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<ProjectInfo> getList() {
		return list;
	}

	public void setList(List<ProjectInfo> list) {
		this.list = list;
	}
}
