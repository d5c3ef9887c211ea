/*
 * Downloads a url to a file path through HttpDataUtil.getFile, passing no context and ignoring the
 * result.
 */
package com.torvivex.client.util;

import com.torvivex.client.http.HttpDataUtil;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 下载图片到path
	 */
	public static void loadImgFileFromUrl(String path, String url) {
		HttpDataUtil.getFile(url, new File(path), null);
	}
}
