/*
 * A plain ImageView subclass. Each constructor only forwards to the matching ImageView
 * constructor, so the view can be built in code or inflated from layout XML.
 */
package com.torvivex.client.imagebrowse;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片浏览页中显示图片的 ImageView
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
