/*
 * Holds a single msg string, read through getMsg and never set here.
 */
package com.torvivex.client.bean;

/**
 * 帖子内容中的一段（图片浏览时 msg 为图片地址）
 */
public class PostDetailTypeBean {
	private String msg;

	public String getMsg() {
		return msg;
	}
}
