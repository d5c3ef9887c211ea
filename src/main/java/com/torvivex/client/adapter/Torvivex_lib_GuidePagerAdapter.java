/*
 * Serves a fixed list of views to a ViewPager, one page per view, at the view's list index.
 */
package com.torvivex.client.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页adapter: one page for each of the given views.
 */
public class Torvivex_lib_GuidePagerAdapter extends PagerAdapter {
	private ArrayList<View> pagerViews;

	public Torvivex_lib_GuidePagerAdapter(ArrayList<View> pagerViews) {
		this.pagerViews = pagerViews;
	}

	@Override
	public int getCount() {
		return pagerViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page object handed back is the view itself, which is why isViewFromObject compares
		// by identity.
		container.addView(pagerViews.get(position));
		return pagerViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view at this position; for pages made by instantiateItem it is the same view
		// as object.
		container.removeView(pagerViews.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
