/*
 * Response bean whose data is a list of PaymentScene entries. Each entry pairs an image string
 * with an int selection flag. All members are plain getters and setters with no checks.
 */
package com.norlarex.mdm.bean;

import java.util.List;

/**
 * 代付场景图片
 */
public class PaymentSceneBean extends BaseResult {
	private List<PaymentScene> data;

	public List<PaymentScene> getData() {
		return data;
	}

	public void setData(List<PaymentScene> data) {
		this.data = data;
	}

	public static class PaymentScene {
		private String img;
		private int isSelect;

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public int getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(int isSelect) {
			this.isSelect = isSelect;
		}
	}
}
