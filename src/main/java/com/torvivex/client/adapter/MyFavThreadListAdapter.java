/*
 * Lists a user's favourite threads from a plain list of PostsBean, reusing the posts row layout.
 * On inflation it hides the view-count, reply-count, last-poster and last-post fields and shows
 * only_lastpost instead. getView then fills just the title, the last-post text and the attachment
 * icon. notifyList replaces the list and refreshes only for a non-null list.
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

public class MyFavThreadListAdapter extends BaseAdapter {
	private Context context;
	private List<PostsBean> postslist;

	public MyFavThreadListAdapter(Context context, List<PostsBean> postslist) {
		this.context = context;
		this.postslist = postslist;
	}

	public void notifyList(List<PostsBean> postslist) {
		this.postslist = postslist;
		// A null list is kept, so the count becomes 0, but no refresh is triggered.
		if (postslist != null)
			notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return postslist == null ? 0 : postslist.size();
	}

	@Override
	public PostsBean getItem(int i) {
		return postslist.get(i);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	public List<PostsBean> getData() {
		return postslist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();// 创建holder
			convertView = LayoutInflater.from(context).inflate(R.layout.posts,
					null);// 获得实例
			holder.title = (TextView) convertView.findViewById(R.id.post_title);
			holder.views = (TextView) convertView.findViewById(R.id.views);
			holder.replies = (TextView) convertView.findViewById(R.id.replies);
			holder.lastposter = (TextView) convertView
					.findViewById(R.id.lastposter);
			holder.lastpost = (TextView) convertView
					.findViewById(R.id.lastpost);
			holder.onlyLastpost = (TextView)convertView.findViewById(R.id.only_lastpost);
			holder.gotPic = (ImageView) convertView.findViewById(R.id.got_pic);
			// This visibility is set once per inflated row; since rows come only from this
			// adapter, recycled rows keep this trimmed state.
			holder.lastposter.setVisibility(View.GONE);
			holder.views.setVisibility(View.GONE);
			holder.replies.setVisibility(View.GONE);
			holder.lastpost.setVisibility(View.GONE);
			holder.onlyLastpost.setVisibility(View.VISIBLE);
			convertView.setTag(holder);// 设置tag
		} else {
			holder = (ViewHolder) convertView.getTag();// 已有tag
		}

		PostsBean post = postslist.get(position);
		// The same last-post text is shown in the only_lastpost field that replaces the hidden
		// columns.
		holder.onlyLastpost.setText(post.getLastpost());
		holder.title.setText(post.getTitle());
		holder.onlyLastpost.setText(post.getLastpost());
		// 是否有附件
		if ("0".equals(post.getAttachment())) {
			holder.gotPic.setVisibility(View.VISIBLE);
		} else {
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
		public TextView onlyLastpost;
		public ImageView gotPic;
	}

}
