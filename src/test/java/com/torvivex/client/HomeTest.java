/*
 * Drives MainActivity through Robolectric against the StubServer from Screens.server(). It covers
 * the UpdateService start, the 18-row list and its read marks, the AdGallery banner and how TTask
 * advances it, the left menu, the members-only login prompt, and the error text for refused or
 * non-JSON replies. list() waits through Screens.until, which idles the main looper, until the
 * list has an adapter. row() reads one list item as a map of fields. The refusing test swaps in
 * its own JDK HttpServer by overriding the torvivex.server property.
 */
package com.torvivex.client;

import static com.torvivex.client.Screens.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torvivex.client.activity208.MainActivity;
import com.torvivex.client.activity208.R;
import com.torvivex.client.activity208.SetUpActivity;
import com.torvivex.client.activity208.UpdateService;
import com.torvivex.client.adapter.AdGalleryAdapter;
import com.torvivex.client.config.Global;
import com.torvivex.client.service.AdService;
import com.torvivex.client.task.TTask;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.view.AdGallery;
import com.torvivex.stub.StubServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Home: update check, thread list, read marks, ad banner and its turning, menu; RigthService's 6, 5 and 3. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Background loading sets the adapter, so this waits for it instead of reading the list right
	 * after setup.
	 */
	private static ListView list(Activity home) throws Exception {
		ListView list = (ListView) home.findViewById(R.id.main_list);
		until(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Adapter items are maps keyed by field name such as "isClick", and the unchecked cast relies
	 * on that.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> row(ListView list, int i) {
		return (Map<String, Object>) list.getAdapter().getItem(i);
	}

	@Test
	public void homeListsThreadsAndTappedThreadComesBackRead() throws Exception {
		// adData is private to AdService, so reflection opens it. Clearing the shared instance's
		// map is what lets the banner start hidden below.
		Field kept = AdService.class.getDeclaredField("adData");
		kept.setAccessible(true);
		((Map<?, ?>) kept.get(AdService.getInstance())).clear(); // a cold start: no ads kept yet
		ActivityController<MainActivity> first;
		synchronized (server) { // the server answers nothing until home is built
			first = Robolectric.buildActivity(MainActivity.class).setup();
		}
		AdGallery banner = (AdGallery) first.get().findViewById(R.id.main_ad_gallery);
		// Checked while the server still answers nothing, so this is the banner's state before any
		// ad data exists.
		assertEquals(View.GONE, banner.getVisibility());
		// Polls up to 250 times at 20 ms for the ads of place "1" without idling the looper. The
		// ad data is therefore in place before list() lets the main looper deliver the list.
		for (int i = 0; i < 250 && AdService.getInstance().getAdData("1") == null; i++) {
			Thread.sleep(20); // the main looper waits, so the list comes after the ads
		}
		ListView list = list(first.get());
		// the first home shows the banner once the list is there, and the timer's task turns it
		assertEquals(View.VISIBLE, banner.getVisibility());
		int ads = server.ads.get("1").size();
		// Each TTask run followed by an idle must move the selection one place, so after the i-th
		// run it sits at i. With 3 ads the positions seen are 1, 2 and 3, the last being one past
		// the final real ad.
		for (int i = 1; i <= ads; i++) {
			new TTask(first.get(), new Handler(), banner, null, 0, 0).run();
			ShadowLooper.idleMainLooper();
			assertEquals(i, banner.getSelectedItemPosition());
		}
		// past the last ad it wraps to the first
		assertSame(banner.getAdapter().getItem(0), banner.getSelectedItem());
		// Startup also starts UpdateService. The membersOnly test turns the update_on_off setting
		// off and expects no service to start.
		assertEquals(UpdateService.class.getName(), shadowOf(first.get()).getNextStartedService().getComponent().getClassName());
		// hot (most viewed) first, then newest replies, then newest threads
		assertEquals(18, list.getAdapter().getCount());
		// Row 0 starts unread. Clicking it opens the thread URL with ACTION_VIEW and must record
		// the click, so that a fresh home marks the row read.
		assertEquals(false, row(list, 0).get("isClick"));
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(server.threadUrl("1"), open.getDataString());
		// A full teardown means the second activity rebuilds everything from storage and the
		// server.
		first.pause().stop().destroy();

		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		list = list(again.get());
		assertEquals(true, row(list, 0).get("isClick"));
		// getView with no convertView builds the row as the screen would, giving both the title
		// text and the post_title_click colour of a read row.
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.post_title);
		assertEquals(server.topics.get("1").title, title.getText().toString());
		assertEquals(again.get().getResources().getColor(R.color.post_title_click), title.getCurrentTextColor());
		// the ads of place "1" fetched by the first start make the banner at once
		banner = (AdGallery) again.get().findViewById(R.id.main_ad_gallery);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(server.ads.get("1").size(), ((AdGalleryAdapter) banner.getAdapter()).getDataSize());
		// the menu's third item opens the settings
		again.get().findViewById(R.id.main_btn_left).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		IntentForResult settings = shadowOf(again.get()).getNextStartedActivityForResult();
		assertEquals(SetUpActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(Global.SETUP_REQUEST_CODE, settings.requestCode);
		again.pause().stop().destroy();
	}

	@Test
	public void membersOnlyAsksForLoginThenReloads() throws Exception {
		// membersOnly makes the server refuse the list. Saving update_on_off as "false" is why no
		// service start is expected.
		server.membersOnly = true;
		CommonUtil.saveSetUpInfo(RuntimeEnvironment.getApplication(), "update_on_off", "false");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(home).getNextStartedService());
		TextView hint = (TextView) home.findViewById(R.id.login_hint);
		until(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals("本论坛仅限会员访问，请先登录", ((TextView) home.findViewById(R.id.load_tv)).getText().toString());
		hint.performClick();
		// Login is started for a result with FROM_MAIN_LEFT_TO_LOGIN. Replying RESULT_OK to it
		// below must reload the 18 rows and hide the hint.
		assertEquals(Global.FROM_MAIN_LEFT_TO_LOGIN, shadowOf(home).getNextStartedActivityForResult().requestCode);

		server.membersOnly = false;
		// receiveResult matches this LoginActivity intent against the started one to find the
		// request code to deliver.
		shadowOf(home).receiveResult(new Intent(home, com.torvivex.client.activity208.LoginActivity.class), Activity.RESULT_OK, null);
		assertEquals(18, list(home).getAdapter().getCount());
		assertEquals(View.GONE, hint.getVisibility());
	}

	@Test
	public void refusedOrBrokenListsShowTheErrorAndATapRetries() throws Exception {
		// A bare JDK HttpServer answers every path with page[0]. It is a one-element array so the
		// handler lambda sees later changes to it.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A reply with status "1" must show load_error_tv and leave the list without an adapter.
		String[] page = { "{\"status\":\"1\",\"cookie\":\"\",\"message\":\"bad\"}" };
		refusing.createContext("/", ex -> {
			byte[] b = page[0].getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		refusing.start();
		// This overrides the address set by setUp for this test only, and setUp sets it afresh for
		// the next test.
		System.setProperty("torvivex.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
		try {
			MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
			TextView tv = (TextView) home.findViewById(R.id.load_tv);
			until(() -> home.getString(R.string.load_error_tv).equals(tv.getText().toString()));
			assertNull(((ListView) home.findViewById(R.id.main_list)).getAdapter());
			// a page that is not JSON makes the work throw (3)
			page[0] = "<html>维护中</html>";
			// Tapping the load area retries, and the HTML page must bring back the same error
			// text.
			home.findViewById(R.id.load_layout).performClick();
			until(() -> home.getString(R.string.load_error_tv).equals(tv.getText().toString()));
		} finally {
			// stop(0) closes the server without waiting for open exchanges.
			refusing.stop(0);
		}
	}
}
