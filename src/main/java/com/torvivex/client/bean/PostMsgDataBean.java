/*
 * Outer answer of a reply submit: status, cookie and the PostMsgBean result, all read-only.
 */
package com.torvivex.client.bean;

/**
 * 回复提交（comment）的返回
 */
public class PostMsgDataBean {
	private String status;
	private String cookie;
	private PostMsgBean data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public PostMsgBean getData() {
		return data;
	}
}
