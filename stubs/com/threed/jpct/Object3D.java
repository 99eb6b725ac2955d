/*
 * Stand-in for jPCT-AE's Object3D (the engine is served by no registry here). It draws nothing,
 * but keeps real geometry: triangles in object space, a rotation about the mesh's centre, a
 * translation and an origin, so a world point is (p - centre) * rotation + centre + translation
 * + origin. Sphere and ray tests run against those world triangles, and collisions reach the
 * listeners of the object hit.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class Object3D {
	public static final int COLLISION_CHECK_NONE = 0;
	public static final int COLLISION_CHECK_OTHERS = 1;
	public static final int COLLISION_CHECK_SELF = 2;
	public static final int TRANSPARENCY_MODE_DEFAULT = 0;

	private static int created = 0;

	private Mesh mesh = new Mesh();
	private String name = "object" + (created++);
	private Object userObject;
	private Matrix rotation = new Matrix();
	private final SimpleVector translation = new SimpleVector();
	private final SimpleVector origin = new SimpleVector();
	private boolean visible = true;
	private int collisionMode = COLLISION_CHECK_NONE;
	private boolean listenersEnabled = true;
	private final List<CollisionListener> listeners = new ArrayList<CollisionListener>();
	private Animation animation;
	private float animationIndex;
	private String texture;
	private int transparency = -1;
	World world;

	public Object3D(int maxTriangles) {
	}

	/** A copy with its own mesh; the transformation is not copied. */
	public Object3D(Object3D other) {
		this(other, false);
	}

	public Object3D(Object3D other, boolean reuseMesh) {
		mesh = reuseMesh ? other.mesh : other.mesh.copy();
		texture = other.texture;
	}

	public static Object3D createDummyObj() {
		return new Object3D(0);
	}

	/** One object holding copies of all the given meshes; null slots are left out. */
	public static Object3D mergeAll(Object3D[] objs) {
		Object3D merged = new Object3D(0);
		for (Object3D o : objs) {
			if (o != null) {
				for (int i = 0; i < o.mesh.vertices(); i++) {
					merged.mesh.add(o.mesh.vertex(i));
				}
			}
		}
		return merged;
	}

	public int addTriangle(SimpleVector a, SimpleVector b, SimpleVector c) {
		mesh.add(a);
		mesh.add(b);
		mesh.add(c);
		return mesh.vertices() / 3 - 1;
	}

	public int addTriangle(SimpleVector a, SimpleVector b, SimpleVector c, TextureInfo ti) {
		return addTriangle(a, b, c);
	}

	public Mesh getMesh() {
		return mesh;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setUserObject(Object o) {
		userObject = o;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setVisibility(boolean v) {
		visible = v;
	}

	public boolean getVisibility() {
		return visible;
	}

	public void translate(SimpleVector v) {
		translation.add(v);
	}

	public void translate(float x, float y, float z) {
		translate(new SimpleVector(x, y, z));
	}

	public void clearTranslation() {
		translation.set(0, 0, 0);
	}

	public void setOrigin(SimpleVector o) {
		origin.set(o);
	}

	public void rotateX(float a) {
		rotation.rotateX(a);
	}

	public void rotateY(float a) {
		rotation.rotateY(a);
	}

	public void rotateZ(float a) {
		rotation.rotateZ(a);
	}

	public void clearRotation() {
		rotation.setIdentity();
	}

	public Matrix getRotationMatrix() {
		return rotation;
	}

	public void setRotationMatrix(Matrix m) {
		rotation = m;
	}

	/** Bakes the rotation into the mesh, about the mesh's centre, and clears it. */
	public void rotateMesh() {
		SimpleVector c = mesh.center();
		for (int i = 0; i < mesh.vertices(); i++) {
			SimpleVector p = mesh.vertex(i).calcSub(c).rotate(rotation);
			p.add(c);
			mesh.setVertex(i, p);
		}
		rotation.setIdentity();
	}

	/** The mesh's centre in object space. */
	public SimpleVector getCenter() {
		return mesh.center();
	}

	public SimpleVector getTransformedCenter() {
		return toWorld(mesh.center(), mesh.center());
	}

	public SimpleVector getYAxis() {
		return rotation.row(1);
	}

	public SimpleVector getZAxis() {
		return rotation.row(2);
	}

	/** Turns the object to look where the camera looks. */
	public void align(Camera camera) {
		rotation = camera.orientation.cloneMatrix();
	}

	/** Points the Z axis along dir, with the Y axis as near to up as it can be. */
	public void setOrientation(SimpleVector dir, SimpleVector up) {
		SimpleVector z = dir.normalize();
		SimpleVector x = up.calcCross(z).normalize();
		if (x.length() == 0) {
			x = new SimpleVector(0, 1, 0).calcCross(z).normalize();
		}
		if (x.length() == 0) {
			x = new SimpleVector(1, 0, 0);
		}
		rotation = new Matrix();
		rotation.setRows(x, z.calcCross(x), z);
	}

	private SimpleVector toWorld(SimpleVector p, SimpleVector centre) {
		SimpleVector w = p.calcSub(centre).rotate(rotation);
		w.add(centre);
		w.add(translation);
		w.add(origin);
		return w;
	}

	private SimpleVector[] worldVertices() {
		SimpleVector c = mesh.center();
		SimpleVector[] w = new SimpleVector[mesh.vertices()];
		for (int i = 0; i < w.length; i++) {
			w[i] = toWorld(mesh.vertex(i), c);
		}
		return w;
	}

	public void setCollisionMode(int mode) {
		collisionMode = mode;
	}

	public void setCollisionOptimization(boolean on) {
	}

	public void enableCollisionListeners() {
		listenersEnabled = true;
	}

	public void disableCollisionListeners() {
		listenersEnabled = false;
	}

	public void addCollisionListener(CollisionListener l) {
		listeners.add(l);
	}

	/**
	 * Tests the sphere at this object's centre, moved by translation, against the triangles of
	 * every other visible object in the same world that others may collide with, and tells the
	 * listeners of each object hit. Returns the translation.
	 */
	public SimpleVector checkForCollisionSpherical(SimpleVector translation, float radius) {
		if (world == null) {
			return translation;
		}
		SimpleVector centre = getTransformedCenter();
		centre.add(translation);
		for (Object3D o : world.objects.toArray(new Object3D[0])) {
			if (o != this && o.visible && (o.collisionMode & COLLISION_CHECK_OTHERS) != 0
					&& o.touches(centre, radius) && o.listenersEnabled) {
				for (CollisionListener l : o.listeners.toArray(new CollisionListener[0])) {
					l.collision(new CollisionEvent(o, this));
				}
			}
		}
		return translation;
	}

	private boolean touches(SimpleVector p, float r) {
		SimpleVector[] w = worldVertices();
		for (int i = 0; i + 2 < w.length; i += 3) {
			SimpleVector q = closestOnTriangle(p, w[i], w[i + 1], w[i + 2]);
			if (q.distance(p) < r) {
				return true;
			}
		}
		return false;
	}

	private static SimpleVector closestOnTriangle(SimpleVector p, SimpleVector a, SimpleVector b,
			SimpleVector c) {
		SimpleVector ab = b.calcSub(a), ac = c.calcSub(a), ap = p.calcSub(a);
		float d1 = ab.calcDot(ap), d2 = ac.calcDot(ap);
		if (d1 <= 0 && d2 <= 0) {
			return a;
		}
		SimpleVector bp = p.calcSub(b);
		float d3 = ab.calcDot(bp), d4 = ac.calcDot(bp);
		if (d3 >= 0 && d4 <= d3) {
			return b;
		}
		float vc = d1 * d4 - d3 * d2;
		if (vc <= 0 && d1 >= 0 && d3 <= 0) {
			return along(a, ab, d1 / (d1 - d3));
		}
		SimpleVector cp = p.calcSub(c);
		float d5 = ab.calcDot(cp), d6 = ac.calcDot(cp);
		if (d6 >= 0 && d5 <= d6) {
			return c;
		}
		float vb = d5 * d2 - d1 * d6;
		if (vb <= 0 && d2 >= 0 && d6 <= 0) {
			return along(a, ac, d2 / (d2 - d6));
		}
		float va = d3 * d6 - d5 * d4;
		if (va <= 0 && d4 - d3 >= 0 && d5 - d6 >= 0) {
			return along(b, c.calcSub(b), (d4 - d3) / ((d4 - d3) + (d5 - d6)));
		}
		float sum = va + vb + vc;
		if (sum == 0) {
			return a;
		}
		SimpleVector q = along(a, ab, vb / sum);
		q.add(along(new SimpleVector(), ac, vc / sum));
		return q;
	}

	private static SimpleVector along(SimpleVector from, SimpleVector d, float t) {
		SimpleVector r = new SimpleVector(d);
		r.scalarMul(t);
		r.add(from);
		return r;
	}

	/**
	 * The distance from origin along direction to the nearest of this object's triangles, or
	 * 1e12f when none lies within max.
	 */
	public float calcMinDistance(SimpleVector origin, SimpleVector direction, float max) {
		float best = 1e12f;
		SimpleVector[] w = worldVertices();
		for (int i = 0; i + 2 < w.length; i += 3) {
			SimpleVector e1 = w[i + 1].calcSub(w[i]), e2 = w[i + 2].calcSub(w[i]);
			SimpleVector pv = direction.calcCross(e2);
			float det = e1.calcDot(pv);
			if (Math.abs(det) < 1e-9f) {
				continue;
			}
			SimpleVector tv = origin.calcSub(w[i]);
			float u = tv.calcDot(pv) / det;
			SimpleVector qv = tv.calcCross(e1);
			float v = direction.calcDot(qv) / det;
			float t = e2.calcDot(qv) / det;
			if (u >= 0 && v >= 0 && u + v <= 1 && t >= 0 && t <= max && t < best) {
				best = t;
			}
		}
		return best;
	}

	public void setAnimationSequence(Animation a) {
		animation = a;
	}

	public void animate(float index, int sequence) {
		animationIndex = index;
	}

	public void setTexture(String name) {
		texture = name;
	}

	public void setTransparency(int t) {
		transparency = t;
	}

	public void setTransparencyMode(int mode) {
	}

	public void calcTextureWrap() {
	}

	public void calcTextureWrapSpherical() {
	}

	public void setSpecularLighting(boolean on) {
	}

	public void enableLazyTransformations() {
	}

	public void build() {
	}
}
