/*
 * Lists forum posts for the main right-hand panel. Each row is a map holding a PostsBean under
 * "pb" and a Boolean under "isClick". getView fills a posts layout from the bean, colours the
 * title by whether the post was already opened, and shows an attachment icon when the bean's
 * attachment field equals "0". notifyList swaps in a new list and refreshes only when it is
 * non-null.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.client.activity208.R;
import com.torvivex.client.bean.PostsBean;

import java.util.List;
import java.util.Map;

public class MainRightListAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> postslist;


	public MainRightListAdapter(Context context,
			List<Map<String, Object>> postslist) {
		this.context = context;
		this.postslist = postslist;
	}
	
	public void notifyList(List<Map<String, Object>> postslist) {
		this.postslist = postslist;
		// A null list is still stored, so getCount drops to 0, but the view is not told to
		// refresh.
		if(postslist!=null)
			notifyDataSetChanged();
		
	}

	@Override
	public int getCount() {
		return postslist==null?0:postslist.size();
	}

	@Override
	public Map<String, Object> getItem(int i) {
		// Returns the row map, not the PostsBean, so callers read "pb" and "isClick" themselves.
		return postslist.get(i);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public List<Map<String, Object>> getData() {
		return postslist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();//创建holder
			convertView = LayoutInflater.from(context).inflate(R.layout.posts, null);//获得实例
			// The row background is set only when a row is inflated; recycled rows keep it.
			convertView.setBackgroundColor(context.getResources().getColor(R.color.right_list_rowbg));
			holder.title = (TextView) convertView.findViewById(R.id.post_title);
			holder.views = (TextView) convertView.findViewById(R.id.views);
			holder.replies = (TextView) convertView.findViewById(R.id.replies);
			holder.lastposter = (TextView) convertView.findViewById(R.id.lastposter);
			holder.lastpost = (TextView) convertView.findViewById(R.id.lastpost);
			holder.gotPic = (ImageView) convertView.findViewById(R.id.got_pic);
			convertView.setTag(holder);//设置tag
		} else {
			holder = (ViewHolder) convertView.getTag();//已有tag
		}
		
		PostsBean post = (PostsBean) postslist.get(position).get("pb");
		// Unboxing needs a non-null Boolean under "isClick"; a missing key throws here.
		boolean isClick = (Boolean) postslist.get(position).get("isClick");
		// The colour is reset on every bind, so a recycled row never keeps a clicked colour meant
		// for another post.
		if(isClick){
			holder.title.setTextColor(context.getResources().getColor(R.color.post_title_click));
		}else{
			holder.title.setTextColor(context.getResources().getColor(R.color.post_title_word));
		}
		holder.title.setText(post.getTitle());
		holder.views.setText(post.getViews());//查看数量
		holder.lastposter.setText(post.getLastposter());//最后回复人名字
		holder.lastpost.setText(post.getLastpost());//最后一次回贴时间
		holder.replies.setText(post.getReplies());//总回复数
		//是否有附件
		if ("0".equals(post.getAttachment())) {
			holder.gotPic.setVisibility(View.VISIBLE);
		}
		else{
			holder.gotPic.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class ViewHolder { // 相当于一个临时的容器，缓存当前类的耗时的控件，从而减轻下次调用时的耗时。
		public TextView title;
		public TextView views;
		public TextView replies;
		public TextView lastposter;
		public TextView lastpost;
		public ImageView gotPic;
	}
	
}
