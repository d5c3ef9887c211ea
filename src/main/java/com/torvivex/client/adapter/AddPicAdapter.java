/*
 * Backs a grid of picture slots. Each row is a map whose "data" entry is an AddPicItemBean. A slot
 * whose bean says isAddPic() is false is the plain add button, and a tap on it reports onAddPic.
 * Every other slot shows a thumbnail with an upload-status overlay; a tap reports onEditPic, and
 * the retry button reports onReSend through the shared AddPicListener. Thumbnails load through the
 * ImageDisplayer singleton, and its callbacks find the right ImageView in the grid by its bean
 * tag, so results for recycled cells are dropped.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.client.activity208.R;
import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.compat.Compat;
import com.torvivex.client.imagebrowse.FailReason;
import com.torvivex.client.listener.AddPicListener;
import com.torvivex.client.listener.SimpleImageDisplayingListener;
import com.torvivex.client.util.ImageDisplayer;
import com.torvivex.client.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class AddPicAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInFlater = null;
	private ArrayList<HashMap<String, AddPicItemBean>> mData = null;
	private NoScrollGridView gridView = null;
	private AddPicListener addPicListener = null;

	public AddPicAdapter(Context context, ArrayList<HashMap<String, AddPicItemBean>> linkList, NoScrollGridView gridView, AddPicListener addPicListener) {
		this.mContext = context;
		mInFlater = LayoutInflater.from(context);
		this.mData = linkList;
		this.gridView = gridView;
		this.addPicListener = addPicListener;
	}

	@Override
	public int getCount() {
		return mData==null?0:mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Asking for the position one past the end returns a placeholder Object; every other
		// position returns the row map.
		return position==mData.size()?new Object():mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("AddPicAdapter--getView=>"+position);
		ViewHolder holder = null;
		// 比较耗时，所以利用了Tag缓存控件
		if (convertView == null) {
			holder = new ViewHolder();// 创建holder
			convertView = mInFlater.inflate(R.layout.add_pic_item, null);// 获得实例
			holder.upload_state_layout = (RelativeLayout) convertView.findViewById(R.id.upload_state_layout);
			holder.pic_layout = (RelativeLayout) convertView.findViewById(R.id.pic_layout);
			holder.pic_img =(ImageView) convertView.findViewById(R.id.pic_img);
			holder.progress_view =(TextView) convertView.findViewById(R.id.progress_view);
			holder.upload_control =(ImageButton) convertView.findViewById(R.id.upload_control);
			convertView.setTag(holder);// 设置tag
		} else {
			holder = (ViewHolder) convertView.getTag();// 已有tag
		}
		
		// Each row map must hold a bean under "data"; the bean is told its current position so
		// later callbacks can refer to it.
		AddPicItemBean picItem = mData.get(position).get("data");
		picItem.setPosition(position);
		
		// The bean itself is the tag; the click listeners and load callbacks read it back rather
		// than capturing this row's bean.
		holder.pic_img.setTag(picItem);
		// Resets the image first, so a recycled cell never shows the previous slot's thumbnail
		// while the new one loads.
		holder.pic_img.setImageResource(R.drawable.add_pic);
		
		// Both the picture and its overlay are made square at the grid's column width, e.g. a
		// 200-pixel column gives 200x200.
		int cw = Compat.getGridViewColumnWidth(gridView, mContext);
		ViewGroup.LayoutParams pic_lp = holder.pic_layout.getLayoutParams();
		pic_lp.height = cw;
		pic_lp.width = cw;
		ViewGroup.LayoutParams state_lp = holder.upload_state_layout.getLayoutParams();
		state_lp.height = cw;
		state_lp.width = cw;
		
		// Each overlay view gets a tag of the picture path plus a fixed suffix, so a path names
		// one view of each kind in the grid.
		holder.upload_state_layout.setTag(picItem.getPicPath() + "upload_state_layout");
		holder.progress_view.setTag(picItem.getPicPath() + "progress_view");
		holder.upload_control.setTag(picItem.getPicPath() + "upload_control");
		
		// Add-button slot: the overlay is hidden and a tap asks for a new picture.
		if(!picItem.isAddPic()){
			holder.upload_state_layout.setVisibility(View.GONE);
			holder.pic_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddPicItemBean picItem = (AddPicItemBean) v.getTag();
					addPicListener.onAddPic(picItem);
				}
			});
		}
		else{
			// Status 1 shows "100%" with no retry button. Status 2 shows the stored progress plus
			// the retry button. Status 3 shows the progress, or "0%" when it is empty. Any other
			// status leaves visibility as the recycled cell had it.
			if(picItem.getUploadStatus() == 1){
				holder.upload_state_layout.setVisibility(View.VISIBLE);
				holder.progress_view.setVisibility(View.VISIBLE);
				holder.upload_control.setVisibility(View.GONE);
				holder.progress_view.setText("100%");
			}
			else if(picItem.getUploadStatus() == 2){
				holder.upload_state_layout.setVisibility(View.VISIBLE);
				holder.progress_view.setVisibility(View.VISIBLE);
				holder.upload_control.setVisibility(View.VISIBLE);
				holder.progress_view.setText(picItem.getProgress());
			}
			else if(picItem.getUploadStatus() == 3){
				holder.upload_state_layout.setVisibility(View.VISIBLE);
				holder.progress_view.setVisibility(View.VISIBLE);
				holder.upload_control.setVisibility(View.GONE);
				if(picItem.getProgress() != null && !"".equals(picItem.getProgress())){
					holder.progress_view.setText(picItem.getProgress());
				}
				else{
					holder.progress_view.setText("0%");
				}
			}
			
			ImageDisplayer imgdisplayser = ImageDisplayer.getInstance();
			imgdisplayser.init(mContext);
			// The thumbnail width is set to the column width before each load, so decoded images
			// fit the cell.
			imgdisplayser.setThumb_bmp_w(cw);
			imgdisplayser.displayImage(picItem, new SimpleImageDisplayingListener(){

				@Override
				public void onLoadingStarted(AddPicItemBean picItem) {
					
				}

				@Override
				public void onLoadingFailed(AddPicItemBean picItem,
						FailReason failReason) {
					// Finds the cell by bean tag; null means the cell has since been reused for
					// another picture, so the failure image is skipped.
					ImageView pic_img = (ImageView)gridView.findViewWithTag(picItem);
					if(pic_img != null){
							pic_img.setImageResource(R.drawable.noface);
					}
				}

				@Override
				public void onLoadingComplete(AddPicItemBean picItem,
						Bitmap loadedImage) {
					ImageView pic_img = (ImageView)gridView.findViewWithTag(picItem);
					if(pic_img != null 
							&& loadedImage != null
							&& !loadedImage.isRecycled()){
						try{
							pic_img.setImageBitmap(loadedImage);
						}catch(Exception e){
						}
					}
				}

				@Override
				public void onLoadingCancelled(AddPicItemBean picItem) {
					
				}});
			
			holder.pic_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AddPicItemBean picItem = (AddPicItemBean) v.getTag();
					addPicListener.onEditPic(picItem);
				}
			});
			
			holder.upload_control.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addPicListener.onReSend();
				}
			});
		}
		return convertView;
	}

	private class ViewHolder { // 相当于一个临时的容器，缓存当前类的耗时的控件，从而减轻下次调用时的耗时。
		public RelativeLayout upload_state_layout;
		public RelativeLayout pic_layout;
		public ImageView pic_img;
		public TextView progress_view;
		public ImageButton upload_control;
	}
}
