/*
 * Stand-in for jPCT-AE's Texture (the engine is served by no registry here): an image's size,
 * from a stream, a Bitmap, or a size and a colour. Nothing is uploaded or drawn.
 */
package com.threed.jpct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class Texture {
	private static boolean fourBpp;

	private final int width;
	private final int height;

	public Texture(InputStream in) {
		this(decode(in));
	}

	public Texture(Bitmap image) {
		this(image.getWidth(), image.getHeight(), (RGBColor) null);
	}

	public Texture(int width, int height, RGBColor colour) {
		this.width = width;
		this.height = height;
	}

	private static Bitmap decode(InputStream in) {
		Bitmap b = BitmapFactory.decodeStream(in);
		if (b == null) {
			throw new RuntimeException("Texture: unreadable image data");
		}
		return b;
	}

	public static void defaultTo4bpp(boolean on) {
		fourBpp = on;
	}
}
