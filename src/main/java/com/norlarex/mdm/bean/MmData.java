/*
 * Holds a user's mobile number, username and photo as strings in an Mm payload next to
 * BaseResult's fields; data stays null until set.
 */
package com.norlarex.mdm.bean;

/**
 * 个人信息（m/m）
 */
public class MmData extends BaseResult {

	private Mm data;

	public Mm getData() {
		return data;
	}

	public void setData(Mm data) {
		this.data = data;
	}

	public static class Mm {
		private String mobile;
		private String username;
		private String photo;

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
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
	}
}
