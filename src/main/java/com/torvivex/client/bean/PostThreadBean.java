/*
 * Immutable pair of reply text and verification code, set once in the constructor.
 */
package com.torvivex.client.bean;

/**
 * 要提交的回复内容
 */
public class PostThreadBean {
	private String message;	//回复内容
	private String vcode;	//验证码

	public PostThreadBean(String message, String vcode) {
		this.message = message;
		this.vcode = vcode;
	}

	public String getMessage() {
		return message;
	}

	public String getVcode() {
		return vcode;
	}
}
