/*
 * Holds one image url, readable through getImgUrl; there is no setter.
 */
package com.torvivex.client.bean;

/**
 * 一条广告
 */
public class AdBean {
	private String imgUrl;	//图片地址

	public String getImgUrl() {
		return imgUrl;
	}
}
