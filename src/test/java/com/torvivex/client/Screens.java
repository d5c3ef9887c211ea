package com.torvivex.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.torvivex.stub.StubServer;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helper for the screen tests: the stub server and waiting for the app's workers. */
final class Screens {
	static StubServer server() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("torvivex.server", server.base());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return server;
	}

	/** Runs the main looper until cond holds; fails after 5 s. */
	static void until(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 250; i++) {
			ShadowLooper.idleMainLooper();
			if (cond.call()) return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The class name of the next screen the activity starts (waits for it). */
	static String next(Activity a) throws Exception {
		Intent[] n = new Intent[1];
		until(() -> (n[0] = shadowOf(a).getNextStartedActivity()) != null);
		return n[0].getComponent().getClassName();
	}
}
