/*
 * Downloads a skin image by picture id and stores it on the device, recording its path for a list
 * position. loadPic asks the image service for the picture's URL without sending a cookie and
 * saves the file under the app's data directory. It stores the file's canonical path under
 * "skin_pic_url" plus the position, then sends what=4 if the saved file decodes as a drawable, 6
 * if it does not, and 5 if no URL came back.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.bean.ImageDataBean;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.FileUtils;
import com.torvivex.client.util.JsonUtil;
import com.cytavik.Torvivex_lib_Global;

import java.io.File;
import java.util.HashMap;

public class SkinService {
	
	private Context mContext;

	/**
	 * 换肤服务
	 * 
	 * @param mContext 上下文对象
	 */
	public SkinService(Context mContext) {

		this.mContext = mContext;
	}

	/**
	 * 加载图片
	 * @param handler 首页Handler
	 * @param picID 图片Id
	 * @param position 图片在列表中的位置
	 */
	public void loadPic(final Handler handler, final String picID,
			final int position) {

		// 使用自定义Handler的AsyncTask
		final AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(
				mContext, handler);
		// 注册Callback接口
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> container,
					Integer[] param) throws Exception {

				HashMap<String, String> postParams = new HashMap<String, String>();

				postParams.put("picname", picID);
				// Every skin request is sent with category "5".
				postParams.put("category", "5");
				String urlPath = Torvivex_lib_Global.getTorvivexPath("imageFile");
				String response = HttpDataUtil
						.postDataWithoutCookie(urlPath, postParams);

				ImageDataBean imageDataBean = (ImageDataBean) JsonUtil
						.parseJson2Object(response, ImageDataBean.class);
				// A null bean or an empty URL leads to what=5; nothing is downloaded or saved.
				if (imageDataBean != null
						&& (!"".equals(imageDataBean.getData().getUrl()))) {
					String pickUrl = imageDataBean.getData().getUrl();
					// The file name is the decimal hashCode of the URL, so the same URL always
					// maps to the same file under skin/.
					String picName = String.valueOf(pickUrl.hashCode());
					String dataPath = Environment.getDataDirectory()
							+ "/data/" + mContext.getPackageName()
							+ "/skin/" + picName;
					File dataFile = new File(dataPath);
					if (!dataFile.getParentFile().exists()) {
						dataFile.getParentFile().mkdirs();
					}
					FileUtils.loadImgFileFromUrl(dataPath, pickUrl);
					String skinUrl = dataFile.getCanonicalPath();
					// Example: position 2 stores the path under key "skin_pic_url2". The path is
					// saved before the decode check, so it is recorded even when what=6 follows.
					CommonUtil.saveSkinInfo(mContext, "skin_pic_url"
							+ position, skinUrl);
					// Decoding the saved file only checks that the download gave a readable image;
					// the drawable itself is not sent to the handler.
					Drawable draw = BitmapDrawable.createFromPath(skinUrl);
					if (draw != null) {
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
						return 0;
					} else {
						handler.sendEmptyMessage(6);
						return 0;
					}
				} else {
					handler.sendEmptyMessage(5);
					return 0;
				}
			}
		});
		// 执行AsyncTask
		asyncTask.execute(0);
	}
}
