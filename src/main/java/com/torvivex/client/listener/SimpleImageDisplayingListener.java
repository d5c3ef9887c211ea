/*
 * Mirrors the image-loading callbacks but takes a picture slot instead of an address. It
 * implements no interface, so subclasses override only the stages they need.
 */
package com.torvivex.client.listener;

import android.graphics.Bitmap;

import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.imagebrowse.FailReason;

/**
 * 本地图片缩略图显示监听（按图片格子回调），空实现
 */
public class SimpleImageDisplayingListener {

	public void onLoadingStarted(AddPicItemBean picItem) {
	}

	public void onLoadingFailed(AddPicItemBean picItem, FailReason failReason) {
	}

	public void onLoadingComplete(AddPicItemBean picItem, Bitmap loadedImage) {
	}

	public void onLoadingCancelled(AddPicItemBean picItem) {
	}
}
