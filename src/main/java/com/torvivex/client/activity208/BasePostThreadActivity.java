package com.torvivex.client.activity208;

import android.view.KeyEvent;

/**
 * Base of the posting screens. The Back key first asks onKeyCodeBackDown, and goes back only when
 * it returns false.
 */
public class BasePostThreadActivity extends BaseActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && onKeyCodeBackDown()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @return true when the screen has handled the Back key itself
	 */
	protected boolean onKeyCodeBackDown() {
		return false;
	}
}
