// Stand-in for the cocos2d engine's CCMoveBy: position by an offset.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCMoveTo {
	private final CGPoint delta;

	protected CCMoveBy(float d, CGPoint p) {
		super(d, p);
		delta = CGPoint.make(p.x, p.y);
	}

	public static CCMoveBy action(float d, CGPoint p) { return new CCMoveBy(d, p); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		end = CGPoint.make(start.x + delta.x, start.y + delta.y);
	}
}
