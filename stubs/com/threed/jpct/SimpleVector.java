/*
 * Stand-in for jPCT-AE's SimpleVector (the engine is served by no registry here): a 3D vector
 * with the math that the game calls. It is Serializable because network scenes hold it.
 */
package com.threed.jpct;

import java.io.Serializable;

public class SimpleVector implements Serializable {
	private static final long serialVersionUID = 1L;

	public float x, y, z;

	public SimpleVector() {
	}

	public SimpleVector(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public SimpleVector(SimpleVector v) {
		set(v);
	}

	public void set(SimpleVector v) {
		set(v.x, v.y, v.z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void add(SimpleVector v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	public void sub(SimpleVector v) {
		x -= v.x;
		y -= v.y;
		z -= v.z;
	}

	public void scalarMul(float f) {
		x *= f;
		y *= f;
		z *= f;
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	public float distance(SimpleVector v) {
		return calcSub(v).length();
	}

	public SimpleVector calcSub(SimpleVector v) {
		return new SimpleVector(x - v.x, y - v.y, z - v.z);
	}

	public float calcDot(SimpleVector v) {
		return x * v.x + y * v.y + z * v.z;
	}

	public SimpleVector calcCross(SimpleVector v) {
		return new SimpleVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	/** A unit vector in the same direction; a zero vector stays zero. */
	public SimpleVector normalize() {
		float l = length();
		return l == 0 ? new SimpleVector() : new SimpleVector(x / l, y / l, z / l);
	}

	/** This vector as a row vector times the rotation part of m: v * m. */
	public SimpleVector rotate(Matrix m) {
		float[] a = m.m;
		return new SimpleVector(x * a[0] + y * a[4] + z * a[8], x * a[1] + y * a[5] + z * a[9],
				x * a[2] + y * a[6] + z * a[10]);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
