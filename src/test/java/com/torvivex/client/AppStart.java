package com.torvivex.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.activity208.MainActivity;
import com.torvivex.client.activity208.SplashActivity;
import com.torvivex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part (Android's, played by Robolectric) and no more. It starts the stub
 * server on a free port of 127.0.0.1, points the app's server setting at it, launches SplashActivity
 * as the launcher does, follows each screen the app opens, and prints what each shows. On a first
 * run the app shows its guide; the launcher then starts the app once more, as a user would.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("torvivex.server", server.base());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			for (int launch = 1; launch <= 2; launch++) {
				System.out.println("== launch " + launch + " (stub server " + server.base() + ")");
				Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
				while (true) {
					Intent next = waitForNext(screen);
					if (next == null) {
						break;
					}
					screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class), next).setup().get();
				}
				settle();
				print(screen);
				if (screen instanceof MainActivity) {
					break;
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper (and the app's workers) until the screen opens another or 5 s pass. */
	private static Intent waitForNext(Activity screen) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	private static void print(Activity screen) {
		System.out.println("screen: " + screen.getClass().getSimpleName());
		dump(screen.getWindow().getDecorView(), "  ");
	}

	private static void texts(View v, StringBuilder row) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), row);
			}
		} else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			row.append(' ').append(((TextView) v).getText());
		}
	}

	private static void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			ListView list = (ListView) v;
			System.out.println(indent + "list (" + list.getAdapter().getCount() + "):");
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				StringBuilder row = new StringBuilder();
				texts(list.getAdapter().getView(i, null, list), row);
				System.out.println(indent + "  -" + row);
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), indent);
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
	}
}
