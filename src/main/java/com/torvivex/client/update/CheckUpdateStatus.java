/*
 * Checks the server for a newer version, downloads the apk and records crashes, reporting each
 * step to a DownloadListener. checkUpdate and downAPKFile each do their network work on a new
 * thread and post their listener calls through a Handler on the main looper. downAPKFile calls
 * onPreDownload directly, on the caller's thread, and reads the apk url that checkUpdate saved
 * through CommonUtil, so a null url ends in onError. openNewApplication writes any throwable to a
 * crash file in the app's data folder, then calls onOpenNewApplication on the caller's thread.
 */
package com.torvivex.client.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.bean.UpdateBean;
import com.torvivex.client.bean.UpdateDataBean;
import com.torvivex.client.http.DataService;
import com.torvivex.client.listener.DownloadListener;
import com.torvivex.client.util.AppInfoUtil;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 检查更新、下载新版本. The work runs on a thread; the listener (UpdateService, which touches
 * notifications) is always called on the main thread.
 */
public class CheckUpdateStatus {
	private Context mContext;
	private DownloadListener listener;
	/**
	 * Bound to the main looper whatever thread builds this object, so runnables posted from the
	 * worker threads reach the listener on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public CheckUpdateStatus(Context context, DownloadListener listener) {
		this.mContext = context;
		this.listener = listener;
	}

	/**
	 * 检查更新: a newer version than the installed one is saved (CommonUtil.saveUpdateData) and
	 * reported through onNeedUpdate; otherwise nothing happens.
	 */
	public void checkUpdate() {
		new Thread() {
			public void run() {
				try {
					int versionCode = AppInfoUtil.getVersionCode(mContext);
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("versionCode", String.valueOf(versionCode));
					UpdateDataBean result = (UpdateDataBean) DataService.postData(
							Torvivex_lib_Global.getTorvivexPath("updatePath"),
							UpdateDataBean.class, hm);
					// All four tests must pass: status "0", a data part, and a server versionCode
					// above the installed one. For example, installed 12 and server "13" saves the
					// data and notifies, while "12" does nothing. A non-numeric code makes
					// parseInt throw, which is only logged.
					if (result != null && "0".equals(result.getStatus())
							&& result.getData() != null
							&& Integer.parseInt(result.getData().getVersionCode()) > versionCode) {
						CommonUtil.saveUpdateData(mContext, result.getData());
						handler.post(new Runnable() {
							public void run() {
								listener.onNeedUpdate();
							}
						});
					}
				} catch (Exception e) {
					LogUtil.e("CheckUpdateStatus", "checkUpdate: " + e);
				}
			}
		}.start();
	}

	/**
	 * 下载新版本 into torvivex/apk on the SD card.
	 */
	public void downAPKFile() {
		listener.onPreDownload();
		// Read on the caller's thread before the worker starts. A missing url is not checked here;
		// the worker throws, and the listener gets onError.
		final String apkUrl = CommonUtil.getUpdateData(mContext).getApkUrl();
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					if (apkUrl == null || !CommonUtil.hasSDCard()) {
						throw new Exception("no apk url or SD card");
					}
					File dir = new File(CommonUtil.getSDCardPath() + "/torvivex/apk");
					dir.mkdirs();
					// The file name is the text after the last '/', e.g. ".../app-2.apk" gives
					// "app-2.apk"; with no '/', lastIndexOf gives -1 and the whole url is used.
					final File file = new File(dir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
					conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new Exception("status " + conn.getResponseCode());
					}
					// -1 when the server sends no length, and it is passed to onDownloadSize
					// unchanged.
					final long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long done = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							// A final copy for the runnable. One runnable is posted per read of up
							// to 8192 bytes, so the main thread sees sizes in increasing order.
							final long size = done;
							handler.post(new Runnable() {
								public void run() {
									listener.onDownloadSize(total, size);
								}
							});
						}
					} finally {
						out.close();
						in.close();
					}
					handler.post(new Runnable() {
						public void run() {
							listener.onDownloaded(file);
						}
					});
				} catch (Exception e) {
					LogUtil.e("CheckUpdateStatus", "downAPKFile: " + e);
					handler.post(new Runnable() {
						public void run() {
							listener.onError();
						}
					});
				} finally {
					// Runs after success and after failure, so the connection is released either
					// way.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * 打开新的应用: the throwable, if any, is written to torvivex/log (sent later by
	 * DataService.uploadLog).
	 */
	public void openNewApplication(Throwable ex) {
		// The file is named crash_<current millis>.log, so each crash gets its own file. A write
		// failure is only logged, and the listener below is still called.
		if (ex != null) {
			try {
				File dir = new File(mContext.getApplicationInfo().dataDir + "/torvivex/log");
				dir.mkdirs();
				PrintWriter pw = new PrintWriter(new File(dir, "crash_"
						+ System.currentTimeMillis() + ".log"), "UTF-8");
				ex.printStackTrace(pw);
				pw.close();
			} catch (Exception e) {
				LogUtil.e("CheckUpdateStatus", "openNewApplication: " + e);
			}
		}
		listener.onOpenNewApplication();
	}
}
