/*
 * One cell of the picture grid. addPic tells a real picture from the add button. While a picture
 * uploads, uploadStatus and progress track it, and imgUrl holds the server address once it is
 * done. It is Serializable, so a cell can travel in an Intent or a Bundle.
 */
package com.torvivex.client.bean;

import java.io.Serializable;

/**
 * 回复中的一张图片（图片格子中的一格）
 */
public class AddPicItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String picPath;	//本地图片路径
	private boolean addPic;	//true 已添加的图片，false 添加按钮
	private String imgUrl;	//上传后的地址
	private String imgDesc;	//图片描述
	/**
	 * These three codes are the only values named here; 0, the default of a new bean, is not one
	 * of them.
	 */
	private int uploadStatus;	//1 已上传 2 上传失败 3 待上传/上传中
	private String progress;	//上传进度，如 "50%"
	private int position;	//在格子中的位置

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public boolean isAddPic() {
		return addPic;
	}

	public void setAddPic(boolean addPic) {
		this.addPic = addPic;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgDesc() {
		return imgDesc;
	}

	public void setImgDesc(String imgDesc) {
		this.imgDesc = imgDesc;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	/**
	 * position has a setter but no getter in this class.
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
