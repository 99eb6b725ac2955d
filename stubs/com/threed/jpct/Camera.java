/*
 * Stand-in for jPCT-AE's Camera (the engine is served by no registry here): a position and an
 * orientation whose rows are the camera's right, down and view axes in world space. The view
 * starts along +Z; rotateY(a) turns it the opposite way to an object's rotateY(a). Serializable
 * because network scenes hold it.
 */
package com.threed.jpct;

import java.io.Serializable;

public class Camera implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int CAMERA_MOVEIN = 2;

	private final SimpleVector position = new SimpleVector();
	final Matrix orientation = new Matrix();

	public void setPosition(float x, float y, float z) {
		position.set(x, y, z);
	}

	public void setPosition(SimpleVector p) {
		position.set(p);
	}

	public SimpleVector getPosition() {
		return new SimpleVector(position);
	}

	SimpleVector getDirection() {
		return orientation.row(2);
	}

	public void rotateY(float a) {
		orientation.rotateY(-a);
	}

	/** CAMERA_MOVEIN moves along the view direction by speed. */
	public void moveCamera(int mode, float speed) {
		if (mode == CAMERA_MOVEIN) {
			moveCamera(getDirection(), speed);
		}
	}

	/** Moves by speed along the direction of v; a zero vector moves nothing. */
	public void moveCamera(SimpleVector v, float speed) {
		SimpleVector d = v.normalize();
		d.scalarMul(speed);
		position.add(d);
	}

	/** A world point in camera space: x right, y down, z along the view. */
	SimpleVector toCameraSpace(SimpleVector p) {
		SimpleVector d = p.calcSub(position);
		return new SimpleVector(d.calcDot(orientation.row(0)), d.calcDot(orientation.row(1)),
				d.calcDot(orientation.row(2)));
	}
}
