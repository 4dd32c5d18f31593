/*
 * Wraps a page of AlbumPhoto entries with page and is_end strings, and defines AlbumPhoto as a
 * static nested type.
 */
package com.yx.association.bean;

import java.util.List;

public class ResponseAlbumPhotoList {

	private String is_end;
	private String page;
	private List<AlbumPhoto> list;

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

	public List<AlbumPhoto> getList() {
		return list;
	}

	public void setList(List<AlbumPhoto> list) {
		this.list = list;
	}

	/**
	 * One photo: id and image_id are separate strings, with url and add_time as text, plus a
	 * selection flag that lives only on the client side.
	 */
	public static class AlbumPhoto {

		private String id;
		private String image_id;
		private String image_url;
		private String add_time;
		/**
		 * Starts as false rather than null, so getIsSelect can be unboxed in a boolean test before
		 * any setter runs; only setIsSelect changes it.
		 */
		private Boolean isSelect = false;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImage_id() {
			return image_id;
		}

		public void setImage_id(String image_id) {
			this.image_id = image_id;
		}

		public String getImage_url() {
			return image_url;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}

		public Boolean getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(Boolean isSelect) {
			this.isSelect = isSelect;
		}
	}
}
