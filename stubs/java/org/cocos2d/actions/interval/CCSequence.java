// Stand-in for the cocos2d engine's CCSequence: runs its actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
	private final CCFiniteTimeAction[] acts;
	private int index;
	private float start;

	protected CCSequence(CCFiniteTimeAction[] acts) {
		super(sum(acts));
		this.acts = acts;
	}

	private static float sum(CCFiniteTimeAction[] acts) {
		float d = 0;
		for (CCFiniteTimeAction a : acts)
			d += a.getDuration();
		return d;
	}

	public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		return new CCSequence(join(first, rest));
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		index = 0;
		start = 0;
		acts[0].startWithTarget(node);
	}

	// Finishes every child whose end time has passed (in order), then advances the current one.
	@Override
	public void update(float t) {
		float now = t * duration;
		while (index < acts.length) {
			CCFiniteTimeAction a = acts[index];
			float end = start + a.getDuration();
			if (now < end) {
				a.update((now - start) / a.getDuration());
				return;
			}
			CCNode node = target;
			a.update(1);
			a.stop();
			start = end;
			if (++index < acts.length)
				acts[index].startWithTarget(node);
		}
	}
}
