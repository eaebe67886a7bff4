/*
 * Plays a 300 ms rotation of an ImageView about its own centre. The two public entry points differ
 * only in the angle range they pass to revolve.
 */
package com.tallalia.integralmall.utils.donghua;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 箭头旋转动画
 */
public class RevolveAnimation {

	/** 0 度转到 180 度 */
	public static void revolve180(Context context, ImageView imageView) {
		revolve(imageView, 0, 180);
	}

	/** 180 度转回 360 度 */
	public static void revolve180to360(Context context, ImageView imageView) {
		revolve(imageView, 180, 360);
	}

	private static void revolve(ImageView imageView, float from, float to) {
		RotateAnimation animation = new RotateAnimation(from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		// setFillAfter holds the view at the end angle afterwards, so a later 180-to-360 turn
		// starts where the 0-to-180 turn left the arrow.
		animation.setFillAfter(true);
		imageView.startAnimation(animation);
	}
}
