/*
 * Stand-in for jPCT-AE's SkyBox (the engine is served by no registry here): keeps its texture
 * names and size; render draws nothing.
 */
package com.threed.jpct.util;

import com.threed.jpct.FrameBuffer;
import com.threed.jpct.World;

public class SkyBox {
	private final String[] textures;
	private final float size;

	public SkyBox(String left, String front, String right, String back, String up, String down,
			float size) {
		this.textures = new String[] { left, front, right, back, up, down };
		this.size = size;
	}

	public void render(World world, FrameBuffer fb) {
	}
}
