/*
 * Wraps the ImageBean that sits under data in the image answer.
 */
package com.torvivex.client.bean;

/**
 * 图片文件请求（imageFile）的返回
 */
public class ImageDataBean {
	private ImageBean data;

	public ImageBean getData() {
		return data;
	}
}
