/*
 * Turns a camera file or a gallery pick into a JPEG at picPath whose longer side is about 1024
 * pixels at most, working on a background task. Both public overloads reduce their input to a Uri
 * and share one private pipeline: read the bounds, pick a power-of-two sample size, decode,
 * compress at quality 90, and report through the Handler. open reads file: Uris directly and all
 * other Uris through the ContentResolver.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.UserTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 添加图片：把拍照或相册选中的图片缩小后保存到picPath. Sends 1 first, then 8195 with the written
 * path and 8196 with the bitmap, or 8197 on failure.
 */
public class AddPicService {

	// 图片的最大边长
	private static final int MAX_SIDE = 1024;

	private static final AddPicService instance = new AddPicService();

	private AddPicService() {
	}

	public static AddPicService getInstance() {
		return instance;
	}

	/**
	 * 从拍照的临时文件添加图片
	 */
	public void addPic(Context context, Handler handler, final String tmpPath, String picPath) {
		addPic(context, handler, Uri.fromFile(new File(tmpPath)), picPath);
	}

	/**
	 * 从相册选中的图片添加图片
	 */
	public void addPic(Context context, Handler handler, Intent data, String picPath) {
		addPic(context, handler, data.getData(), picPath);
	}

	private void addPic(final Context context, final Handler handler, final Uri uri,
			final String picPath) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(context, handler);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> container,
					Integer[] param) throws Exception {
				Bitmap bmp = null;
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// This first pass fills only outWidth and outHeight, with no pixels, so a huge
					// image is never decoded at full size.
					opts.inJustDecodeBounds = true;
					InputStream in = open(context, uri);
					BitmapFactory.decodeStream(in, null, opts);
					in.close();
					int sample = 1;
					// Doubles the sample until the longer side fits. For example, 4000x3000 gives
					// 4000 at sample 1, 2000 at 2 and 1000 at 4, so sample 4 is used.
					while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
						sample *= 2;
					}
					// A fresh Options clears inJustDecodeBounds. The uri is reopened because the
					// bounds pass used up the first stream.
					opts = new BitmapFactory.Options();
					opts.inSampleSize = sample;
					in = open(context, uri);
					bmp = BitmapFactory.decodeStream(in, null, opts);
					in.close();
					if (bmp != null) {
						File picFile = new File(picPath);
						// Creates any missing parent folders of picPath before the file is opened
						// for writing.
						picFile.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(picFile);
						try {
							bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
						} finally {
							out.close();
						}
					}
				} catch (Exception e) {
					// Any failure while opening, decoding or writing ends in message 8197 below,
					// even if a bitmap was already decoded.
					bmp = null;
				}
				if (bmp == null) {
					handler.sendEmptyMessage(8197);
					return 0;
				}
				// The path message is queued before the bitmap message, so the handler receives
				// 8195 first and then 8196.
				handler.sendMessage(handler.obtainMessage(8195, picPath));
				handler.sendMessage(handler.obtainMessage(8196, bmp));
				return 0;
			}
		});
		asyncTask.execute(0);
	}

	private InputStream open(Context context, Uri uri) throws Exception {
		if ("file".equals(uri.getScheme())) {
			return new FileInputStream(uri.getPath());
		}
		return context.getContentResolver().openInputStream(uri);
	}
}
