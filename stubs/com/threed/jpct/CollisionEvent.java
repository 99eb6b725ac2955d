/*
 * Stand-in for jPCT-AE's CollisionEvent (the engine is served by no registry here): tells the
 * listeners of an object hit (type 0) which object it is and which object moved into it.
 */
package com.threed.jpct;

public class CollisionEvent {
	public static final int TYPE_TARGET = 0;

	private final Object3D object;
	private final Object3D source;

	CollisionEvent(Object3D object, Object3D source) {
		this.object = object;
		this.source = source;
	}

	public int getType() {
		return TYPE_TARGET;
	}

	public Object3D getObject() {
		return object;
	}

	public Object3D getSource() {
		return source;
	}
}
