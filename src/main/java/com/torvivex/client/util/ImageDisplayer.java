/*
 * Keeps one shared loader that turns local image files into thumbnails off the main thread and
 * reports each result through a listener. displayImage marks a path as in progress in sMap, then a
 * task on executorService first tries the soft-reference cache and otherwise decodes the file and
 * scales it to getThumb_bmp_w(). Success goes to the main thread through handler, and the
 * thumbnail is cached by path. The in-progress mark is always cleared at the end, so the same path
 * can be requested again.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.torvivex.client.activity208.R;
import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.listener.SimpleImageDisplayingListener;

import java.io.File;
import java.lang.ref.SoftReference;

public class ImageDisplayer extends BasicAsyncImgLoader
{
	private static final ImageDisplayer instance = new ImageDisplayer();

	public static ImageDisplayer getInstance()
	{
		return instance;
	}

	private ImageDisplayer()
	{
	}

	/**
	 * Must run before displayImage, because getThumb_bmp_w reads mContext when no width was set.
	 */
	public void init(Context c)
	{
		this.initBaseLoader(c);
	}

	public void displayImage(final AddPicItemBean picItem, final SimpleImageDisplayingListener loadListener)
	{
		// A second request for a path still in progress is dropped, and its listener gets no
		// callbacks at all.
		if (sMap.containsKey(picItem.getPicPath()))
		{
			return;
		}

		sMap.put(picItem.getPicPath(), picItem.getPicPath());
		loadListener.onLoadingStarted(picItem);

		Thread displayImgTask = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap bmp = null;
				Bitmap thump = null;
				try
				{
					// A cached thumbnail whose bitmap has been reclaimed yields null here and
					// falls through to decoding the file again.
					SoftReference<Bitmap> softBmp = softCache.get(picItem.getPicPath());
					if (softBmp != null)
					{
						thump = softBmp.get();
						if (thump != null)
						{
							if (!thump.isRecycled())
							{
								postImg(picItem, thump, loadListener);
							}
							return;
						}
					} 

					File pFile = new File(picItem.getPicPath());
					// A missing file is reported as a failure.
					if (!pFile.exists())
					{
						// This callback and the one below run on the worker thread, while
						// onLoadingComplete is posted to the handler.
						loadListener.onLoadingFailed(picItem, null);
						return;
					}

					// Decode or scale errors are swallowed and leave thump null, which the check
					// below reports as a failure.
					try
					{
						bmp = BitmapUtil.getSDCardBitmap(picItem.getPicPath());
						thump = BitmapUtil.createThumbByBitmap(bmp, getThumb_bmp_w());
					}
					catch (Exception e)
					{
					}

					if (thump == null)
					{
						loadListener.onLoadingFailed(picItem, null);
						return;
					}

					postImg(picItem, thump, loadListener);
					softCache.put(picItem.getPicPath(), new SoftReference<Bitmap>(thump));
				}
				finally
				{
					// Only the full-size bitmap is recycled; the thumbnail stays alive because it
					// was handed to the listener and the cache.
					if (bmp != null)
					{
						bmp.recycle();
					}
					sMap.remove(picItem.getPicPath());
					System.gc();
				}
			}
		});
		executorService.submit(displayImgTask);
	}

	private void postImg(final AddPicItemBean picItem, final Bitmap bmp, final SimpleImageDisplayingListener loadListener)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				loadListener.onLoadingComplete(picItem, bmp);
			}
		});
	}

	private int thumb_bmp_w;

	public int getThumb_bmp_w()
	{
		// A width of 0 means unset, so the dimension resource is used; setThumb_bmp_w(0) restores
		// that default.
		return thumb_bmp_w == 0 ? mContext.getResources().getDimensionPixelSize(R.dimen.add_pic_item_w) : thumb_bmp_w;
	}

	public void setThumb_bmp_w(int thumb_bmp_w)
	{
		this.thumb_bmp_w = thumb_bmp_w;
	}

}
