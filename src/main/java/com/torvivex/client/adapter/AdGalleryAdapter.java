/*
 * Runs an endless, auto-advancing image banner inside a Gallery from a list of AdBean entries.
 * getCount reports Integer.MAX_VALUE and getItem wraps positions over the real list, so scrolling
 * never reaches an end. setTimer starts a TTask on a fresh Tm, which advances the banner through
 * the given Handler, and timerCancle stops both; call timerCancle when the banner goes away.
 * getView sizes each slide from the screen width and the height ratio, then shows a cached image
 * at once or a placeholder while AsyncGalleryImageLoader fetches it.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torvivex.client.activity208.R;
import com.torvivex.client.bean.AdBean;
import com.torvivex.client.task.TTask;
import com.torvivex.client.util.AsyncGalleryImageLoader;
import com.torvivex.client.util.Tm;

import java.util.List;
import java.util.TimerTask;

public class AdGalleryAdapter extends BaseAdapter{
	private Context mContext;
	private List<AdBean> mData;
	private Gallery mGallery;
	private Tm tm = null;
	/**
	 * The running task; kept so timerCancle can cancel it apart from its timer.
	 */
	private TimerTask task = null;// 定时变的任务
	/**
	 * The same 5000 value is passed as both the first wait and the repeat interval.
	 */
	private static final long delay = 5 * 1000;// 延迟的时间
	private static final long period = 5 * 1000;// 这是间隔时间
	/**
	 * Slide height is screen width times this value, e.g. width 1080 with ratio 0.5 gives 540.
	 */
	private float ratio = 1;// 高和宽的比例

	private class ViewHolder {
        ImageView view;
	}
	
	
	public AdGalleryAdapter(Context context,List<AdBean> list,Gallery gallery,float h_ratio_w) {
		mContext = context;
		mData = list;
		mGallery = gallery;
		ratio = h_ratio_w;
	}
	
	/*
	 * 设置定时器，循环切换广告
	 */
	public void setTimer(Handler handler){
		// Stopping any earlier timer first means repeated calls never leave two tasks advancing
		// the same gallery.
		timerCancle();
		tm = new Tm();
		task = new TTask(mContext, handler, mGallery,tm, delay, period);
		// 计时器方式实现定时
		tm.schedule(task, delay, period);
	}
	/*
	 * 取消
	 */	
	public void timerCancle(){
		// 1.定时器
		if (tm != null && tm.getTimer()!=null) {
			// Both the timer and the task are cancelled and dropped, so calling this twice, or
			// before setTimer, does nothing extra.
			tm.getTimer().cancel();
			tm = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}
	
	public void notifyData(List<AdBean> list){
		mData=list;
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike notifyData, this does not refresh the gallery; the new list shows only when the views
	 * are next redrawn.
	 */
	public void setData(List<AdBean> list){
		mData=list;
	}
	
	@Override
	public int getCount() {
		// A very large count lets the gallery scroll on in either direction; getDataSize gives the
		// real number of ads.
		return Integer.MAX_VALUE;
	}
	
	public int getDataSize(){
		return mData==null?0:mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Only empty data gives null. Positions wrap: with 3 ads, position 7 gives ad 1.
		if(getDataSize()==0)
			return null;
		else
			return mData.get(position%getDataSize());
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw, unwrapped position, so the same ad gets a different id on each pass
		// through the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AdBean adBean = (AdBean)getItem(position);
		if (adBean == null){
			// With no ads this returns no view at all.
			return null;
		}
        View v = convertView;
        if ( v == null )
        {
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics() ;
                int width = dm.widthPixels ;
              	// The cast truncates, e.g. 720 * 0.55 = 396.0 gives 396.
              	int height = (int) (width * ratio) ;//轮转的窗口高度
        	
                v = new ImageView(mContext);
                ViewHolder vh = new ViewHolder() ;
                vh.view = (ImageView)v ;
                v.setTag(vh) ;
                vh.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                vh.view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
        }
       ImageView iv = ((ViewHolder) v.getTag()).view ;
    			
        String urlString = adBean.getImgUrl();
		if(urlString!=null && !"".equals(urlString)){
			String imgName = urlString.hashCode()+"";
			AsyncGalleryImageLoader asyncImageLoader = new AsyncGalleryImageLoader(mContext,imgName,urlString,iv);
			// The view is tagged with its URL so the load callback can find it again, and only if
			// it still shows that URL.
			iv.setTag(urlString);
			Bitmap cacheImg = asyncImageLoader.loadDrawable(new AsyncGalleryImageLoader.ImageCallback() {
				@Override
				public void imgLoaded(Drawable imageDrawable, String eTag) {
					// Looks the view up by URL rather than holding onto iv, since by the time the
					// image arrives iv may show another ad and no view may carry this tag.
					ImageView myIv = (ImageView) mGallery.findViewWithTag(eTag);
					if(myIv != null){
						myIv.setImageDrawable(imageDrawable);
					}
				}
			});
			if(cacheImg!=null){
				iv.setImageBitmap(cacheImg);
			}else{
				// Exact float comparison: only a ratio of exactly 0.6f picks ad_53; any other
				// ratio gets ad61.
				if(ratio == 0.6f){
					iv.setImageResource(R.drawable.ad_53);
				}else {
					iv.setImageResource(R.drawable.ad61);
				}
			}
		}
        return v ;
	}
	
}
