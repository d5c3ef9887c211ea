/*
 * Runs picture-edit steps on background tasks and reports each result through the caller's
 * Handler. The steps are decoding a file into a Bitmap, turning a bitmap a quarter turn, and
 * writing a bitmap back as JPEG with an optional thumbnail. Each step takes its path or bitmap as
 * arguments, so the service keeps no state between calls.
 */
package com.torvivex.client.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.activity208.R;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.client.task.AsyncTaskWithoutHandler;
import com.torvivex.client.task.UserTask;
import com.torvivex.client.util.BitmapUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片编辑：读取、旋转、保存
 */
public class PicEditService {

	private static final PicEditService instance = new PicEditService();

	private PicEditService() {
	}

	public static PicEditService getInstance() {
		return instance;
	}

	/**
	 * 读取图片，4 with the bitmap, 6 when it cannot be read
	 */
	public void createBitmap(Context context, final Handler handler, final String path) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(context);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> container,
					Integer[] param) throws Exception {
				Bitmap bmp = null;
				try {
					InputStream in = new FileInputStream(path);
					try {
						// Decodes at full size. decodeStream returns null for data it cannot read,
						// and that null also leads to message 6.
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
				}
				if (bmp != null) {
					Message msg = handler.obtainMessage(4, bmp);
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(6);
				}
				return 0;
			}
		});
		asyncTask.execute(0);
	}

	/**
	 * 旋转图片：direction 1 向左(-90度)，0 向右(+90度)。5 with the turned bitmap and arg1 =
	 * direction, 4098 when it fails.
	 */
	public void rotateBitmap(Context context, final Handler handler, final Bitmap bmp,
			final int direction) {
		AsyncTaskWithoutHandler asyncTask = new AsyncTaskWithoutHandler(context);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> container,
					Integer[] param) throws Exception {
				try {
					Matrix matrix = new Matrix();
					// Direction 1 turns -90 degrees, and any other value, not only 0, turns +90.
					matrix.postRotate(direction == 1 ? -90 : 90);
					// Returns a new bitmap with width and height swapped, so 800x600 becomes
					// 600x800. filter=true smooths the resampled pixels.
					Bitmap rBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
							bmp.getHeight(), matrix, true);
					Message msg = handler.obtainMessage(5, rBmp);
					// arg1 carries the direction back, so the handler knows which way the picture
					// turned.
					msg.arg1 = direction;
					handler.sendMessage(msg);
				} catch (Throwable e) {
					handler.sendEmptyMessage(4098);
				}
				return 0;
			}
		});
		asyncTask.execute(0);
	}

	/**
	 * 保存旋转后的图片到path，then 8 with a thumbnail when needThumb, else 7
	 */
	public void copyBitmap(final Context context, final Handler handler, final String path,
			final Bitmap bmp, final boolean needThumb) {
		AsyncTaskWithHandler asyncTask = new AsyncTaskWithHandler(context, handler);
		asyncTask.registerCallback(new UserTask.TaskCallback<Integer, Void, Integer>() {
			@Override
			public Integer call(UserTask<Integer, Void, Integer> container,
					Integer[] param) throws Exception {
				// Overwrites any file at path. An IOException from opening or closing propagates
				// out of call, so neither 7 nor 8 is sent.
				FileOutputStream out = new FileOutputStream(new File(path));
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
				if (needThumb) {
					// The thumbnail size comes from dimension resource add_pic_item_w, converted
					// to pixels.
					Bitmap thumb = BitmapUtil.createThumbByBitmap(bmp, context
							.getResources().getDimensionPixelSize(R.dimen.add_pic_item_w));
					handler.sendMessage(handler.obtainMessage(8, thumb));
				} else {
					handler.sendEmptyMessage(7);
				}
				return 0;
			}
		});
		asyncTask.execute(0);
	}
}
