/*
 * Stand-in for jPCT-AE's FrameBuffer (the engine is served by no registry here): keeps its size;
 * clearing, blitting and display draw nothing.
 */
package com.threed.jpct;

import javax.microedition.khronos.opengles.GL10;

public class FrameBuffer {
	private final int width;
	private final int height;

	public FrameBuffer(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void clear(RGBColor colour) {
	}

	public void blit(Texture t, int srcX, int srcY, int destX, int destY, int width, int height,
			boolean transparent) {
	}

	public void display() {
	}

	public void dispose() {
	}
}
