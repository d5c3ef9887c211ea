/*
 * Read-only holder for the reply form. It has fourteen string fields, each with a getter and none
 * with a setter. The reply screen reads these values back when it builds its submit request.
 */
package com.torvivex.client.bean;

/**
 * 回复页面数据（网页表单中的隐藏字段）
 */
public class ReplyInfoDataBean {
	/**
	 * loginsign is a string flag, like the ones in NoticeInfoDataBean and UserInfoDataBean.
	 */
	private String loginsign;
	private String message;
	private String webcharset;
	private String formhash;
	private String posttime;
	private String usesig;
	private String sechash;
	private String postUrl;	//回复提交的网页地址
	private String wysiwyg;
	private String noticeauthor;
	private String noticetrimstr;
	private String noticeauthormsg;
	private String reppid;
	private String reppost;

	public String getLoginsign() {
		return loginsign;
	}

	public String getMessage() {
		return message;
	}

	public String getWebcharset() {
		return webcharset;
	}

	public String getFormhash() {
		return formhash;
	}

	public String getPosttime() {
		return posttime;
	}

	public String getUsesig() {
		return usesig;
	}

	public String getSechash() {
		return sechash;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public String getWysiwyg() {
		return wysiwyg;
	}

	public String getNoticeauthor() {
		return noticeauthor;
	}

	public String getNoticetrimstr() {
		return noticetrimstr;
	}

	public String getNoticeauthormsg() {
		return noticeauthormsg;
	}

	public String getReppid() {
		return reppid;
	}

	public String getReppost() {
		return reppost;
	}
}
