/*
 * Wraps a list of PostDetailTypeBean entries, exposed through a getter only.
 */
package com.torvivex.client.bean;

import java.util.List;

/**
 * 帖子中的图片列表
 */
public class ImgListBean {
	private List<PostDetailTypeBean> imgList;

	public List<PostDetailTypeBean> getImgList() {
		return imgList;
	}
}
