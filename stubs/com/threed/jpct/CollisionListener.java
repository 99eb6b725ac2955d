/*
 * Stand-in for jPCT-AE's CollisionListener (the engine is served by no registry here).
 */
package com.threed.jpct;

public interface CollisionListener {
	void collision(CollisionEvent ce);

	boolean requiresPolygonIDs();
}
