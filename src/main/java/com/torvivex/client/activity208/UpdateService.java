/*
 * Runs the update flow in the background and keeps a single status-bar notification, id 123, in
 * step with it. Commands arrive as an op extra in onStart and go to CheckUpdateStatus, which
 * reports back through the DownloadListener callbacks here. A typical run: op 1 checks, then
 * onNeedUpdate broadcasts 0x1001 to UpdateReceiver. The dialog or the op 3 notification then leads
 * to op 2, and the download drives onPreDownload, onDownloadSize and then onDownloaded or onError.
 * The static status field, 1 while downloading and 0 otherwise, keeps checks and the prompt
 * notification from starting during a download.
 */
package com.torvivex.client.activity208;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.torvivex.client.listener.DownloadListener;
import com.torvivex.client.update.CheckUpdateStatus;
import com.torvivex.client.util.LogUtil;

import java.io.File;

public class UpdateService extends Service implements DownloadListener {
    /**
     * Static, so it holds for the whole process rather than one service instance; onCreate,
     * onDestroy, onDownloaded and onError reset it to 0.
     */
    public static int status = 0; // 0为空闲状态，1位正在下载状态
    // 通知栏变量
    private NotificationManager nManager = null;
    private Notification notification = null;
    private RemoteViews rView = null;
    private PendingIntent pIntent = null;
    private Intent intent = null;
    // 当前下载进度
    private int prog = 0;

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        status = 0;
    }

    @SuppressWarnings("deprecation")
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A restarted service can receive a null intent, and an intent without extras is ignored;
        // a missing op reads as 0 and matches no case.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                int op = bundle.getInt("op");
                switch (op) {
                // 检查更新
                    case 1:
                        // 如果当前不在下载状态中，则检查更新
                        if (status != 1) {
                        	new CheckUpdateStatus(UpdateService.this, this).checkUpdate();
                        }
                        break;
                    // 点击通知栏的时候执行的内容
                    case 2:
                        // Unlike ops 1 and 3, this runs regardless of status.
                        new CheckUpdateStatus(UpdateService.this, this).downAPKFile();
                        break;
                    // 显示更新通知
                    case 3:
                        // 如果当前不在下载状态中，则弹出通知
                        if (status != 1) {
                            openUpdateNotification();
                        }
                        break;
					case 4:
						LogUtil.e("UpdateService---0x004", "------------------0x004--------------------------");
						// Op 4 reads a Serializable stored under the Throwable key and hands it,
						// null if absent, to openNewApplication.
						Throwable ex = (Throwable) bundle.getSerializable("Throwable");
						new CheckUpdateStatus(UpdateService.this, this).openNewApplication(ex);
						break;
                }
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        status = 0;
    }

    /**
     * 弹出常驻通知
     */
    @SuppressWarnings("deprecation")
    private void openUpdateNotification() {
        // Builds the prompt notification with the progress bar hidden and the hint shown; a tap
        // restarts this service with op 2 to begin the download.
        nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        // 点击后自动清除通知
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.bbsicon;

        // 初始化布局
        rView = new RemoteViews(getPackageName(), R.layout.update_notification);

        // 创建一个pendingIntent
        intent = new Intent(UpdateService.this, UpdateService.class);
        intent.putExtra("op", 2);
        pIntent = PendingIntent.getService(this, 0, intent, 0);
        // 对notification操作
        rView.setViewVisibility(R.id.load_pb, View.GONE);
        rView.setViewVisibility(R.id.load_hint, View.VISIBLE);
        rView.setTextViewText(R.id.load_hint, getString(R.string.update_tis_click_to_update));

        notification.contentView = rView;
        notification.contentIntent = pIntent;
        nManager.notify(123, notification);
    }

    /**
     * 下载和更新进度
     * 
     * @param i
     */
    private void updateLoadView(int i) {
        // Needs nManager, notification, rView and pIntent already set by onPreDownload; re-posting
        // under id 123 replaces the existing notification instead of adding one.
        rView.setProgressBar(R.id.load_pb, 100, i, false);
        rView.setTextViewText(R.id.load_tv, i + "%");
        notification.contentView = rView;
        notification.contentIntent = pIntent;
        nManager.notify(123, notification);
    }

    @Override
    public void onPreDownload() {
        // Marks the download active and rebuilds every notification field from scratch so later
        // progress calls have them; its tap intent carries no op.
        status = 1;
        prog = 0;
        nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();

        // 点击后自动清除通知
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.bbsicon;

        // 初始化布局
        rView = new RemoteViews(getPackageName(), R.layout.update_notification);

        // 创建一个pendingIntent
        intent = new Intent(UpdateService.this, UpdateService.class);
        pIntent = PendingIntent.getService(UpdateService.this, 0, intent, 0);
        updateLoadView(0);
    }

    @Override
    public void onDownloadSize(long totalSize, long size) {
        status = 1;
        // Integer percentage, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25; the notification is
        // only redrawn when this value changes.
        int p = (int) (size * 100 / totalSize);
        if (p != prog) {
            updateLoadView(p);
        }
        prog = p;
    }

    @Override
    public void onDownloaded(File file) {
        status = 0;
        prog = 0;
        rView.setViewVisibility(R.id.load_pb, View.GONE);
        rView.setViewVisibility(R.id.load_hint, View.VISIBLE);
        rView.setTextViewText(R.id.load_tv, "100%");
        rView.setTextViewText(R.id.load_hint, getString(R.string.load_apk_success));
        // The tap now opens the downloaded file with the package-archive type, starting the
        // installer in a new task.
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pIntent = PendingIntent.getActivity(this, 0, intent, 0);

        notification.contentView = rView;
        notification.contentIntent = pIntent;
        nManager.notify(123, notification);

    }

    @Override
    public void onError() {
        status = 0;
        prog = 0;
        rView.setViewVisibility(R.id.load_pb, View.GONE);
        rView.setViewVisibility(R.id.load_hint, View.VISIBLE);

        rView.setTextViewText(R.id.load_hint, getString(R.string.load_apk_error));
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Reuses whatever the intent field last held; FLAG_UPDATE_CURRENT makes a matching pending
        // intent take that intent's extras.
        pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentView = rView;
        notification.contentIntent = pIntent;
        nManager.notify(123, notification);

    }

    @Override
    public void onNeedUpdate() {
        // Leaves the choice between dialog and notification to UpdateReceiver through action
        // 0x1001.
        Intent intent = new Intent(UpdateService.this, UpdateReceiver.class);
        intent.putExtra("action_id", 0x1001);
        sendBroadcast(intent);
    }

	@Override
	public void onOpenNewApplication() {
		LogUtil.e("UpdateService---onOpenNewApplication", "--------------onOpenNewApplication------------------");
		Intent mIntent = new Intent(UpdateService.this, UpdateReceiver.class);
		// 0x1002 makes UpdateReceiver launch MainActivity.
		mIntent.putExtra("action_id", 0x1002);
		sendBroadcast(mIntent);
	}

}
