/*
 * Outer notice answer: a status string, a cookie string and the notice data, all read-only.
 */
package com.torvivex.client.bean;

/**
 * 通知详情请求的返回
 */
public class NoticeInfoBean {
	private String status;
	private String cookie;
	private NoticeInfoDataBean data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public NoticeInfoDataBean getData() {
		return data;
	}
}
