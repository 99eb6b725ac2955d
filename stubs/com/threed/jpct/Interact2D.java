/*
 * Stand-in for jPCT-AE's Interact2D (the engine is served by no registry here): projects between
 * world space and the pixels of a frame buffer through a camera with a field of view of 1.25.
 */
package com.threed.jpct;

public class Interact2D {
	private static final float FOV = 1.25f;

	/** The pixel of the object's centre as seen by its world's camera, or null behind it. */
	public static SimpleVector projectCenter3D2D(FrameBuffer fb, Object3D o) {
		if (o.world == null) {
			return null;
		}
		return projectCenter3D2D(o.world.getCamera(), fb, o);
	}

	public static SimpleVector projectCenter3D2D(Camera camera, FrameBuffer fb, Object3D o) {
		SimpleVector p = camera.toCameraSpace(o.getTransformedCenter());
		if (p.z <= 1) {
			return null;
		}
		float f = fb.getWidth() / FOV;
		return new SimpleVector(fb.getWidth() / 2f + p.x * f / p.z,
				fb.getHeight() / 2f + p.y * f / p.z, p.z);
	}

	/** The world-space direction of the ray from the camera through pixel (x, y). */
	public static SimpleVector reproject2D3DWS(Camera camera, FrameBuffer fb, int x, int y) {
		float f = fb.getWidth() / FOV;
		SimpleVector d = new SimpleVector(x - fb.getWidth() / 2f, y - fb.getHeight() / 2f, f);
		return d.rotate(camera.orientation).normalize();
	}
}
