/*
 * Builds each list adapter and custom view directly, feeding it beans that Gson parses from JSON
 * literals as its screen would. Each piece is hosted by a bare Activity and ListView, and the test
 * checks the views it returns. A fresh stub server per test serves the pictures, and its base URL
 * goes into the "torvivex.server" property. Native graphics mode gives real bitmaps, so tests can
 * compare pixel colours and sizes. Pictures that load in the background are awaited with await,
 * which polls while running the main looper.
 */
package com.torvivex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvivex.client.activity208.R;
import com.torvivex.client.activity208.UserInfoActivity;
import com.torvivex.client.adapter.MyMsgListAdapter;
import com.torvivex.client.adapter.PicGalleryAdapter;
import com.torvivex.client.adapter.PostsListAdapter;
import com.torvivex.client.adapter.RightListAdapter;
import com.torvivex.client.adapter.ThreadCategoryAdapter;
import com.torvivex.client.bean.ImgListBean;
import com.torvivex.client.bean.MyMessageBean;
import com.torvivex.client.bean.PostDetailTypeBean;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.imagebrowse.ImagePagerAdapter;
import com.torvivex.client.util.BasicAsyncImgLoader;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.client.view.AdGallery;
import com.torvivex.client.view.ThreadImageView;
import com.torvivex.stub.StubServer;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each component handed its data as its screen would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComponentsTest {
	/**
	 * One parser serves every test, building beans from JSON text exactly as the app's parsing
	 * would.
	 */
	private final Gson gson = new Gson();
	/**
	 * Started fresh in setUp and stopped in tearDown, so no test sees another's server.
	 */
	private StubServer server;
	private Activity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		System.setProperty("torvivex.server", server.base());
		// A plain Activity supplies the context and the place to start intents from; list is only
		// the parent handed to getView.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new ListView(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds one row in the shape the post list adapters take: a PostsBean under "pb" and the read
	 * flag under "isClick". Arguments go into the JSON text as is, so they must hold no quote or
	 * backslash.
	 */
	private Map<String, Object> row(String title, String topFlag, String attachment, boolean isClick) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pb", gson.fromJson("{\"title\":\"" + title + "\",\"views\":\"9\",\"replies\":\"3\",\"topFlag\":\""
				+ topFlag + "\",\"attachment\":\"" + attachment + "\"}", PostsBean.class));
		map.put("isClick", isClick);
		return map;
	}

	/**
	 * Reads the top-left pixel; the cast fails the test if the view holds anything but a bitmap
	 * drawable.
	 */
	private static int pixel(ImageView iv) {
		return ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/**
	 * Up to 200 polls 25 ms apart, idling the main looper each time; the last assert fails the
	 * test on timeout.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void threadRowsShowPinAndReadColourAndRightListKeepsTwenty() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// One pinned, read row, then 24 unread rows with attachments, 25 in all, so
		// RightListAdapter's limit of 20 shows.
		rows.add(row("置顶帖", "3", "0", true));
		for (int i = 1; i < 25; i++) {
			rows.add(row("帖子" + i, "0", "1", false));
		}
		PostsListAdapter posts = new PostsListAdapter(activity, rows);
		View v = posts.getView(0, null, list);
		TextView title = (TextView) v.findViewById(R.id.post_title);
		ImageView pin = (ImageView) v.findViewById(R.id.top_flag);
		// The title starts with one full-width space that leaves room for the pin.
		assertEquals("　置顶帖", title.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.post_title_click), title.getCurrentTextColor());
		assertEquals(View.VISIBLE, pin.getVisibility());
		assertEquals(0xFFC62828, pixel(pin)); // whole_top
		// the pin fits the one full-width space left before the title
		assertTrue(pin.getDrawable().getIntrinsicWidth() <= title.getTextSize());
		assertEquals(View.VISIBLE, v.findViewById(R.id.got_pic).getVisibility());
		assertEquals("9", ((TextView) v.findViewById(R.id.views)).getText().toString());

		// Passing v back as the recycled view must return it unchanged, so the same title and pin
		// now show row 1 and must have lost row 0's colour and pin.
		assertSame(v, posts.getView(1, v, list));
		assertEquals("帖子1", title.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.post_title_word), title.getCurrentTextColor());
		assertEquals(View.GONE, pin.getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.got_pic).getVisibility());

		RightListAdapter right = new RightListAdapter(activity, rows);
		// 25 rows, but only 20 shown; position 19 is "帖子19" because row i sits at index i after
		// the pinned row 0.
		assertEquals(20, right.getCount());
		View r = right.getView(19, null, list);
		assertEquals("帖子19", ((TextView) r.findViewById(R.id.post_title)).getText().toString());
	}

	@Test
	public void messageAvatarOpensUserInfoOrToastsWithoutSpace() throws Exception {
		final String avatar = server.base() + "/files/avatar_1.png";
		// The second message has an empty avatar and an empty space URL, like a guest's.
		List<MyMessageBean> msgs = gson.fromJson("[{\"title\":\"新帖\",\"posttime\":\"2024-01-02\",\"userName\":\"alice\","
				+ "\"avtUrl\":\"" + avatar + "\",\"userSpaceUrl\":\"" + server.spaceUrl("1") + "\"},"
				+ "{\"title\":\"游客帖\",\"userName\":\"guest\",\"avtUrl\":\"\",\"userSpaceUrl\":\"\"}]",
				new TypeToken<List<MyMessageBean>>() {}.getType());
		MyMsgListAdapter adapter = new MyMsgListAdapter(activity, msgs, 0);
		View r0 = adapter.getView(0, null, list);
		// The adapter prefixes the title with its label, so "新帖" shows as "回复帖子：新帖".
		assertEquals("回复帖子：新帖", ((TextView) r0.findViewById(R.id.my_msg_title)).getText().toString());
		assertEquals("alice", ((TextView) r0.findViewById(R.id.my_msg_person_name)).getText().toString());
		final ImageView face = (ImageView) r0.findViewById(R.id.my_msg_person_img);
		// The check waits for a bitmap exactly 16 px wide, the avatar's width, so a placeholder
		// does not count.
		await(() -> face.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth() == 16);

		face.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.spaceUrl("1"), next.getStringExtra("userSpaceUrl"));

		View r1 = adapter.getView(1, null, list);
		r1.findViewById(R.id.my_msg_person_img).performClick();
		// With no space URL the click starts nothing and shows the no_visitor_info toast instead.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.no_visitor_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryRowShowsTextAfterTab() {
		// Only the text after the tab shows, with the tags stripped: "7\t<b>灌水</b>区" gives "灌水区".
		ThreadCategoryAdapter adapter = new ThreadCategoryAdapter(activity, new String[] { "7\t<b>灌水</b>区" });
		View v = adapter.getView(0, null, list);
		assertEquals("灌水区", ((TextView) v.findViewById(R.id.txt_view)).getText().toString());
	}

	@Test
	public void galleryWrapsRoundItsPictures() throws Exception {
		String b = server.base() + "/files/";
		ImgListBean imgs = gson.fromJson("{\"imgList\":[{\"msg\":\"" + b + "ad_1_1.png\"},{\"msg\":\"" + b
				+ "cover.png\"},{\"msg\":\"" + b + "ad_2_1.png\"}]}", ImgListBean.class);
		final String second = b + "cover.png";
		final AdGallery gallery = new AdGallery(activity);
		PicGalleryAdapter adapter = new PicGalleryAdapter(activity, imgs, gallery);
		// Positions wrap round the three pictures: 4 % 3 = 1, the second.
		assertSame(imgs.getImgList().get(1), adapter.getItem(4));
		activity.setContentView(gallery);
		gallery.setAdapter(adapter);
		gallery.setSelection(4);
		// Measuring and laying out at 320x200 makes the gallery build its child views, so the
		// selected one exists.
		gallery.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		gallery.layout(0, 0, 320, 200);
		// Each picture's ImageView is tagged with its URL, which is how the loaded bitmap finds
		// its view.
		assertEquals(second, gallery.getSelectedView().findViewById(R.id.pic).getTag());
		await(() -> ((ImageView) gallery.findViewWithTag(second)).getDrawable() != null);
		// The cover is 48 px tall, proving the second picture, not another, was shown.
		assertEquals(48, ((BitmapDrawable) ((ImageView) gallery.findViewWithTag(second)).getDrawable()).getBitmap().getHeight());

		View again = adapter.getView(7, null, gallery); // 7 % 3 = 1: the cached picture at once
		assertEquals(View.GONE, again.findViewById(R.id.load_bar).getVisibility());
		assertEquals(48, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.pic)).getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void pagerLoadsServedPictureAndPlaceholderForEmptyUrlAndStopsOnFailures() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The stub has no missing.png, and the cache file for broken.png holds text that cannot
		// decode.
		String missing = server.base() + "/files/missing.png", broken = server.base() + "/files/broken.png";
		// Same cache naming as the loader: the URL's hashCode under torvivex/pic on external
		// storage.
		File cached = new File(Environment.getExternalStorageDirectory(), "torvivex/pic/" + broken.hashCode());
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), "not a picture".getBytes());
		List<PostDetailTypeBean> pages = gson.fromJson("[{\"msg\":\"" + server.base() + "/files/cover.png\"},{\"msg\":\"\"},"
				+ "{\"msg\":\"" + missing + "\"},{\"msg\":\"" + broken + "\"}]",
				new TypeToken<List<PostDetailTypeBean>>() {}.getType());
		ViewPager pager = new ViewPager(activity);
		ImagePagerAdapter adapter = new ImagePagerAdapter(activity, pages, pager);
		// Each instantiateItem adds its page to the pager, hence four children after four calls.
		final View page0 = (View) adapter.instantiateItem(pager, 0);
		View page1 = (View) adapter.instantiateItem(pager, 1);
		final View page2 = (View) adapter.instantiateItem(pager, 2), page3 = (View) adapter.instantiateItem(pager, 3);
		assertEquals(4, pager.getChildCount());
		// A page whose picture is still loading starts with its spinner shown.
		assertEquals(View.VISIBLE, page2.findViewById(R.id.loading).getVisibility());
		// a picture the server does not have, and a cached file that does not decode, end the spinner
		await(() -> page2.findViewById(R.id.loading).getVisibility() == View.GONE
				&& page3.findViewById(R.id.loading).getVisibility() == View.GONE);

		ImageView empty = (ImageView) page1.findViewById(R.id.image);
		assertEquals(0xFF9E9E9E, pixel(empty)); // nopic
		// An empty URL gets the placeholder at once, with no spinner and no request.
		assertEquals(View.GONE, page1.findViewById(R.id.loading).getVisibility());

		final ImageView image = (ImageView) page0.findViewById(R.id.image);
		await(() -> image.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The 32x48 cover is shown at its own size, unscaled.
		assertEquals(32, shown.getWidth());
		assertEquals(48, shown.getHeight());
		assertEquals(View.GONE, page0.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void threadImageDrawsCachedPictureAtHalfScreenWidth() {
		// The view lays itself out at half the screen width.
		int half = CommonUtil.getWidthPx(activity) / 2;
		// The picture is 3/4 of that width and 12 px tall, so scaling to the half width scales the
		// height in proportion; with half = 240, the picture is 180x12 and the view height is 240
		// * 12 / 180 = 16.
		Bitmap pic = Bitmap.createBitmap(half * 3 / 4, 12, Bitmap.Config.ARGB_8888);
		pic.eraseColor(0xFF00FF00);
		// The bitmap goes into the loader's soft cache under the tag the view will use, so drawing
		// needs no network.
		BasicAsyncImgLoader.softCache.put("thread-pic", new SoftReference<Bitmap>(pic));
		ThreadImageView view = new ThreadImageView(activity);
		view.setTag("thread-pic");
		// The canvas is 20 px wider than the view, so pixels past the half width stay transparent
		// (0).
		Bitmap out = Bitmap.createBitmap(half + 20, 40, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(out));
		assertEquals(half, view.getLayoutParams().width);
		assertEquals(half * 12 / (half * 3 / 4), view.getLayoutParams().height);
		assertEquals(0xFF00FF00, out.getPixel(half - 2, 5));
		assertEquals(0, out.getPixel(half + 5, 5));
		// Laying the view out at the size it asked for means the next draw finds nothing changed.
		view.layout(0, 0, half, view.getLayoutParams().height);
		view.draw(new Canvas(out));
		assertFalse(view.isLayoutRequested()); // an unchanged size asks for no new layout
	}
}
