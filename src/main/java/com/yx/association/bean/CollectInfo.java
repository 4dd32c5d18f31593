/*
 * Describes one saved item: its id and add time, the member it belongs to, and three nested parts,
 * a message, an image and a file. Each nested part stays null unless set, so readers check before
 * use. The nested classes are static, so each can be built on its own.
 */
package com.yx.association.bean;

/**
 * 收藏的消息
 */
public class CollectInfo {

	private String favorite_id;
	private String add_time;
	private MemberInfo member;
	private Message message;
	/**
	 * image and file sit beside message. message carries image_id and file_id only as id strings.
	 */
	private Image image;
	private FileInfo file;

	public String getFavorite_id() {
		return favorite_id;
	}

	public void setFavorite_id(String favorite_id) {
		this.favorite_id = favorite_id;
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

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public FileInfo getFile() {
		return file;
	}

	public void setFile(FileInfo file) {
		this.file = file;
	}

	/**
	 * 1 文本，2 图片，7 文件
	 */
	public static class Message {

		/**
		 * The code is a string, so compare it with equals, for example
		 * "2".equals(getMedia_type()), not with ==.
		 */
		private String media_type;
		private String content;
		private String image_id;
		private String voice_id;
		private String file_id;

		public String getMedia_type() {
			return media_type;
		}

		public void setMedia_type(String media_type) {
			this.media_type = media_type;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getImage_id() {
			return image_id;
		}

		public void setImage_id(String image_id) {
			this.image_id = image_id;
		}

		public String getVoice_id() {
			return voice_id;
		}

		public void setVoice_id(String voice_id) {
			this.voice_id = voice_id;
		}

		public String getFile_id() {
			return file_id;
		}

		public void setFile_id(String file_id) {
			this.file_id = file_id;
		}
	}

	public static class Image {

		/**
		 * Image holds only a URL string.
		 */
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	public static class FileInfo {

		/**
		 * FileInfo holds title, logo, size and url but no id. The file id is on Message.
		 */
		private String title;
		private String logo;
		/**
		 * The size is text. As strings, "900" sorts after "1200", so parse it before comparing.
		 */
		private String size;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
