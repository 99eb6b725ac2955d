/*
 * Stand-in for jPCT-AE's World (the engine is served by no registry here): holds its objects and
 * its camera. Rendering and lighting calls only keep their values.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class World {
	final List<Object3D> objects = new ArrayList<Object3D>();
	private Camera camera = new Camera();
	private int fogging;
	private final int[] ambient = new int[3];

	public void addObject(Object3D o) {
		objects.add(o);
		o.world = this;
	}

	public void removeObject(Object3D o) {
		objects.remove(o);
		if (o.world == this) {
			o.world = null;
		}
	}

	public Camera getCamera() {
		return camera;
	}

	public void setCameraTo(Camera c) {
		camera = c;
	}

	public void setFogging(int mode) {
		fogging = mode;
	}

	public void setFogParameters(float start, float r, float g, float b) {
	}

	public void setAmbientLight(int r, int g, int b) {
		ambient[0] = r;
		ambient[1] = g;
		ambient[2] = b;
	}

	public void buildAllObjects() {
		for (Object3D o : objects) {
			o.build();
		}
	}

	public void renderScene(FrameBuffer fb) {
	}

	public void draw(FrameBuffer fb) {
	}

	public void dispose() {
		for (Object3D o : objects.toArray(new Object3D[0])) {
			removeObject(o);
		}
	}
}
