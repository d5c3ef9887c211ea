/*
 * Binds a list of maps to rows inflated from the posts layout. Each map holds a PostsBean under
 * "pb" and a Boolean under "isClick". The constructor reads the first map's post to decide, once,
 * whether the view and reply counters appear. getView applies that decision to newly inflated
 * rows, colours the title by the click flag, and fills in the counters, last poster, time,
 * attachment icon and pin flag. notifyList replaces the backing list and refreshes only for a
 * non-null list.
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

/**
 * 列表的数据适配器
 */
public class PostsListAdapter extends BaseAdapter {
	private Context context;					//运行上下文
	private List<Map<String,Object>> postslist = null;	//适配数据列表
	private boolean hasViews = false;		//是否显示贴子的浏览数
	private boolean hasReply = false;		//是否显示贴子的回复数
	
	/**
	 * The first map must exist and hold a PostsBean under "pb". An empty list throws
	 * IndexOutOfBoundsException, and a missing post throws NullPointerException. Null or empty
	 * counters in that first post hide the counters on every row.
	 */
	public PostsListAdapter(Context context,List<Map<String,Object>> newslist){
		this.context = context;			
		this.postslist = newslist;
		Map<String,Object> map = postslist.get(0);
		PostsBean postsBean = (PostsBean)map.get("pb");
		String views = postsBean.getViews();
		String reply = postsBean.getReplies();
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
	 * A null list is stored without a refresh, and getCount then returns 0.
	 */
	public void notifyList(List<Map<String,Object>> newslist){
		postslist = newslist;
		if(newslist != null)
			notifyDataSetChanged();
	}
	public int getCount() {
		return postslist == null ? 0 : postslist.size();
	}

	/**
	 * Returns the stored map itself, so a caller can change its "isClick" entry, and the new
	 * colour shows after the next refresh.
	 */
	public Map<String,Object> getItem(int position) {
		return postslist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public List<Map<String,Object>> getData()
	{
		return postslist;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();      
			convertView = LayoutInflater.from(context).inflate(R.layout.posts, null);
            holder.title = (TextView)convertView.findViewById(R.id.post_title);
            holder.views = (TextView)convertView.findViewById(R.id.views);
            holder.replies = (TextView)convertView.findViewById(R.id.replies);
            holder.lastposter = (TextView)convertView.findViewById(R.id.lastposter);
            holder.lastpost = (TextView)convertView.findViewById(R.id.lastpost);
            holder.gotPic = (ImageView)convertView.findViewById(R.id.got_pic);
            holder.topFlag = (ImageView)convertView.findViewById(R.id.top_flag);
            // Without replies both counters are hidden, whatever the view value is.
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
		
	    Map<String,Object> map = postslist.get(position);
		PostsBean postsBean = (PostsBean)map.get("pb");
		// Unboxing a missing "isClick" entry throws NullPointerException. Both branches set a
		// colour, so a recycled row never keeps the previous post's colour.
		boolean isClick = (Boolean)map.get("isClick");
		if(isClick){
			holder.title.setTextColor(this.context.getResources().getColor(R.color.post_title_click));
		}else{
			holder.title.setTextColor(this.context.getResources().getColor(R.color.post_title_word));
		}
		  
        holder.views.setText(postsBean.getViews());
        holder.lastposter.setText(postsBean.getLastposter());
        holder.lastpost.setText(postsBean.getLastpost());
        holder.replies.setText(postsBean.getReplies());
        // Only an attachment value of "0" shows the picture icon.
        if("0".equals(postsBean.getAttachment())){
        	holder.gotPic.setVisibility(View.VISIBLE);
        }else{
        	holder.gotPic.setVisibility(View.GONE);
        }
        
    	// Values "1" to "3" each choose one of three pin drawables and indent the title with a
    	// full-width space. Anything else hides the flag and shows the plain title, so recycled
    	// rows are always reset.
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
        public ImageView topFlag;
        public ImageView gotPic;
	}
	
}
