/*
 * Inflates set_up_activity and lets a SetUpView fill its set_up_main_view container; the SetUpView
 * is not kept in a field after onCreate.
 */
package com.torvivex.client.activity208;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.torvivex.client.view.SetUpView;

/**
 * 设置界面. SetUpView builds the settings inside set_up_main_view.
 */
public class SetUpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_up_activity);
		LinearLayout mainView = (LinearLayout) findViewById(R.id.set_up_main_view);
		SetUpView setUpView = new SetUpView();
		setUpView.initView(this, mainView);
		setUpView.setView();
	}
}
