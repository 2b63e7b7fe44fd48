// Stand-in for the cocos2d engine's interval action: runs over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
	protected CCIntervalAction(float duration) { super(duration); }
}
