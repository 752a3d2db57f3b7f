package org.kd.actions.interval;

import org.kd.nodes.KDNode;
import org.kd.types.CGPoint;

/** Moves the target (through setPosition) in a straight line to an absolute position. */
public class KDMoveTo extends KDIntervalAction {
	protected CGPoint endPosition, startPosition;

	public static KDMoveTo action(float d, CGPoint pos) {
		KDMoveTo a = new KDMoveTo();
		a.duration = d;
		a.endPosition = CGPoint.make(pos.x, pos.y);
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
		target.setPosition(positionAt(t));
	}

	/** The point on the line at normalised time t. */
	protected CGPoint positionAt(float t) {
		return CGPoint.make(startPosition.x + (endPosition.x - startPosition.x) * t,
				startPosition.y + (endPosition.y - startPosition.y) * t);
	}
}
