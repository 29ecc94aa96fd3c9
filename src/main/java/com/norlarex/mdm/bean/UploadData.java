/*
 * Plain holder for the upload reply. Unlike the other result beans it does not extend BaseResult,
 * and it keeps status as a String.
 */
package com.norlarex.mdm.bean;

/**
 * 上传头像（m/photo）：status 是字符串，"2" 为失败；data 是新头像的地址
 */
public class UploadData {

	private String status;
	private String data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
