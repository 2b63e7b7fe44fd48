// Stand-in for the cocos2d engine's CCScaleTo: scale to a value.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
	private final float to;
	private float fromX, fromY;

	protected CCScaleTo(float d, float scale) {
		super(d);
		to = scale;
	}

	public static CCScaleTo action(float d, float scale) { return new CCScaleTo(d, scale); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		fromX = node.getScaleX();
		fromY = node.getScaleY();
	}

	@Override
	public void update(float t) {
		target.setScaleX(fromX + (to - fromX) * t);
		target.setScaleY(fromY + (to - fromY) * t);
	}
}
