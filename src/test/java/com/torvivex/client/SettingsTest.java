/*
 * Covers SetUpActivity, SkinActivity with SkinGridViewAdapter and SkinService, and AboutActivity.
 * Settings changed on one instance are read back from a fresh one, so they must be stored.
 * Clearing the cache must empty the picture folder and BasicAsyncImgLoader's soft cache. Choosing
 * a skin stores skin_selected and skin_N keys through CommonUtil's skin store, which the next
 * screen uses for its background. SkinService.loadPic reports to a Handler with message codes,
 * which the last test collects.
 */
package com.torvivex.client;

import static com.torvivex.client.Screens.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvivex.client.activity208.*;
import com.torvivex.client.adapter.SkinGridViewAdapter;
import com.torvivex.client.service.SkinService;
import com.torvivex.client.util.BasicAsyncImgLoader;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.stub.StubServer;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Settings, skin and about screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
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
	public void settingsSurviveRestartCacheClearsAndExitEndsScreen() throws Exception {
		ActivityController<SetUpActivity> first = Robolectric.buildActivity(SetUpActivity.class).setup();
		SetUpActivity s = first.get();
		// The starting values are read first so the asserts hold whatever the defaults are.
		// Clicking show_picture and auto_fresh must flip img_on_off and update_on_off.
		boolean img = ((CheckBox) s.findViewById(R.id.img_on_off)).isChecked();
		boolean upd = ((CheckBox) s.findViewById(R.id.update_on_off)).isChecked();
		s.findViewById(R.id.show_picture).performClick();
		s.findViewById(R.id.auto_fresh).performClick();
		SeekBar size = (SeekBar) s.findViewById(R.id.set_word_size);
		size.setProgress(80);
		// setProgress alone does not reach the screen's listener, so its stop-tracking callback is
		// called by hand.
		shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
		first.pause().stop().destroy();

		s = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		assertEquals(!img, ((CheckBox) s.findViewById(R.id.img_on_off)).isChecked());
		assertEquals(!upd, ((CheckBox) s.findViewById(R.id.update_on_off)).isChecked());
		assertEquals(94, ((SeekBar) s.findViewById(R.id.set_word_size)).getProgress());

		File pic = new File(CommonUtil.getSDCardPath() + "/torvivex/pic/cached.png");
		pic.getParentFile().mkdirs();
		pic.createNewFile();
		// A SoftReference holding null under key "u" only makes the cache non-empty, so the clear
		// has something to remove.
		BasicAsyncImgLoader.softCache.put("u", new SoftReference<Bitmap>(null));
		s.findViewById(R.id.clear_cache).performClick();
		until(() -> !pic.exists() && BasicAsyncImgLoader.softCache.isEmpty());

		// Quitting asks through a popup window, and its OK button ends the screen.
		s.findViewById(R.id.quit_progress).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void chosenSkinIsDownloadedAndShownByTheNextScreen() throws Exception {
		SkinActivity skin = Robolectric.buildActivity(SkinActivity.class).setup().get();
		((GridView) skin.findViewById(R.id.skin_grid)).performItemClick(null, 2, 2);
		// The selection is stored only after the skin is fetched, so the test waits for it.
		until(() -> "2".equals(CommonUtil.getSkinInfo(app, "skin_selected")));
		assertEquals("2", CommonUtil.getSkinInfo(app, "skin_2"));

		// the next screen (about) shows the skin and the version
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		Bitmap shown = ((BitmapDrawable) about.getWindow().getDecorView().getBackground()).getBitmap();
		// The expected bitmap is decoded from the stub file that server.images maps
		// "5/skin_bg_4_3" to, and the first pixels must match.
		Bitmap served = ((BitmapDrawable) BitmapDrawable.createFromPath("stubs/files/" + server.images.get("5/skin_bg_4_3"))).getBitmap();
		assertEquals(served.getPixel(0, 0), shown.getPixel(0, 0));
		assertEquals("版本：2.0.8", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}

	@Test
	public void skinGridRestoresStoredStateAndSkinServiceReportsBadPictures() throws Exception {
		// Skin 3 is stored as fetched and selected before the adapter is built, so its views
		// reflect that.
		CommonUtil.saveSkinInfo(app, "skin_3", "3");
		CommonUtil.saveSkinInfo(app, "skin_selected", "3");
		SkinGridViewAdapter adapter = new SkinGridViewAdapter(app, new int[] { R.drawable.grass,
				R.drawable.bookshelf, R.drawable.dandelion, R.drawable.lonelyman, R.drawable.lpcd, R.drawable.taraxacum });
		GridView grid = new GridView(app);
		// Position 0 shows no loading shadow, position 3 shows the chosen mark, and position 4,
		// with nothing stored, shows the skin_load text.
		assertEquals(View.GONE, adapter.getView(0, null, grid).findViewById(R.id.skin_loadind_shadow).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(3, null, grid).findViewById(R.id.skin_choosed).getVisibility());
		assertEquals(app.getString(R.string.skin_load),
				((TextView) adapter.getView(4, null, grid).findViewById(R.id.skin_loading_text)).getText().toString());

		List<Integer> got = new CopyOnWriteArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		// An unknown skin name must lead to message 5.
		new SkinService(app).loadPic(handler, "no_such_skin", 1);
		until(() -> got.contains(5));
		// Mapping the name to a file that is not an image must lead to message 6.
		server.images.put("5/skin_bg_4_6", "not_a_picture.png");
		new SkinService(app).loadPic(handler, "skin_bg_4_6", 5);
		until(() -> got.contains(6));
	}
}
