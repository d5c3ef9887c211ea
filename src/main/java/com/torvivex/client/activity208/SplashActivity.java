package com.torvivex.client.activity208;

import android.app.Activity;
import android.os.Bundle;

import com.torvivex.client.view.SplashView;

/**
 * The launcher. SplashView picks the next screen: the guide on a first visit, the cover when one
 * is cached, else home.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new SplashView(this).setView();
	}
}
