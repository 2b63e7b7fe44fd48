// Stand-in for the cocos2d engine's director: a fixed 1/60 s tick on the main Looper, no rendering.
package org.cocos2d.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	private static final float DT = 1 / 60f;
	private static final CCDirector sInstance = new CCDirector();
	private final Set<CCNode> active = new LinkedHashSet<>();
	private CCGLSurfaceView view;
	private CCScene running;
	private CGSize size = CGSize.make(480, 320);
	private float speed = 1;
	private Handler handler;
	private long base, ticks;
	private final Runnable tick = new Runnable() {
		public void run() {
			post();
			step(DT * speed);
		}
	};

	public static CCDirector sharedDirector() { return sInstance; }

	public void attachInView(CCGLSurfaceView v) {
		view = v;
		start();
	}

	public Context getActivity() { return view == null ? null : view.getContext(); }

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
		start();
	}

	/**
	 * The scene switches at once here and the old one is cleaned up; the engine only marks the new
	 * scene as next and swaps it in on its next frame.
	 */
	public void replaceScene(CCScene scene) {
		if (running != null && running != scene)
			running.cleanup();
		running = scene;
	}

	public CCScene getRunningScene() { return running; }

	public CGSize winSize() {
		return view != null && view.getWidth() > 0 ? CGSize.make(view.getWidth(), view.getHeight())
				: CGSize.make(size.width, size.height);
	}

	public void setScreenSize(float w, float h) { size = CGSize.make(w, h); }

	public float getSpeed() { return speed; }

	public void setSpeed(float s) { speed = s; }

	void activate(CCNode n) { active.add(n); }

	// (Re)starts the tick; a new Looper queue (e.g. a new Robolectric test) needs a fresh post.
	private void start() {
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		handler.removeCallbacks(tick);
		base = SystemClock.uptimeMillis();
		ticks = 0;
		post();
	}

	private void post() { handler.postAtTime(tick, base + ++ticks * 1000 / 60); }

	private void step(float dt) {
		CCNode[] nodes = active.toArray(new CCNode[0]);
		for (CCNode n : nodes)
			n.tickTimers(dt);
		for (CCNode n : nodes)
			n.tickActions(dt);
		for (Iterator<CCNode> it = active.iterator(); it.hasNext(); ) {
			if (it.next().isIdle())
				it.remove();
		}
	}
}
