/*
 * Stand-in for jPCT-AE's Animation (the engine is served by no registry here): keeps its
 * keyframe meshes; nothing is drawn from them.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class Animation {
	private final List<Mesh> keyFrames = new ArrayList<Mesh>();
	private final List<String> sequences = new ArrayList<String>();

	public Animation(int keyFrames) {
	}

	public int createSubSequence(String name) {
		sequences.add(name);
		return sequences.size();
	}

	public void addKeyFrame(Mesh mesh) {
		keyFrames.add(mesh);
	}
}
