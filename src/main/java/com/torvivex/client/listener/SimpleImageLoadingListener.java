/*
 * Gives every ImageLoadingListener method an empty body, so a subclass writes only the stages it
 * reacts to, such as onLoadingComplete.
 */
package com.torvivex.client.listener;

import android.graphics.Bitmap;

import com.torvivex.client.imagebrowse.FailReason;

/**
 * 空实现，只需覆盖要用的回调
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {

	public void onLoadingStarted(String imageUri) {
	}

	public void onLoadingFailed(String imageUri, FailReason failReason) {
	}

	public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
	}

	public void onLoadingCancelled(String imageUri) {
	}
}
