/*
 * Edits one picture through PicEditView, which receives this screen, the extras, every activity
 * result, the saved state and each Back press. An existing picture is shown at once with its
 * description. A new one first opens the camera or the gallery, chosen by type.
 */
package com.torvivex.client.activity208;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torvivex.client.config.Global;
import com.torvivex.client.view.PicEditView;

/**
 * 图片编辑. Extras: "picPath", "picTmpPath" and "type" (Global.TAKE_PICTURE_REQUEST_CODE,
 * OPEN_PHOTO_REQUEST_CODE for a new picture, EDIT_PHOTO_REQUEST_CODE with "imgDesc" for an
 * existing one).
 */
public class PicEditActivity extends BaseActivity {
	PicEditView viewInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras: with none, bundle is null and the reads below throw.
		Bundle bundle = getIntent().getExtras();
		String picPath = bundle.getString("picPath");
		int type = bundle.getInt("type");
		viewInstance = new PicEditView();
		viewInstance.getView(this);
		if (type == Global.EDIT_PHOTO_REQUEST_CODE) {
			viewInstance.initView(picPath);
			viewInstance.setImgDesc(bundle.getString("imgDesc"));
			viewInstance.setView();
		} else {
			// Any type other than EDIT_PHOTO_REQUEST_CODE comes here. TAKE_PICTURE_REQUEST_CODE
			// picks the camera, and every other value picks the gallery.
			viewInstance.initView(picPath, bundle.getString("picTmpPath"));
			// On recreation the state comes back in onRestoreInstanceState instead.
			if (savedInstanceState == null) {
				if (type == Global.TAKE_PICTURE_REQUEST_CODE) {
					viewInstance.takePic();
				} else {
					viewInstance.openPho();
				}
			}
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
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The superclass restores view state first; then PicEditView takes back what it wrote in
		// onSaveInstanceState.
		super.onRestoreInstanceState(savedInstanceState);
		viewInstance.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and handed to onBack, so the system never closes this screen by
		// itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			viewInstance.onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
