// Stand-in for the cocos2d engine's interval action: runs over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected CCIntervalAction(float duration) { super(duration); }

	static CCFiniteTimeAction[] join(CCFiniteTimeAction first, CCFiniteTimeAction[] rest) {
		CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}
}
