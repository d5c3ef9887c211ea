package com.torvivex.client.bean;

/**
 * 图片文件请求（imageFile）的返回
 */
public class ImageDataBean {
	private String status;
	private String cookie;
	private ImageBean data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public ImageBean getData() {
		return data;
	}
}
