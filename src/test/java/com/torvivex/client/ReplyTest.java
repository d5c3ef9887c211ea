/*
 * Exercises ReplyCommentActivity against the stub server, where topic 3 takes replies and topic 5
 * is closed. It covers posting text with an uploaded picture, the login prompt and reload, blank
 * text and failed uploads, and deleting a picture through the editor and restoring the draft after
 * recreation. login() posts credentials through HttpDataUtil and saves the returned cookie with
 * CommonUtil.saveCookie, and the screen then reads that cookie. Pictures enter through the grid's
 * last cell. addPic takes the album route and writes the bytes itself where PicEditActivity would
 * have.
 */
package com.torvivex.client;

import static com.torvivex.client.Screens.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.activity208.LoginActivity;
import com.torvivex.client.activity208.R;
import com.torvivex.client.activity208.ReplyCommentActivity;
import com.torvivex.client.bean.AddPicItemBean;
import com.torvivex.client.http.HttpDataUtil;
import com.torvivex.client.util.CommonUtil;
import com.torvivex.stub.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** ReplyCommentActivity against the stub server (topic 3 open, topic 5 closed). */
@RunWith(RobolectricTestRunner.class)
public class ReplyTest {
	StubServer server;
	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The login path is a MessageFormat pattern filled with the web type. The cookie field of the
	 * JSON reply is saved for later requests.
	 */
	void login() throws Exception {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("username", "zhangsan");
		hm.put("password", "123456");
		hm.put("url", Torvivex_lib_Global.getWebUrl());
		hm.put("cookie", "");
		String res = HttpDataUtil.postDataWithoutCookie(MessageFormat.format(
				Torvivex_lib_Global.getUrlPath(ctx, "loginPath"), Torvivex_lib_Global.getWebType()), hm);
		// getString throws JSONException if the reply lacks a cookie field, failing the test at
		// login.
		CommonUtil.saveCookie(ctx, new JSONObject(res).getString("cookie"));
	}

	ActivityController<ReplyCommentActivity> open(String topic) {
		// replyUrl is the stub's thread URL for the topic, and setup() runs the activity through
		// to resume.
		Intent i = new Intent(ctx, ReplyCommentActivity.class).putExtra("replyUrl", server.threadUrl(topic))
				.putExtra("floor_info", "host");
		return Robolectric.buildActivity(ReplyCommentActivity.class, i).setup();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.pic_grid);
	}

	static AddPicItemBean cell(Activity a, int i) {
		// Grid items are maps that hold the AddPicItemBean under "data", and the cast is
		// unchecked.
		return ((HashMap<String, AddPicItemBean>) grid(a).getAdapter().getItem(i)).get("data");
	}

	static void tap(Activity a, int i) {
		// Builds the cell's view from the adapter and clicks its image, as a tap on that cell
		// would.
		grid(a).getAdapter().getView(i, null, grid(a)).findViewById(R.id.pic_img).performClick();
	}

	/** Taps the add cell, picks from the album, and hands back what PicEditActivity would write. */
	static String addPic(Activity a, byte[] pic, String desc) throws Exception {
		// The add cell sits last, so count - 1 picks it. Item 1 of the dialog that opens is the
		// album choice.
		tap(a, grid(a).getAdapter().getCount() - 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		String path = req.getStringExtra("picPath");
		// The bytes go to the picPath the screen asked for. Then the editor's result extras
		// picFilePath and imgDesc are handed back.
		Files.write(new File(path).toPath(), pic);
		shadowOf(a).receiveResult(req, Activity.RESULT_OK,
				new Intent().putExtra("picFilePath", path).putExtra("imgDesc", desc));
		return path;
	}

	static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.reply_content)).setText(text);
		a.findViewById(R.id.btn_right).performClick();
	}

	static byte[] png() throws Exception {
		// Read relative to the working directory, from the stub's files folder.
		return Files.readAllBytes(new File("stubs/files/avatar_1.png").toPath());
	}

	@Test
	public void replyWithPictureReachesServer() throws Exception {
		login();
		Activity a = open("3").get();
		// btn_right appears only once the thread has loaded as open for replies.
		until(() -> shown(a, R.id.btn_right));
		String path = addPic(a, png(), "西湖一角");
		send(a, "好帖子，顶一下");
		// Finishing alone is not enough, because the picture file is removed after the post, so
		// both conditions are awaited.
		until(() -> a.isFinishing() && !new File(path).exists());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		List<StubServer.Reply> replies = server.topics.get("3").replies;
		String msg = replies.get(replies.size() - 1).message;
		// The stored message is the text, then the uploaded picture in [img] tags under /uploads/,
		// then the description, then the size=1 client line.
		assertTrue(msg, msg.startsWith("好帖子，顶一下\n[img]" + server.base() + "/uploads/"));
		assertTrue(msg, msg.contains("[/img]\n西湖一角\n"));
		assertTrue(msg, msg.endsWith("[size=1]来自:Android客户端[/size]"));
	}

	@Test
	public void notLoggedInThenLoginReloads_closedThread() throws Exception {
		// No login here, so the screen shows login_hint with the not-logged-in text.
		Activity a = open("3").get();
		TextView tv = (TextView) a.findViewById(R.id.load_tv);
		until(() -> shown(a, R.id.login_hint));
		assertEquals("您还没有登录，请先登录", tv.getText().toString());
		a.findViewById(R.id.login_hint).performClick();
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), req.getComponent().getClassName());
		// Logging in before replying RESULT_OK lets the reload find a saved cookie.
		login();
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, null);
		until(() -> shown(a, R.id.btn_right) && shown(a, R.id.reply_layout));

		// The cookie from above is still saved, so topic 5 shows only the closed text, with
		// neither the login hint nor the send button.
		Activity b = open("5").get();
		TextView tvb = (TextView) b.findViewById(R.id.load_tv);
		until(() -> "本主题已关闭，不允许回复".equals(tvb.getText().toString()));
		assertFalse(shown(b, R.id.login_hint));
		assertFalse(shown(b, R.id.btn_right));
	}

	@Test
	public void emptyTextAndFailedUploadPostNothing() throws Exception {
		login();
		Activity a = open("3").get();
		until(() -> shown(a, R.id.btn_right));
		int before = server.topics.get("3").replies.size();
		// Whitespace-only text counts as empty: a toast appears and nothing is posted.
		send(a, "  ");
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());

		// Bytes that are not a picture make the upload fail. The cell's status becomes 2, the
		// failure toast shows, the screen stays open, and neither a reply nor an upload reaches
		// the server.
		addPic(a, "not a picture".getBytes(), null);
		send(a, "有图");
		until(() -> "回复失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, cell(a, 0).getUploadStatus());
		assertFalse(a.isFinishing());
		assertEquals(before, server.topics.get("3").replies.size());
		assertTrue(server.uploads.isEmpty());
	}

	@Test
	public void deleteFromEditorAndRestoreAfterRecreation() throws Exception {
		login();
		ActivityController<ReplyCommentActivity> c = open("3");
		Activity a = c.get();
		until(() -> shown(a, R.id.btn_right));
		String first = addPic(a, png(), "a");
		// Tapping a filled cell opens the editor on its picPath. A "del" result removes the cell,
		// leaving only the add cell, and deletes the file.
		tap(a, 0);
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(first, req.getStringExtra("picPath"));
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("result", "del"));
		assertEquals(1, grid(a).getAdapter().getCount());
		assertFalse(new File(first).exists());

		String second = addPic(a, png(), "b");
		((EditText) a.findViewById(R.id.reply_content)).setText("草稿");
		// recreate() keeps the controller but builds a new activity. The draft text, the remaining
		// picture and its description must come back from saved state.
		Activity r = c.recreate().get();
		assertNotSame(a, r);
		assertEquals("草稿", ((EditText) r.findViewById(R.id.reply_content)).getText().toString());
		assertEquals(2, grid(r).getAdapter().getCount());
		assertEquals(second, cell(r, 0).getPicPath());
		assertEquals("b", cell(r, 0).getImgDesc());
		assertFalse(cell(r, 1).isAddPic());
		until(() -> shown(r, R.id.btn_right));
	}
}
