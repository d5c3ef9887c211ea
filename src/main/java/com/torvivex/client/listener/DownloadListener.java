/*
 * Callbacks for each stage of a version download, from start through size progress and the saved
 * file to errors and update prompts.
 */
package com.torvivex.client.listener;

import java.io.File;

/**
 * 新版本下载监听
 */
public interface DownloadListener {

	public void onPreDownload();

	public void onDownloadSize(long totalSize, long size);

	public void onDownloaded(File file);

	public void onError();

	/** 有新版本 */
	public void onNeedUpdate();

	public void onOpenNewApplication();
}
