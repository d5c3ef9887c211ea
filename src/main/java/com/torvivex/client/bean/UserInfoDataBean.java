/*
 * Adds loginsign and a message to the profile fields inherited from UserBean.
 */
package com.torvivex.client.bean;

/**
 * 用户信息数据：登录标记、提示语及用户的各项信息
 */
public class UserInfoDataBean extends UserBean {
	private String loginsign;
	private String message;

	public String getLoginsign() {
		return loginsign;
	}

	public String getMessage() {
		return message;
	}
}
