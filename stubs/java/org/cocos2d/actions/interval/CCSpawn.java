// Stand-in for the cocos2d engine's CCSpawn: runs its actions at the same time.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction {
	private final CCFiniteTimeAction[] acts;
	private final boolean[] done;

	protected CCSpawn(CCFiniteTimeAction[] acts) {
		super(max(acts));
		this.acts = acts;
		done = new boolean[acts.length];
	}

	private static float max(CCFiniteTimeAction[] acts) {
		float d = 0;
		for (CCFiniteTimeAction a : acts)
			d = Math.max(d, a.getDuration());
		return d;
	}

	public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
		return new CCSpawn(join(first, rest));
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		for (int i = 0; i < acts.length; i++) {
			done[i] = false;
			acts[i].startWithTarget(node);
		}
	}

	@Override
	public void update(float t) {
		float now = t * duration;
		for (int i = 0; i < acts.length; i++) {
			if (done[i])
				continue;
			CCFiniteTimeAction a = acts[i];
			if (now < a.getDuration()) {
				a.update(now / a.getDuration());
			} else {
				a.update(1);
				a.stop();
				done[i] = true;
			}
		}
	}
}
