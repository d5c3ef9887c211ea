package com.torvivex.client.bean;

/**
 * 一条广告
 */
public class AdBean {
	private String imgUrl;	//图片地址
	private String linkUrl;	//点击打开的地址
	private String title;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getTitle() {
		return title;
	}
}
