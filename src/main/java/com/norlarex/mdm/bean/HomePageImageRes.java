/*
 * Holds the home page data: a list of carousel entries and a text string. Each entry pairs an
 * image with a type and a desc whose meaning depends on the type.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 首页轮播广告 (ntoken/ad)
 */
public class HomePageImageRes extends BaseResult {

	private HomePageData data;

	public HomePageData getData() {
		return data;
	}

	public void setData(HomePageData data) {
		this.data = data;
	}

	public static class HomePageData {
		/**
		 * ad is null when unset, so a missing carousel and an empty one look different to readers.
		 */
		private List<ImageScrollData> ad;
		private String homepage_text;

		public List<ImageScrollData> getAd() {
			return ad;
		}

		public void setAd(List<ImageScrollData> ad) {
			this.ad = ad;
		}

		public String getHomepage_text() {
			return homepage_text;
		}

		public void setHomepage_text(String homepage_text) {
			this.homepage_text = homepage_text;
		}
	}

	public static class ImageScrollData {
		private String type;// web 网页, app 餐厅
		private String desc;// 网址或餐厅id
		/**
		 * image is kept exactly as given; this class neither checks nor loads it.
		 */
		private String image;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
