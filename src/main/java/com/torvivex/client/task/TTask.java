package com.torvivex.client.task;

import android.content.Context;
import android.os.Handler;
import android.widget.Gallery;

import com.torvivex.client.util.Tm;

import java.util.TimerTask;

/**
 * 定时任务：每次运行时通过 handler 在主线程把 Gallery 移到下一张广告
 */
@SuppressWarnings("deprecation")
public class TTask extends TimerTask {
	private Handler mHandler;
	private Gallery mGallery;

	/**
	 * tm, delay and period are the timer this task is scheduled on; the task itself only needs the
	 * handler and the gallery.
	 */
	public TTask(Context context, Handler handler, Gallery gallery, Tm tm, long delay, long period) {
		this.mHandler = handler;
		this.mGallery = gallery;
	}

	@Override
	public void run() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mGallery.setSelection(mGallery.getSelectedItemPosition() + 1, true);
			}
		});
	}
}
