/*
 * Plain bean, not a BaseResult subclass, holding one review and its reply. Every field, including
 * both times, is a String read and set through getters and setters.
 */
package com.norlarex.mdm.bean;

/**
 * 一条菜品评论及商家回应
 */
public class Review {
	private String username;
	/**
	 * A String here, unlike the long seconds in RestInfoResult.ShopCommentData, so any conversion
	 * is left to the caller.
	 */
	private String createtime;
	private String content;
	private String replay_time;
	private String replay;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplay_time() {
		return replay_time;
	}

	public void setReplay_time(String replay_time) {
		this.replay_time = replay_time;
	}

	public String getReplay() {
		return replay;
	}

	public void setReplay(String replay) {
		this.replay = replay;
	}
}
