/*
 * Stand-in for jPCT-AE's Logger (the engine is served by no registry here): prints messages.
 */
package com.threed.jpct;

public class Logger {
	public static final int ERROR = 0;
	public static final int WARNING = 1;
	public static final int MESSAGE = 2;

	public static void log(String msg) {
		log(msg, MESSAGE);
	}

	public static void log(String msg, int level) {
		System.out.println((level == ERROR ? "ERROR: " : level == WARNING ? "WARNING: " : "") + msg);
	}

	public static void log(Throwable t, int level) {
		log(t.toString(), level);
		t.printStackTrace(System.out);
	}
}
