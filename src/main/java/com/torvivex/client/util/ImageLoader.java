/*
 * Loads a remote image into an ImageView on a worker thread. With an SD card, it first tries a
 * cached file named after the URL's hash code, and downloads into that file when the file is
 * absent or does not decode. Without a card, it decodes straight from the URL stream and writes
 * nothing. Decoded drawables are handed to the main thread through handler and displayer.
 */
package com.torvivex.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torvivex.client.http.HttpDataUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class ImageLoader extends BasicAsyncImgLoader
{
	public ImageLoader(Context c)
	{
		this.initBaseLoader(c);
	}

	public void loadImage(final String imgUrl, final ImageView view)
	{
		Thread thread = new Thread(new Runnable()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void run()
			{
				String fName = String.valueOf(imgUrl.hashCode());
				// Any network or decode failure here is swallowed, so the view is simply left
				// unchanged.
				if (!CommonUtil.hasSDCard())
				{
					try
					{
						URL url = new URL(imgUrl);
						InputStream inputStream = (InputStream) url.getContent();
						Drawable drawable;
						try
						{
							drawable = Drawable.createFromStream(inputStream, "src");
						}
						finally
						{
							inputStream.close();
						}
						if (drawable != null)
						{
							postImg(drawable, view);
						}
					}
					catch (Exception e)
					{
					}
					return;
				}

				// For example, a URL whose hashCode() is -42 is cached as
				// "<sdcard>/torvivex/pic/-42".
				String fPath = CommonUtil.getSDCardPath() + "/torvivex/pic/" + fName;
				File file = new File(fPath);
				if (file.exists())
				{
					Drawable drawable = BitmapUtil.getLimitDrawable(file, 0L);
					if (drawable != null)
					{
						postImg(drawable, view);
					} 
					else
					{
						noImage(fPath, imgUrl, view);
					}
				} 
				else
				{
					noImage(fPath, imgUrl, view);
				}
			}
		});

		executorService.submit(thread);
	}

	/**
	 * Runs on the worker thread; when the download returns null or the file does not decode,
	 * nothing is shown.
	 */
	public void noImage(String fPath, String imgUrl, ImageView view)
	{
		File f = HttpDataUtil.getFile(imgUrl, new File(fPath), mContext);
		if (f != null)
		{
			Drawable drawable = BitmapUtil.getLimitDrawable(f, 0L);
			if (drawable != null)
			{
				postImg(drawable, view);
			}
		}
	}

	private void postImg(final Drawable drawable, final ImageView view)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				displayer.display(drawable, view);
			}
		});
	}
}
