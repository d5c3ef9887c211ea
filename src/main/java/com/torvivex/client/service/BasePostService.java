package com.torvivex.client.service;

import android.content.Context;

import com.torvivex.client.util.CommonUtil;

import java.io.File;

/**
 * Base of the posting services. The view sets mContext before the service is used.
 */
public class BasePostService {

	protected Context mContext;

	public void setContext(Context context) {
		this.mContext = context;
	}

	/**
	 * 帖子图片的存放路径
	 */
	public static String getPicDir() {
		return CommonUtil.getSDCardPath() + "/torvivex/post/";
	}

	/**
	 * 发帖成功后删除为帖子保存的图片
	 */
	protected void deleteData() {
		File[] files = new File(getPicDir()).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
