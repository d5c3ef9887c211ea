/*
 * Builds the home screen. initView inflates the layout, sets up the title bar, list, loading and
 * login-hint views, and shows the ad banner if ads are already kept. setView asks RigthService for
 * the thread list, and its progress and result arrive as messages on handler; a good result fills
 * or refreshes the list and retries the banner if it was not built yet. Tapping a row records its
 * url in ForumDBService and opens it, and the left title button opens a menu of three screens.
 * initView must run before setView, because the handler uses the views it finds.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.activity208.PersonalInfoActivity;
import com.torvivex.client.activity208.R;
import com.torvivex.client.activity208.SetUpActivity;
import com.torvivex.client.activity208.SkinActivity;
import com.torvivex.client.adapter.AdGalleryAdapter;
import com.torvivex.client.adapter.MainRightListAdapter;
import com.torvivex.client.bean.AdBean;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.config.Global;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.service.AdService;
import com.torvivex.client.service.RigthService;

import java.text.MessageFormat;
import java.util.List;

/**
 * 首页: the ad banner of place "1" kept by AdService, and the hot / new-reply / new-thread list of
 * RigthService. It reloads through setView on retry and after login.
 */
public class MainView extends BaseView implements AdapterView.OnItemClickListener
{
	private ListView listView;
	private MainRightListAdapter adapter = null;
	private AdGalleryAdapter adAdapter = null;

	public void initView(Context context)
	{
		super.initView(context);
		// The layout must be set before any findViewById below, or those lookups return null.
		mActivity.setContentView(R.layout.main);

		ImageView mainBtnLeft = (ImageView) mActivity.findViewById(R.id.main_btn_left);
		mainBtnLeft.setVisibility(View.VISIBLE);
		mainBtnLeft.setOnClickListener(this);
		mActivity.findViewById(R.id.btn_left).setVisibility(View.GONE);
		mActivity.findViewById(R.id.btn_right).setVisibility(View.GONE);
		mActivity.findViewById(R.id.bar_msg_count).setVisibility(View.GONE);
		mActivity.findViewById(R.id.title_image).setVisibility(View.GONE);
		mActivity.findViewById(R.id.title_edit).setVisibility(View.GONE);
		title = (TextView) mActivity.findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.app_name);

		listView = (ListView) mActivity.findViewById(R.id.main_list);
		listView.setOnItemClickListener(this);

		load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
		load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);

		login_hint = (TextView) mActivity.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置下划线
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);

		initAd();
	}

	/**
	 * The banner shows the ads AdService already keeps (fetched by AppConfig.initConfig); with none
	 * kept it stays hidden until the list arrives and looks again.
	 */
	private void initAd()
	{
		AdGallery gallery = (AdGallery) mActivity.findViewById(R.id.main_ad_gallery);
		// Ads are looked up by place key "1"; a null or empty list hides the banner, and adAdapter
		// stays null.
		List<AdBean> ads = AdService.getInstance().getAdData("1");
		if (ads == null || ads.size() == 0)
		{
			gallery.setVisibility(View.GONE);
			return;
		}
		gallery.setVisibility(View.VISIBLE);
		adAdapter = new AdGalleryAdapter(mContext, ads, gallery, 0.6f);
		gallery.setAdapter(adAdapter);
		// The adapter gets a handler bound to the thread that built this view, which is the thread
		// its rotation runs on.
		adAdapter.setTimer(adHandler);
	}

	public void setView()
	{
		RigthService service = RigthService.getInstance();
		// MessageFormat fills the {0}-style placeholders in the configured path with the web type.
		service.initService(mContext, Torvivex_lib_Global.getWebUrl(), MessageFormat.format(
				Torvivex_lib_Global.getUrlPath(mContext, "hotThreadPath"),
				Torvivex_lib_Global.getWebType()));
		// The service reports start, result and errors as messages on handler.
		service.initData(handler);
	}

	private Handler adHandler = new Handler();

	/**
	 * Built in the field initializer, so it is bound to the looper of the thread that constructs
	 * the view. Codes: 1 is loading, 4 is data, 6 is an error that also shows the login hint, and
	 * 2, 3 and 5 are plain errors.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				login_hint.setVisibility(View.GONE);
				showLoadingView();
				break;
			case 4:
				dismissLoadingView();
				PostsDataBean postsData = (PostsDataBean) msg.obj;
				// The first result creates the adapter, and later reloads (retry, login) only swap
				// its list, so scroll state and adapter identity survive.
				if (adapter == null)
				{
					adapter = new MainRightListAdapter(mContext, postsData.getForumlist());
					listView.setAdapter(adapter);
				}
				else
				{
					adapter.notifyList(postsData.getForumlist());
				}
				// Covers the case where no ads were kept when initView ran; after the banner is
				// built, later loads leave it alone.
				if (adAdapter == null)
				{
					initAd();
				}
				break;
			case 6:
				loadingErrorView((String) msg.obj);
				login_hint.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 3:
			case 5:
				loadingErrorView();
				break;
			}
		}
	};

	/**
	 * A tapped thread is marked read, so the next load shows it as clicked, and opens in the
	 * browser.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Each adapter row is a map whose "pb" entry is the PostsBean; position indexes the
		// adapter directly, which holds only while the list has no header views.
		PostsBean pb = (PostsBean) adapter.getItem(position).get("pb");
		// Inserted only when absent, so tapping the same thread twice stores one row.
		if (ForumDBService.queryData(pb.getUrls()) == null)
		{
			ForumDBService.insertData(pb.getUrls());
		}
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pb.getUrls())));
	}

	private void openMenu()
	{
		String[] items = new String[] { mContext.getString(R.string.personal_info),
				mContext.getString(R.string.theme_choice), mContext.getString(R.string.menu_5) };
		new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				case 0:
					mActivity.startActivityForResult(new Intent(mContext,
							PersonalInfoActivity.class), Global.PERSONAL_INFO_REQUEST_CODE);
					break;
				case 1:
					mActivity.startActivity(new Intent(mContext, SkinActivity.class));
					break;
				case 2:
					mActivity.startActivityForResult(new Intent(mContext, SetUpActivity.class),
							Global.SETUP_REQUEST_CODE);
					break;
				}
				// Runs after any menu choice, because each of the three cases starts an activity.
				onGoTransition();
			}
		}).show();
	}

	public void onViewResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful return from the login screen reloads the list; other results are
		// ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == Global.FROM_MAIN_LEFT_TO_LOGIN)
		{
			setView();
		}
	}

	public void timerCancle()
	{
		// adAdapter is null when no ads were shown, so there is no timer to cancel.
		if (adAdapter != null)
		{
			adAdapter.timerCancle();
		}
	}

	@Override
	public void onClick(View v)
	{
		// The base class handles its shared clicks first, then the ids of this screen.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.main_btn_left:
			openMenu();
			break;
		case R.id.login_hint:
			goLogin(Global.FROM_MAIN_LEFT_TO_LOGIN);
			break;
		case R.id.load_layout:
			// A tap on the loading area after an error retries the load.
			setView();
			break;
		}
	}
}
