package org.kd.types;

/** A width and height in logical pixels. */
public class CGSize {
	public float width, height;

	public CGSize() {
	}

	public CGSize(float w, float h) {
		width = w;
		height = h;
	}

	public static CGSize make(float w, float h) {
		return new CGSize(w, h);
	}

	/** A new empty size; callers mutate it. */
	public static CGSize zero() {
		return new CGSize(0, 0);
	}

	public float getHeight() {
		return height;
	}

	@Override
	public String toString() {
		return "<" + width + " x " + height + ">";
	}
}
