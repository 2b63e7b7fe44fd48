// Stand-in for the cocos2d engine's colour layer: keeps colour and opacity, draws nothing.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	protected CCColorLayer(ccColor4B c) {
		setColor(ccColor3B.ccc3(c.r, c.g, c.b));
		setOpacity(c.a);
	}

	public static CCColorLayer node(ccColor4B c) { return new CCColorLayer(c); }

	public static CCColorLayer node(ccColor4B c, float w, float h) {
		CCColorLayer l = new CCColorLayer(c);
		l.setContentSize(w, h);
		return l;
	}
}
