/*
 * Stand-in for jPCT-AE's BitmapHelper (the engine is served by no registry here): turns a
 * Drawable into a Bitmap and rescales one, through android.graphics.
 */
package com.threed.jpct.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapHelper {
	public static Bitmap convert(Drawable d) {
		int w = Math.max(1, d.getIntrinsicWidth());
		int h = Math.max(1, d.getIntrinsicHeight());
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, w, h);
		d.draw(new Canvas(b));
		return b;
	}

	public static Bitmap rescale(Bitmap b, int width, int height) {
		return Bitmap.createScaledBitmap(b, width, height, true);
	}
}
