/*
 * Shows the about screen under the shared title bar. It hides the bar's other controls, turns the
 * left button into a back arrow that closes the screen, and fills the version line with the
 * installed version name.
 */
package com.torvivex.client.activity208;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.client.util.AppInfoUtil;

/**
 * 关于: the app's name and version, the about_forum text and the qrcode picture.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.main_btn_left).setVisibility(View.GONE);
		findViewById(R.id.bar_msg_count).setVisibility(View.GONE);
		findViewById(R.id.title_image).setVisibility(View.GONE);
		findViewById(R.id.title_edit).setVisibility(View.GONE);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		ImageView leftBtn = (ImageView) findViewById(R.id.btn_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		leftBtn.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.about_title);

		TextView version = (TextView) findViewById(R.id.about_version);
		// about_version is a format string, and the version name from AppInfoUtil fills its
		// placeholder.
		version.setText(getString(R.string.about_version, AppInfoUtil.getVersionName(this)));
	}

	@Override
	public void onClick(View v) {
		// The back arrow is the only view wired to this listener; the right-in/right-out animation
		// plays as the screen closes.
		if (v.getId() == R.id.btn_left) {
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
		}
	}
}
