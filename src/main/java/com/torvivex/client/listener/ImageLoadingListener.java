/*
 * Four callbacks that trace one image load: a start, then failure, completion with the decoded
 * Bitmap, or cancellation.
 */
package com.torvivex.client.listener;

import android.graphics.Bitmap;

import com.torvivex.client.imagebrowse.FailReason;

/**
 * 图片加载监听（按图片地址回调）
 */
public interface ImageLoadingListener {

	public void onLoadingStarted(String imageUri);

	public void onLoadingFailed(String imageUri, FailReason failReason);

	public void onLoadingComplete(String imageUri, Bitmap loadedImage);

	public void onLoadingCancelled(String imageUri);
}
