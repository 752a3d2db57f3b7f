package org.kd.types;

/** A point in logical screen coordinates (y points down). */
public class CGPoint {
	public float x, y;

	public CGPoint() {
	}

	public CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CGPoint make(float x, float y) {
		return new CGPoint(x, y);
	}

	/** A new point at the origin; callers mutate it. */
	public static CGPoint zero() {
		return new CGPoint(0, 0);
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
