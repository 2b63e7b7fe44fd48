// Stand-in for the cocos2d engine's CCRepeat: runs an action a number of times.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeat extends CCIntervalAction {
	private final CCFiniteTimeAction inner;
	private final int times;
	private int count;

	protected CCRepeat(CCFiniteTimeAction inner, int times) {
		super(inner.getDuration() * times);
		this.inner = inner;
		this.times = times;
	}

	public static CCRepeat action(CCFiniteTimeAction action, int times) { return new CCRepeat(action, times); }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		count = 0;
		inner.startWithTarget(node);
	}

	@Override
	public void update(float t) {
		float now = t * duration, d = inner.getDuration();
		while (count < times) {
			if (now < (count + 1) * d) {
				inner.update((now - count * d) / d);
				return;
			}
			CCNode node = target;
			inner.update(1);
			inner.stop();
			if (++count < times)
				inner.startWithTarget(node);
		}
	}
}
