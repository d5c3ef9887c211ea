/*
 * Base helper for screen controllers that act on a host Activity: progress dialogs, an inline
 * loading/error/empty panel, toasts, slide transitions and navigation. initView must run first,
 * because every other method reads mContext or mActivity. The loading panel fields are never
 * assigned here, so a subclass must set them before calling the panel methods. Each
 * onStartActivity variant finishes the current activity after launching the next one.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.client.activity208.LoginActivity;
import com.torvivex.client.activity208.R;

public class BaseView implements View.OnClickListener
{

	protected PopupWindow popDialog;

	protected Activity mActivity;
	protected Context mContext;

	protected ImageView leftBtn, rightBtn;
	protected TextView title, barText;
	protected EditText title_edit;
	protected TextView login_hint;
	
	protected LinearLayout topView;
	protected LinearLayout load_layout;
	protected TextView load_tv;
	protected ProgressBar load_pb;

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public void initView(Context context)
	{
		this.mContext = context;
		this.mActivity = (Activity) context;
	}

	/**
	 * Each showProgress variant overwrites this reference, so only the most recently created
	 * dialog can be dismissed by dismissProgress.
	 */
	protected ProgressDialog pd = null;

	protected void showProgress()
	{
		pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(mContext.getString(R.string.dialog_tv));
		pd.show();
	}

	protected void showProgress(String msg)
	{
		pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(msg);
		pd.show();
	}

	protected void showProgressNoMsg()
	{
		pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The custom layout is set after show(), once the dialog has a window, and it replaces the
		// dialog's default content.
		pd.getWindow().setContentView(R.layout.prog_dialog_layout);
	}

	/**
	 * Errors from dismiss, for example when the host window is already gone, are ignored.
	 */
	protected void dismissProgress()
	{
		try
		{
			if (pd != null)
			{
				pd.dismiss();
			}
		}
		catch (Exception e)
		{
		}
	}

	protected void showLoadingView()
	{
		// topView is optional, but load_layout, load_pb and load_tv must be non-null or this
		// throws.
		if (topView != null)
		{
			topView.setVisibility(View.VISIBLE);
		}
		load_layout.setVisibility(View.VISIBLE);
		load_pb.setVisibility(View.VISIBLE);
		load_tv.setVisibility(View.VISIBLE);
		load_tv.setText(R.string.load_ing);
	}

	protected void loadingErrorView()
	{
		// The error and empty variants hide only the spinner and keep the panel and text visible,
		// so a message can replace "loading".
		load_pb.setVisibility(View.GONE);
		load_tv.setText(R.string.load_error_tv);
	}

	protected void loadingErrorView(String msg)
	{
		load_pb.setVisibility(View.GONE);
		load_tv.setText(msg);
	}

	protected void loadingErrorView(int resid)
	{
		load_pb.setVisibility(View.GONE);
		load_tv.setText(resid);
	}
	
	protected void loadingEmptyView()
	{
		load_pb.setVisibility(View.GONE);
		load_tv.setText(R.string.load_empty_data);
	}

	protected void dismissLoadingView()
	{
		if (topView != null)
		{
			topView.setVisibility(View.GONE);
		}
		load_layout.setVisibility(View.GONE);
		load_pb.setVisibility(View.GONE);
		load_tv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Only the left title button is handled here; subclasses call super and add their own ids.
		case R.id.btn_left:
			onBackPressed();
			break;
		}

	}
	
	public void onBackPressed()
	{
		try
		{
			mActivity.onBackPressed();
			// Plays the right-slide animation after the back press; any exception from either call
			// is dropped.
			onBackTransition();
		}
		catch (Exception e)
		{
		}
	}

	protected void showToastLong(int id)
	{
		Toast.makeText(mContext, id, Toast.LENGTH_LONG).show();
	}

	protected void showToastLong(String msg)
	{
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}

	protected void showToastShort(int id)
	{
		Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
	}

	protected void showToastShort(String msg)
	{
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	protected void onGoTransition()
	{
		mActivity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}

	protected void onBackTransition()
	{
		mActivity.overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
	}

	protected void goLogin(String msg, final int requestCode)
	{
		// A null or empty message falls back to the go_login string; confirming opens
		// LoginActivity, and its result comes back to the host activity under requestCode.
		if (msg == null || "".equals(msg))
		{
			msg = mContext.getResources().getString(R.string.go_login);
		}
		new AlertDialog.Builder(mContext).setTitle(R.string.hint_dialog_title).setMessage(msg)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						goLogin(requestCode);
					}
				}).show();
	}

	protected void goLogin(int requestCode)
	{
		Intent intent = new Intent(mContext, LoginActivity.class);
		mActivity.startActivityForResult(intent, requestCode);
		onGoTransition();
	}

	protected void onStartActivity(Context packageContext, Class<?> cls)
	{
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		onStartActivity(intent);
	}

	protected void onStartActivity(Context packageContext, Class<?> cls, Bundle bundle)
	{
		Intent intent = new Intent();
		intent.setClass(packageContext, cls);
		intent.putExtras(bundle);
		onStartActivity(intent);
	}

	/**
	 * Finishing the current activity means Back from the new screen does not return here.
	 */
	protected void onStartActivity(Intent intent)
	{
		mActivity.startActivity(intent);
		onGoTransition();
		mActivity.finish();
	}
}
