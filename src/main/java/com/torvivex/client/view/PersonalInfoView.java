/*
 * Shows the user's profile. setView starts a new PersonalInfoService that reports through handler,
 * and the handler either switches the inherited load area between its loading, error and
 * login-hint states or fills the profile fields from a UserBean. A tap on the error area repeats
 * setView. A tap on the login hint opens login, and a successful result matched by
 * PERSONAL_INFO_REQUEST_CODE reloads the profile. initView must run first, because the handler and
 * setData write to the views it looks up.
 */
package com.torvivex.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvivex.client.activity208.R;
import com.torvivex.client.bean.UserBean;
import com.torvivex.client.config.Global;
import com.torvivex.client.service.PersonalInfoService;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.ImageLoader;

public class PersonalInfoView extends BaseView{
	
	private LinearLayout personalInfo;
	private ImageView user_pic;
	private TextView user_name;
	private TextView gf;
	private TextView subject;
	private TextView user_group;
	private TextView register_time;
	private TextView online_time;
	private TextView last_time;
	private TextView lately_issue;
	private TextView integral;
	private TextView prestige;
	private TextView good_reputation;
	private TextView contribution;
	private TextView money;
	
	private PersonalInfoService serviceInstance;
	@Override
	public void initView(Context context){
		super.initView(context);
		// Every lookup after this line searches the personal_info layout, so the content view must
		// be set first.
		mActivity.setContentView(R.layout.personal_info);
		
		this.personalInfo = (LinearLayout)mActivity.findViewById(R.id.personal_info);
		
		// title is not declared in this class, so it is an inherited field; its text is set at the
		// end of initView.
		this.title = (TextView)mActivity.findViewById(R.id.title_text);
        ImageView mainBtbLeft = (ImageView)mActivity.findViewById(R.id.main_btn_left);
        mainBtbLeft.setVisibility(View.GONE);
        TextView barMsgCount = (TextView)mActivity.findViewById(R.id.bar_msg_count);
        barMsgCount.setVisibility(View.GONE);
        TextView titleImage = (TextView)mActivity.findViewById(R.id.title_image);
        titleImage.setVisibility(View.GONE);
        this.leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
        leftBtn.setImageResource(R.drawable.back);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setBackgroundResource(R.drawable.barbut_selector);
        this.user_pic = (ImageView)mActivity.findViewById(R.id.user_pic);
        this.user_name = (TextView)mActivity.findViewById(R.id.user_name);
        this.gf = (TextView)mActivity.findViewById(R.id.gf);
        this.subject = (TextView)mActivity.findViewById(R.id.subject);
        this.user_group = (TextView)mActivity.findViewById(R.id.user_group);
        this.register_time = (TextView)mActivity.findViewById(R.id.register_time);
        this.online_time = (TextView)mActivity.findViewById(R.id.online_time);
        this.last_time = (TextView)mActivity.findViewById(R.id.last_time);
        this.lately_issue = (TextView)mActivity.findViewById(R.id.lately_issue);
        this.integral = (TextView)mActivity.findViewById(R.id.integral);
        this.prestige = (TextView)mActivity.findViewById(R.id.prestige);
        this.good_reputation = (TextView)mActivity.findViewById(R.id.good_reputation);
        this.contribution = (TextView)mActivity.findViewById(R.id.contribution);
        this.money = (TextView)mActivity.findViewById(R.id.money);
        
        leftBtn.setOnClickListener(this);
		
        load_layout = (LinearLayout)mActivity.findViewById(R.id.load_layout);
		load_pb = (ProgressBar)mActivity.findViewById(R.id.load_pb);
		load_tv =(TextView)mActivity.findViewById(R.id.load_tv);
		load_layout.setOnClickListener(this);
		
		login_hint = (TextView)mActivity.findViewById(R.id.login_hint);
		login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //设置下划线
		login_hint.setOnClickListener(this);
		login_hint.setVisibility(View.GONE);
        
        this.title.setText(R.string.personal_info);
	}
	
	public void setView(){
		// A new service is built on every call, so a retry or a post-login reload does not reuse
		// the one from the previous attempt.
		serviceInstance = new PersonalInfoService();
		serviceInstance.initData(handler,mContext);
	}
	
	/**
	 * 4100 and 4 both fill the profile from a UserBean in msg.obj, but only 4 also dismisses the
	 * loading view. 1 shows the loading view and 5 dismisses it. 2 shows the error view, 7 shows
	 * it with msg.obj as its text, and 6 does the same as 7 and also reveals the login hint.
	 * Unlisted codes change nothing.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 4100:
				UserBean userData = (UserBean) msg.obj;
				setData(userData);
				break;
			case 1:
				showLoadingView();
				break;
			case 5:
				dismissLoadingView();
				break;
			case 4:
				dismissLoadingView();
				setData((UserBean) msg.obj);
				break;
			case 2:
				loadingErrorView();
				break;
			case 7:
				loadingErrorView();
				load_tv.setText((String) msg.obj);
				break;
			case 6:
				loadingErrorView();
				String hintMsg = (String)msg.obj;
				load_tv.setText(hintMsg);
				login_hint.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	public void setData(UserBean userData){
		// userData must be non-null. Its avatar url is loaded into user_pic and is also stored
		// under the setting key userImgUrl through CommonUtil.saveSetUpInfo before the text fields
		// are filled.
		ImageLoader imgLoader = new ImageLoader(mActivity);
		imgLoader.loadImage(userData.getAvtUrl(),user_pic);
		CommonUtil.saveSetUpInfo(mContext, "userImgUrl", userData.getAvtUrl());
		user_name.setText(userData.getUserName());
		gf.setText(userData.getFriendNum());
		subject.setText(userData.getThreadNum());
		user_group.setText(userData.getGroupName());
		register_time.setText(userData.getRegisterTm());
		online_time.setText(userData.getOnlineTm());
		last_time.setText(userData.getLastVisitTm());
		lately_issue.setText(userData.getLastPostTm());
		integral.setText(userData.getIntegral());
		prestige.setText(userData.getPrestige());
		good_reputation.setText(userData.getHighPraise());
		contribution.setText(userData.getDevote());
		money.setText(userData.getMoney());
	}
	
	public void onViewResult(int requestCode, int resultCode, Intent data) {
		// The request code pairs with goLogin in onClick. The content layout is shown again before the reload.
		if(resultCode == Activity.RESULT_OK&&requestCode==Global.PERSONAL_INFO_REQUEST_CODE){
			login_hint.setVisibility(View.GONE);
			personalInfo.setVisibility(View.VISIBLE);
			setView();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any id besides the login hint and the load area gets only what super.onClick does with
		// it.
		switch(v.getId()){
		case R.id.login_hint:
			goLogin(Global.PERSONAL_INFO_REQUEST_CODE);
			break;
		case R.id.load_layout:
			setView();
			break;
		}
	}
	
	public void SetDayAndNight() {
	}
	
}
