/*
 * Read-only fields of one notice. NoticeInfoDataBean extends it with the login sign, so a notice
 * answer carries both in one object.
 */
package com.torvivex.client.bean;

/**
 * 通知详情
 */
public class NoticeBean {
	private String title;
	private String userName;
	private String posttime;
	private String message;	//通知内容，未登录时为提示
	private String avtUrl;

	public String getTitle() {
		return title;
	}

	public String getUserName() {
		return userName;
	}

	public String getPosttime() {
		return posttime;
	}

	public String getMessage() {
		return message;
	}

	public String getAvtUrl() {
		return avtUrl;
	}
}
