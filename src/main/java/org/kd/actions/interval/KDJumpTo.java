package org.kd.actions.interval;

import org.kd.nodes.KDNode;
import org.kd.types.CGPoint;

/**
 * Moves the target (through setPosition) to an absolute position while making `jumps` hops of the
 * given height (upward, i.e. towards smaller y). Jumping to the current position is a shake.
 */
public class KDJumpTo extends KDIntervalAction {
	protected CGPoint	endPosition, startPosition;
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
	public void startWithTarget(KDNode aTarget) {
		super.startWithTarget(aTarget);
		CGPoint p = aTarget.getPosition();
		startPosition = CGPoint.make(p.x, p.y);
	}

	@Override
	public void update(float t) {
		float frac = (t * jumps) % 1.0f;
		float hop = (t >= 1) ? 0 : height * 4 * frac * (1 - frac);
		target.setPosition(CGPoint.make(startPosition.x + (endPosition.x - startPosition.x) * t,
				startPosition.y + (endPosition.y - startPosition.y) * t - hop));
	}
}
