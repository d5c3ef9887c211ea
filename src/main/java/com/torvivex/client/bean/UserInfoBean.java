/*
 * Outer answer of the user info request: status, cookie and the profile data, all read-only.
 */
package com.torvivex.client.bean;

/**
 * 个人信息/用户信息请求的返回
 */
public class UserInfoBean {
	private String status;
	private String cookie;
	private UserInfoDataBean data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public UserInfoDataBean getData() {
		return data;
	}
}
