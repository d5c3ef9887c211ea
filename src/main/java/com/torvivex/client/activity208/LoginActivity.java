/*
 * Collects a user name and password and hands them to LoginService together with this screen's
 * handler. It then reacts to the codes that come back on that handler: 1 shows the title-bar
 * spinner, 4 closes the screen with RESULT_OK, 6 shows the message carried in msg.obj, and 2 or 3
 * show a generic load error.
 */
package com.torvivex.client.activity208;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.service.LoginService;

/**
 * 登录页面：登录成功后返回RESULT_OK，请求登录的页面随之重新加载。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText username;
	private EditText password;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findViewById(R.id.main_btn_left).setVisibility(View.GONE);
		findViewById(R.id.bar_msg_count).setVisibility(View.GONE);
		findViewById(R.id.title_image).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_text)).setText(R.string.login);
		ImageView leftBtn = (ImageView) findViewById(R.id.btn_left);
		leftBtn.setImageResource(R.drawable.back);
		leftBtn.setBackgroundResource(R.drawable.barbut_selector);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.title_bar_progressBar);
		username = (EditText) findViewById(R.id.login_username);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.login_btn:
			// The name is trimmed but the password is not, so leading or trailing spaces stay part
			// of the password.
			String name = username.getText().toString().trim();
			String pwd = password.getText().toString();
			// 用户名或密码为空时只提示，不发送请求
			if ("".equals(name) || "".equals(pwd)) {
				Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			// The request's progress and outcome arrive only as messages on handler, below.
			new LoginService().login(handler, this, name, pwd);
			break;
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
	 * that creates the activity, the main thread, and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 4:
				progressBar.setVisibility(View.GONE);
				setResult(RESULT_OK);
				finish();
				break;
			case 6:
				progressBar.setVisibility(View.GONE);
				// For code 6, msg.obj must be a String; any other type fails this cast.
				Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Codes 2 and 3 share one branch. Any code not listed is ignored and leaves the
			// spinner as it is.
			case 2:
			case 3:
				progressBar.setVisibility(View.GONE);
				Toast.makeText(LoginActivity.this, R.string.load_error_tv, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
