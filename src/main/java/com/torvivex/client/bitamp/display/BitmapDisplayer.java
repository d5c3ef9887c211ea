/*
 * Declares three ways to put an image into an ImageView: from a Drawable, from a Bitmap (which
 * returns a Bitmap), or from a resource id.
 */
package com.torvivex.client.bitamp.display;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 显示bitmap
 */
public interface BitmapDisplayer {

	
	public void display(Drawable d, ImageView iv);

	public Bitmap display(Bitmap bitmap, ImageView iv);

	public void display(int mResId, ImageView iv);
	
}
