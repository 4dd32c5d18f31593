/*
 * Holds a paged list of PDF entries in two nested levels: the outer data object, then Data with
 * its end flag, page and list of PDF items, each carrying an id, a name and a logo. All values are
 * Strings, and unset fields at any level are null.
 */
package com.yx.association.bean;

import java.util.List;

/**
 * 项目介绍的 PDF 列表
 */
public class ResponseProjectPDF {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Page wrapper; get it through getData and check it for null before reading the list.
	 */
	public static class Data {

		private String is_end;
		private String page;
		private List<PDF> list;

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

		public List<PDF> getList() {
			return list;
		}

		public void setList(List<PDF> list) {
			this.list = list;
		}

		/**
		 * One PDF entry, made only of plain string fields.
		 */
		public static class PDF {

			private String pdf_id;
			private String pdf_name;
			private String pdf_logo;

			public String getPdf_id() {
				return pdf_id;
			}

			public void setPdf_id(String pdf_id) {
				this.pdf_id = pdf_id;
			}

			public String getPdf_name() {
				return pdf_name;
			}

			public void setPdf_name(String pdf_name) {
				this.pdf_name = pdf_name;
			}

			public String getPdf_logo() {
				return pdf_logo;
			}

			public void setPdf_logo(String pdf_logo) {
				this.pdf_logo = pdf_logo;
			}
		}
	}
}
