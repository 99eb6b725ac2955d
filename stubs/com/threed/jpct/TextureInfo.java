/*
 * Stand-in for jPCT-AE's TextureInfo (the engine is served by no registry here): a texture id
 * and the u/v coordinates of a triangle's corners.
 */
package com.threed.jpct;

public class TextureInfo {
	private final int id;
	private final float[] uv;

	public TextureInfo(int id) {
		this(id, 0, 0, 1, 0, 0, 1);
	}

	public TextureInfo(int id, float u0, float v0, float u1, float v1, float u2, float v2) {
		this.id = id;
		this.uv = new float[] { u0, v0, u1, v1, u2, v2 };
	}
}
