/*
 * Outer answer of the version check: a status string and the UpdateBean.
 */
package com.torvivex.client.bean;

/**
 * 版本检查（update）的返回
 */
public class UpdateDataBean {
	private String status;
	private UpdateBean data;

	public String getStatus() {
		return status;
	}

	public UpdateBean getData() {
		return data;
	}
}
