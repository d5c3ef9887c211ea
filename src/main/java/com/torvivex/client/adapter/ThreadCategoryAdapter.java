/*
 * Lists category strings in rows inflated from thread_category_adapter_layout, and reuses a
 * passed-in view as that LinearLayout. Each item must contain a tab. The field after the first tab
 * is rendered with Html.fromHtml, and an item without a tab throws ArrayIndexOutOfBoundsException.
 */
package com.torvivex.client.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivex.client.activity208.R;

/**
 * 列表的数据适配器
 */
public class ThreadCategoryAdapter extends BaseAdapter {
	private Context mContext;
	private String[] items;

	public ThreadCategoryAdapter(Context context, String[] items) {
		mContext = context;
		this.items = items;
	}

	/**
	 * A null items array throws NullPointerException here.
	 */
	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		LinearLayout layout = null;
		if (null == view) {
			layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.thread_category_adapter_layout, null);
		} else {
			layout = (LinearLayout) view;
		}
		TextView txtView = (TextView) layout.findViewById(R.id.txt_view);
		// Example: "7\t<b>News</b>" splits into "7" and "<b>News</b>", and only the second part is
		// shown, in bold.
		txtView.setText(Html.fromHtml(items[position].split("\t")[1]));

		return layout;
	}

}
