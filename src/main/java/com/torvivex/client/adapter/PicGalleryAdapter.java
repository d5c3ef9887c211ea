/*
 * Feeds an AdGallery with images from an ImgListBean. The adapter reports Integer.MAX_VALUE items,
 * so the gallery can keep scrolling while each position wraps onto the real image list by modulo.
 * getView creates an AsyncGalleryImageLoader for each row and tags the ImageView with the image
 * URL. When the loader has no bitmap ready, its callback finds the view again in the gallery by
 * that tag. notifyData replaces the data and refreshes; setData replaces it without notifying the
 * gallery.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torvivex.client.activity208.R;
import com.torvivex.client.bean.ImgListBean;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.util.AsyncGalleryImageLoader;
import com.torvivex.client.view.AdGallery;

public class PicGalleryAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private LayoutInflater mInflater;
	
	private ImgListBean mData;
	
	private AdGallery picGallery;
	
	public PicGalleryAdapter( Context c, ImgListBean data, AdGallery gallery){
		
		mContext = c;
		mData = data;
		picGallery = gallery;
		mInflater = LayoutInflater.from(mContext);
		
	}

	public void notifyData(ImgListBean data){
		mData = data;
		
		notifyDataSetChanged();
		
	}
	
	public void setData(ImgListBean data){
		
		mData = data;
		
	}

	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		// Every position wraps onto an image, as getView does. An empty image list makes the
		// modulo throw ArithmeticException.
		return mData.getImgList().get(position%getDataSize());
	}

	public long getItemId(int position) {
		return position;
	}

	public int getDataSize() {
		return mData.getImgList().size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null){
			
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.pic_show_item, null);
			
			holder.imgView = (ImageView)convertView.findViewById(R.id.pic);
			holder.loadBar = (ProgressBar)convertView.findViewById(R.id.load_bar);
			
			convertView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder)convertView.getTag();
			
		}
		
		// Example: with 3 images, position 7 maps to index 1, because 7 % 3 = 1.
		PostDetailTypeBean dataBean = mData.getImgList().get(position%getDataSize());
		
		String imgUrl = dataBean.getMsg();
		
		// 图片url创建filename
		
		if(imgUrl != null && !"".equals(imgUrl)){
			
			// The cache file name is the URL's String.hashCode written as decimal text, so two
			// URLs with the same hash share a file name.
			String fileName = "" + imgUrl.hashCode();
			AsyncGalleryImageLoader imageLoader = new AsyncGalleryImageLoader(
					mContext, fileName, imgUrl, holder.imgView);
			
			// The URL tag lets the callback below find the view with findViewWithTag. If the row
			// has since been rebound to a different URL, the lookup misses and the late image is
			// not applied.
			holder.imgView.setTag(imgUrl);
			
			Bitmap image = imageLoader
					.loadDrawable(new AsyncGalleryImageLoader.ImageCallback() {

						public void imgLoaded(Drawable imageDrawable, String eTag) {
							ImageView imageViewByTag = (ImageView) picGallery
									.findViewWithTag(eTag);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			
			// A non-null return means the bitmap is available right away, so the progress bar is
			// hidden here. The callback path only sets the drawable and leaves the progress bar
			// alone.
			if (image != null) {
				holder.loadBar.setVisibility(View.GONE);
				holder.imgView.setImageBitmap(image);
			}
			
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		
		public ImageView imgView;
		public ProgressBar loadBar;
		
	}

}
