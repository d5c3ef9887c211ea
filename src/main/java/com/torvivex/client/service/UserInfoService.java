package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;

/**
 * 用户信息请求
 */
public class UserInfoService {

	/**
	 * 获取用户空间地址对应的用户信息，回复的消息同PersonalInfoService
	 * @param handler 用户信息Handler
	 * @param mContext 上下文对象
	 * @param userSpaceUrl 用户空间地址
	 */
	public void getData(Handler handler, Context mContext, String userSpaceUrl) {
		PersonalInfoService.getUserData(handler, mContext, "userInfoPath", userSpaceUrl);
	}
}
