/*
 * Loads a user's profile on a background task. initData asks with the site address, and
 * UserInfoService reuses getUserData with another path key and a user space address. DataService
 * maps the reply to a UserInfoBean. A usable reply first refreshes the saved cookie, and then
 * data.loginsign picks the message sent to the handler.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.UserInfoBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 个人信息请求
 */
public class PersonalInfoService {

	/**
	 * 获取当前登录用户的信息
	 * @param handler 个人信息Handler
	 * @param mContext 上下文对象
	 */
	public void initData(Handler handler, Context mContext) {
		// Uses the "personalInfoPath" key and sends the site's own address as the url field.
		getUserData(handler, mContext, "personalInfoPath", Torvivex_lib_Global.getWebUrl());
	}

	/**
	 * 获取用户信息：4 用户数据，6 未登录（提示语），7 其他拒绝（原因），2 请求失败
	 * @param pathKey 请求地址的键
	 * @param url 发送的网页地址
	 */
	static void getUserData(final Handler handler, final Context mContext,
			final String pathKey, final String url) {
		// 使用自定义Handler的AsyncTask
		final AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(
				mContext, handler);
		// 注册Callback接口
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> container,
					Integer[] param) throws Exception {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("url", url);
				hm.put("cookie", CommonUtil.getCookie(mContext));
				// pathKey picks which configured path is formatted with the web type, so one
				// method serves both profile requests.
				String urlPath = MessageFormat.format(Torvivex_lib_Global
						.getUrlPath(mContext, pathKey), Torvivex_lib_Global.getWebType());
				UserInfoBean userInfo = (UserInfoBean) DataService.postData(
						urlPath, UserInfoBean.class, hm);
				if (userInfo == null || !"0".equals(userInfo.getStatus())
						|| userInfo.getData() == null) {
					handler.sendEmptyMessage(2);
					return 0;
				}
				CommonUtil.saveCookie(mContext, userInfo.getCookie());
				Message msg = handler.obtainMessage();
				String loginsign = userInfo.getData().getLoginsign();
				// Replies "0" and "2" pass the server's message as obj. Any other loginsign, null
				// included, sends the UserInfoBean data with 4.
				if ("0".equals(loginsign)) {// 未登录
					msg.what = 6;
					msg.obj = userInfo.getData().getMessage();
				} else if ("2".equals(loginsign)) {// 其他原因拒绝
					msg.what = 7;
					msg.obj = userInfo.getData().getMessage();
				} else {
					msg.what = 4;
					msg.obj = userInfo.getData();
				}
				handler.sendMessage(msg);
				return 0;
			}
		});
		// 执行AsyncTask
		asyncTask.execute(0);
	}
}
