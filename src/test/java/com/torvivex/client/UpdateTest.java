/*
 * Robolectric tests drive UpdateService through its "op" extras 1 to 4 against a local StubServer.
 * They check the broadcasts, started activities and services, notification 123 and downloaded file
 * that result. setUp gets a fresh server from Screens.server() for each test, and tearDown stops
 * it. Several tests pass an intent captured from one component to the next (service, receiver,
 * dialog, service), so each step depends on the one before it. The helpers fake the front task,
 * poll through Screens.until for work done on other threads, and read the hint text from the
 * notification's RemoteViews.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvivex.client.activity208.MainActivity;
import com.torvivex.client.activity208.R;
import com.torvivex.client.activity208.UpdateDialogActivity;
import com.torvivex.client.activity208.UpdateReceiver;
import com.torvivex.client.activity208.UpdateService;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.stub.StubServer;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/** UpdateService ops 1-4, UpdateReceiver and UpdateDialogActivity against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void newVersionIsShownDownloadedAndOfferedForInstall() throws Exception {
		// With the app's own task in front, the flow is expected to end in UpdateDialogActivity;
		// receiverNotifiesWhenAnotherAppIsInFront covers the other case.
		front(app.getPackageName());
		// The returned instance is kept so that op 2 reaches the same service object rather than a
		// newly built one.
		UpdateService service = start(1);
		assertEquals(0x1001, broadcast().getIntExtra("action_id", 0));
		Intent shown = started(); // UpdateReceiver got the broadcast
		assertEquals(UpdateDialogActivity.class.getName(), shown.getComponent().getClassName());
		// setup() runs the lifecycle up to resume, so the dialog's views exist before they are
		// read.
		UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, shown).setup().get();
		assertEquals(server.update.get("content"),
				((TextView) dialog.findViewById(R.id.update_dialog_content)).getText().toString());

		dialog.findViewById(R.id.update_dialog_button_ok).performClick();
		Intent op2 = shadowOf(dialog).getNextStartedService();
		assertEquals(2, op2.getIntExtra("op", 0));
		// startId 2 follows the startId 1 that start() used.
		service.onStartCommand(op2, 0, 2);
		File apk = new File(Environment.getExternalStorageDirectory(), "torvivex/apk/torvivex_209.apk");
		// The download finishes off the main thread, so the test polls the notification hint
		// instead of asserting at once.
		Screens.until(() -> app.getString(R.string.load_apk_success).equals(hint()));
		// Comparing lengths with the file in stubs/files shows that the whole body the server sent
		// was written.
		assertEquals(new File("stubs/files/torvivex_209.apk").length(), apk.length());
		Intent install = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(0, UpdateService.status);
	}

	@Test
	public void noNewerVersionDoesNothing() throws Exception {
		// The server now reports versionCode 208, which this test expects to cause no broadcast.
		server.update.put("versionCode", "208");
		start(1);
		// There is no event to wait for here, so a fixed sleep gives op 1 time to run. Idling the
		// main looper then runs anything it posted before the assertion.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		// A null apk URL shows that no update data was stored.
		assertEquals(null, CommonUtil.getUpdateData(app).getApkUrl());
	}

	@Test
	public void failedDownloadShowsTheErrorNotification() throws Exception {
		// No such file exists in the server's files dir, so the APK request gets a 404.
		server.update.put("apk", "missing.apk");
		UpdateService service = start(1);
		// Waiting for the broadcast makes sure op 1 has finished before op 2 starts.
		broadcast();
		service.onStartCommand(new Intent(app, UpdateService.class).putExtra("op", 2), 0, 2);
		Screens.until(() -> app.getString(R.string.load_apk_error).equals(hint()));
		assertEquals(0, UpdateService.status);
	}

	@Test
	public void receiverNotifiesWhenAnotherAppIsInFront() throws Exception {
		front("com.example.other");
		// The receiver is called directly with the same action_id that op 1 broadcasts.
		new UpdateReceiver().onReceive(app, new Intent().putExtra("action_id", 0x1001));
		Intent op3 = shadowOf(app).getNextStartedService();
		assertEquals(3, op3.getIntExtra("op", 0));
		// Op 3 builds the notification synchronously, so the hint can be read at once.
		Robolectric.buildService(UpdateService.class, op3).create().startCommand(0, 1);
		assertEquals(app.getString(R.string.update_tis_click_to_update), hint());
		Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(2, tap.getIntExtra("op", 0));
	}

	@Test
	public void crashLogsTheErrorReopensHomeAndUploadsTheLog() throws Exception {
		CommonUtil.saveSetUpInfo(app, "update_on_off", "false");
		// MainActivity is set up before the crash. The assertions below expect an uncaught
		// exception on any thread to kill the process and start op 4.
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread worker = new Thread(() -> { throw new IllegalStateException("worker crash"); });
		worker.start();
		// join() returns only after the uncaught exception has been handled on the worker thread.
		worker.join();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		Intent op4 = shadowOf(app).getNextStartedService();
		assertEquals(4, op4.getIntExtra("op", 0));
		Robolectric.buildService(UpdateService.class, op4).create().startCommand(0, 1);
		assertEquals(0x1002, broadcast().getIntExtra("action_id", 0));
		Intent main = started();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, main).setup();
		// The log is uploaded asynchronously, so the test polls the server's received logs for the
		// exception message.
		Screens.until(() -> server.logs.values().stream().anyMatch(l -> l.contains("worker crash")));
	}

	private UpdateService start(int op) {
		Intent intent = new Intent(app, UpdateService.class).putExtra("op", op);
		// Calls create() and then startCommand with flags 0 and startId 1, and returns the service
		// instance.
		return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
	}

	/** Makes a task of that package the one in front. */
	private void front(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(pkg, pkg + ".MainActivity");
		// The fake task list holds a single task, so that task's package counts as the front one.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	private Intent broadcast() throws Exception {
		Screens.until(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		// Returns the first broadcast sent, not the most recent one.
		return shadowOf(app).getBroadcastIntents().get(0);
	}

	private Intent started() throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the one-element array keeps it
		// for the caller after the lambda exits.
		Screens.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(123);
	}

	/** The load_hint text of notification 123, or null when there is none. */
	private String hint() {
		Notification n = notification();
		// The RemoteViews is inflated into a throwaway FrameLayout so its TextView can be read.
		return n == null ? null : ((TextView) n.contentView.apply(app, new FrameLayout(app))
				.findViewById(R.id.load_hint)).getText().toString();
	}
}
