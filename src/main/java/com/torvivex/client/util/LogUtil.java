/*
 * A thin wrapper over android.util.Log with error-level logging only.
 */
package com.torvivex.client.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
