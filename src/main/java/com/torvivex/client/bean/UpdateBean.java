/*
 * Read-only version record. versionCode is held as a String, so comparing it with the installed
 * code needs a parse first.
 */
package com.torvivex.client.bean;

/**
 * 最新版本信息
 */
public class UpdateBean {
	private String versionCode;
	private String versionName;
	private String content;	//更新说明
	private String apkUrl;	//安装包地址

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getContent() {
		return content;
	}

	public String getApkUrl() {
		return apkUrl;
	}
}
