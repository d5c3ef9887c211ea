/*
 * Shows one user's profile. initView replaces the activity's content, sets up the title bar, the
 * loading area and a hidden login link, and stores the profile address. setView asks
 * UserInfoService for the data, and the service answers on handler with codes for loading, error,
 * login needed, or a UserBean to display. Tapping the loading area, or coming back from login with
 * success, calls setView again.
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
import com.torvivex.client.service.UserInfoService;
import com.torvivex.client.util.ImageLoader;

public class UserInfoView extends BaseView
{
    private TextView user_name,gf,subject,user_group,register_time;
    private TextView online_time,last_time,lately_issue,integral,prestige,good_reputation;
    private TextView contribution,money;
    private ImageView user_pic;
    private UserInfoService serviceInstance;
    
    private String userSpaceUrl;
    
    /**
     * userSpaceUrl is kept so that setView and every retry request the same profile.
     */
    public void initView(Context c,String userSpaceUrl)
    {
        super.initView(c);
        mActivity.setContentView(R.layout.user_info);
        this.userSpaceUrl = userSpaceUrl;
        title = (TextView) mActivity.findViewById(R.id.title_text);
        ImageView mainBtbLeft = (ImageView) mActivity.findViewById(R.id.main_btn_left);
        mainBtbLeft.setVisibility(View.GONE);
        TextView barMsgCount = (TextView) mActivity.findViewById(R.id.bar_msg_count);
        barMsgCount.setVisibility(View.GONE);
        TextView titleImage = (TextView) mActivity.findViewById(R.id.title_image);
        titleImage.setVisibility(View.GONE);
        leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
        leftBtn.setImageResource(R.drawable.back);
        leftBtn.setBackgroundResource(R.drawable.barbut_selector);
        leftBtn.setVisibility(View.VISIBLE);
        
        user_pic = (ImageView) mActivity.findViewById(R.id.user_pic);
        user_name = (TextView)mActivity.findViewById(R.id.user_name);
        gf = (TextView)mActivity.findViewById(R.id.gf);
        subject = (TextView)mActivity.findViewById(R.id.subject);
        user_group = (TextView)mActivity.findViewById(R.id.user_group);
        register_time = (TextView)mActivity.findViewById(R.id.register_time);
        online_time = (TextView)mActivity.findViewById(R.id.online_time);
        last_time = (TextView)mActivity.findViewById(R.id.last_time);
        lately_issue = (TextView)mActivity.findViewById(R.id.lately_issue);
        integral = (TextView)mActivity.findViewById(R.id.integral);
        prestige = (TextView)mActivity.findViewById(R.id.prestige);
        good_reputation = (TextView)mActivity.findViewById(R.id.good_reputation);
        contribution = (TextView)mActivity.findViewById(R.id.contribution);
        money = (TextView)mActivity.findViewById(R.id.money);
        
        leftBtn.setOnClickListener(this);
        load_layout = (LinearLayout) mActivity.findViewById(R.id.load_layout);
        load_pb = (ProgressBar) mActivity.findViewById(R.id.load_pb);
        load_tv = (TextView) mActivity.findViewById(R.id.load_tv);
        load_layout.setOnClickListener(this);
        
        login_hint = (TextView) mActivity.findViewById(R.id.login_hint);
        // Underlines the login link so it reads as tappable.
        login_hint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        login_hint.setOnClickListener(this); 
        login_hint.setVisibility(View.GONE);
        title.setText(R.string.user_info);
    }
    
    /**
     * Creates a new service for every request: the first load, a retry tap and a reload after
     * login.
     */
    public void setView()
    {
          serviceInstance = new UserInfoService();
          serviceInstance.getData(handler, mContext, userSpaceUrl);
    }
    
    /**
     * Code 1 shows loading and 2 shows a plain error. Code 4 carries the UserBean in obj. Codes 6
     * and 7 carry a message string shown in the loading text, and only 6 also shows the login
     * link.
     */
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    showLoadingView();
                    break;
                case 2:
                    loadingErrorView();
                    break;
                case 4:
                    dismissLoadingView();
                    UserBean userData = (UserBean)msg.obj;
                    setData(userData);
                    break;
                case 6:
                {
                    loadingErrorView();
                    String hintMsg= (String)msg.obj;
                    load_tv.setText(hintMsg);
                    login_hint.setVisibility(View.VISIBLE);
                    break;
                }
                case 7:
                    loadingErrorView();
                    String hintMsg= (String)msg.obj;
                    load_tv.setText(hintMsg);
                    break;
            }
        };
    };
    
    
    
    /**
     * The avatar URL and target view go to ImageLoader, and every other field is copied into its
     * text view.
     */
    public void setData(UserBean userData)
    {
        ImageLoader imgLoader = new ImageLoader(mActivity);
        imgLoader.loadImage(userData.getAvtUrl(),user_pic);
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
    
    /**
     * Only a successful result for the user-info request code reloads. The login link is hidden
     * before the new request starts.
     */
    public void onViewResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case Global.USER_INFO_REQUEST_CODE:
                    login_hint.setVisibility(View.GONE);
                    setView();
                    break;
            }
        }
    }
    
    /**
     * The login link starts login with the same request code that onViewResult checks. A tap on
     * the loading area retries the load.
     */
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.login_hint:
                goLogin(Global.USER_INFO_REQUEST_CODE);
                break;
            case R.id.load_layout:
                setView();
                break;
        }
    }
}
