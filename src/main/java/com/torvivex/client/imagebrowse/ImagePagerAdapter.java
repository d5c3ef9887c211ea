/*
 * A pager adapter that shows one zoomable image page for each PostDetailTypeBean, using the bean's
 * msg as the image URL. Each page is inflated and its views are tagged: the image with the URL,
 * the progress bar with the URL plus "spinner". The page is then added to the pager and loaded
 * through the shared ImageLoader. Callbacks may arrive after a page has scrolled away, so they
 * look up views by tag in the pager and drop the result if the view is gone. Loaded bitmaps fade
 * in over 500 ms, and a null or recycled result shows the nopic placeholder.
 */
package com.torvivex.client.imagebrowse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torvivex.client.activity208.R;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.bitamp.display.BitmapDisplayer;
import com.torvivex.client.bitamp.display.FadeInBitmapDisplayer;
import com.torvivex.client.listener.SimpleImageLoadingListener;
import com.torvivex.client.util.LogUtil;

import java.util.List;

/**
 * 侧滑图片的adapter
 */
public class ImagePagerAdapter extends PagerAdapter {

	private BitmapDisplayer displayer = new FadeInBitmapDisplayer(500);
	private LayoutInflater mInflater;
	private List<PostDetailTypeBean> mData;
	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ViewPager mViewPager;

	public ImagePagerAdapter(Context context, List<PostDetailTypeBean> data,
			ViewPager viewPager) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
		mViewPager = viewPager;
		// The loader is a singleton, so each new adapter overwrites its size bounds for every
		// user. The sizes are 0 if the pager has not been measured yet.
		imageLoader.initImageLoader(mContext, viewPager.getWidth(),
				viewPager.getHeight());
	}

	@Override
	public int getCount() {
		// mData is held by reference, so changes to the list appear once notifyDataSetChanged is
		// called.
		return mData.size();

	}

	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the inflated layout itself as the key object, so a view matches
		// its key only when the two are the same object.
		return view.equals(object);
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	public int getDataSize() {
		return mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LogUtil.e("instantiateItem--position=>", "position=" + position);

		final View imageLayout = mInflater.inflate(
				R.layout.item_pager_image, container, false);
		final PhotoView imageView = (PhotoView) imageLayout
				.findViewById(R.id.image);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.loading);
		final PostDetailTypeBean dataBean = mData.get(position); // 数据处理
		LogUtil.e("instantiateItem--imgurl=>", "imgurl=" + dataBean.getMsg());
		// The tags let the callbacks find these views later. If two pages have the same URL they
		// share tags, and findViewWithTag returns only the first match.
		imageView.setTag(dataBean.getMsg()); // 设置图片路径
		spinner.setTag(dataBean.getMsg() + "spinner");
		// Any exception from addView is swallowed, and loading still starts.
		try {
			((ViewPager) container).addView(imageLayout, 0);
		} catch (Exception e) {

		}
		// 加载图片
		imageLoader.displayImage(dataBean.getMsg(), new SimpleImageLoadingListener(){
			   public void onLoadingStarted(String imageUri) {
                 // displayImage calls this on the calling thread right after addView, so the
                 // spinner can normally be found.
                 ProgressBar pb = (ProgressBar) mViewPager.findViewWithTag(imageUri + "spinner");
                 if(pb != null){
                	 pb.setVisibility(View.VISIBLE);
                 }
			   }
			   
			   // A failure only hides the spinner, and the image view keeps whatever it was
			   // showing.
			   public void onLoadingFailed(String imageUri, FailReason failReason) {
				   ProgressBar pb = (ProgressBar) mViewPager.findViewWithTag(imageUri + "spinner");
	                if(pb != null){
	                	pb.setVisibility(View.GONE);
	                }
			   }
			   
			   public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
	                // This runs on the calling thread for an empty URL, unmounted storage or a
	                // cache hit. Otherwise it runs through the loader's handler after a background
	                // load.
	                PhotoView iv = (PhotoView)mViewPager.findViewWithTag(imageUri);
	                ProgressBar pb = (ProgressBar) mViewPager.findViewWithTag(imageUri + "spinner");
	                // If the image view is gone, neither branch runs. If the view exists, a usable
	                // bitmap is shown here and a null or recycled one leads to the placeholder
	                // below.
	                if(iv != null && loadedImage != null && !loadedImage.isRecycled()){
	                	
	                	if(pb != null){
	                		pb.setVisibility(View.GONE);
		                }
	                	
	                	displayer.display(loadedImage, iv);
	                   
	                }else if(iv != null && ( loadedImage == null || loadedImage.isRecycled())){
	                	 if(pb != null){
	                  	   pb.setVisibility(View.GONE);
		                 }
	                	 Bitmap bm= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.nopic);
	                	 displayer.display(bm, iv);
	                }
			   }
		});

		return imageLayout;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object removed is the layout that instantiateItem returned for this position.
		LogUtil.e("destroyItem--position=>", "position=" + position);
		((ViewPager) container).removeView((View) object);
	}

}
