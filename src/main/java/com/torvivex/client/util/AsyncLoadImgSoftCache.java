package com.torvivex.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * 加载一张图片（如头像）到 ImageView：已缓存的图片直接返回，否则后台加载后在主线程显示
 */
public class AsyncLoadImgSoftCache extends BasicAsyncImgLoader {
	private String url;
	private ImageView imageView;
	private boolean isBackground;	//true 设为背景，false 设为图片

	public AsyncLoadImgSoftCache(Context context, String url, ImageView imageView, boolean isBackground) {
		initBaseLoader(context);
		this.url = url;
		this.imageView = imageView;
		this.isBackground = isBackground;
	}

	/**
	 * Returns the cached bitmap at once for the caller to show. Otherwise returns null, and the
	 * picture is shown in the view when it arrives. An empty url loads nothing.
	 */
	@SuppressWarnings("deprecation")
	public Bitmap loadImg() {
		if (url == null || "".equals(url)) {
			return null;
		}
		Bitmap bmp = getCacheBitmap(url);
		if (bmp != null) {
			return bmp;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = loadBitmap(url, url.hashCode() + "");
				if (bmp == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isBackground) {
							imageView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bmp));
						} else {
							displayer.display(bmp, imageView);
						}
					}
				});
			}
		});
		return null;
	}
}
