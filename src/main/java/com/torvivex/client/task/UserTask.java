/*
 * Runs a registered callback on a shared pool of daemon threads. execute first calls onPreExecute
 * on the caller's thread, then hands the callback to the pool; an exception there is printed and
 * passed to onError on the worker thread. The callback is read only when the worker runs, and with
 * none registered the call throws NullPointerException, which goes to onError like any other
 * failure.
 */
package com.torvivex.client.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务: execute runs the registered callback on a worker thread.
 */
public abstract class UserTask<Params, Progress, Result> {

	public interface TaskCallback<P, G, R> {
		R call(UserTask<P, G, R> task, P... params) throws Exception;
	}

	/**
	 * One pool for every UserTask; a cached pool reuses idle threads and adds a thread whenever
	 * none is free.
	 */
	private static final ExecutorService executor = Executors
			.newCachedThreadPool(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "UserTask");
					// Daemon threads do not keep the JVM alive while tasks are still running.
					t.setDaemon(true);
					return t;
				}
			});

	private TaskCallback<Params, Progress, Result> callback;

	public void registerCallback(TaskCallback<Params, Progress, Result> callback) {
		this.callback = callback;
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		onPreExecute();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					callback.call(UserTask.this, params);
				} catch (Exception e) {
					e.printStackTrace();
					onError(e);
				}
			}
		});
	}

	/**
	 * 任务开始前 (on the calling thread)
	 */
	protected void onPreExecute() {
	}

	/**
	 * 任务出错 (on the worker thread)
	 */
	protected void onError(Exception e) {
	}
}
