/*
 * Snaps the text-size seek bar to one of three stops when the finger lifts, and stores the choice
 * under set-up key "text_size". Progress changes while dragging are ignored.
 */
package com.torvivex.client.listener;

import android.content.Context;
import android.widget.SeekBar;

import com.torvivex.client.util.CommonUtil;

/**
 * 正文字号设置：松手时停在小(6) 中(50) 大(94)，并保存 "l" "m" "h"
 */
public class MySeekBarChangeListerner implements SeekBar.OnSeekBarChangeListener {
	private Context mContext;

	public MySeekBarChangeListerner(Context context) {
		mContext = context;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// The thresholds split 0–100 into rough thirds. For example, progress 40 is not below 33
		// but is below 67, so it snaps to 50 and saves "m".
		if (progress < 33) {
			seekBar.setProgress(6);
			CommonUtil.saveSetUpInfo(mContext, "text_size", "l");
		} else if (progress < 67) {
			seekBar.setProgress(50);
			CommonUtil.saveSetUpInfo(mContext, "text_size", "m");
		} else {
			seekBar.setProgress(94);
			CommonUtil.saveSetUpInfo(mContext, "text_size", "h");
		}
	}
}
