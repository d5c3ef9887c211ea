/*
 * Logs in on a background task. It posts the credentials, the site address and the stored cookie
 * to the login path, which is formatted with the web type. A missing reply, or one whose status is
 * not "0", counts as a request failure. Otherwise data.loginsign decides between saving the new
 * session cookie and passing the server's message to the handler.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录请求
 */
public class LoginService {

	/**
	 * 登录：4 登录成功（已保存cookie），6 登录被拒绝（服务器的提示），2 请求失败
	 * @param handler 登录Handler
	 * @param mContext 上下文对象
	 * @param username 用户名
	 * @param password 密码
	 */
	public void login(final Handler handler, final Context mContext,
			final String username, final String password) {
		// 使用自定义Handler的AsyncTask
		final AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(
				mContext, handler);
		// 注册Callback接口
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> container,
					Integer[] param) throws Exception {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("username", username);
				hm.put("password", password);
				hm.put("url", Torvivex_lib_Global.getWebUrl());
				hm.put("cookie", CommonUtil.getCookie(mContext));
				// MessageFormat puts the web type into any {0} placeholder of the configured login
				// path.
				String urlPath = MessageFormat.format(Torvivex_lib_Global
						.getUrlPath(mContext, "loginPath"), Torvivex_lib_Global.getWebType());
				String response = HttpDataUtil.postDataWithCookie(urlPath, hm);
				// A null body skips parsing, but malformed JSON or a missing field throws out of
				// call instead of sending a message here.
				JSONObject jsonObject = response == null ? null : new JSONObject(response);
				if (jsonObject == null || !"0".equals(jsonObject.getString("status"))) {
					handler.sendEmptyMessage(2);
					return 0;
				}
				JSONObject dataObject = jsonObject.getJSONObject("data");
				// Only loginsign "1" saves a cookie, and that cookie is read from the top-level
				// object, not from data.
				if ("1".equals(dataObject.getString("loginsign"))) {// 登录成功，保存会话
					CommonUtil.saveCookie(mContext, jsonObject.getString("cookie"));
					handler.sendEmptyMessage(4);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 6;
					msg.obj = dataObject.getString("message");
					handler.sendMessage(msg);
				}
				return 0;
			}
		});
		// 执行AsyncTask
		asyncTask.execute(0);
	}
}
