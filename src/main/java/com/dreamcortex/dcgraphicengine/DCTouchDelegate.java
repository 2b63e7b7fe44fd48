/*
 * Callbacks a DCSprite sends; the delegate whose touchBegan returns true gets the moves and the
 * end.
 */
package com.dreamcortex.dcgraphicengine;

import android.view.MotionEvent;

public interface DCTouchDelegate {
	boolean touchBegan(DCSprite sprite, MotionEvent event);
	void touchMoved(DCSprite sprite, MotionEvent event);
	void touchEnded(DCSprite sprite, MotionEvent event);
}
