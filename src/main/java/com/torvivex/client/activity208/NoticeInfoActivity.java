/*
 * Hands the screen to NoticeInfoView, asks it to load the notice at the url extra, and passes
 * every activity result on to it.
 */
package com.torvivex.client.activity208;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.NoticeInfoView;

/**
 * 通知详情页面，通知地址在extra "url"中，界面由NoticeInfoView负责。
 */
public class NoticeInfoActivity extends BaseActivity {
	private NoticeInfoView viewInstance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewInstance = new NoticeInfoView();
		viewInstance.initView(this);
		// A missing url extra passes null to getNoticeInfo.
		viewInstance.getNoticeInfo(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		viewInstance.onViewResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
