package com.torvivex.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Gallery 图片加载：缓存中的图片直接返回，否则后台加载，加载完在主线程回调 ImageCallback
 */
public class AsyncGalleryImageLoader extends BasicAsyncImgLoader {
	private String imgName;
	private String url;

	/**
	 * imgName is the cache file name; the view is found again by the caller through its url tag.
	 */
	public AsyncGalleryImageLoader(Context context, String imgName, String url, ImageView imageView) {
		initBaseLoader(context);
		this.imgName = imgName;
		this.url = url;
	}

	/**
	 * Returns the cached bitmap, or null and later calls imgLoaded(drawable, url) on the main
	 * thread. Nothing is called back when the picture cannot be loaded.
	 */
	public Bitmap loadDrawable(final ImageCallback callback) {
		Bitmap bmp = getCacheBitmap(url);
		if (bmp != null) {
			return bmp;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = loadBitmap(url, imgName);
				if (bmp == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imgLoaded(new BitmapDrawable(mContext.getResources(), bmp), url);
					}
				});
			}
		});
		return null;
	}

	public interface ImageCallback {
		public void imgLoaded(Drawable imageDrawable, String eTag);
	}
}
