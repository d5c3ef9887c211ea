/*
 * Builds a three-page swipeable guide as the activity's content, with an indicator image that
 * follows the selected page. setView picks the mode. With "showguide", a back arrow closes the
 * guide and the last page does nothing when tapped. With any other value, tapping the last page
 * opens MainActivity and finishes this one. onPageSelected in the inner listener swaps the
 * indicator, and it shows a tap hint on the last page only when setView got null.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvivex.client.activity208.MainActivity;
import com.torvivex.client.activity208.R;
import com.torvivex.client.adapter.Torvivex_lib_GuidePagerAdapter;

import java.util.ArrayList;

public class GuideView extends BaseView
{
	private ImageView pager;
	private String showGuide;

	public GuideView(Context c) 
	{
		super.initView(c);
	}
	
	public void setView(String showtitlebar)
	{	
		this.showGuide = showtitlebar;
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ArrayList<View> pagerViews = new ArrayList<View>();
		
		View view_1 = inflater.inflate(R.layout.torvivex_lib_guide_1, null);
		pagerViews.add(view_1);
		
		View view_2 = inflater.inflate(R.layout.torvivex_lib_guide_2, null);
		pagerViews.add(view_2);
		
		View view_3 = inflater.inflate(R.layout.torvivex_lib_guide_3, null);
		pagerViews.add(view_3);
		
		ViewGroup guide = (ViewGroup)inflater.inflate(R.layout.torvivex_lib_guide, null);
		pager = (ImageView)guide.findViewById(R.id.guide_pager);
		ViewPager viewPager = (ViewPager)guide.findViewById(R.id.guide_view);
		// The guide layout becomes the screen content here, before the click and page listeners
		// are attached.
		mActivity.setContentView(guide);
		
		View guide_view_3 = view_3.findViewById(R.id.guide_view_3);
		guide_view_3.setOnClickListener(this);
		
		if ("showguide".equals(showtitlebar))
		{
			// In "showguide" mode the click listener set just above is removed again, so the last
			// page is inert.
			guide_view_3.setOnClickListener(null);
			ImageView guide_left = (ImageView)guide.findViewById(R.id.guide_left);
			guide_left.setVisibility(View.VISIBLE);
			guide_left.setOnClickListener(this);
		}
		
		Torvivex_lib_GuidePagerAdapter pageAdapter = new Torvivex_lib_GuidePagerAdapter(pagerViews);
		
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new GuidePagerListener());
	}
	
    @Override
    public void onClick(View v) 
    {
    	// super handles btn_left, so both the title back button and the guide ids work through
    	// this one listener.
    	super.onClick(v);
    	if(v.getId() == R.id.guide_view_3)
    	{
    		onStartActivity(mContext, MainActivity.class);
    	}
    	if(v.getId() ==R.id.guide_left)
    	{
    		mActivity.onBackPressed();
    	}
    }
	
    class GuidePagerListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			switch(position)
			{
			case 0:
				pager.setImageResource(R.drawable.pager_1);
				break;
			case 1:
				pager.setImageResource(R.drawable.pager_2);
				break;
			case 2:
				pager.setImageResource(R.drawable.pager_3);
				// For example, setView(null) shows the hint, while setView("other") does not, even
				// though its last page is still tappable.
				if (showGuide == null) {
					Toast.makeText(mContext, R.string.torvivex_lib_click_to_home,800).show();
				}
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			

		}
		
	}
}
