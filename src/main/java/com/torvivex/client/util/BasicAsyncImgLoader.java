package com.torvivex.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.torvivex.client.bitamp.display.BitmapDisplayer;
import com.torvivex.client.bitamp.display.FadeInBitmapDisplayer;
import com.torvivex.client.http.HttpDataUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步图片加载的基类：后台线程池加载，主线程 handler 显示，图片按地址放在共用的软引用缓存中
 */
public class BasicAsyncImgLoader {

	/** 图片地址 -> 图片 */
	public static Map<String, SoftReference<Bitmap>> softCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/** 正在加载的图片 */
	protected static Map<String, String> sMap = Collections
			.synchronizedMap(new HashMap<String, String>());

	protected static ExecutorService executorService = Executors.newFixedThreadPool(3);

	protected Context mContext;

	protected Handler handler = new Handler(Looper.getMainLooper());

	protected BitmapDisplayer displayer = new FadeInBitmapDisplayer(500);

	public void initBaseLoader(Context context) {
		mContext = context;
	}

	/**
	 * The cached bitmap of this url, or null when there is none or it was recycled.
	 */
	protected Bitmap getCacheBitmap(String url) {
		SoftReference<Bitmap> softBmp = softCache.get(url);
		Bitmap bmp = softBmp == null ? null : softBmp.get();
		return bmp != null && !bmp.isRecycled() ? bmp : null;
	}

	/**
	 * Runs on a worker thread. The picture file is fileName under torvivex/pic on the SD card (the
	 * app's cache folder without one); a missing or broken file is downloaded from url. The bitmap
	 * is put in softCache. One url is loaded by one thread at a time, so two loads never write the
	 * same file together.
	 */
	protected Bitmap loadBitmap(String url, String fileName) {
		synchronized (url.intern()) {
			Bitmap bmp = getCacheBitmap(url);
			if (bmp != null) {
				return bmp;
			}
			File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					? new File(Environment.getExternalStorageDirectory(), "torvivex/pic")
					: mContext.getCacheDir();
			File file = new File(dir, fileName);
			if (file.exists()) {
				bmp = BitmapUtil.getSDCardBitmap(file.getPath());
			}
			if (bmp == null && HttpDataUtil.getFile(url, file, mContext) != null) {
				bmp = BitmapUtil.getSDCardBitmap(file.getPath());
			}
			if (bmp != null) {
				softCache.put(url, new SoftReference<Bitmap>(bmp));
			}
			return bmp;
		}
	}
}
