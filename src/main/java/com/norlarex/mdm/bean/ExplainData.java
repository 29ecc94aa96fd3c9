/*
 * Holds a list of titled sections, each with its own list of content lines; the outer list and
 * every inner list stay null until set.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 卡包说明
 */
public class ExplainData extends BaseResult {

	private List<Shares> data;

	public List<Shares> getData() {
		return data;
	}

	public void setData(List<Shares> data) {
		this.data = data;
	}

	public static class Shares {
		private String title;
		private List<String> content;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public List<String> getContent() {
			return content;
		}

		public void setContent(List<String> content) {
			this.content = content;
		}
	}
}
