// Stand-in for the cocos2d engine's instant action: no duration, done after its first step.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public abstract class CCInstantAction extends CCFiniteTimeAction {
	protected CCInstantAction() { super(0); }
}
