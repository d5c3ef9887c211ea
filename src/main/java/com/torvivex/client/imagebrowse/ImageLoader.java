/*
 * A singleton that loads article images by URL and reports each result to an ImageLoadingListener.
 * An empty URL or unmounted storage gets the placeholder at once. A live soft-cached bitmap is
 * returned on the calling thread. Otherwise a task on the inherited executor tries three sources
 * in order: a gallery thumbnail, then the full file decoded within w and h, then a download into
 * the pic folder. Results from that task are cached and posted through the inherited handler.
 * initImageLoader must run first so that the base loader's context is set.
 */
package com.torvivex.client.imagebrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.torvivex.client.activity208.R;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.listener.ImageLoadingListener;
import com.torvivex.client.util.BasicAsyncImgLoader;
import com.torvivex.client.util.BitmapUtil;
import com.torvivex.client.util.LogUtil;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 用来加载文章图片的load图片
 */
public class ImageLoader extends BasicAsyncImgLoader {

	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		return instance;
	}

	private ImageLoader() {

	}

	/**
	 * w and h bound the decoded size. The pager passes its own width and height, and both are 0 if
	 * it has not been laid out yet.
	 */
	public void initImageLoader(Context context, int w, int h) {
		initBaseLoader(context);
		this.w = w;
		this.h = h;
	}

	private int w;
	private int h;

	public void displayImage(final String url,
			final ImageLoadingListener loadListener) {
		// onLoadingStarted fires on every call, even for an empty URL, before any check is made.
		loadListener.onLoadingStarted(url);
		// 图片地址为空
		if (TextUtils.isEmpty(url)) {
			// Both early exits decode the nopic placeholder and report it as complete, not as
			// failed, on the calling thread.
			Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.nopic);
			loadListener.onLoadingComplete(url, bmp);
			return;
		}
		// 没有sd卡
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.nopic);
			loadListener.onLoadingComplete(url, bmp);
			return;

		}
		// 内存存在
		if (softCache.containsKey(url)) {
			SoftReference<Bitmap> softBmp = softCache.get(url);
			if (softBmp != null) {
				Bitmap bmp = softBmp.get();
				if (bmp != null && !bmp.isRecycled()) {
					LogUtil.e("displayImage", "bitmap in cache ==> " + url);
					loadListener.onLoadingComplete(url, bmp);
					return;
				}
			}

		}

		// sd卡显示
		Thread displayImgTask = new Thread(new Runnable() {
			@Override
			public void run() {

				// The file name is the URL's hashCode in decimal. For example, a hash of -42 gives
				// pic/-42, and two URLs with equal hashes share one file.
				String fileName = url.hashCode() + "";
				LogUtil.e("displayImgTask", "fileName ==> " + fileName);

				String sdPath = Environment.getExternalStorageDirectory() + "/"
						+ "torvivex" + "/pic/" + fileName;

				// The gallery thumbnail is tried first, and it is read with getSDCardBitmap rather
				// than the decoder bounded by w and h.
				String galleryThumbPath = sdPath + "_gallery_thumb";

				File galleryThumb = new File(galleryThumbPath);
				Bitmap bmp = null;
				// gallery 缩略图存在
				if (galleryThumb.exists()) {
					try {
						bmp = BitmapUtil.getSDCardBitmap(galleryThumbPath);
					} catch (Exception e) {

					}
					// A thumbnail that fails to decode falls through to the full file.
					if (bmp != null) {
						postImg(url, bmp, loadListener);
						return;
					}
				}

				File picFile = new File(sdPath);
				// 图片存在
				if (picFile.exists()) {
					try {
						bmp = BitmapUtil.getBitmapLessThanScreen(sdPath,
								mContext, w, h);
					} catch (Exception e) {

					}

					// A full file that fails to decode is reported as a failure.
					if (bmp != null) {
						postImg(url, bmp, loadListener);
					} else {
						postFailed(url, loadListener);
					}
				} else {
					noPic(url, sdPath, loadListener);
				}

			}
		});

		// Only the wrapped run() matters here, because the executor runs it on one of its own
		// threads.
		executorService.submit(displayImgTask);
	}

	private void postImg(final String url, final Bitmap bmp,
			final ImageLoadingListener loadListener) {
		// The cache is written on the worker before the result is posted. A later displayImage for
		// the same URL can therefore hit the cache even before this listener runs.
		softCache.put(url, new SoftReference<Bitmap>(bmp));
		handler.post(new Runnable() {

			@Override
			public void run() {
				loadListener.onLoadingComplete(url, bmp);
			}
		});

	}

	/**
	 * Delivers a failure on the handler's thread; the loader has no reason to give, so it is null.
	 */
	private void postFailed(final String url, final ImageLoadingListener loadListener) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				loadListener.onLoadingFailed(url, null);
			}
		});
	}

	private void noPic(String url, String sdPath,
			ImageLoadingListener loadListener) {
		// sMap marks URLs that are being downloaded. A second request for the same URL during a
		// download returns without any callback, so its listener never hears complete or failed.
		if (!sMap.containsKey(url)) {
			sMap.put(url, url);
		} else {
			return;
		}

		Bitmap bmp = null;
		try {
			// getFile saves to sdPath, and a null result means nothing was saved.
			File f = HttpDataUtil
					.getFile(url, new File(sdPath), mContext);

			if (f != null) {
				bmp = BitmapUtil.getBitmapLessThanScreen(sdPath,
						mContext, w, h);
			}
		} catch (Exception e) {

		}
		// A failed download or a file that does not decode is reported as a failure.
		if (bmp != null) {
			postImg(url, bmp, loadListener);
		} else {
			postFailed(url, loadListener);
		}

		// The mark is cleared after the result is posted. A later request can then try again, and
		// if the file now exists it takes the disk path instead.
		sMap.remove(url);

	}
}
