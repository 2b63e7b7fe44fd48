// Stand-in for the cocos2d engine's action base: stepped by the director's tick until done.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
	protected CCNode target;

	public void startWithTarget(CCNode node) { target = node; }

	public abstract void step(float dt);

	public abstract boolean isDone();

	public void stop() { target = null; }
}
