/*
 * Tests PicEditActivity under native graphics. A camera shot is requested with IMAGE_CAPTURE,
 * turned, described through ImgDescActivity and written back to picPath together with the result
 * extras. The tests also cover a shot taken across activity recreation and the deletion of an
 * existing picture. In every test picTmpPath is picPath plus "_tmp", and the test writes the
 * camera's output there itself before handing back the camera result. writePic makes a 40x20 PNG
 * with different-coloured halves, so a turn can be checked by pixel colour.
 */
package com.torvivex.client;

import static com.torvivex.client.Screens.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.client.activity208.ImgDescActivity;
import com.torvivex.client.activity208.PicEditActivity;
import com.torvivex.client.activity208.R;
import com.torvivex.client.config.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** PicEditActivity (camera picture turned, described, saved; an existing one deleted). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicEditTest {

	static Activity start(int type, String picPath) {
		// The editor is addressed by package and class name, with type choosing between a camera
		// shot and an existing picture.
		Intent i = new Intent(Intent.ACTION_MAIN).setClassName("com.torvivex.client.activity208",
				PicEditActivity.class.getName()).putExtra("type", type).putExtra("picPath", picPath)
				.putExtra("picTmpPath", picPath + "_tmp");
		return Robolectric.buildActivity(PicEditActivity.class, i).setup().get();
	}

	/** 40x20: left half red, right half blue. */
	static void writePic(String path) throws Exception {
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(Color.BLUE);
		Paint p = new Paint();
		p.setColor(Color.RED);
		c.drawRect(0, 0, 20, 20, p);
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		// PNG ignores the quality value and is lossless, so the colours survive exactly even in a
		// file named .jpg.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	static String dir() {
		// The shadow storage state is set to mounted before the post folder path under external
		// storage is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Environment.getExternalStorageDirectory() + "/torvivex/post/";
	}

	@Test
	public void newPictureTurnedLeftComesBackWithDescription() throws Exception {
		String path = dir() + "1.jpg";
		Activity a = start(Global.TAKE_PICTURE_REQUEST_CODE, path);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		writePic(path + "_tmp");
		// The temp file has to exist before the camera result arrives, as a real camera would have
		// written it.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// complete becomes visible once the shot is loaded and shown.
		until(() -> a.findViewById(R.id.complete).getVisibility() == View.VISIBLE);

		a.findViewById(R.id.left_rotate).performClick();
		ImageView pic = (ImageView) a.findViewById(R.id.pic);
		// Turned left, the 40-wide picture becomes 20 wide, so a width of 20 shows the turn has
		// been drawn.
		until(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 20);

		a.findViewById(R.id.text_description).performClick();
		Intent descReq = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity d = Robolectric.buildActivity(ImgDescActivity.class, descReq).setup().get();
		((EditText) d.findViewById(R.id.img_desc_et)).setText("断桥残雪");
		// Robolectric does not pass results between activities, so the description screen's result
		// code and intent are handed to the editor by hand.
		d.findViewById(R.id.btn_right).performClick();
		assertTrue(d.isFinishing());
		shadowOf(a).receiveResult(descReq, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals("断桥残雪", ((TextView) a.findViewById(R.id.text_desc_tv)).getText().toString());

		// Completing writes to picPath itself, not the temp file, and returns that path with the
		// description.
		a.findViewById(R.id.complete).performClick();
		until(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent res = shadowOf(a).getResultIntent();
		assertEquals(path, res.getStringExtra("picFilePath"));
		assertEquals("断桥残雪", res.getStringExtra("imgDesc"));
		FileInputStream in = new FileInputStream(path);
		Bitmap out = BitmapFactory.decodeStream(in);
		in.close();
		// 40x20 turned a quarter becomes 20 wide and 40 high.
		assertEquals(20, out.getWidth());
		assertEquals(40, out.getHeight());
		// turned left: the red left half is now the bottom half
		assertTrue(Color.red(out.getPixel(10, 35)) > 200 && Color.blue(out.getPixel(10, 35)) < 60);
		// Pixel (10,35) lies in the bottom half and (10,5) in the top half. The 200 and 60
		// thresholds allow small colour shifts from decoding.
		assertTrue(Color.blue(out.getPixel(10, 5)) > 200 && Color.red(out.getPixel(10, 5)) < 60);
	}

	@Test
	public void cameraResultAfterRecreationIsAddedOnceAndShownAgain() throws Exception {
		String path = dir() + "3.jpg";
		Intent i = new Intent().putExtra("type", Global.TAKE_PICTURE_REQUEST_CODE).putExtra("picPath", path)
				.putExtra("picTmpPath", path + "_tmp");
		ActivityController<PicEditActivity> c = Robolectric.buildActivity(PicEditActivity.class, i).setup();
		c.recreate(); // turned while the camera is open
		writePic(path + "_tmp");
		// callOnActivityResult delivers straight to the recreated instance, as the system would
		// after a turn while the camera was open.
		shadowOf(c.get()).callOnActivityResult(Global.TAKE_PICTURE_REQUEST_CODE, Activity.RESULT_OK, null);
		until(() -> c.get().findViewById(R.id.complete).getVisibility() == View.VISIBLE);
		assertNull(ShadowToast.getLatestToast()); // no add_pic_error from a replay before the shot

		c.recreate(); // turned once the shot is shown
		// After a second recreation the shot must be shown again, so complete reappears without
		// another camera result.
		until(() -> c.get().findViewById(R.id.complete).getVisibility() == View.VISIBLE);
	}

	@Test
	public void existingPictureDeletedFromEditor() throws Exception {
		String path = dir() + "2.jpg";
		writePic(path);
		Activity a = start(Global.EDIT_PHOTO_REQUEST_CODE, path);
		until(() -> a.findViewById(R.id.complete).getVisibility() == View.VISIBLE);
		// Deleting ends the editor with RESULT_OK and result "del". The reply screen acts on that
		// extra in ReplyTest.
		a.findViewById(R.id.del_pic).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("del", shadowOf(a).getResultIntent().getStringExtra("result"));
	}
}
