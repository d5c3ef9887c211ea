/*
 * Read-only holder for one thread row. Every field, the counts included, is a String, so any
 * arithmetic needs a parse first.
 */
package com.torvivex.client.bean;

/**
 * 帖子列表中的一条帖子（JSON 字段名与字段名相同）
 */
public class PostsBean {
	private String title;	//标题
	private String urls;	//帖子网页地址
	/**
	 * views and replies are counts kept as text.
	 */
	private String views;	//浏览数
	private String replies;	//回复数
	private String lastposter;	//最后回复人
	private String lastpost;	//最后回复时间
	private String attachment;	//"0" 表示有图片
	private String topFlag;	//置顶：1 本版 2 分类 3 全局

	public String getTitle() {
		return title;
	}

	public String getUrls() {
		return urls;
	}

	public String getViews() {
		return views;
	}

	public String getReplies() {
		return replies;
	}

	public String getLastposter() {
		return lastposter;
	}

	public String getLastpost() {
		return lastpost;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getTopFlag() {
		return topFlag;
	}
}
