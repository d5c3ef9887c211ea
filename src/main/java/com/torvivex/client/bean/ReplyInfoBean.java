/*
 * Outer answer of the replyinfo request: status, cookie and the form data, all read-only.
 */
package com.torvivex.client.bean;

/**
 * 回复页面数据请求（replyinfo）的返回
 */
public class ReplyInfoBean {
	private String status;
	private String cookie;
	private ReplyInfoDataBean data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public ReplyInfoDataBean getData() {
		return data;
	}
}
