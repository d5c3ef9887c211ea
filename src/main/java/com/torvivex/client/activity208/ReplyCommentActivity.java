/*
 * Screen for posting a reply, built around a ReplyCommentView that does the work. The activity
 * reads the reply URL and a floor marker from the launching intent and picks a title. It then
 * forwards results, state saving, back presses and teardown to the view.
 */
package com.torvivex.client.activity208;

import android.content.Intent;
import android.os.Bundle;

import com.torvivex.client.view.ReplyCommentView;

public class ReplyCommentActivity extends BasePostThreadActivity {
	ReplyCommentView viewInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String replyUrl = bundle.getString("replyUrl");
		String floorInfo = bundle.getString("floor_info");
		String title = null;
		// Only a floor_info of host, in any letter case, selects the host title; a missing extra
		// or any other value gets the comment title.
		if ("host".equalsIgnoreCase(floorInfo)) {
			title = getString(R.string.reply_host_title);
		} else {
			title = getString(R.string.reply_comment_title);
		}
		viewInstance = new ReplyCommentView();
		viewInstance.initView(this, replyUrl, title);
		// After recreation the view rebuilds from the saved bundle instead of calling setView, so
		// both paths rely on initView having run first.
		if (savedInstanceState != null) {
			System.out.println("ReplyCommentActivity------onCreate=>savedInstanceState != null");
			viewInstance.onRestoreInstanceState(savedInstanceState);
		} else {
			System.out.println("ReplyCommentActivity------onCreate=>savedInstanceState == null");
			viewInstance.setView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		viewInstance.onViewResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		viewInstance.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		if (viewInstance != null)
			viewInstance.onMyGc();
		viewInstance = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected boolean onKeyCodeBackDown() {
		// Once onDestroy has released the view, this returns false without consulting anything.
		return viewInstance != null ? viewInstance.onKeyCodeBackDown() : false;
	}

}
