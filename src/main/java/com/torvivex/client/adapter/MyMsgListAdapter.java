/*
 * Lists a user's messages as rows with a title, post time, sender name and avatar. radioId picks
 * the mode for the whole adapter. In mode 0 the title gets a reply prefix, and tapping the avatar
 * opens UserInfoActivity for the sender's space URL. Any other mode shows the plain title and
 * attaches no click handler. Avatars come from AsyncLoadImgSoftCache, and a bitmap it returns
 * right away is shown with a FadeInBitmapDisplayer.
 */
package com.torvivex.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.activity208.R;
import com.torvivex.client.activity208.UserInfoActivity;
import com.torvivex.client.bean.MyMessageBean;
import com.torvivex.client.bitamp.display.BitmapDisplayer;
import com.torvivex.client.bitamp.display.FadeInBitmapDisplayer;
import com.torvivex.client.util.AsyncLoadImgSoftCache;

import java.util.List;

public class MyMsgListAdapter extends BaseAdapter {
	private Context context;
	private List<MyMessageBean> msgList;
	/**
	 * Fixed at construction, so every row of one adapter uses the same mode and recycled rows
	 * never mix modes.
	 */
	private int radioId = -1;
	/**
	 * One displayer is shared by all rows, built with 500 as its argument.
	 */
	private BitmapDisplayer displayer = new FadeInBitmapDisplayer(500);
	public MyMsgListAdapter(Context context, List<MyMessageBean> msglist,int radioId) {
		this.context = context;
		this.msgList = msglist;
		this.radioId = radioId;
	}

	@Override
	public int getCount() {
		return msgList == null ? 0 : msgList.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();// 创建holder
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_message_row, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.my_msg_title);
			holder.posttime = (TextView) convertView
					.findViewById(R.id.my_msg_time);
			holder.userName = (TextView) convertView
					.findViewById(R.id.my_msg_person_name);
			holder.avtUrl = (ImageView) convertView
					.findViewById(R.id.my_msg_person_img);
			convertView.setTag(holder);// 设置tag
		} else {
			holder = (ViewHolder) convertView.getTag();// 已有tag
		}

		MyMessageBean myMessageBean = msgList.get(position);
		// Mode 0 puts a fixed reply prefix before the title; other modes show the title unchanged.
		if (radioId == 0) {
			holder.title.setText("回复帖子：" + myMessageBean.getTitle());
		}else {
			holder.title.setText(myMessageBean.getTitle());
		}
		holder.posttime.setText(myMessageBean.getPosttime());
		holder.userName.setText(myMessageBean.getUserName());
		
		//与我相关，点击头像进入对方个人信息
		if(radioId == 0){
			// A new listener is made on each bind, so a recycled avatar always opens the sender of
			// the row it now shows.
			holder.avtUrl.setOnClickListener(new AvtUrlOnClickListener(myMessageBean.getUserSpaceUrl()));
		}

		AsyncLoadImgSoftCache headImgLoad = new AsyncLoadImgSoftCache(context,
				myMessageBean.getAvtUrl(), holder.avtUrl, false);
		// Only a non-null bitmap is shown here, with a fade; otherwise the row shows the default
		// avatar until its own arrives.
		Bitmap headPicBitmap = headImgLoad.loadImg();
		if (headPicBitmap != null) {
			displayer.display(headPicBitmap, holder.avtUrl);
		} else {
			holder.avtUrl.setImageResource(R.drawable.noface);
		}
		return convertView;
	}
	
	private final class ViewHolder { // 相当于一个临时的容器，缓存当前类的耗时的控件，从而减轻下次调用时的耗时。
		public TextView title;
		public TextView posttime;
		public TextView userName;
		public ImageView avtUrl;
	}
	/**
	 * 头像点击监听
	 *
	 */
	class AvtUrlOnClickListener implements View.OnClickListener{
		private String userSpaceUrl = null;
		public AvtUrlOnClickListener(String userSpaceUrl){
			this.userSpaceUrl = userSpaceUrl;
		}
		@Override
		public void onClick(View v) {
			// Only an empty string shows the no-visitor toast; a null URL still starts the
			// activity, with a null extra.
			if(!"".equals(userSpaceUrl)){
				Intent uiIntent = new Intent(context, UserInfoActivity.class);
				uiIntent.putExtra("userSpaceUrl", userSpaceUrl);
				// The context must be an Activity, since it is cast to one to set the slide-in
				// animation.
				context.startActivity(uiIntent);
			   ((Activity) context).overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}else{
				Toast.makeText(context, R.string.no_visitor_info, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
