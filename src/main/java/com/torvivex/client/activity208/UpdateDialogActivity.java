/*
 * Dialog-styled screen about an app update, run in one of two modes chosen by the message extra.
 * With a nonzero string resource id it shows that string, and either button calls AppConfig's
 * closeService and finishes. With none it shows the content returned by CommonUtil.getUpdateData.
 * In that mode OK starts UpdateService with op 2 to download, and cancel calls closeService.
 */
package com.torvivex.client.activity208;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.config.AppConfig;
import com.torvivex.client.util.CommonUtil;

public class UpdateDialogActivity extends Activity implements View.OnClickListener {
	private TextView dialog_msg;
	private TextView dialog_btn_ok, dialog_btn_cancel;
	// message string resource id; 0 means show the update info
	int id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// An absent extra yields 0, which selects the update-info mode.
		id = intent.getIntExtra("message", 0);
		setContentView(R.layout.btn2_update_dialog_layout);

		dialog_msg = ((TextView) findViewById(R.id.update_dialog_content));
		dialog_btn_ok = ((TextView) findViewById(R.id.update_dialog_button_ok));
		dialog_btn_cancel = ((TextView) findViewById(R.id.update_dialog_button_cancle));

		dialog_btn_ok.setOnClickListener(this);
		dialog_btn_cancel.setOnClickListener(this);
		if (intent != null && id != 0) {
			dialog_msg.setText(id);
			dialog_btn_ok.setText(R.string.cancle);
			dialog_btn_cancel.setText(R.string.ok);
		} else {
			String updateInfo = CommonUtil.getUpdateData(this).getContent();
			if (updateInfo != null && !"".equals(updateInfo)) {
				String str = updateInfo.replaceAll("\n&nbsp;", "\n" + "　  ");
				dialog_msg.setText(str);
				dialog_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
			} else {
				Toast.makeText(this, R.string.failure_to_getupdate_info, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (id == 0) {
			if (v == dialog_btn_ok) {
				Intent intent = new Intent(this, UpdateService.class);
				intent.putExtra("op", 2);
				startService(intent);
				finish();
			}

			if (v == dialog_btn_cancel) {
				AppConfig.getInstance().closeService(this);
				finish();
			}
		} else {
			AppConfig.getInstance().closeService(this);
			finish();
		}
	}
}
