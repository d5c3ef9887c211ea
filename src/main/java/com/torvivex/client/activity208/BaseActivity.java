package com.torvivex.client.activity208;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.torvivex.client.util.CommonUtil;

/**
 * Base of the plain screens: each time a screen comes to the front it shows the selected skin
 * (skin_selected, picture saved under skin_pic_urlN) as its window background. Skin 0, an unset
 * selection or a picture that no longer decodes give the default background.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		setSkin();
	}

	/**
	 * 显示选中的皮肤
	 */
	private void setSkin() {
		String selected = CommonUtil.getSkinInfo(this, "skin_selected");
		Drawable skin = null;
		if (!"".equals(selected) && !"0".equals(selected)) {
			skin = BitmapDrawable.createFromPath(CommonUtil.getSkinInfo(this,
					"skin_pic_url" + selected));
		}
		if (skin != null) {
			getWindow().setBackgroundDrawable(skin);
		} else {
			getWindow().setBackgroundDrawableResource(R.drawable.bg);
		}
	}
}
