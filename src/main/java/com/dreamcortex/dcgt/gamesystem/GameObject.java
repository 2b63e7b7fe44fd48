/*
 * Wraps one sprite that owns two optional child sprites: a bubble drawn above it and an effect
 * drawn at a ratio of its size. The sprite registers this object as its touch delegate, so its
 * touches arrive here and become clicks or drags. With dragging enabled, touchBegan records the
 * offset between sprite and finger. touchMoved keeps that offset while following the finger, and
 * touchEnded calls onDragEnd if the sprite moved, or onClick if it did not. initSpriteWithFile has
 * to run first, because adding a bubble or effect and any drag all read mSprite.
 */
package com.dreamcortex.dcgt.gamesystem;

import android.view.MotionEvent;

import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgraphicengine.DCTouchDelegate;

import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

import java.util.ArrayList;

/** A sprite with a bubble, an effect and touch handling (click, drag) reported through hooks. */
public class GameObject implements DCTouchDelegate {
	protected DCSprite mSprite;
	protected DCSprite mBubbleSprite;
	protected DCSprite mEffectSprite;
	/**
	 * Pixel offset added to the sprite's top-centre point in showBubble.
	 */
	protected CGPoint mBubbleOffset = CGPoint.zero();
	/**
	 * Fractions of the sprite's content size added to its centre; for example, (0.5, 0) on a
	 * 100x40 sprite places the effect at (100, 20), the middle of the right edge.
	 */
	protected CGPoint mEffectOffsetRatio = CGPoint.zero();
	protected GAMEOBJECT_BUBBLESTYLE mBubbleStyle = GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_STATIC;
	protected boolean mIsShowingEffect;
	/**
	 * mDragMoved tells a drag from a tap: touchBegan clears it and the first touchMoved during a
	 * drag sets it.
	 */
	protected boolean mDragEnabled, mDragging, mDragMoved;
	/**
	 * Sprite position minus touch point, in parent space; it is kept during the drag so the sprite
	 * does not jump its anchor to the finger.
	 */
	protected CGPoint mDragOffset = CGPoint.zero();
	/**
	 * Null until the first dragStart; until then restorePositionBeforeDragging does nothing.
	 */
	protected CGPoint mPositionBeforeDragging;

	public DCSprite sprite() {
		return mSprite;
	}

	public void initSpriteWithFile(String file) {
		mSprite = new DCSprite(file);
		mSprite.addDelegate(this);
	}

	/** Swaps the image, keeping place, look, touch and children (bubble, effect, labels). */
	public void setSpriteWithFile(String file) {
		// The old sprite is held here because initSpriteWithFile replaces mSprite with a fresh
		// one.
		DCSprite old = mSprite;
		initSpriteWithFile(file);
		// On the first call there is nothing to copy, so the new sprite just stands alone.
		if (old == null)
			return;
		mSprite.setPosition(old.getPosition());
		mSprite.setAnchorPoint(old.getAnchorPoint());
		mSprite.setScaleX(old.getScaleX());
		mSprite.setScaleY(old.getScaleY());
		mSprite.setVisible(old.getVisible());
		mSprite.setOpacity(old.getOpacity());
		mSprite.setTouchPriority(old.getTouchPriority());
		mSprite.setUserInteractionEnabled(old.isTouchEnabled());
		// Loops over a copy because removeChild changes old's child list; removing without cleanup
		// keeps each child's running actions, such as a rotating bubble.
		for (CCNode child : new ArrayList<CCNode>(old.getChildren())) {
			old.removeChild(child, false);
			mSprite.addChild(child, child.getZOrder(), child.getTag());
		}
		// The new sprite takes the old one's z-order and tag in the same parent and is added
		// before the old one is removed and cleaned up.
		CCNode parent = old.getParent();
		if (parent != null) {
			parent.addChild(mSprite, old.getZOrder(), old.getTag());
			parent.removeChild(old, true);
		}
	}

	public DCSprite bubbleSprite() {
		// Made lazily with an empty image and hidden, so callers get a sprite to set up without it
		// appearing.
		if (mBubbleSprite == null) {
			setBubbleWithFile("empty.png");
			hideBubble();
		}
		return mBubbleSprite;
	}

	public void setBubbleWithFile(String file) {
		if (mBubbleSprite != null)
			mSprite.removeChild(mBubbleSprite, true);
		mBubbleSprite = new DCSprite(file);
		mBubbleSprite.addDelegate(this);
		mBubbleSprite.setUserInteractionEnabled(true);
		// z 10 keeps the bubble above the effect, which is added at z 5.
		mSprite.addChild(mBubbleSprite, 10);
	}

	public void setBubbleStyle(GAMEOBJECT_BUBBLESTYLE style) {
		mBubbleStyle = style;
	}

	public void setBubbleOffsetInPixel(CGPoint offset) {
		mBubbleOffset = offset;
	}

	public void displayBubble(String file, GAMEOBJECT_BUBBLESTYLE style) {
		setBubbleWithFile(file);
		setBubbleStyle(style);
		showBubble();
	}

	/** The bubble sits above the sprite's top centre, moved by the offset. */
	public void showBubble() {
		if (mBubbleSprite == null)
			return;
		CGSize size = mSprite.getContentSize();
		// For example, a 60x80 sprite with offset (0, 5) puts the bubble at (30, 85) in the
		// sprite's own space.
		mBubbleSprite.setPosition(size.width / 2 + mBubbleOffset.x, size.height + mBubbleOffset.y);
		mBubbleSprite.setVisible(true);
		// Stopping actions and zeroing the rotation first keeps repeated calls from stacking
		// swings or leaving the bubble tilted.
		mBubbleSprite.stopAllActions();
		mBubbleSprite.setRotation(0);
		// Swings +10, -20, +10 degrees over one second, ending upright, and repeats 100000 times.
		if (mBubbleStyle == GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE)
			mBubbleSprite.runAction(CCRepeat.action(CCSequence.actions(CCRotateBy.action(0.25f, 10), CCRotateBy.action(0.5f, -20), CCRotateBy.action(0.25f, 10)), 100000));
	}

	public void hideBubble() {
		if (mBubbleSprite == null)
			return;
		mBubbleSprite.stopAllActions();
		mBubbleSprite.setVisible(false);
	}

	public void initEffectWithSpriteSheetFile(String spriteSheetFile, String animationFile) {
		if (mEffectSprite != null)
			mSprite.removeChild(mEffectSprite, true);
		mEffectSprite = new DCSprite(spriteSheetFile);
		mEffectSprite.setVisible(false);
		mSprite.addChild(mEffectSprite, 5);
	}

	/** Sheets are single images here, so an action only restarts the effect's fade-in. */
	public void setEffectAnimationWithAction(String action, String direction) {
		// mEffectSprite has to exist, so initEffectWithSpriteSheetFile must come before this and
		// before showEffect.
		mEffectSprite.setOpacity(255);
	}

	public void setEffectOffsetInRatio(CGPoint ratio) {
		mEffectOffsetRatio = ratio;
	}

	public void showEffect() {
		CGSize size = mSprite.getContentSize();
		mEffectSprite.setPosition(size.width * (0.5f + mEffectOffsetRatio.x), size.height * (0.5f + mEffectOffsetRatio.y));
		mEffectSprite.setVisible(true);
		mIsShowingEffect = true;
	}

	public void hideEffect() {
		if (mEffectSprite != null)
			mEffectSprite.setVisible(false);
		mIsShowingEffect = false;
	}

	public void dragEnable(boolean enable) {
		mDragEnabled = enable;
	}

	public void dragStart(CGPoint touchOffset) {
		mDragging = true;
		mDragOffset = touchOffset;
		// Captured so restorePositionBeforeDragging can undo this drag.
		mPositionBeforeDragging = mSprite.getPosition();
	}

	public void dragEnd() {
		mDragging = false;
		// The flag is cleared before the hook, so onDragEnd sees no drag in progress.
		onDragEnd();
	}

	public void restorePositionBeforeDragging() {
		if (mPositionBeforeDragging != null)
			mSprite.setPosition(mPositionBeforeDragging);
	}

	/** Hooks for the touch handling below. */
	protected void onClick() {
	}

	protected void onDrag() {
	}

	protected void onDragEnd() {
	}

	private CGPoint touchInParent(MotionEvent e) {
		// Gives the touch in the parent's space, the same space as setPosition; the sprite needs a
		// parent.
		return mSprite.getParent().convertToNodeSpace(e.getX(), e.getY());
	}

	public boolean touchBegan(DCSprite s, MotionEvent e) {
		mDragMoved = false;
		if (mDragEnabled) {
			CGPoint p = touchInParent(e);
			// Example: sprite at (100, 100) and touch at (90, 120) give offset (10, -20); a later
			// touch at (200, 200) moves the sprite to (210, 180).
			dragStart(CGPoint.make(mSprite.getPosition().x - p.x, mSprite.getPosition().y - p.y));
		}
		return true;
	}

	public void touchMoved(DCSprite s, MotionEvent e) {
		// Without a drag in progress, moves are ignored, so a sprite with dragging disabled stays
		// put.
		if (!mDragging)
			return;
		CGPoint p = touchInParent(e);
		mDragMoved = true;
		mSprite.setPosition(p.x + mDragOffset.x, p.y + mDragOffset.y);
		onDrag();
	}

	public void touchEnded(DCSprite s, MotionEvent e) {
		// A drag that never moved counts as a click and skips onDragEnd; mDragging is cleared in
		// both branches.
		if (mDragging && mDragMoved) {
			dragEnd();
		} else {
			mDragging = false;
			onClick();
		}
	}
}
