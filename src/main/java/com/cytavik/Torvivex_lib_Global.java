package com.cytavik;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器地址与请求路径. The settings come from torvivex_lib.properties on the class path; the
 * system property "torvivex.server", read on every call, overrides its server.
 */
public class Torvivex_lib_Global {

	private static final Properties props = new Properties();

	static {
		InputStream in = Torvivex_lib_Global.class
				.getResourceAsStream("torvivex_lib.properties");
		try {
			props.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务器地址, e.g. "http://127.0.0.1:8080" (no trailing slash)
	 */
	public static String getServer() {
		return System.getProperty("torvivex.server", props.getProperty("server"));
	}

	/**
	 * 论坛接口地址: a MessageFormat pattern ({0} web type, {1} version code)
	 */
	public static String getUrlPath(Context c, String key) {
		return getServer() + props.getProperty(key);
	}

	public static String getWebType() {
		return props.getProperty("webType");
	}

	/**
	 * 论坛网页地址
	 */
	public static String getWebUrl() {
		return props.getProperty("webUrl");
	}

	/**
	 * 客户端服务器接口地址
	 */
	public static String getTorvivexPath(String key) {
		return getServer() + props.getProperty(key);
	}
}
