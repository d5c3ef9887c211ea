/*
 * Shows the loading layout and decides, after a fixed 2 second wait or on a service reply, which
 * activity opens next. A first visit always leads to the guide screen. Otherwise CoverService
 * fetches cover data and messages handler: codes 2 and 5 open the main screen at once, and code 4
 * opens the cover screen only if the wait is over. isTime records that the wait has ended, so a
 * cover that arrives late still opens the cover screen.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torvivex.client.activity208.CoverActivity;
import com.torvivex.client.activity208.GuideActivity;
import com.torvivex.client.activity208.MainActivity;
import com.torvivex.client.activity208.R;
import com.torvivex.client.service.CoverService;
import com.torvivex.client.util.CommonUtil;

public class SplashView extends BaseView
{
    private CoverService splashService;
    /**
     * Becomes true when the 2 second timer fires. It goes back to false once onSplash itself opens
     * the cover.
     */
    private boolean isTime = false;
    public SplashView(Context c)
    {
        super.initView(c);
    }
    
    public void setView()
    {
        mActivity.setContentView(R.layout.torvivex_lib_loading);
        // splashService is only assigned here, when this is not the first visit. onSplash reads it
        // only on that same path.
        if (!CommonUtil.isFirstVisit(mContext))
        {
            splashService = CoverService.getInstance();
            splashService.getCoverData(handler, mContext);
        }
        // The 2000 ms timer ends the splash wait however fast the cover data arrives.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                isTime = true;
                onSplash();
            }
        }, 2000);
    }
    
    public void onSplash()
    {
        if (CommonUtil.isFirstVisit(mContext))
        {
            // The visit is marked before the guide opens, so the next launch takes the cover path.
            CommonUtil.setFirstVisit(mContext);
            onStartActivity(mContext, GuideActivity.class);
        } else if (splashService.getCover() != null)
        { 
            // Clearing isTime stops a later code-4 message from opening the cover screen a second
            // time.
            isTime = false;
            goCover();
        }
    }
    
    private Handler handler= new Handler(){
        public void handleMessage(Message msg){
            switch(msg.what){
            case 2:
                onStartActivity(mContext,MainActivity.class);
                break;
            case 4:
                if(isTime)
                {
                    goCover();
                }
                break;
            case 5:
                onStartActivity(mContext,MainActivity.class);
                break;
            
            }
        }
    };
    
    private void goCover()
    {
        onStartActivity(mContext, CoverActivity.class);
    }

}
