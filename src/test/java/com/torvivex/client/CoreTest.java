/*
 * Exercises shared client plumbing against a StubServer started before each test and stopped after
 * it. It checks the messages AsyncTaskWithHandler posts to its Handler, that DataService.uploadLog
 * deletes only the log files the server accepted, and that HttpDataUtil and DataService return
 * null when requests fail. setUp publishes the server's base URL through the torvivex.server
 * system property. Background work is awaited with waitFor, which sleeps and drains the
 * Robolectric main looper so that posted messages get delivered.
 */
package com.torvivex.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torvivex.client.http.DataService;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.task.AsyncTaskWithHandler;
import com.torvivex.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;

/** Shared parts: background task messages, log upload, HTTP failures. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The property is set from base() after start, so the app points at whatever address this
		// server reports.
		server = StubServer.start(0);
		System.setProperty("torvivex.server", server.base());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 500 times with a 10 ms sleep, about 5 s in all. The main looper is idled after
	 * each sleep so Handler messages from worker threads are dispatched. If the condition still
	 * fails at the end, the final assert fails with "timed out".
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void taskWithHandlerSends1BeforeTheWorkAnd3OnlyWhenItThrows() throws Exception {
		final List<Integer> got = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		AsyncTaskWithHandler failing = new AsyncTaskWithHandler(context, handler);
		failing.registerCallback((task, params) -> {
			throw new IllegalStateException("work failed");
		});
		failing.execute(0);
		waitFor(() -> got.contains(3));
		// Expected order: 1 is posted before the callback runs, then 3 because the callback threw.
		assertEquals(Arrays.asList(1, 3), got);

		got.clear();
		AsyncTaskWithHandler working = new AsyncTaskWithHandler(context, handler);
		working.registerCallback((task, params) -> {
			handler.sendEmptyMessage(4);
			return 0;
		});
		working.execute(0);
		waitFor(() -> got.contains(4));
		// The extra sleep and idle give a late 3 time to arrive, so the assert proves that no 3
		// follows a normal return.
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(1, 4), got);
	}

	@Test
	public void uploadLogRemovesOnlyTheLogsTheServerTook() throws Exception {
		File dir = new File(context.getApplicationInfo().dataDir + "/torvivex/log");
		dir.mkdirs();
		File taken = new File(dir, "crash-1.log");
		FileOutputStream out = new FileOutputStream(taken);
		out.write("java.lang.NullPointerException 空指针".getBytes("UTF-8"));
		out.close();
		File refused = new File(dir, "crash-2.log");
		refused.createNewFile(); // empty: the server answers status "1"

		DataService.uploadLog(context);
		waitFor(() -> !taken.exists());
		// The first file vanishing is not enough, because the worker may still be handling the
		// empty log. The test therefore also waits until no thread is running DataService code.
		waitFor(() -> !uploadRunning());

		assertEquals("java.lang.NullPointerException 空指针", server.logs.get("crash-1.log"));
		assertFalse(server.logs.containsKey("crash-2.log"));
		assertTrue(refused.exists());
	}

	/**
	 * Detects a live upload by scanning every thread's stack for a frame whose class name starts
	 * with DataService's name. Nested and anonymous classes such as DataService$1 match too.
	 */
	private static boolean uploadRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(DataService.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void failedRequestsGiveNullAndLeaveNoFile() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cookie", "");
		// Both the raw post and the typed post must come back null, not throw, for a path the stub
		// does not serve.
		assertNull(HttpDataUtil.postDataWithCookie(server.base() + "/app/nothing", params));
		assertNull(DataService.postData(server.base() + "/app/nothing", Object.class, params));

		File f = new File(context.getCacheDir(), "pic/missing.png");
		assertNull(HttpDataUtil.getFile(server.base() + "/files/missing.png", f, context));
		// A failed download must leave no partial file at the target path.
		assertFalse(f.exists());

		// Port 1 on loopback normally has no listener, so the connection fails and the call must
		// still yield null.
		assertNull(HttpDataUtil.postDataWithoutCookie("http://127.0.0.1:1/app/cover", params));
	}
}
