/*
 * Holds app-wide static flags and the integer request codes that tell one screen request or result
 * from another. DNChange and cachePath are plain mutable statics shared by every reader. cachePath
 * stays null until some other code assigns it.
 */
package com.torvivex.client.config;

public class Global {
	//标记昼间模式
	public static boolean DNChange = false;

	// 封面和图片的缓存路径
	public static String cachePath = null;

	// 进入登陆
	public final static int FROM_MAIN_LEFT_TO_LOGIN = 0x65;

	// 论坛详情的请求编码
	public final static int GET_POSTS_REQUEST_CODE = 0xC9;

	// 帖子详情的请求编码
	public final static int GET_THREAD_DETAIL_REQUEST_CODE = 0x13B;
	
	// 论坛目录的请求编码
	public final static int GET_FORUM_INDEX_REQUEST_CODE = 0x13C;

	// 用来打开新的帖子(点击帖子)
	public final static int OPEN_POST_REQUEST_CODE = 0xD5;

	// 从帖子中跳入帖子(点击帖子)
	public final static int OPEN_REPLY_REQUEST_CODE = 0x13D;

	// 发新贴的请求编号
	public final static int POST_REQUEST_CODE = 0x139;

	// 回复的请求编号
	public final static int REPLY_REQUEST_CODE = 0x13A;

	// 我的回复、我的帖子
	public final static int MYREPLY_REQUEST_CODE = 0x137;
	/**
	 * In decimal the codes fall into groups: 101, 201/202/213, 310 to 317, 320 to 322, 401/402 and
	 * 501 to 505. The only value that repeats is 0x139 (313), which POST_REQUEST_CODE and
	 * POST_THREAD_REQUEST_CODE share.
	 */
	public final static int MYPOST_REQUEST_CODE = 0x136;

	// 保存好友主题
	public final static int SAVE_THREAD_REQUEST_CODE = 0xCA;

	// 我的收藏请求
	public final static int MYFAV_REQUEST_CODE = 0x138;

	// 帖子中发表请求编号(=发新贴请求编号不能修改)
	public final static int POST_THREAD_REQUEST_CODE = 0x139;

	// =====================================
	// 设置界面的请求编号
	public final static int SETUP_REQUEST_CODE = 0x140;
	// 个人信息界面的请求编号
	public final static int PERSONAL_INFO_REQUEST_CODE = 0x141;

	// 拍照
	public final static int TAKE_PICTURE_REQUEST_CODE = 0x1F5;

	// 打开图片
	public final static int OPEN_PHOTO_REQUEST_CODE = 0x1f6;

	// 编辑图片
	public final static int EDIT_PHOTO_REQUEST_CODE = 0x1f7;

	// 图片描述
	public final static int IMG_DESC_REQUEST_CODE = 0x1f8;

	// 个人信息
	public final static int PERSONAL_MSG_REQUEST_CODE = 0x1f9;
	
	//发帖获取图片
	public final static int POST_THREAD_GET_PICTURE_REQUEST_CODE = 0x191;
	
	//qq登录
	public final static int OPEN_QQLOGIN_REQUEST_CODE = 0x192;
	
	//个人信息
	public final static int USER_INFO_REQUEST_CODE = 0x142;
}
