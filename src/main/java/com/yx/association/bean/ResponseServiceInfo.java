/*
 * Holds a list of services, each a ServiceInfo with a title, description text, a logo, and a link
 * with its own display title. There are only plain string fields with getters and setters, nothing
 * is checked, and every unset value stays null.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 服务列表
 */
public class ResponseServiceInfo {

	private List<ServiceInfo> data;

	public List<ServiceInfo> getData() {
		return data;
	}

	public void setData(List<ServiceInfo> data) {
		this.data = data;
	}

	public static class ServiceInfo {

		private String title;
		private String info;
		private String logo;
		/**
		 * Link target and its display text are stored independently of each other.
		 */
		private String link;
		private String link_title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}

		public String getLink_title() {
			return link_title;
		}

		public void setLink_title(String link_title) {
			this.link_title = link_title;
		}
	}
}
