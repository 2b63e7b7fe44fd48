// Stand-in for the cocos2d engine's finite-time action: update(t) gets the progress 0..1.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCFiniteTimeAction extends CCAction {
	protected final float duration;
	private float elapsed;

	protected CCFiniteTimeAction(float duration) { this.duration = duration; }

	public float getDuration() { return duration; }

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
	}

	@Override
	public boolean isDone() { return elapsed >= duration; }

	public abstract void update(float t);
}
