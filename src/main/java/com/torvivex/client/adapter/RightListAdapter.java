/*
 * Binds up to 20 maps to rows inflated from the right_list_row layout. Each map holds a PostsBean
 * under "pb" and a Boolean under "isClick". The constructor checks the first entry's counters to
 * decide whether view and reply counts are shown. getView colours the title by the click flag and
 * fills in the title, counters, last poster, time and attachment icon. notifyList replaces the
 * list and refreshes only when it is non-null.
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
public class RightListAdapter extends BaseAdapter {
	private Context context;					//运行上下文
	private List<Map<String,Object>> postslist = null;	//适配数据列表
	private boolean hasViews = false;		//是否显示贴子的浏览数
	private boolean hasReply = false;		//是否显示贴子的回复数
	
	public RightListAdapter(Context context,List<Map<String,Object>> newslist){
		this.context = context;			
		this.postslist = newslist;
		// An empty list, a missing post, or a post whose toString is empty leaves both flags
		// false, which hides the counters on every row. The list itself must be non-null, because
		// size() is called on it.
		if(this.postslist.size()>0){
			Map<String,Object> map = postslist.get(0);
			PostsBean postsBean = (PostsBean)map.get("pb");
			if(postsBean!=null&&!"".equals(postsBean.toString())){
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
		}
	}

	public void notifyList(List<Map<String,Object>> newslist){
		postslist = newslist;
		if(newslist != null)
			notifyDataSetChanged();
	}
	/**
	 * Caps the row count at 20. A list of 35 entries shows only its first 20, while getData still
	 * returns all 35.
	 */
	public int getCount() {
		if(postslist == null){
			return 0;
		}else{
			return postslist.size()<=20?postslist.size():20;
		}
		
	}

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
			convertView = LayoutInflater.from(context).inflate(R.layout.right_list_row, null);
            holder.title = (TextView)convertView.findViewById(R.id.post_title);
            holder.views = (TextView)convertView.findViewById(R.id.views);
            holder.replies = (TextView)convertView.findViewById(R.id.replies);
            holder.lastposter = (TextView)convertView.findViewById(R.id.lastposter);
            holder.lastpost = (TextView)convertView.findViewById(R.id.lastpost);
            holder.gotPic = (ImageView)convertView.findViewById(R.id.got_pic);
            // Without replies both counters are hidden. This happens only at inflation, which
            // stays consistent because both flags are fixed after construction.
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
		// Unboxing throws NullPointerException for a map with no "isClick" entry. Both branches
		// set a colour, so recycled rows never carry over the previous colour.
		boolean isClick = (Boolean)map.get("isClick");
		if(isClick){
			holder.title.setTextColor(this.context.getResources().getColor(R.color.post_title_click));
		}else{
			holder.title.setTextColor(this.context.getResources().getColor(R.color.post_title_word));
		}
		holder.title.setText(postsBean.getTitle());
        holder.lastposter.setText(postsBean.getLastposter());
        holder.lastpost.setText(postsBean.getLastpost());
        holder.views.setText(postsBean.getViews());
        holder.replies.setText(postsBean.getReplies());
        // Only an attachment value of "0" shows the picture icon; other values, null included,
        // hide it.
        if("0".equals(postsBean.getAttachment())){
        	holder.gotPic.setVisibility(View.VISIBLE);
        }else{
        	holder.gotPic.setVisibility(View.GONE);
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
        public ImageView gotPic;
	}
}
