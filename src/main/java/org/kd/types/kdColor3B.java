/*
 * Holds a mutable RGB triple; the named constants are single shared instances with public fields,
 * so writing into one changes it for every caller that uses it.
 */
package org.kd.types;

/** An RGB colour, 0..255 a channel; ccTRANSPARENT (-1,-1,-1) means "no colour". */
public class kdColor3B {
	/**
	 * No range check is made: values outside 0..255 are stored as given, which is how
	 * ccTRANSPARENT keeps its -1s.
	 */
	public int r, g, b;

	public static final kdColor3B ccTRANSPARENT = new kdColor3B(-1, -1, -1);
	public static final kdColor3B ccBLACK = new kdColor3B(0, 0, 0);
	public static final kdColor3B ccWHITE = new kdColor3B(255, 255, 255);
	public static final kdColor3B ccRED = new kdColor3B(255, 0, 0);
	public static final kdColor3B ccGREEN = new kdColor3B(0, 255, 0);
	public static final kdColor3B ccBLUE = new kdColor3B(0, 0, 255);
	public static final kdColor3B ccYELLOW = new kdColor3B(255, 255, 0);
	public static final kdColor3B ccCYAN = new kdColor3B(0, 255, 255);
	public static final kdColor3B ccGRAY = new kdColor3B(166, 166, 166);

	public kdColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	/**
	 * Always a new object, so callers may change it freely, unlike the constants above.
	 */
	public static kdColor3B ccc3(int r, int g, int b) {
		return new kdColor3B(r, g, b);
	}
}
