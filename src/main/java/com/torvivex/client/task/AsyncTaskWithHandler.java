package com.torvivex.client.task;

import android.content.Context;
import android.os.Handler;

/**
 * Sends 1 to the handler before the work starts and 3 when the work throws.
 */
public class AsyncTaskWithHandler extends UserTask<Integer, Void, Integer> {

	private Handler handler;

	public AsyncTaskWithHandler(Context mContext, Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onError(Exception e) {
		handler.sendEmptyMessage(3);
	}
}
