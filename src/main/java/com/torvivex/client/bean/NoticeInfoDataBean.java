/*
 * Adds only loginsign to the fields inherited from NoticeBean.
 */
package com.torvivex.client.bean;

/**
 * 通知数据：登录标记及通知内容（未登录时message为提示语）
 */
public class NoticeInfoDataBean extends NoticeBean {
	private String loginsign;

	public String getLoginsign() {
		return loginsign;
	}
}
