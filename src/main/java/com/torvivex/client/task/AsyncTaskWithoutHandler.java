/*
 * A UserTask that overrides no hooks, so callers see neither its start nor its errors.
 */
package com.torvivex.client.task;

import android.content.Context;

/**
 * 不通知界面的后台任务
 */
public class AsyncTaskWithoutHandler extends UserTask<Integer, Void, Integer> {

	public AsyncTaskWithoutHandler(Context mContext) {
	}
}
