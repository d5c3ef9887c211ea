/*
 * Read-only holder for one message: title, time, the other user's name, and the urls of their
 * avatar and personal space. Nothing here sets the fields.
 */
package com.torvivex.client.bean;

/**
 * 我的消息中的一条消息
 */
public class MyMessageBean {
	private String title;
	private String posttime;
	private String userName;
	private String avtUrl;	//头像地址
	private String userSpaceUrl;	//对方个人空间地址

	public String getTitle() {
		return title;
	}

	public String getPosttime() {
		return posttime;
	}

	public String getUserName() {
		return userName;
	}

	public String getAvtUrl() {
		return avtUrl;
	}

	public String getUserSpaceUrl() {
		return userSpaceUrl;
	}
}
