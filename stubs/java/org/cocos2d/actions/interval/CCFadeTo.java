// Stand-in for the cocos2d engine's CCFadeTo: opacity to a value.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCFadeTo extends CCIntervalAction {
	private final int to;
	private int from;

	protected CCFadeTo(float d, int opacity) {
		super(d);
		to = opacity;
	}

	public static CCFadeTo action(float d, int opacity) { return new CCFadeTo(d, opacity); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		from = node.getOpacity();
	}

	@Override
	public void update(float t) { target.setOpacity(Math.round(from + (to - from) * t)); }
}
