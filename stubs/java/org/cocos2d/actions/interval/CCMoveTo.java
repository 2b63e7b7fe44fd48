// Stand-in for the cocos2d engine's CCMoveTo: position to a point.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
	protected CGPoint start, end;

	protected CCMoveTo(float d, CGPoint p) {
		super(d);
		end = CGPoint.make(p.x, p.y);
	}

	public static CCMoveTo action(float d, CGPoint p) { return new CCMoveTo(d, p); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start = node.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(start.x + (end.x - start.x) * t, start.y + (end.y - start.y) * t);
	}
}
