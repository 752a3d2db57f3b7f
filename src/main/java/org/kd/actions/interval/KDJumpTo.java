package org.kd.actions.interval;

import org.kd.types.CGPoint;

/**
 * Moves the target (through setPosition) to an absolute position while making `jumps` hops of the
 * given height (upward, i.e. towards smaller y). Jumping to the current position is a shake.
 */
public class KDJumpTo extends KDMoveTo {
	protected float		height;
	protected int		jumps;

	public static KDJumpTo action_3(float d, CGPoint pos, float h, int j) {
		KDJumpTo a = new KDJumpTo();
		a.duration = d;
		a.endPosition = CGPoint.make(pos.x, pos.y);
		a.height = h;
		a.jumps = j;
		return a;
	}

	@Override
	public void update(float t) {
		float frac = (t * jumps) % 1.0f;
		float hop = (t >= 1) ? 0 : height * 4 * frac * (1 - frac);
		CGPoint p = positionAt(t);
		p.y -= hop;
		target.setPosition(p);
	}
}
