/*
 * Static helpers that choose a code path by the running API level, so one call works on old and
 * new systems.
 */
package com.torvivex.client.compat;

import android.content.Context;
import android.os.Build;
import android.widget.GridView;

import com.torvivex.client.activity208.R;

import java.lang.reflect.Field;

/**
 * 兼容旧系统的方法
 */
public class Compat {

	/**
	 * GridView 的列宽。API 16 以下没有 getColumnWidth，读 mColumnWidth；还没量出列宽时用 add_pic_item_w。
	 */
	public static int getGridViewColumnWidth(GridView gridView, Context context) {
		int w = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			w = gridView.getColumnWidth();
		} else {
			try {
				// Any failure of the reflective read leaves w at 0, so the fallback dimension
				// below is used.
				Field field = GridView.class.getDeclaredField("mColumnWidth");
				field.setAccessible(true);
				w = field.getInt(gridView);
			} catch (Exception e) {
			}
		}
		// For example, a width of 0 before the first layout returns add_pic_item_w in pixels
		// instead.
		return w > 0 ? w : context.getResources().getDimensionPixelSize(R.dimen.add_pic_item_w);
	}
}
