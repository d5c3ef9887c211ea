/*
 * Handles broadcasts, such as those UpdateService sends, keyed by an action_id extra. For 0x1001
 * it shows UpdateDialogActivity when the app's task is the most recent running task. Otherwise it
 * asks UpdateService with op 3 for the update notification. For 0x1002 it launches MainActivity
 * carrying the same id; other ids are ignored.
 */
package com.torvivex.client.activity208;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvivex.client.util.LogUtil;

import java.util.List;

/**
 * 广播接收器
 */

public class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    	LogUtil.e("UpdateReceiver", "onReceive");
        int action_id=intent.getIntExtra("action_id", 0);
        switch (action_id) {
		case 0x1001:
	        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			String packagename = context.getPackageName();
            // Asking for one task returns at most the most recent one. A null or empty result
            // falls back to the notification, as does a task whose base activity belongs to
            // another package.
            List<ActivityManager.RunningTaskInfo> runningTasks = mActivityManager.getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0) {
                ActivityManager.RunningTaskInfo running = runningTasks.get(0); // 应用程序
                                        if (packagename.equals(running.baseActivity.getPackageName())) {
                                                // The incoming intent is reused and retargeted, so
                                                // its extras reach the dialog; NEW_TASK is needed to
                                                // start an activity from a receiver context.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.setClass(context, UpdateDialogActivity.class);
                                                context.startActivity(intent);
                                        } else {
                                                openUpdateNotification(context);
                                        }
			} else {
                openUpdateNotification(context);
            }
			break;
		case 0x1002:
			//update到新版本打开新的应用
			Intent mIntent = new Intent(context,MainActivity.class);
			mIntent.putExtra("action_id", 0x1002);
			LogUtil.e("UpdateReceiver--action_id", "action_id=0x1002");
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		default:
			break;
		}
    }
    
    /**
     * 弹出常驻通知
     */
    public void openUpdateNotification(Context con) {
        // 启动后台服务
        Intent intent = new Intent(con, UpdateService.class);
        intent.putExtra("op", 3);
        con.startService(intent);
    }

}
