package com.torvivex.client.activity208;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.torvivex.client.service.CoverService;

/**
 * Shows the cover CoverService loaded for a moment, then opens home and finishes, so Back does not
 * return to it.
 */
public class CoverActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover);
		ImageView coverImage = (ImageView) findViewById(R.id.cover_image);
		coverImage.setImageDrawable(CoverService.getInstance().getCover());
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(CoverActivity.this, MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
				finish();
			}
		}, 2000);
	}
}
