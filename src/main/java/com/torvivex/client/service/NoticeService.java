/*
 * Fetches one notice on a background task. It posts the notice address and the stored cookie, and
 * DataService maps the reply to a NoticeInfoBean. A missing bean, a status other than "0" or
 * absent data sends 2. Otherwise the returned cookie is saved, and data.loginsign picks between
 * the not-logged-in prompt and the notice data.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.NoticeInfoBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 通知详情请求
 */
public class NoticeService {

	/**
	 * Supplied at construction and used for the task, the cookie store and the path lookup.
	 */
	private Context mContext;

	public NoticeService(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 获取通知：1 开始加载，4 通知数据，6 未登录（提示语），2 请求失败
	 * @param handler 通知Handler
	 * @param url 通知地址
	 */
	public void getMsg(final Handler handler, final String url) {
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
				String urlPath = MessageFormat.format(Torvivex_lib_Global
						.getUrlPath(mContext, "noticePath"), Torvivex_lib_Global.getWebType());
				NoticeInfoBean notice = (NoticeInfoBean) DataService.postData(
						urlPath, NoticeInfoBean.class, hm);
				if (notice == null || !"0".equals(notice.getStatus())
						|| notice.getData() == null) {
					handler.sendEmptyMessage(2);
					return 0;
				}
				// Saved before the login check, so even a not-logged-in reply refreshes the stored
				// session cookie.
				CommonUtil.saveCookie(mContext, notice.getCookie());
				Message msg = handler.obtainMessage();
				// Only "0" counts as not logged in. Every other loginsign, null included, sends
				// the notice data with 4.
				if ("0".equals(notice.getData().getLoginsign())) {// 未登录
					msg.what = 6;
					msg.obj = notice.getData().getMessage();
				} else {
					msg.what = 4;
					msg.obj = notice.getData();
				}
				handler.sendMessage(msg);
				return 0;
			}
		});
		// 执行AsyncTask
		asyncTask.execute(0);
	}
}
