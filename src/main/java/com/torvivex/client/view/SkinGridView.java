/*
 * Shows a grid of six skin thumbnails below the title bar. A tap on any cell but the first either
 * finds a locally saved picture path for that cell or asks SkinService to download it. SkinService
 * reports back through mHandler. clickPosition holds the tapped cell between the tap and that
 * reply, so the handler knows which cell to mark.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivex.client.activity208.R;
import com.torvivex.client.adapter.SkinGridViewAdapter;
import com.torvivex.client.service.SkinService;
import com.torvivex.client.util.CommonUtil;

public class SkinGridView extends BaseView
{
	private GridView gridView;
	private SkinGridViewAdapter adapter = null;
	/**
	 * -1 means no download is waiting for a reply.
	 */
	private int clickPosition = -1;
	private int[] skins = new int[] { R.drawable.grass, R.drawable.bookshelf,
			R.drawable.dandelion, R.drawable.lonelyman, R.drawable.lpcd,
			R.drawable.taraxacum };
	/**
	 * Matches skins by index. The entry at a tapped position is the id sent to SkinService.
	 */
	private String[] skinsUrlId = new String[]{"skin_bg_4_1","skin_bg_4_2","skin_bg_4_3",
	        "skin_bg_4_4","skin_bg_4_5","skin_bg_4_6"};
	/**
	 * Unlike the settings view, this does not clear mainView first; it appends the grid layout to
	 * it.
	 */
	public void initView(Context context, LinearLayout mainView)
	{
		super.initView(context);
		View gridViewLayout = LayoutInflater.from(context).inflate(
				R.layout.skin_gridview, null);
		mainView.addView(gridViewLayout);
		gridView = (GridView) gridViewLayout.findViewById(R.id.skin_grid);
		leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		ImageView mainBtbLeft = (ImageView) mActivity
				.findViewById(R.id.main_btn_left);
		mainBtbLeft.setVisibility(View.GONE);
		TextView titleImage = (TextView) mActivity
				.findViewById(R.id.title_image);
		titleImage.setVisibility(View.GONE);
		TextView skinTitle = (TextView) mActivity.findViewById(R.id.title_text);
		skinTitle.setText(R.string.theme_choice);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		leftBtn.setOnClickListener(this);
		adapter = new SkinGridViewAdapter(context, skins);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridViewListener());
	}

	class GridViewListener implements AdapterView.OnItemClickListener
	{
		
		public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{
			// Position 0 never downloads or looks up a saved path. It only calls
			// showLoadingView(0, false).
			if(position != 0)
			{
				adapter.showLoadingView(position, false);
				clickPosition = position;
				// The key is built from the position, for example "skin_pic_url3" for the fourth
				// cell. An empty result means nothing is saved, so skinsUrlId[3] is downloaded.
				String localUrl = CommonUtil.getSkinInfo(mContext,"skin_pic_url"+position);
				if("".equals(localUrl))
				{
				    String picId = skinsUrlId[position];
				    LoadPic(picId,position); 
				}else{
				    // The picture is already saved, so the cell is marked done right away and no
				    // download is pending.
				    adapter.showLoadingView(clickPosition, true);
				    clickPosition = -1;
				}
			}else{
				adapter.showLoadingView(position, false);
			}
		}
	}
	
	public void LoadPic(String picId,int position)
	{
	    SkinService skinService = new SkinService(mContext);
	    skinService.loadPic(mHandler,picId,position); 
	}

	/**
	 * Code 4 means the download finished and marks the pending cell. Code 5 means it failed,
	 * clears every loading state and shows a no-network toast. In both cases the pending tap is
	 * cleared.
	 */
	public Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 4:
				    adapter.showLoadingView(clickPosition, true);
					clickPosition = -1;
					break;
				case 5:
				    // No skin is loading any more (-1), and the tap is forgotten.
				    adapter.showLoadingView(-1, false);
				    clickPosition = -1;
				    showToastLong(R.string.no_net);
					break;
			}
		};
	};

}
