/*
 * Stand-in for jPCT-AE's Primitives (the engine is served by no registry here): boxes centred
 * on the origin.
 */
package com.threed.jpct;

public class Primitives {
	/** A cube reaching scale from its centre along each axis. */
	public static Object3D getCube(float scale) {
		return getBox(scale, 1);
	}

	/** A box reaching scale along x and z, and scale * scaleHeight along y. */
	public static Object3D getBox(float scale, float scaleHeight) {
		float h = scale * scaleHeight;
		SimpleVector[] c = new SimpleVector[8];
		for (int i = 0; i < 8; i++) {
			c[i] = new SimpleVector((i & 1) == 0 ? -scale : scale, (i & 2) == 0 ? -h : h,
					(i & 4) == 0 ? -scale : scale);
		}
		int[] faces = { 0, 1, 3, 2, 4, 6, 7, 5, 0, 4, 5, 1, 2, 3, 7, 6, 0, 2, 6, 4, 1, 5, 7, 3 };
		Object3D box = new Object3D(12);
		for (int f = 0; f < faces.length; f += 4) {
			box.addTriangle(c[faces[f]], c[faces[f + 1]], c[faces[f + 2]]);
			box.addTriangle(c[faces[f]], c[faces[f + 2]], c[faces[f + 3]]);
		}
		return box;
	}
}
