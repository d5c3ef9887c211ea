package com.torvivex.client.bean;

import java.util.List;

/**
 * 广告请求的返回
 */
public class AdDataBean {
	private String status;
	private String cookie;
	private List<AdBean> data;

	public String getStatus() {
		return status;
	}

	public String getCookie() {
		return cookie;
	}

	public List<AdBean> getData() {
		return data;
	}
}
