/*
 * Carries a single url field, readable only; it has no setter.
 */
package com.torvivex.client.bean;

/**
 * 图片文件请求返回的 data
 */
public class ImageBean {
	private String url;	//文件地址，无文件时为空

	public String getUrl() {
		return url;
	}
}
