package com.torvivex.client.listener;

import com.torvivex.client.bean.AddPicItemBean;

/**
 * 图片格子点击监听
 */
public interface AddPicListener {

	/** 点击添加按钮 */
	public void onAddPic(AddPicItemBean picItem);

	/** 点击已添加的图片 */
	public void onEditPic(AddPicItemBean picItem);

	/** 点击重新上传 */
	public void onReSend();
}
