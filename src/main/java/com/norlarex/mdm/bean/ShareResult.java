/*
 * Response bean whose data is a Share: an order id plus the url, title, body text and picture url
 * for a share. All members are getters and setters with no checks.
 */
package com.norlarex.mdm.bean;

/**
 * 分享内容
 */
public class ShareResult extends BaseResult {
	private Share data;

	public Share getData() {
		return data;
	}

	public void setData(Share data) {
		this.data = data;
	}

	public static class Share {
		/**
		 * An int here, while ShopCarSaveRes.Data.oid is a String, so ids from the two beans need
		 * conversion before they can be compared.
		 */
		private int oid;
		private String url;
		private String content;
		private String title;
		private String picurl;

		public int getOid() {
			return oid;
		}

		public void setOid(int oid) {
			this.oid = oid;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPicurl() {
			return picurl;
		}

		public void setPicurl(String picurl) {
			this.picurl = picurl;
		}
	}
}
