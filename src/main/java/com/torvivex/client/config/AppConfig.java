/*
 * A process-wide singleton that runs the app's start-up work and gives helpers for the update
 * service, the forum database and the apk folder. initConfig opens the database and asks the cover
 * and ad services for fresh data. It then starts folder creation on a background task, sends
 * device info and uploads logs. Last, it installs a crash handler. The only per-instance state is
 * the database handle, which closeDB can close only after openDB has set it.
 */
package com.torvivex.client.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.mdby.mobileinfo.MDBYMobileInfoGetMobileInfo;
import com.torvivex.client.activity208.UpdateService;
import com.torvivex.client.db.ForumDB;
import com.torvivex.client.http.DataService;
import com.torvivex.client.service.AdService;
import com.torvivex.client.service.CoverService;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;

import java.io.File;

public class AppConfig {
	private static final AppConfig instance = new AppConfig();
	private ForumDB forumDB = null;

	private AppConfig() {
	}

	public static final AppConfig getInstance() {
		return instance;
	}

	public void initConfig(Context context) {
		openDB(context);

		// 获取首页封面
		CoverService.getInstance().getNewData(context);
		// 获取页面广告
		AdService.getInstance().getAdNewData("1");
		AdService.getInstance().getAdNewData("2");

		// 创建文件夹
		createFloder(context);

		// The cast needs an Activity, so passing any other Context to initConfig throws
		// ClassCastException at this point.
		getMobileInfo((Activity) context);

		DataService.uploadLog(context);

		// 程序崩溃时: UpdateService (op 4) 记下日志并重新打开首页, 然后结束进程
		final Context app = context.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Intent intent = new Intent(app, UpdateService.class);
				intent.putExtra("op", 4);
				intent.putExtra("Throwable", ex);
				app.startService(intent);
				// The handler replaces the default one, so the system's own crash handling never
				// runs. The process ends as soon as the service start has been requested.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	public void checkUpdate(Context context) {
		Intent intent = new Intent(context, UpdateService.class);
		// op 1 is the value this method sends to ask UpdateService for an update check. The crash
		// path sends op 4 instead.
		intent.putExtra("op", 1);
		context.startService(intent);
	}

	public void closeService(Context context) {
		Intent intent = new Intent(context, UpdateService.class);
		// Any exception from stopping the service is swallowed, so this call never fails for its
		// caller.
		try {
			context.stopService(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * 打开数据库
	 */
	public void openDB(Context context) {
		// The handle is kept in forumDB so that closeDB can close it later.
		forumDB = new ForumDB(context);
		forumDB.openDB();
	}

	public void closeDB() {
		if (forumDB != null) {
			forumDB.close();
		}
	}

	/**
	 * 创建文件夹
	 */
	public void createFloder(final Context context) {
		// The folder work is registered as a callback and started with execute(0). The callback
		// never reads that argument.
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(context);
		UserTask.TaskCallback<Integer, Void, Integer> callback = new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer... params) throws Exception {

				// The picture, cover, apk and expression folders are created on external storage
				// only when a card is present. The log folder below is created in every case.
				if (CommonUtil.hasSDCard()) {
					// 创建图片文件夹
					String path = CommonUtil.getSDCardPath() + "/torvivex/pic";
					File d = new File(path);
					if (d != null && !d.exists()) {
						// mkdirs also creates the missing torvivex parent on first use, and its
						// boolean result is ignored.
						d.mkdirs();
					}

					// 创建 商店封面 文件夹
					path = CommonUtil.getSDCardPath() + "/torvivex/cover";
					d = new File(path);
					if (d != null && !d.exists()) {
						d.mkdirs();
					}

					// 创建apk文件夹
					path = CommonUtil.getSDCardPath() + "/torvivex/apk";
					d = new File(path);
					if (d != null && !d.exists()) {
						d.mkdirs();
					}

					// 创建表情文件夹
					path = CommonUtil.getSDCardPath() + "/torvivex/expression";
					d = new File(path);
					if (d != null && !d.exists()) {
						d.mkdirs();
					}
				}

				// 创建日志文件夹
				String cachePath = context.getApplicationInfo().dataDir
						+ "/torvivex/log";
				File file = new File(cachePath);
				if (file != null && !file.exists()) {
					file.mkdirs();
				}

				// The return value is always 0 and carries no status.
				return 0;
			}
		};

		asyncTask.registerCallback(callback);
		asyncTask.execute(0);
	}

	/**
	 * 获取mobileinfo
	 */
	public void getMobileInfo(Activity activity) {
		MDBYMobileInfoGetMobileInfo getMobileInfo = new MDBYMobileInfoGetMobileInfo(
				activity);
		getMobileInfo.sendMobileInfo();
	}

	/**
	 * 删除APK文件
	 */
	public void clearAPKFile() {
		// Deletes only the direct entries of torvivex/apk, and ignores delete results. A non-empty
		// subfolder therefore stays.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// 获得sdcard上 路径
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.toString() + "/torvivex/apk";
			File file = new File(path);
			if (file.exists()) {
				// listFiles returns null when the folder cannot be listed, and in that case the
				// loop is skipped.
				File[] f = file.listFiles();
				if (f != null) {
					for (File apk : f) {
						apk.delete();
					}
				}
			}
		}
	}
}
