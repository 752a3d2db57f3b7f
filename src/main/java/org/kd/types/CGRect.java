package org.kd.types;

/** A rectangle: origin is the top-left corner, size its extent. */
public class CGRect {
	public CGPoint origin;
	public CGSize size;

	public CGRect() {
		origin = CGPoint.zero();
		size = CGSize.zero();
	}

	public static CGRect make(float x, float y, float w, float h) {
		CGRect r = new CGRect();
		r.origin.set(x, y);
		r.size.width = w;
		r.size.height = h;
		return r;
	}

	/** Copies the values of r (not its objects) into this rectangle. */
	public void set(CGRect r) {
		origin = CGPoint.make(r.origin.x, r.origin.y);
		size = CGSize.make(r.size.width, r.size.height);
	}

	public boolean contains(float x, float y) {
		return x >= origin.x && x < origin.x + size.width && y >= origin.y && y < origin.y + size.height;
	}

	public static boolean containsPoint(CGRect r, CGPoint p) {
		return r.contains(p.x, p.y);
	}

	@Override
	public String toString() {
		return "[" + origin + " " + size + "]";
	}
}
