package com.torvivex.client.service;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 首页封面: getNewData downloads the newest cover into torvivex/cover and remembers its file
 * (set-up info "cover_path"); getCoverData loads the remembered file for the splash screen.
 */
public class CoverService {

	private static final CoverService instance = new CoverService();

	/**
	 * The cover loaded by the last getCoverData, or null.
	 */
	private Drawable cover = null;

	private CoverService() {
	}

	public static CoverService getInstance() {
		return instance;
	}

	public Drawable getCover() {
		return cover;
	}

	/**
	 * 获取最新封面 (without an SD card nothing is downloaded)
	 */
	public void getNewData(final Context context) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(context);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer... params) throws Exception {
				String response = HttpDataUtil.postDataWithoutCookie(
						Torvivex_lib_Global.getTorvivexPath("coverPath"),
						new HashMap<String, String>());
				if (response == null || !CommonUtil.hasSDCard()) {
					return 0;
				}
				JSONObject jsonObject = new JSONObject(response);
				if (!"0".equals(jsonObject.getString("status"))) {
					return 0;
				}
				JSONObject data = jsonObject.getJSONObject("data");
				// 封面文件以封面id命名, so a cover already downloaded is not fetched again
				File coverFile = new File(CommonUtil.getSDCardPath() + "/torvivex/cover/"
						+ data.getString("id"));
				if (!coverFile.exists()) {
					coverFile.getParentFile().mkdirs();
					if (HttpDataUtil.getFile(data.getString("imgUrl"), coverFile, context) == null) {
						return 0;
					}
				}
				CommonUtil.saveSetUpInfo(context, "cover_path", coverFile.getPath());
				return 0;
			}
		});
		asyncTask.execute(0);
	}

	/**
	 * 加载封面: 4 loaded (getCover), 5 no cover, 2 the file does not decode
	 */
	public void getCoverData(final Handler handler, final Context context) {
		cover = null;
		final AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(context, handler);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer... params) throws Exception {
				String path = CommonUtil.getSetUpInfo(context, "cover_path");
				if (path == null || "".equals(path) || !new File(path).exists()) {
					handler.sendEmptyMessage(5);
					return 0;
				}
				cover = BitmapDrawable.createFromPath(path);
				handler.sendEmptyMessage(cover != null ? 4 : 2);
				return 0;
			}
		});
		asyncTask.execute(0);
	}
}
