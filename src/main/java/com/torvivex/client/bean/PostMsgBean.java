/*
 * Both fields are strings and have getters only, no setters.
 */
package com.torvivex.client.bean;

/**
 * 回复提交结果
 */
public class PostMsgBean {
	private String success;	//"1" 成功
	private String failMsg;	//失败原因

	public String getSuccess() {
		return success;
	}

	public String getFailMsg() {
		return failMsg;
	}
}
