/*
 * Covers the launch flow with Robolectric and native graphics. On a first run SplashActivity goes
 * to GuideActivity. After CommonUtil.setFirstVisit it goes to CoverActivity when a downloaded
 * cover decodes, and straight to MainActivity otherwise. The cover's file path is kept in the
 * setup store under "cover_path", and CoverService holds the decoded image. Screens.next waits
 * for, and names, the activity a screen starts.
 */
package com.torvivex.client;

import static com.torvivex.client.Screens.next;
import static com.torvivex.client.Screens.until;
import static org.junit.Assert.*;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvivex.client.activity208.*;
import com.torvivex.client.service.CoverService;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Launch, guide and cover. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
	private StubServer server;
	private Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstRunShowsGuideWhoseLastPageOpensHome() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing the main looper two seconds lets the splash's delayed step run before the next
		// screen is checked.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(GuideActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view);
		// Reaching the third page (index 2) shows the click-to-home toast, and guide_view_3 on
		// that page opens home.
		pager.setCurrentItem(2);
		assertEquals(guide.getString(R.string.torvivex_lib_click_to_home), ShadowToast.getTextOfLatestToast());
		guide.findViewById(R.id.guide_view_3).performClick();
		assertEquals(MainActivity.class.getName(), next(guide));
	}

	@Test
	public void laterLaunchShowsDownloadedCoverThenHome() throws Exception {
		// home downloads the newest cover for the next launch
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits both for the cover download to record its path and for the list, so no home work
		// is still pending when home is destroyed.
		until(() -> !"".equals(CommonUtil.getSetUpInfo(app, "cover_path")));
		until(() -> ((ListView) home.get().findViewById(R.id.main_list)).getAdapter() != null);
		home.pause().stop().destroy();
		// Without this the splash below would pick the guide, as on a first run.
		CommonUtil.setFirstVisit(app);
		File cover = new File(CommonUtil.getSetUpInfo(app, "cover_path"));
		// The saved cover must match the stub's cover.png byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/cover.png").toPath()), Files.readAllBytes(cover.toPath()));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash moves on to CoverActivity only once CoverService has the cover, so the test
		// waits for it first.
		until(() -> CoverService.getInstance().getCover() != null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(CoverActivity.class.getName(), next(splash));

		CoverActivity shown = Robolectric.buildActivity(CoverActivity.class).setup().get();
		ImageView image = (ImageView) shown.findViewById(R.id.cover_image);
		// assertSame shows that CoverActivity displays the very Drawable held by CoverService, not
		// a second decode.
		assertSame(CoverService.getInstance().getCover(), image.getDrawable());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(MainActivity.class.getName(), next(shown));
		assertTrue(shown.isFinishing());
	}

	@Test
	public void splashOpensHomeAtOnceWithoutCoverOrWithBrokenCover() throws Exception {
		CommonUtil.setFirstVisit(app);
		// 5: no cover yet
		assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
		// 2: the remembered cover does not decode
		File broken = new File(app.getFilesDir(), "broken");
		// A file that is not an image, saved as cover_path, must still send the splash straight
		// home and leave CoverService with no cover.
		Files.write(broken.toPath(), "not a picture".getBytes());
		CommonUtil.saveSetUpInfo(app, "cover_path", broken.getPath());
		assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
		assertNull(CoverService.getInstance().getCover());
	}
}
