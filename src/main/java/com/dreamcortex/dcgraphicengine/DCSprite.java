package com.dreamcortex.dcgraphicengine;

import android.view.MotionEvent;

import com.dreamcortex.dcgt.GameSetting;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import java.util.ArrayList;
import java.util.List;

/** A sprite from an image name (resolved under the image folder) that hands its touches to delegates. */
public class DCSprite extends CCSprite {
	private final List<DCTouchDelegate> delegates = new ArrayList<>();
	private DCTouchDelegate touchOwner;

	public DCSprite(String imageName) {
		// A name starting with "images" (also "images-hd/...") is taken as a full asset path; any
		// other name is resolved.
		super(imageName.startsWith("images") ? imageName : GameSetting.getAssetPath("image", imageName));
	}

	/** Shows another image, resolved as in the constructor. */
	public void setImage(String imageName) {
		setImagePath(imageName.startsWith("images") ? imageName : GameSetting.getAssetPath("image", imageName));
	}

	/** True when the touch (engine coordinates) falls inside this sprite and it is visible on the running scene. */
	public boolean containsTouch(MotionEvent event) {
		if (!isRunningVisible())
			return false;
		CGPoint p = convertToNodeSpace(event.getX(), event.getY());
		CGSize size = getContentSize();
		// Bounds are inclusive on every edge, in the sprite's own content space.
		return p.x >= 0 && p.y >= 0 && p.x <= size.width && p.y <= size.height;
	}

	public void setTouchPriorityOffset(int offset) {
		setTouchPriority(offset);
	}

	public void setUserInteractionEnabled(boolean enabled) {
		setIsTouchEnabled(enabled);
	}

	public void addDelegate(DCTouchDelegate delegate) {
		delegates.add(delegate);
	}

	/** The touch owner's description (the dump's "[...]"). */
	public String toString() {
		return delegates.isEmpty() ? super.toString() : delegates.get(0).toString();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Cleared at every begin, so an owner left over from an unfinished touch gets no more
		// moves.
		touchOwner = null;
		if (containsTouch(event))
			for (DCTouchDelegate d : new ArrayList<>(delegates))
				if (d.touchBegan(this, event)) {
					// The first delegate that returns true owns the touch; the ones after it are
					// not asked.
					touchOwner = d;
					break;
				}
		return touchOwner != null;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (touchOwner != null)
			touchOwner.touchMoved(this, event);
		return touchOwner != null;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		DCTouchDelegate owner = touchOwner;
		// Cleared before the call, so the sprite is free even if touchEnded throws or starts a new
		// touch.
		touchOwner = null;
		if (owner != null)
			owner.touchEnded(this, event);
		return owner != null;
	}
}
