/*
 * Read-only holder for a user's profile: every field, counts and times included, is a String with
 * a getter and no setter. UserInfoDataBean extends it, so a user info answer carries the profile
 * together with the login sign and message.
 */
package com.torvivex.client.bean;

/**
 * 个人信息
 */
public class UserBean {
	private String avtUrl;	//头像地址
	private String userName;
	/**
	 * Counts such as this one are kept as text; parse before doing arithmetic.
	 */
	private String friendNum;	//好友数
	private String threadNum;	//主题数
	private String groupName;	//用户组
	private String registerTm;	//注册时间
	private String onlineTm;	//在线时间
	private String lastVisitTm;	//最后访问
	private String lastPostTm;	//最后发表
	private String integral;	//积分
	private String prestige;	//威望
	private String highPraise;	//好评
	private String devote;	//贡献
	private String money;	//金钱

	public String getAvtUrl() {
		return avtUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getFriendNum() {
		return friendNum;
	}

	public String getThreadNum() {
		return threadNum;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getRegisterTm() {
		return registerTm;
	}

	public String getOnlineTm() {
		return onlineTm;
	}

	public String getLastVisitTm() {
		return lastVisitTm;
	}

	public String getLastPostTm() {
		return lastPostTm;
	}

	public String getIntegral() {
		return integral;
	}

	public String getPrestige() {
		return prestige;
	}

	public String getHighPraise() {
		return highPraise;
	}

	public String getDevote() {
		return devote;
	}

	public String getMoney() {
		return money;
	}
}
