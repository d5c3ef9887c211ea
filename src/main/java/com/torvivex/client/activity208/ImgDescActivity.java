/*
 * Lets the user edit one picture description. The text field starts with the caller's imgDesc
 * extra. The left button leaves without a result, and the right button sends the trimmed text
 * back.
 */
package com.torvivex.client.activity208;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图片描述: edits the "imgDesc" extra and returns it with RESULT_OK.
 */
public class ImgDescActivity extends BaseActivity implements View.OnClickListener {
	private EditText imgDescEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_desc);
		findViewById(R.id.main_btn_left).setVisibility(View.GONE);
		findViewById(R.id.bar_msg_count).setVisibility(View.GONE);
		findViewById(R.id.title_image).setVisibility(View.GONE);
		findViewById(R.id.title_edit).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText(R.string.img_desc_title);
		ImageView leftBtn = (ImageView) findViewById(R.id.btn_left);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		ImageView rightBtn = (ImageView) findViewById(R.id.btn_right);
		rightBtn.setImageResource(R.drawable.btn_ok);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		imgDescEt = (EditText) findViewById(R.id.img_desc_et);
		// Fill the field only on a fresh start. After recreation the EditText restores its own
		// typed text, and this would overwrite it.
		if (savedInstanceState == null) {
			imgDescEt.setText(getIntent().getStringExtra("imgDesc"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Leaving this way sets no result, so the caller gets RESULT_CANCELED and keeps its
			// old description.
			finish();
			break;
		case R.id.btn_right:
			Intent data = new Intent();
			// The text is trimmed, so a description of only spaces comes back as an empty string.
			data.putExtra("imgDesc", imgDescEt.getText().toString().trim());
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
