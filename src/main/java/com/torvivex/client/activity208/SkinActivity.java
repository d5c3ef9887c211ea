/*
 * Inflates the skin layout and hands its root LinearLayout to a SkinGridView, which fills it; the
 * grid view is kept only as a local.
 */
package com.torvivex.client.activity208;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.torvivex.client.view.SkinGridView;

public class SkinActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_activity);
		LinearLayout skinView = (LinearLayout) findViewById(R.id.skin_main_view);
		SkinGridView skinGridView = new SkinGridView();
		skinGridView.initView(this, skinView);
	}
}
