/*
 * Shows the detail of one notice. getNoticeInfo asks a new NoticeService for the notice at a url,
 * and the service reports back through mHandler, whose message codes switch the title-bar spinner,
 * the inherited loading and error area, and the login hint. A delivered NoticeBean is written into
 * the text fields, and its avatar is loaded and faded in. The url is kept so that a tap on the
 * error area or a successful login fetches the same notice again. initView must run before any
 * fetch, because the handler and showNoticeInfo use the views it finds.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity208.R;
import com.torvivex.client.bean.NoticeBean;
import com.torvivex.client.bitamp.display.BitmapDisplayer;
import com.torvivex.client.bitamp.display.FadeInBitmapDisplayer;
import com.torvivex.client.config.Global;
import com.torvivex.client.service.NoticeService;
import com.torvivex.client.util.AsyncLoadImgSoftCache;

public class NoticeInfoView extends BaseView{

	private TextView title;
	private ImageView personImg;
	private TextView author;
	private TextView time;
	private TextView content;
	private ProgressBar progressBar;
	private String url;

	@Override
	public void initView(Context context){
		super.initView(context);
		// The content view is set before any findViewById, so every lookup below searches the
		// notice_detail layout. The title-bar changes hide the main button, the message count and
		// the title image, leaving only a back button.
		mActivity.setContentView(R.layout.notice_detail);
		this.leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
        leftBtn.setVisibility(View.VISIBLE);
        ImageView mainBtbLeft = (ImageView)mActivity.findViewById(R.id.main_btn_left);
        mainBtbLeft.setVisibility(View.GONE);
        TextView barMsgCount = (TextView)mActivity.findViewById(R.id.bar_msg_count);
        barMsgCount.setVisibility(View.GONE);
        TextView titleImage = (TextView)mActivity.findViewById(R.id.title_image);
        titleImage.setVisibility(View.GONE);
        progressBar = (ProgressBar) mActivity.findViewById(R.id.title_bar_progressBar);
        ((TextView)mActivity.findViewById(R.id.title_text)).setText(R.string.use_notice);
        leftBtn.setBackgroundResource(R.drawable.barbut_selector);
        leftBtn.setImageResource(R.drawable.back);
        leftBtn.setOnClickListener(this);
		title = (TextView) mActivity.findViewById(R.id.notice_title);
		personImg = (ImageView) mActivity.findViewById(R.id.notice_person_img);
		author = (TextView) mActivity.findViewById(R.id.notice_author);
		time = (TextView) mActivity.findViewById(R.id.notice_time);
		content = (TextView) mActivity.findViewById(R.id.notice_content);
		
		// load_layout, load_pb and load_tv are inherited fields used by the loading and error
		// display. A tap on load_layout retries the fetch.
		load_layout = (LinearLayout)mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar)mActivity.findViewById(R.id.load_pb);
		load_tv =(TextView)mActivity.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);
		
		// The login hint starts hidden and is shown only when the handler gets what 5 or 6.
		login_hint = (TextView)mActivity.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置下划线
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);
		
	}
	
	/**
	 * The request code pairs with goLogin in onClick. Only a successful login reloads, and it reuses the
	 * stored url.
	 */
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK&&requestCode==Global.PERSONAL_MSG_REQUEST_CODE){
			login_hint.setVisibility(View.GONE);
			getNoticeInfo(url);
		}
		
	}
	
	/**
	 * Storing url first lets onClick and onViewResult repeat this exact request later. Each call
	 * builds a fresh NoticeService that posts its progress and result to mHandler.
	 */
	public void getNoticeInfo(String url){
		this.url = url;
		NoticeService serviceInstance = new NoticeService(mContext);
		serviceInstance.getMsg(mHandler, url);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any id other than these two gets only what super.onClick, which has already run, does
		// with it.
		switch(v.getId()){
		case R.id.login_hint:
			goLogin(Global.PERSONAL_MSG_REQUEST_CODE);
			break;
		case R.id.load_layout:
			getNoticeInfo(url);
			break;
		}
	}
	
	/**
	 * Maps what codes to screen states: 1 shows the title spinner; 4 hides it, clears the loading
	 * view and shows msg.obj as a NoticeBean; 2 and 3 both show the error view; 5 only reveals the
	 * login hint; 6 shows the error view with msg.obj as its text plus the login hint. Other codes
	 * are ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 4:
			    progressBar.setVisibility(View.GONE);
			    dismissLoadingView();
				NoticeBean data = (NoticeBean)msg.obj;
				showNoticeInfo(data);
				break;
				
			case 2:
				loadingErrorView();
				progressBar.setVisibility(View.GONE);
				break;
			case 3:
				loadingErrorView();
				progressBar.setVisibility(View.GONE);
				break;
			case 5:
				progressBar.setVisibility(View.GONE);
				login_hint.setVisibility(View.VISIBLE);
				break;
			case 6:
				loadingErrorView();
				progressBar.setVisibility(View.GONE);
				String hintMsg = (String)msg.obj;
				load_tv.setText(hintMsg);
				login_hint.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	
	/**
	 * data must be non-null, since each getter is called on it. The avatar bitmap from loadImg is
	 * passed to FadeInBitmapDisplayer(500) only when it is non-null; a null bitmap skips that
	 * display step.
	 */
	public void showNoticeInfo(NoticeBean data){
		title.setText(data.getTitle());
		author.setText(data.getUserName());
		time.setText(data.getPosttime());
		content.setText(data.getMessage());
		AsyncLoadImgSoftCache headImgLoad = new AsyncLoadImgSoftCache(mContext,data.getAvtUrl(),personImg,false);
        Bitmap headPicBitmap = headImgLoad.loadImg();
        if(headPicBitmap!=null){
        	BitmapDisplayer displayer = new FadeInBitmapDisplayer(500);
            displayer.display(headPicBitmap, personImg);
        }
	}
}
