/*
 * UploadPicService calls onUploadStart, then onUploadProgress after each written chunk, then
 * onUploadSucc or onUploadFailed, all on its worker thread.
 */
package com.torvivex.client.listener;

import com.torvivex.client.bean.AddPicItemBean;

/**
 * 图片上传监听，每张图片的上传状态与进度（picItem 中的 uploadStatus, progress）
 */
public interface UploadPicListener {

	public void onUploadStart(AddPicItemBean picItem);

	public void onUploadProgress(AddPicItemBean picItem);

	public void onUploadSucc(AddPicItemBean picItem);

	public void onUploadFailed(AddPicItemBean picItem);
}
