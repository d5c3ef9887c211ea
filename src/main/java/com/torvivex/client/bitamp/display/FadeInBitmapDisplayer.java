/*
 * Puts a Drawable, Bitmap or resource id into an ImageView and then fades it in from transparent
 * to opaque, using a decelerating alpha animation. The animation length is fixed when the
 * displayer is built. A null view, a null image or a recycled bitmap is skipped, and nothing is
 * animated.
 */
package com.torvivex.client.bitamp.display;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * 渐变显示bitmap
 */
public class FadeInBitmapDisplayer implements BitmapDisplayer {

	private final int durationMillis;

	public FadeInBitmapDisplayer(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	@Override
	public void display(Drawable d, ImageView iv) {
		if (iv != null && d != null) {
			iv.setImageDrawable(d);
			animate(iv, durationMillis);
		}
	}

	@Override
	public Bitmap display(Bitmap bitmap, ImageView iv) {
		

		if (iv != null && bitmap != null && !bitmap.isRecycled()) {
			iv.setImageBitmap(bitmap);
			animate(iv, durationMillis);
		} else{
			// Returning null when nothing was shown lets a caller tell a skipped bitmap from one
			// that is now on screen.
			bitmap = null;
		}
		return bitmap;
	}

	@Override
	public void display(int mResId, ImageView iv) {
		if (iv != null) {
			iv.setImageResource(mResId);
			animate(iv, durationMillis);
		}
	}

	/** Animates {@link ImageView} with "fade-in" effect */
	public static void animate(ImageView imageView, int durationMillis) {
		// The alpha runs from 0 to 1, and the decelerate interpolator makes most of that change
		// happen early in the duration.
		AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
		fadeImage.setDuration(durationMillis);
		fadeImage.setInterpolator(new DecelerateInterpolator());
		imageView.startAnimation(fadeImage);
	}

}
