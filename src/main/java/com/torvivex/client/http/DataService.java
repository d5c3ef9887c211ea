/*
 * Static helpers over the HTTP layer. postData sends a POST with the cookie and maps the JSON
 * answer onto the given class. uploadLog sends the log files on a background task, one request per
 * file.
 */
package com.torvivex.client.http;

import android.content.Context;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.JsonUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 数据请求
 */
public class DataService {

	/**
	 * POST请求, answer parsed into cls
	 * @return the bean, or null when there was no answer or it did not parse
	 */
	public static Object postData(String url, Class<?> cls,
			HashMap<String, String> params) {
		String response = HttpDataUtil.postDataWithCookie(url, params);
		return JsonUtil.parseJson2Object(response, cls);
	}

	/**
	 * 上传日志: each file of torvivex/log is sent, and deleted once the server took it (status "0").
	 */
	public static void uploadLog(final Context context) {
		// The work runs in the task's background call; uploadLog itself returns at once.
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(context);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> task,
					Integer... params) throws Exception {
				File dir = new File(context.getApplicationInfo().dataDir
						+ "/torvivex/log");
				File[] files = dir.listFiles();
				// listFiles gives null when the directory is missing or cannot be read, and then
				// nothing is sent.
				if (files == null) {
					return 0;
				}
				String urlPath = Torvivex_lib_Global.getTorvivexPath("logPath");
				// Each file goes in its own request, without the cookie. A failed or non-zero
				// answer keeps the file for a later call.
				for (File file : files) {
					if (!file.isFile()) {
						continue;
					}
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("name", file.getName());
					hm.put("content", readFile(file));
					String response = HttpDataUtil.postDataWithoutCookie(urlPath, hm);
					// An answer that is not JSON makes the JSONObject constructor throw, which
					// ends the loop for the remaining files.
					if (response != null
							&& "0".equals(new JSONObject(response).optString("status"))) {
						file.delete();
					}
				}
				return 0;
			}
		});
		asyncTask.execute(0);
	}

	private static String readFile(File file) throws Exception {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Copies in 4096-byte chunks until read returns -1; the stream is closed even if a
			// read throws.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		// The whole file is held in memory and decoded as UTF-8.
		return bos.toString("UTF-8");
	}
}
