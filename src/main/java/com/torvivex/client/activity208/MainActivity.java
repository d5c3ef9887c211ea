package com.torvivex.client.activity208;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.config.AppConfig;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.view.MainView;

/**
 * 首页. MainView owns the UI; this class sets the app up and forwards results to it.
 */
public class MainActivity extends BaseActivity {
	private MainView viewInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppConfig.getInstance().initConfig(this);
		// 检查更新, unless the user turned it off in the settings
		if (!"false".equals(CommonUtil.getSetUpInfo(this, "update_on_off"))) {
			AppConfig.getInstance().checkUpdate(this);
		}
		viewInstance = new MainView();
		viewInstance.initView(this);
		viewInstance.setView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		viewInstance.onViewResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		viewInstance.timerCancle();
		AppConfig.getInstance().closeDB();
		super.onDestroy();
	}
}
