/*
 * Shows one grid cell per skin drawable and lays a shadow over each cell to mark it as not loaded,
 * loading, or currently selected. Loaded skins and the selected index are stored through
 * CommonUtil under the keys "skin_<index>" and "skin_selected". The constructor reads them, and
 * showLoadingView writes them, updates the in-memory state and calls notifyDataSetChanged so
 * getView redraws the overlays.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivex.client.activity208.R;
import com.torvivex.client.util.CommonUtil;

/**
 * 软件皮肤选择adapter
 *
 */
public class SkinGridViewAdapter extends BaseAdapter{
	
	private Context mContext;
	private int[] drawables;
	/**
	 * Entry i equals i once skin i is loaded, and 0 otherwise. Entry 0 is 0 either way, so skin 0
	 * always counts as loaded.
	 */
	private int[] loadedPosition;
	/**
	 * Index of the cell that currently shows the progress bar.
	 */
	private int loadPosition = -1;//-1不加载
	
	private int usingPosition = 0;//默认0

	/**
	 * An empty stored value counts as not loaded. A value that is not a number makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public SkinGridViewAdapter(Context context,int[] drawable){
		drawables = drawable;
		mContext = context;
		loadedPosition = new int[drawables.length];
		for(int i = 0; i<drawables.length; i++){
			String info=CommonUtil.getSkinInfo(context, "skin_"+i);
			if("".equals(info))
			{
			    loadedPosition[i]=0;
			}
			else {
			    int value = Integer.valueOf(info);
			    loadedPosition[i]=value;
			}
		}
		if("".equals(CommonUtil.getSkinInfo(context, "skin_selected"))){
			usingPosition=0;
		}
		else{
			usingPosition=Integer.valueOf(CommonUtil.getSkinInfo(context, "skin_selected"));
		}
	}

	public int getCount() {
		return drawables==null?0:drawables.length;
	}

	public Object getItem(int position) {
		return drawables[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		
		if(contentView == null){
			holder = new ViewHolder();
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			contentView = mInflater.inflate(R.layout.skin_grid_adapter_view, null);
			//获取布局文件中的控件
			holder.skinPic = (ImageView)contentView.findViewById(R.id.skin_image);
			holder.shadowLayout = (RelativeLayout)contentView.findViewById(R.id.skin_loadind_shadow);
			holder.loadText = (TextView)contentView.findViewById(R.id.skin_loading_text);
			holder.progressBar = (ProgressBar)contentView.findViewById(R.id.skin_loading_pb);
			holder.choosed = (ImageView)contentView.findViewById(R.id.skin_choosed);
			
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder)contentView.getTag();
		}
		
		holder.skinPic.setImageResource(drawables[position]);
		holder.choosed.setVisibility(View.GONE);
		
		// These checks run in order, and later ones override earlier ones. Example: for position 2
		// with loadedPosition[2] = 0 and loadPosition = -1, the last block applies and shows the
		// shadow with the load text. If 2 were also usingPosition, that last block would still
		// hide the check mark.
		if(position == loadedPosition[position]){ //已加载的资源
			holder.shadowLayout.setVisibility(View.GONE);	//隐藏蒙层
		}
		if(position == loadPosition){//正在加载的图片
			holder.shadowLayout.setVisibility(View.VISIBLE);
			holder.shadowLayout.setBackgroundColor(mContext.getResources().getColor(R.color.skin_loadind_shadow));
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.loadText.setVisibility(View.VISIBLE);
			holder.loadText.setText(R.string.skin_loading);
		}
		
		if(position == usingPosition)
		{
		    holder.shadowLayout.setVisibility(View.VISIBLE);
		    holder.shadowLayout.setBackgroundColor(mContext.getResources().getColor(R.color.skin_loadind_shadow_choosed));
		    holder.progressBar.setVisibility(View.GONE);
		    holder.loadText.setVisibility(View.VISIBLE);
		    holder.loadText.setText("");
		    holder.choosed.setVisibility(View.VISIBLE);
		}
		
		if(position != loadedPosition[position] && position != loadPosition){// 未加载的资源
			holder.shadowLayout.setVisibility(View.VISIBLE);
			holder.shadowLayout.setBackgroundColor(mContext.getResources().getColor(R.color.skin_loadind_shadow));
			holder.progressBar.setVisibility(View.GONE);
			holder.loadText.setVisibility(View.VISIBLE);
			holder.loadText.setText(R.string.skin_load);
			
			holder.choosed.setVisibility(View.GONE);
		}
		
		return contentView;
	}
	
	private final class ViewHolder{
		public ImageView skinPic;
		public RelativeLayout shadowLayout;
		public TextView loadText;
		public ProgressBar progressBar;
		public ImageView choosed;
	}
	
	// 通知adpter更新样式
	public void showLoadingView(int position, boolean isSucc){
		// On success the skin is marked loaded, both keys are saved, the skin becomes current and
		// loading is cleared. Otherwise position 0 is re-selected and saved, and any other
		// position becomes the loading cell until a later call clears loadPosition. position must
		// lie inside the drawables array, or loadedPosition throws ArrayIndexOutOfBoundsException.
		if(isSucc){
			loadedPosition[position] = position;
			CommonUtil.saveSkinInfo(mContext, "skin_"+position, position+"");
			usingPosition=position;
			CommonUtil.saveSkinInfo(mContext, "skin_selected", position+"");
			loadPosition = -1;
		}else{
			if(position == 0){
				CommonUtil.saveSkinInfo(mContext, "skin_selected", position+"");
				usingPosition=0;
				loadPosition = -1;
			}else{
			
			    loadPosition = position;
			}
		}		
		notifyDataSetChanged();
	}
}
