/*
 * Builds the settings screen inside a given container, adjusts the host activity's title bar, and
 * wires every row, checkbox, slider and button to this object. The checkbox and slider states are
 * loaded from stored settings in initSetUpInfo, and onCheckedChanged writes each toggle back under
 * the same keys it reads. initView must run before setView, because setView uses the controls that
 * initView looks up. Clearing the cache goes to SetUpService, which reports progress to
 * clearHandler. The quit button opens a popup whose views send their clicks back into the same
 * onClick.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvivex.client.activity208.AboutActivity;
import com.torvivex.client.activity208.R;
import com.torvivex.client.activity208.ShowGuideActivity;
import com.torvivex.client.listener.MySeekBarChangeListerner;
import com.torvivex.client.service.SetUpService;
import com.torvivex.client.util.CommonUtil;

/**
 * 
 * 设置界面
 * 
 */
public class SetUpView extends BaseView implements OnCheckedChangeListener
{
    /**
     * Tapping anywhere on these rows flips the matching checkbox, so the whole row acts as the
     * switch.
     */
    private RelativeLayout img_on_off_relative,auto_fresh_relative;
    private CheckBox img_on_off,update_on_off;
    private TextView clear_cache,new_guide,about_us;
    private Button quitProgress;
    private SeekBar setWordSize;
    /**
     * The container is emptied first, so the settings layout replaces whatever screen it held
     * before.
     */
    public void initView(Context c,LinearLayout mainView)
    {
        super.initView(c);
        mainView.removeAllViews();
        // Later lookups go through mActivity.findViewById, which searches the activity's view
        // tree. They can only find the checkboxes and text rows because this layout has already
        // been added to mainView.
        View setUpLayout = LayoutInflater.from(c).inflate(R.layout.set_up, null);
        mainView.addView(setUpLayout);
        
        img_on_off_relative = (RelativeLayout) setUpLayout.findViewById(R.id.show_picture);
        setWordSize = (SeekBar) setUpLayout.findViewById(R.id.set_word_size);
        auto_fresh_relative = (RelativeLayout) setUpLayout.findViewById(R.id.auto_fresh); 
        img_on_off_relative.setOnClickListener(this);
        auto_fresh_relative.setOnClickListener(this);
        ImageView mainBtbLeft = (ImageView) mActivity.findViewById(R.id.main_btn_left);
        mainBtbLeft.setVisibility(View.GONE);
        TextView barMsgCount = (TextView) mActivity.findViewById(R.id.bar_msg_count);
        barMsgCount.setVisibility(View.GONE);
        TextView titleImage = (TextView) mActivity.findViewById(R.id.title_image);
        titleImage.setVisibility(View.GONE);
        title_edit = (EditText)mActivity.findViewById(R.id.title_edit);
        title_edit.setVisibility(View.GONE);
        leftBtn = (ImageView) mActivity.findViewById(R.id.btn_left);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.back);
        leftBtn.setBackgroundResource(R.drawable.barbut_selector);
        
        title = (TextView) mActivity.findViewById(R.id.title_text);
        title.setVisibility(View.VISIBLE);
        title.setText(mContext.getResources().getString(R.string.menu_5));
        
        rightBtn = (ImageView) mActivity.findViewById(R.id.btn_right);
        rightBtn.setVisibility(View.GONE);
        quitProgress = (Button) mActivity.findViewById(R.id.quit_progress);
        quitProgress.setOnClickListener(this);
        img_on_off = (CheckBox) mActivity.findViewById(R.id.img_on_off);
        update_on_off = (CheckBox) mActivity.findViewById(R.id.update_on_off);
        img_on_off.setOnCheckedChangeListener(this);
        update_on_off.setOnCheckedChangeListener(this);
        clear_cache = (TextView) mActivity.findViewById(R.id.clear_cache);
        new_guide = (TextView) mActivity.findViewById(R.id.new_guide);
        about_us = (TextView) mActivity.findViewById(R.id.about_us);
        leftBtn.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
        new_guide.setOnClickListener(this);
        about_us.setOnClickListener(this);
        // Slider moves are handled by a separate listener built with the context, not by this
        // class.
        setWordSize.setOnSeekBarChangeListener(new MySeekBarChangeListerner(mContext));
    }
    /**
     * Only syncs the controls with stored settings. The controls come from initView, so initView
     * must run first.
     */
    public void setView()
    {
        initSetUpInfo();
    }
    /**
     * Handles clicks from the settings screen and from the exit popup alike, because
     * openExitDialog also registers this object on the popup's views.
     */
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            // Tapping the popup's background layout closes it without exiting.
            case R.id.dialog_layout:
                popDialog.dismiss();
                break;
            // The exit path calls exitOS, then finishes the activity if there is one, then closes
            // the popup.
            case R.id.dialog_button_ok:
                CommonUtil.exitOS(mContext);
                if(mActivity != null)
                {
                    mActivity.finish();
                }
                popDialog.dismiss();
                break;
            case R.id.dialog_button_cancle:
                popDialog.dismiss();
                break;
            case R.id.show_picture:
                // setChecked fires onCheckedChanged when the state changes, so a row tap is saved
                // too.
                img_on_off.setChecked(img_on_off.isChecked() ? false : true);
                break;
            case R.id.auto_fresh:
                update_on_off.setChecked(update_on_off.isChecked() ? false : true);
                break;
            case R.id.clear_cache:
                // Each tap creates a new service. Its progress arrives as messages on
                // clearHandler.
                SetUpService setUpService = new SetUpService(mContext);
                setUpService.clearCache(clearHandler);
                break;
            case R.id.new_guide:
                Intent showGuide = new Intent(mActivity,ShowGuideActivity.class);
                mActivity.startActivity(showGuide);
                onGoTransition();
                break;
            case R.id.about_us:
                Intent aboutUs = new Intent(mActivity,AboutActivity.class);
                mActivity.startActivity(aboutUs);
                onGoTransition();
                break;
            case R.id.quit_progress:
                openExitDialog(R.string.is_exit);
                break;
            default:
                break;
        }
    }
    /**
     * A stored value that is neither "true" nor "false", for example when nothing was saved yet,
     * leaves the checkbox as the layout set it. When a stored value differs from the current
     * state, setChecked fires onCheckedChanged, which saves the same value again.
     */
    private void initSetUpInfo(){
        String onOrOff = CommonUtil.getSetUpInfo(mContext, "img_on_off");
        if("true".equals(onOrOff)){
            img_on_off.setChecked(true);
        }else if("false".equals(onOrOff)){
            img_on_off.setChecked(false);
        }
        
        onOrOff = CommonUtil.getSetUpInfo(mContext, "update_on_off");
        if("true".equals(onOrOff)){
            update_on_off.setChecked(true);
        }else if("false".equals(onOrOff)){
            update_on_off.setChecked(false);
        }
        
        // Maps the stored size code to a slider position: "h" gives 94, "l" gives 6, and anything
        // else, including no value, gives the middle, 50.
        String textSize = CommonUtil.getDetailTxContentSize(mContext);
        if("h".equals(textSize))
        {
            setWordSize.setProgress(94);
        }else if("l".equals(textSize))
        {
            setWordSize.setProgress(6);
        }else{
            setWordSize.setProgress(50);
        }
    }
    /**
     * Saves the new state as the string "true" or "false" under the same key that initSetUpInfo
     * reads back.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case R.id.img_on_off:
                if(isChecked)
                {
                    CommonUtil.saveSetUpInfo(mContext,"img_on_off","true");
                }else
                {
                    CommonUtil.saveSetUpInfo(mContext,"img_on_off","false");
                }
                break;
            case R.id.update_on_off:
                if(isChecked)
                {
                    CommonUtil.saveSetUpInfo(mContext,"update_on_off","true");
                }else
                {
                    CommonUtil.saveSetUpInfo(mContext,"update_on_off","false");
                }
                break;
        }
    }
    /**
     * Message 1 shows the progress dialog with the clearing text. Messages 2 and 3 both just close
     * it, and any other code is ignored.
     */
    private Handler clearHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    showProgress();
                    // The message is set after showProgress has shown the dialog that pd refers
                    // to.
                    pd.setMessage(mContext.getString(R.string.clearing));
                    break;
                case 2:
                    dismissProgress();
                    break;
                case 3:
                    dismissProgress();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Only asks the VM to run garbage collection, which it may ignore.
     */
    public void myGc()
    {
        System.gc(); 
    }
    /**
     * Shows a full-screen, focusable two-button popup anchored to the title bar. id is the string
     * resource for the body text, for example R.string.is_exit from the quit button.
     */
    private void openExitDialog(int id)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.btn2_dialog_layout, null);
        LinearLayout dialogTip = (LinearLayout) view.findViewById(R.id.dialog_layout);
        dialogTip.setOnClickListener(this);
        TextView ok = (TextView) view.findViewById(R.id.dialog_button_ok);
        ok.setText(R.string.ok);
        TextView quit = (TextView) view.findViewById(R.id.dialog_button_cancle);
        quit.setText(R.string.cancle);
        TextView describe = (TextView) view.findViewById(R.id.dialog_content);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText(R.string.hint_dialog_title);
        describe.setText(id);
        popDialog = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        // PopupWindow needs a background drawable before a touch outside it or the back key can
        // dismiss it.
        popDialog.setBackgroundDrawable(new BitmapDrawable());
        popDialog.showAtLocation((View) mActivity.findViewById(R.id.title_bar), Gravity.CENTER_HORIZONTAL, 0, 0);
        popDialog.update();
        // Both buttons route to onClick, where their ids choose between exiting and just
        // dismissing.
        ok.setOnClickListener(this);
        quit.setOnClickListener(this);
    }
}
