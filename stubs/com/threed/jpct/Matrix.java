/*
 * Stand-in for jPCT-AE's Matrix (the engine is served by no registry here): a 4x4 row-major
 * matrix used with row vectors (v' = v * M), so row 2 is the Z axis of an object rotated by it.
 * rotateY(a) turns (0,0,1) to (sin a, 0, cos a). Serializable because network scenes hold it.
 */
package com.threed.jpct;

import java.io.Serializable;

public class Matrix implements Serializable {
	private static final long serialVersionUID = 1L;

	final float[] m = new float[16];

	public Matrix() {
		setIdentity();
	}

	public void setIdentity() {
		java.util.Arrays.fill(m, 0);
		m[0] = m[5] = m[10] = m[15] = 1;
	}

	public void setTo(Matrix other) {
		System.arraycopy(other.m, 0, m, 0, 16);
	}

	public Matrix cloneMatrix() {
		Matrix c = new Matrix();
		c.setTo(this);
		return c;
	}

	/** this = this * other */
	public void matMul(Matrix other) {
		float[] r = new float[16];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				float s = 0;
				for (int k = 0; k < 4; k++) {
					s += m[i * 4 + k] * other.m[k * 4 + j];
				}
				r[i * 4 + j] = s;
			}
		}
		System.arraycopy(r, 0, m, 0, 16);
	}

	public void rotateX(float a) {
		rotate(5, 6, 9, 10, a);
	}

	public void rotateY(float a) {
		rotate(10, 8, 2, 0, a);
	}

	public void rotateZ(float a) {
		rotate(0, 1, 4, 5, a);
	}

	/** Multiplies by a rotation whose cells c1, s1 hold cos, sin and s2, c2 hold -sin, cos. */
	private void rotate(int c1, int s1, int s2, int c2, float a) {
		Matrix r = new Matrix();
		float c = (float) Math.cos(a), s = (float) Math.sin(a);
		r.m[c1] = c;
		r.m[s1] = s;
		r.m[s2] = -s;
		r.m[c2] = c;
		matMul(r);
	}

	/** Row i of the rotation part. */
	SimpleVector row(int i) {
		return new SimpleVector(m[i * 4], m[i * 4 + 1], m[i * 4 + 2]);
	}

	void setRows(SimpleVector x, SimpleVector y, SimpleVector z) {
		setIdentity();
		SimpleVector[] rows = { x, y, z };
		for (int i = 0; i < 3; i++) {
			m[i * 4] = rows[i].x;
			m[i * 4 + 1] = rows[i].y;
			m[i * 4 + 2] = rows[i].z;
		}
	}
}
