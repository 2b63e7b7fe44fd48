// Stand-in for the cocos2d engine's GL view: a plain View handing touches (y flipped) to the touch-enabled nodes.
package org.cocos2d.opengl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCGLSurfaceView extends View {
	private CCNode touched;

	public CCGLSurfaceView(Context context) { this(context, null); }

	public CCGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		MotionEvent ev = MotionEvent.obtain(e);
		ev.setLocation(e.getX(), getHeight() - e.getY());
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touched = null;
			List<CCNode> nodes = new ArrayList<>();
			CCNode scene = CCDirector.sharedDirector().getRunningScene();
			if (scene != null)
				collect(scene, nodes);
			Collections.reverse(nodes);
			// Higher priority values are asked first here; the engine's touch dispatcher asks the
			// lowest priority value first.
			Collections.sort(nodes, new Comparator<CCNode>() {
				@Override
				public int compare(CCNode a, CCNode b) {
					return Integer.compare(b.getTouchPriority(), a.getTouchPriority());
				}
			});
			for (CCNode n : nodes) {
				if (n.ccTouchesBegan(ev)) {
					touched = n;
					break;
				}
			}
		} else if (touched != null && action == MotionEvent.ACTION_MOVE) {
			touched.ccTouchesMoved(ev);
		} else if (touched != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			touched.ccTouchesEnded(ev);
			touched = null;
		}
		ev.recycle();
		return true;
	}

	// Visible nodes in drawing order (so reversed, the topmost and later-added come first).
	private static void collect(CCNode n, List<CCNode> out) {
		// Hidden nodes and everything under them get no touches here; the engine sends touches to
		// each registered layer whatever its visibility.
		if (!n.getVisible())
			return;
		if (n.isTouchEnabled())
			out.add(n);
		for (CCNode c : new ArrayList<>(n.getChildren()))
			collect(c, out);
	}
}
