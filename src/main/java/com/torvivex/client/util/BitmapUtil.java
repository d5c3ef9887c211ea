package com.torvivex.client.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 图片解码与缩放
 */
public class BitmapUtil {

	/**
	 * 读取图片文件，不是图片时返回 null
	 */
	public static Bitmap getSDCardBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * A new bitmap w wide with the picture's aspect ratio; null for a null bitmap.
	 */
	public static Bitmap createThumbByBitmap(Bitmap bmp, int w) {
		if (bmp == null) {
			return null;
		}
		int h = Math.max(1, bmp.getHeight() * w / bmp.getWidth());
		Bitmap thumb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		new Canvas(thumb).drawBitmap(bmp, null, new Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return thumb;
	}

	/**
	 * The file as a Drawable; null when it is not a picture or is larger than limit bytes (0 = no
	 * limit).
	 */
	public static Drawable getLimitDrawable(File file, long limit) {
		if (limit > 0 && file.length() > limit) {
			return null;
		}
		return Drawable.createFromPath(file.getPath());
	}

	/**
	 * Decodes the file scaled down by powers of two until it fits w x h (the screen when w or h is
	 * 0, e.g. a view not laid out yet).
	 */
	public static Bitmap getBitmapLessThanScreen(String path, Context context, int w, int h) {
		if (w <= 0 || h <= 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / sample > w || opts.outHeight / sample > h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
