package com.torvivex.client.imagebrowse;

/**
 * 图片加载失败原因（目前的加载器失败时传 null）
 */
public class FailReason {
}
