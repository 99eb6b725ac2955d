/*
 * Stand-in for jPCT-AE's Mesh (the engine is served by no registry here): the object-space
 * corners of an object's triangles, three per triangle.
 */
package com.threed.jpct;

import java.util.Arrays;

public class Mesh {
	float[] v = new float[0];
	int count;
	private float[] box;

	Mesh copy() {
		Mesh c = new Mesh();
		c.v = Arrays.copyOf(v, count);
		c.count = count;
		return c;
	}

	void add(SimpleVector p) {
		if (count + 3 > v.length) {
			v = Arrays.copyOf(v, Math.max(48, v.length * 2));
		}
		v[count++] = p.x;
		v[count++] = p.y;
		v[count++] = p.z;
		box = null;
	}

	int vertices() {
		return count / 3;
	}

	SimpleVector vertex(int i) {
		return new SimpleVector(v[i * 3], v[i * 3 + 1], v[i * 3 + 2]);
	}

	void setVertex(int i, SimpleVector p) {
		v[i * 3] = p.x;
		v[i * 3 + 1] = p.y;
		v[i * 3 + 2] = p.z;
		box = null;
	}

	/** {minx, maxx, miny, maxy, minz, maxz}; all 0 for an empty mesh. */
	public float[] getBoundingBox() {
		if (box == null) {
			box = new float[6];
			if (count > 0) {
				box = new float[] { v[0], v[0], v[1], v[1], v[2], v[2] };
			}
			for (int i = 0; i < count; i++) {
				int axis = i % 3;
				box[axis * 2] = Math.min(box[axis * 2], v[i]);
				box[axis * 2 + 1] = Math.max(box[axis * 2 + 1], v[i]);
			}
		}
		return box.clone();
	}

	SimpleVector center() {
		float[] b = getBoundingBox();
		return new SimpleVector((b[0] + b[1]) / 2, (b[2] + b[3]) / 2, (b[4] + b[5]) / 2);
	}
}
