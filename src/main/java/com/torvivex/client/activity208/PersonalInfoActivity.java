/*
 * Creates a PersonalInfoView, lets it bind to this screen and build its content, then routes every
 * activity result to onViewResult before the base handling.
 */
package com.torvivex.client.activity208;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.PersonalInfoView;

/**
 * 个人信息页面，界面由PersonalInfoView负责，本类只转交登录结果。
 */
public class PersonalInfoActivity extends BaseActivity {
	private PersonalInfoView viewInstance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewInstance = new PersonalInfoView();
		viewInstance.initView(this);
		viewInstance.setView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		viewInstance.onViewResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
