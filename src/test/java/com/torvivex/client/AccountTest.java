/*
 * Drives the login, personal info, user info and notice screens in Robolectric against one stub
 * server, whose base URL goes into the "torvivex.server" property before any screen is built.
 * Tests either submit LoginActivity's form or plant a session cookie with loginAs, then poll with
 * waitFor, which keeps running the main looper so replies that worker threads post back get
 * handled. Screens that need a login show a hint. A test clicks the hint, takes the login intent
 * it started, and hands back RESULT_OK so the screen loads again with the planted cookie.
 */
package com.torvivex.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.client.activity208.LoginActivity;
import com.torvivex.client.activity208.NoticeInfoActivity;
import com.torvivex.client.activity208.PersonalInfoActivity;
import com.torvivex.client.activity208.R;
import com.torvivex.client.activity208.UserInfoActivity;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.util.ImageLoader;
import com.torvivex.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, personal info, user info and notice screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * One instance serves every test in the class, so any state it keeps, such as issued sessions,
	 * lasts from test to test.
	 */
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server take a free port; base() then reports the address it actually
		// bound.
		server = StubServer.start(0);
		System.setProperty("torvivex.server", server.base());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Polls up to 200 times at 25 ms, about 5 s, idling the main looper each round so posted
	 * results run; the condition is checked first, so a true one returns at once, and the final
	 * assert fails the test on timeout.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Stores the session the stub issues for this name as the app's cookie, skipping the login
	 * screen.
	 */
	static void loginAs(String name) {
		CommonUtil.saveCookie(RuntimeEnvironment.getApplication(), server.session(name));
	}

	/**
	 * setup() takes the activity through create, start and resume before the form is filled; the
	 * click returns at once, so callers must wait for any outcome themselves.
	 */
	static LoginActivity submitLogin(String name, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_username)).setText(name);
		((EditText) a.findViewById(R.id.login_password)).setText(pwd);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	@Test
	public void loginSavesTheSessionAndReturnsOk() throws Exception {
		LoginActivity a = submitLogin("zhangsan", "123456");
		// Finishing is the sign of a successful login; only then is the result code meaningful.
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		String cookie = CommonUtil.getCookie(a);
		// The saved cookie must be a key the stub handed out, mapped to "1".
		assertEquals("1", server.sessions.get(cookie));
	}

	@Test
	public void emptyPasswordSendsNothingAndRefusalStays() throws Exception {
		LoginActivity a = submitLogin("zhangsan", "");
		// An empty field is refused on the main thread without a request, so one idle pass is
		// enough to see the toast.
		ShadowLooper.idleMainLooper();
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		// a request would show the title bar's progress bar (message 1)
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.title_bar_progressBar).getVisibility());

		LoginActivity b = submitLogin("zhangsan", "wrong");
		// A wrong password does go to the server, so this waits for the refusal toast; the screen
		// then stays open and no cookie is stored.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(b.isFinishing());
		assertEquals("", CommonUtil.getCookie(b));
	}

	@Test
	public void personalInfoAsksForLoginThenShowsTheUser() throws Exception {
		// With no cookie saved, the screen shows the hint instead of the profile.
		PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		TextView hint = a.findViewById(R.id.login_hint);
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals("您还没有登录，请先登录", text(a, R.id.load_tv));

		hint.performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The cookie must be in place before the result is delivered, because the reload that
		// RESULT_OK triggers reads it.
		loginAs("zhangsan");
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		waitFor(() -> "zhangsan".equals(text(a, R.id.user_name)));
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals("12", text(a, R.id.gf));
		assertEquals("中级会员", text(a, R.id.user_group));
		assertEquals("540", text(a, R.id.money));
	}

	@Test
	public void userInfoShowsTheProfileAtTheUrl() throws Exception {
		loginAs("zhangsan");
		// The screen loads whatever page URL it is given in the "userSpaceUrl" extra; the stub's
		// page for "3" belongs to wangwu.
		Intent i = new Intent().putExtra("userSpaceUrl", server.spaceUrl("3"));
		Activity a = Robolectric.buildActivity(UserInfoActivity.class, i).setup().get();
		waitFor(() -> "wangwu".equals(text(a, R.id.user_name)));
		assertEquals("禁止访问", text(a, R.id.user_group));
		assertEquals("2012-11-11 11:11", text(a, R.id.register_time));
	}

	@Test
	public void refusalShowsTheReasonWithoutLoginHint() throws Exception {
		loginAs("zhangsan");
		// The stub refuses the profile for "2"; the reason fills load_tv, and the hint stays
		// hidden because the user is logged in.
		Intent i = new Intent().putExtra("userSpaceUrl", server.spaceUrl("2"));
		Activity a = Robolectric.buildActivity(UserInfoActivity.class, i).setup().get();
		waitFor(() -> "该用户设置了隐私，您不能查看其资料".equals(text(a, R.id.load_tv)));
		assertEquals(View.GONE, a.findViewById(R.id.login_hint).getVisibility());
	}

	@Test
	public void noticeAsksForLoginThenShowsTitleAuthorTimeAndText() throws Exception {
		Intent i = new Intent().putExtra("url", server.noticeUrl("1"));
		Activity a = Robolectric.buildActivity(NoticeInfoActivity.class, i).setup().get();
		TextView hint = a.findViewById(R.id.login_hint);
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals("您还没有登录，请先登录", text(a, R.id.load_tv));
		hint.performClick();
		// Same order as above: cookie first, then the result that triggers the reload.
		loginAs("zhangsan");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
		waitFor(() -> "沙发！已经装上了".equals(text(a, R.id.notice_content)));
		assertEquals(View.GONE, a.findViewById(R.id.load_tv).getVisibility());
		assertEquals("小雨 回复了您的帖子《【公告】论坛客户端上线啦》", text(a, R.id.notice_title));
		assertEquals("小雨", text(a, R.id.notice_author));
		assertEquals("2013-06-01 12:30", text(a, R.id.notice_time));
	}

	@Test
	public void imageLoaderShowsTheCachedFileWithoutTheNetworkAndEachPictureInItsView() throws Exception {
		// Mounting external storage lets getSDCardPath give a writable directory for the picture
		// cache.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The stub does not serve this file, so only the cached copy can fill the view.
		String url = server.base() + "/files/not_served.png";
		// Cache files are named by the URL's hashCode under torvivex/pic.
		File cached = new File(CommonUtil.getSDCardPath() + "/torvivex/pic/" + url.hashCode());
		cached.getParentFile().mkdirs();
		// The avatar is 16 px wide and the cover 32 px, so widths show which picture landed in
		// which view.
		Files.copy(new File("stubs/files/avatar_1.png").toPath(), cached.toPath());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageView cover = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		loader.loadImage(url, view);
		loader.loadImage(server.base() + "/files/cover.png", cover);
		Thread.sleep(500); // both loads end before the main thread shows either
		waitFor(() -> view.getDrawable() != null && cover.getDrawable() != null);
		assertEquals(16, view.getDrawable().getIntrinsicWidth());
		assertEquals(32, cover.getDrawable().getIntrinsicWidth());
	}
}
