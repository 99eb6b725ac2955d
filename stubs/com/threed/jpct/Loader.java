/*
 * Stand-in for jPCT-AE's Loader (the engine is served by no registry here): reads the v and f
 * lines of an OBJ file into one Object3D per o or g name, scaled. Faces before the first name
 * form a part named "ungrouped". Materials are not read.
 */
package com.threed.jpct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Loader {
	public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) {
		List<SimpleVector> vertices = new ArrayList<SimpleVector>();
		List<Object3D> parts = new ArrayList<Object3D>();
		String name = "ungrouped";
		Object3D part = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(obj, "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("v")) {
					vertices.add(new SimpleVector(Float.parseFloat(t[1]) * scale,
							Float.parseFloat(t[2]) * scale, Float.parseFloat(t[3]) * scale));
				} else if (t[0].equals("o") || t[0].equals("g")) {
					name = t.length > 1 ? t[1] : "ungrouped";
					part = null;
				} else if (t[0].equals("f")) {
					if (part == null) {
						part = new Object3D(0);
						part.setName(name);
						parts.add(part);
					}
					for (int i = 2; i + 1 < t.length; i++) {
						part.addTriangle(corner(vertices, t[1]), corner(vertices, t[i]),
								corner(vertices, t[i + 1]));
					}
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Loader: can't read OBJ data", e);
		}
		return parts.toArray(new Object3D[0]);
	}

	/** A face corner such as 3, 3/1 or 3/1/2; negative numbers count back from the end. */
	private static SimpleVector corner(List<SimpleVector> vertices, String ref) {
		int i = Integer.parseInt(ref.split("/")[0]);
		return vertices.get(i < 0 ? vertices.size() + i : i - 1);
	}
}
