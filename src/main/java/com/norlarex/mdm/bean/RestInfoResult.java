/*
 * Response bean for a restaurant's detail screen. Its data holds a RestInfoData, which gathers the
 * restaurant record (Rest), a favourite flag, a photo list, a comment summary and a coupon count.
 * Comment in turn nests a count and a list of ShopCommentData entries, so a reader walks data,
 * then comment, then data to reach single reviews. Every class only stores values through getters
 * and setters. None validates, copies or converts them, so nulls from the source pass straight
 * through to callers.
 */
package com.norlarex.mdm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐厅详情
 */
public class RestInfoResult extends BaseResult {
	/**
	 * Null until setData runs. getData does not create a default, so callers should check it
	 * before reading nested fields.
	 */
	private RestInfoData data;

	public RestInfoData getData() {
		return data;
	}

	public void setData(RestInfoData data) {
		this.data = data;
	}

	public static class RestInfoData {
		private Rest r;
		/**
		 * An int flag rather than a boolean, so callers test it against a number. This class does
		 * not define which value means favourite.
		 */
		private int is_fav;
		/**
		 * Declared as ArrayList, not List, so setPhoto only accepts that concrete type.
		 */
		private ArrayList<ShopPhoto> photo;
		private Comment comment;
		/**
		 * A plain int with no link to any coupon list. Nothing here checks that it is
		 * non-negative.
		 */
		private int couponcount;

		public Rest getR() {
			return r;
		}

		public void setR(Rest r) {
			this.r = r;
		}

		public int getIs_fav() {
			return is_fav;
		}

		public void setIs_fav(int is_fav) {
			this.is_fav = is_fav;
		}

		public ArrayList<ShopPhoto> getPhoto() {
			return photo;
		}

		public void setPhoto(ArrayList<ShopPhoto> photo) {
			this.photo = photo;
		}

		public Comment getComment() {
			return comment;
		}

		public void setComment(Comment comment) {
			this.comment = comment;
		}

		public int getCouponcount() {
			return couponcount;
		}

		public void setCouponcount(int couponcount) {
			this.couponcount = couponcount;
		}
	}

	/** working_time: JSON 数组文本 [{open_time, close_time}] */
	public static class Rest {
		/**
		 * Every Rest field is a String, including the coordinates, score and price. Numeric use
		 * needs parsing, e.g. Double.parseDouble(addr_x), which throws on null or non-numeric
		 * text.
		 */
		private String id;
		private String name;
		private String tel;
		private String addr;
		private String addr_x;
		private String addr_y;
		private String desc;
		private String s_photo;
		private String score;
		private String average_price;
		/**
		 * Kept as raw text: getWorking_time returns it unparsed, so each caller must decode the
		 * array itself.
		 */
		private String working_time;
		private String recommend;
		private String wifi_ssid;
		private String wifi_pwd;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public String getAddr() {
			return addr;
		}

		public void setAddr(String addr) {
			this.addr = addr;
		}

		public String getAddr_x() {
			return addr_x;
		}

		public void setAddr_x(String addr_x) {
			this.addr_x = addr_x;
		}

		public String getAddr_y() {
			return addr_y;
		}

		public void setAddr_y(String addr_y) {
			this.addr_y = addr_y;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getS_photo() {
			return s_photo;
		}

		public void setS_photo(String s_photo) {
			this.s_photo = s_photo;
		}

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getAverage_price() {
			return average_price;
		}

		public void setAverage_price(String average_price) {
			this.average_price = average_price;
		}

		public String getWorking_time() {
			return working_time;
		}

		public void setWorking_time(String working_time) {
			this.working_time = working_time;
		}

		public String getRecommend() {
			return recommend;
		}

		public void setRecommend(String recommend) {
			this.recommend = recommend;
		}

		public String getWifi_ssid() {
			return wifi_ssid;
		}

		public void setWifi_ssid(String wifi_ssid) {
			this.wifi_ssid = wifi_ssid;
		}

		public String getWifi_pwd() {
			return wifi_pwd;
		}

		public void setWifi_pwd(String wifi_pwd) {
			this.wifi_pwd = wifi_pwd;
		}
	}

	public static class ShopPhoto {
		private String photo;

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}
	}

	public static class Comment {
		/**
		 * Stored apart from data, so nothing here keeps count equal to data.size(), and the two
		 * can differ.
		 */
		private int count;
		private List<ShopCommentData> data;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<ShopCommentData> getData() {
			return data;
		}

		public void setData(List<ShopCommentData> data) {
			this.data = data;
		}
	}

	/** reply_time 为 0 表示商家未回复；createtime 单位为秒 */
	public static class ShopCommentData {
		private String id;
		private String username;
		private String photo;
		/**
		 * A float here, while Rest.score is a String, so the two scores need different handling
		 * when compared or shown.
		 */
		private float score;
		private String content;
		private String reply;
		private long reply_time;
		/**
		 * Because it is in seconds, multiply by 1000 before passing it to java.util.Date, which
		 * takes milliseconds: 1500000000 becomes 1500000000000.
		 */
		private long createtime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public float getScore() {
			return score;
		}

		public void setScore(float score) {
			this.score = score;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getReply() {
			return reply;
		}

		public void setReply(String reply) {
			this.reply = reply;
		}

		public long getReply_time() {
			return reply_time;
		}

		public void setReply_time(long reply_time) {
			this.reply_time = reply_time;
		}

		public long getCreatetime() {
			return createtime;
		}

		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}
	}
}
