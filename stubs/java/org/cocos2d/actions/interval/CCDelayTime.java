// Stand-in for the cocos2d engine's CCDelayTime: waits.
package org.cocos2d.actions.interval;

public class CCDelayTime extends CCIntervalAction {
	protected CCDelayTime(float d) { super(d); }

	public static CCDelayTime action(float d) { return new CCDelayTime(d); }

	@Override
	public void update(float t) {}
}
