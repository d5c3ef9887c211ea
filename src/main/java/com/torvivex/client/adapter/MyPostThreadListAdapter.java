/*
 * Binds a list of PostsBean items to rows inflated from the posts layout, one row per element, and
 * reuses row views through a ViewHolder stored as the view's tag. The constructor looks only at
 * the first element to decide whether the view and reply counters are shown at all. getView
 * applies that decision to each newly inflated row, then fills in the title, counters, last poster
 * and time, the attachment icon and a pin flag. notifyList swaps in a new list and refreshes only
 * when that list is non-null.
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

/**
 * 列表的数据适配器
 */
public class MyPostThreadListAdapter extends BaseAdapter {
	private Context context;					//运行上下文
	private List<PostsBean> postslist = null;	//适配数据列表
	private boolean hasViews = false;		//是否显示贴子的浏览数
	private boolean hasReply = false;		//是否显示贴子的回复数
	
	/**
	 * The list must be non-empty: get(0) throws IndexOutOfBoundsException on an empty list, and a
	 * null list throws NullPointerException. A null or empty counter string in the first item
	 * turns the matching flag off for every row.
	 */
	public MyPostThreadListAdapter(Context context,List<PostsBean> newslist){
		this.context = context;			
		this.postslist = newslist;
		String views =postslist.get(0).getViews();
		String reply = postslist.get(0).getReplies();
		if("".equalsIgnoreCase(views)||views==null){
			hasViews = false;
		}else{
			hasViews = true;
		}
		if("".equalsIgnoreCase(reply)||reply==null){
			hasReply = false;
		}else{
			hasReply = true;
		}
	}

	/**
	 * A null list is stored without a refresh, and getCount then reports 0 on the next layout
	 * pass.
	 */
	public void notifyList(List<PostsBean> newslist){
		postslist = newslist;
		if(newslist != null)
			notifyDataSetChanged();
	}
	public int getCount() {
		return postslist == null ? 0 : postslist.size();
	}

	public PostsBean getItem(int position) {
		return postslist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public List<PostsBean> getData()
	{
		return postslist;
	}

	/**
	 * Counter visibility is set only when a row is first inflated. That stays consistent because
	 * hasViews and hasReply never change after the constructor.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final PostsBean postsBean = postslist.get(position);
		if (convertView == null) {
			holder = new ViewHolder();      
			convertView = LayoutInflater.from(context).inflate(R.layout.posts, null);
            holder.title = (TextView)convertView.findViewById(R.id.post_title);
            holder.views = (TextView)convertView.findViewById(R.id.views);
            holder.replies = (TextView)convertView.findViewById(R.id.replies);
            holder.lastposter = (TextView)convertView.findViewById(R.id.lastposter);
            holder.lastpost = (TextView)convertView.findViewById(R.id.lastpost);
            holder.onlyLastpost = (TextView)convertView.findViewById(R.id.only_lastpost);
            holder.gotPic = (ImageView)convertView.findViewById(R.id.got_pic);
            holder.topFlag = (ImageView)convertView.findViewById(R.id.top_flag);
            // A missing reply value hides both counters, so the view count shows only when both
            // values are present in the first item.
            if(!hasReply){
            	holder.replies.setVisibility(View.GONE);
            	holder.views.setVisibility(View.GONE);
            }
            
            if(!hasViews){
            	holder.views.setVisibility(View.GONE);
            }
            convertView.setTag(holder);			
		}else {
			holder = (ViewHolder)convertView.getTag();			
		}
		
        holder.views.setText(postsBean.getViews());
        holder.replies.setText(postsBean.getReplies());
        holder.lastposter.setText(postsBean.getLastposter());
        holder.lastpost.setText(postsBean.getLastpost());
        // Only an attachment value of exactly "0" shows the picture icon; any other value, null
        // included, hides it.
        if("0".equals(postsBean.getAttachment())){
        	holder.gotPic.setVisibility(View.VISIBLE);
        }else{
        	holder.gotPic.setVisibility(View.GONE);
        }
       	// Flags "1", "2" and "3" each pick a different pin drawable and prefix the title with a
       	// full-width space. Any other value hides the flag. Every branch sets both the visibility
       	// and the text, so a recycled row never keeps the previous post's flag.
       	if("1".equals(postsBean.getTopFlag())){
    		holder.topFlag.setVisibility(View.VISIBLE);
    		holder.topFlag.setImageResource(R.drawable.local_top);
    		holder.title.setText("　"+postsBean.getTitle());
    	}else if("2".equals(postsBean.getTopFlag())){
    		holder.topFlag.setVisibility(View.VISIBLE);
    		holder.topFlag.setImageResource(R.drawable.classify_top);
    		holder.title.setText("　"+postsBean.getTitle());
    	}else if("3".equals(postsBean.getTopFlag())){
    		holder.topFlag.setVisibility(View.VISIBLE);
    		holder.topFlag.setImageResource(R.drawable.whole_top);
    		holder.title.setText("　"+postsBean.getTitle());
    	}else{
    		holder.topFlag.setVisibility(View.GONE);
    		holder.title.setText(postsBean.getTitle());
    	}
        
		return convertView;
	}
	
	private final class ViewHolder 
	{
        public TextView title;
        public TextView views;
        public TextView replies;
        public TextView lastpost;
        public TextView lastposter;
        public TextView onlyLastpost;
        public ImageView topFlag;
        public ImageView gotPic;
	}
	
}
