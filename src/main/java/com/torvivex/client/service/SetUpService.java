/*
 * Holds a Context for its tasks and offers one background job that empties the image caches on
 * disk and in memory, then reports to the caller's Handler.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.os.Handler;

import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.BasicAsyncImgLoader;
import com.torvivex.client.util.CommonUtil;

import java.io.File;

/**
 * 设置服务
 */
public class SetUpService {

	private Context mContext;

	public SetUpService(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 清除缓存: deletes the files in torvivex/pic and the pictures kept in memory, then sends 2
	 */
	public void clearCache(final Handler handler) {
		final AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(mContext, handler);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> container,
					Integer[] param) throws Exception {
				if (CommonUtil.hasSDCard()) {
					// listFiles returns null for a missing folder, so nothing is deleted then.
					// delete also leaves any non-empty subfolder in place.
					File[] files = new File(CommonUtil.getSDCardPath() + "/torvivex/pic").listFiles();
					if (files != null) {
						for (File f : files) {
							f.delete();
						}
					}
				}
				// The memory cache is cleared even when no SD card is present.
				BasicAsyncImgLoader.softCache.clear();
				handler.sendEmptyMessage(2);
				return 0;
			}
		});
		asyncTask.execute(0);
	}
}
