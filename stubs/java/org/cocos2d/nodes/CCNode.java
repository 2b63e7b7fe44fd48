// Stand-in for the cocos2d engine's scene-graph node: keeps state, nothing is drawn.
package org.cocos2d.nodes;

import android.view.MotionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCNode {
	protected List<CCNode> children_ = new ArrayList<>();
	private CCNode parent;
	private int zOrder, tag = -1, opacity = 255, touchPriority;
	private CGPoint position = CGPoint.zero(), anchor = CGPoint.zero();
	private CGSize contentSize = CGSize.zero();
	private float scaleX = 1, scaleY = 1, rotation;
	private boolean visible = true, touchEnabled;
	private ccColor3B color = ccColor3B.ccWHITE;
	private final List<CCAction> actions = new ArrayList<>();
	private final Map<String, Timer> timers = new LinkedHashMap<>();

	private static final class Timer {
		Method method;
		float interval, elapsed;
	}

	public static CCNode node() { return new CCNode(); }

	public CCNode addChild(CCNode child) { return addChild(child, child.zOrder, child.tag); }

	public CCNode addChild(CCNode child, int z) { return addChild(child, z, child.tag); }

	public CCNode addChild(CCNode child, int z, int tag) {
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		int i = children_.size();
		while (i > 0 && children_.get(i - 1).zOrder > z)
			i--;
		children_.add(i, child);
		return this;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (children_.remove(child)) {
			child.parent = null;
			if (cleanup)
				child.cleanup();
		}
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : new ArrayList<>(children_))
			removeChild(c, cleanup);
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent != null)
			parent.removeChild(this, cleanup);
	}

	public void reorderChild(CCNode child, int z) {
		children_.remove(child);
		addChild(child, z, child.tag);
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode c : children_) {
			if (c.tag == tag)
				return c;
		}
		return null;
	}

	public CCNode getParent() { return parent; }

	public List<CCNode> getChildren() { return children_; }

	public int getZOrder() { return zOrder; }

	public int getTag() { return tag; }

	public void setPosition(CGPoint p) { setPosition(p.x, p.y); }

	public void setPosition(float x, float y) { position = CGPoint.make(x, y); }

	public CGPoint getPosition() { return CGPoint.make(position.x, position.y); }

	public void setAnchorPoint(CGPoint p) { setAnchorPoint(p.x, p.y); }

	public void setAnchorPoint(float x, float y) { anchor = CGPoint.make(x, y); }

	public CGPoint getAnchorPoint() { return CGPoint.make(anchor.x, anchor.y); }

	public void setContentSize(CGSize s) { setContentSize(s.width, s.height); }

	public void setContentSize(float w, float h) { contentSize = CGSize.make(w, h); }

	public CGSize getContentSize() { return CGSize.make(contentSize.width, contentSize.height); }

	public void setScale(float s) { scaleX = scaleY = s; }

	public float getScale() { return scaleX; }

	public void setScaleX(float s) { scaleX = s; }

	public void setScaleY(float s) { scaleY = s; }

	public float getScaleX() { return scaleX; }

	public float getScaleY() { return scaleY; }

	public void setRotation(float r) { rotation = r; }

	public float getRotation() { return rotation; }

	public void setVisible(boolean v) { visible = v; }

	public boolean getVisible() { return visible; }

	/**
	 * Every node keeps an opacity and a colour here; in the engine only nodes that carry its RGBA
	 * protocol, such as sprites and colour layers, have them.
	 */
	public void setOpacity(int o) { opacity = o; }

	public int getOpacity() { return opacity; }

	public void setColor(ccColor3B c) { color = c; }

	/**
	 * The action steps from the next director tick on, even while the node is in no running scene;
	 * the engine adds it paused until the node is running.
	 */
	public CCAction runAction(CCAction action) {
		action.startWithTarget(this);
		actions.add(action);
		CCDirector.sharedDirector().activate(this);
		return action;
	}

	public void stopAction(CCAction action) {
		if (actions.remove(action))
			action.stop();
	}

	public void stopAllActions() {
		for (CCAction a : new ArrayList<>(actions))
			stopAction(a);
	}

	public int numberOfRunningActions() { return actions.size(); }

	public void schedule(String selector) { schedule(selector, 0); }

	/**
	 * The selector ticks whether or not the node is running; the engine schedules it paused until
	 * the node is running.
	 */
	public void schedule(String selector, float interval) {
		Timer t = new Timer();
		try {
			t.method = getClass().getMethod(selector, float.class);
		} catch (NoSuchMethodException e) {
			try {
				t.method = getClass().getMethod(selector);
			} catch (NoSuchMethodException e2) {
				throw new IllegalArgumentException("no public method " + selector + " in " + getClass().getName());
			}
		}
		t.method.setAccessible(true);
		t.interval = interval;
		timers.put(selector, t);
		CCDirector.sharedDirector().activate(this);
	}

	public void unschedule(String selector) { timers.remove(selector); }

	public void cleanup() {
		timers.clear();
		stopAllActions();
		for (CCNode c : new ArrayList<>(children_))
			c.cleanup();
	}

	// Director tick: scheduled selectors first, then actions.
	void tickTimers(float dt) {
		for (Map.Entry<String, Timer> e : new ArrayList<>(timers.entrySet())) {
			Timer t = e.getValue();
			if (timers.get(e.getKey()) != t)
				continue;
			t.elapsed += dt;
			if (t.elapsed < t.interval)
				continue;
			try {
				if (t.method.getParameterCount() == 1)
					t.method.invoke(this, t.elapsed);
				else
					t.method.invoke(this);
			} catch (InvocationTargetException ex) {
				throw new RuntimeException(ex.getCause());
			} catch (IllegalAccessException ex) {
				throw new RuntimeException(ex);
			}
			t.elapsed = 0;
		}
	}

	void tickActions(float dt) {
		for (CCAction a : new ArrayList<>(actions)) {
			if (!actions.contains(a))
				continue;
			a.step(dt);
			if (a.isDone())
				stopAction(a);
		}
	}

	boolean isIdle() { return actions.isEmpty() && timers.isEmpty(); }

	/**
	 * Any node can take touches here; in the engine, touch enabling and the touch handlers belong
	 * to layers.
	 */
	public void setIsTouchEnabled(boolean e) { touchEnabled = e; }

	public boolean isTouchEnabled() { return touchEnabled; }

	public void setTouchPriority(int p) { touchPriority = p; }

	public int getTouchPriority() { return touchPriority; }

	public boolean ccTouchesBegan(MotionEvent event) { return false; }

	public boolean ccTouchesMoved(MotionEvent event) { return false; }

	public boolean ccTouchesEnded(MotionEvent event) { return false; }

	/**
	 * Rotation is ignored here; the engine's conversion also undoes the node's rotation.
	 */
	public CGPoint convertToNodeSpace(float x, float y) {
		CGPoint p = parent == null ? CGPoint.make(x, y) : parent.convertToNodeSpace(x, y);
		return CGPoint.make((p.x - position.x) / scaleX + anchor.x * contentSize.width,
				(p.y - position.y) / scaleY + anchor.y * contentSize.height);
	}

	public boolean isRunningVisible() {
		CCNode n = this;
		for (; n.parent != null; n = n.parent) {
			if (!n.visible)
				return false;
		}
		return n.visible && n == CCDirector.sharedDirector().getRunningScene();
	}
}
