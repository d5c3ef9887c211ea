/*
 * Shows the guide screen by building a GuideView on this activity and calling its setView with the
 * showguide key.
 */
package com.torvivex.client.activity208;

import android.os.Bundle;

import com.torvivex.client.view.GuideView;

public class ShowGuideActivity extends BaseActivity {
	GuideView guideView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guideView = new GuideView(this);
		guideView.setView("showguide");
	}

}
