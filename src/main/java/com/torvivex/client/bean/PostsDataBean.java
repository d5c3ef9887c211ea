/*
 * Mutable holder for the home list: a login sign, post data info, a list of maps for threads and a
 * list of sub-forums. Only forumlist can be read back.
 */
package com.torvivex.client.bean;

import java.util.List;
import java.util.Map;

/**
 * 首页右侧列表数据
 */
public class PostsDataBean {
	private String loginsign;
	private String postdatainfo;
	private List<Map<String, Object>> forumlist;	//每项 "pb" 为 PostsBean, "isClick" 为 Boolean
	private List<HomeChildren> subforumlist;

	public void setLoginsign(String loginsign) {
		this.loginsign = loginsign;
	}

	public void setPostdatainfo(String postdatainfo) {
		this.postdatainfo = postdatainfo;
	}

	public List<Map<String, Object>> getForumlist() {
		return forumlist;
	}

	public void setForumlist(List<Map<String, Object>> forumlist) {
		this.forumlist = forumlist;
	}

	public void setSubforumlist(List<HomeChildren> subforumlist) {
		this.subforumlist = subforumlist;
	}
}
