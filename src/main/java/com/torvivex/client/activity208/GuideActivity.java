/*
 * Creates a GuideView bound to this screen and calls its setView with null; the guide itself lives
 * in GuideView.
 */
package com.torvivex.client.activity208;

import android.os.Bundle;

import com.torvivex.client.view.GuideView;

/**
 * First-run guide: the last page opens MainActivity.
 */
public class GuideActivity extends BaseActivity {
	GuideView guideView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guideView = new GuideView(this);
		guideView.setView(null);
	}

}
