// Stand-in for the cocos2d engine's layer: a node the size of the screen.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
	public CCLayer() { setContentSize(CCDirector.sharedDirector().winSize()); }

	public static CCLayer node() { return new CCLayer(); }
}
