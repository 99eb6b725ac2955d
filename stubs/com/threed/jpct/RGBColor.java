/*
 * Stand-in for jPCT-AE's RGBColor (the engine is served by no registry here).
 */
package com.threed.jpct;

public class RGBColor {
	public static final RGBColor BLUE = new RGBColor(0, 0, 255);

	private final int r, g, b;

	public RGBColor(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
