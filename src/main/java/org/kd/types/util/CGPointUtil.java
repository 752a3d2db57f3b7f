package org.kd.types.util;

import org.kd.types.CGPoint;

public class CGPointUtil {
	/** Moves the point to the origin, in place. */
	public static void zero(CGPoint p) {
		p.set(0, 0);
	}
}
