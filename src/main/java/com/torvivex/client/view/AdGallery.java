/*
 * A Gallery subclass that adds no behaviour. Its three constructors forward to Gallery, so it can
 * be built in code or inflated from XML, with or without a default style.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 广告、帖子图片轮播的 Gallery
 */
@SuppressWarnings("deprecation")
public class AdGallery extends Gallery {

	public AdGallery(Context context) {
		super(context);
	}

	public AdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
