/*
 * Stand-in for jPCT-AE's MemoryHelper (the engine is served by no registry here).
 */
package com.threed.jpct.util;

import com.threed.jpct.Logger;

public class MemoryHelper {
	public static void compact() {
	}

	public static void printMemory() {
		Runtime r = Runtime.getRuntime();
		Logger.log("Memory: " + (r.totalMemory() - r.freeMemory()) / 1024 + " KB used");
	}
}
