package com.dreamcortex.prettytemplate;

import com.dreamcortex.dcgt.gamesystem.GameObject;
import com.dreamcortex.dcgt.gamesystem.GameUnit;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.types.CGPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A stage object: DNA, id, level and place (in units, y from the top), and its stage. */
public class PrettyObject extends GameObject {
	protected PrettyStage mStage;
	protected int mDnaID, mID, mLevel;
	/**
	 * Units, not pixels. The sprite holds the pixel position.
	 */
	protected CGPoint mPosition = CGPoint.zero();
	protected String name = "";
	protected String upgradePic, upgradeDesc;
	protected float upgradeMoney, upgradeGamePoint;

	public PrettyObject() {
	}

	/** Shared by the placed objects: DNA, id, level, a sprite from the image at the place. */
	protected PrettyObject(int pDNAID, int pID, int pLevel, CGPoint pPosition, String pic) {
		mDnaID = pDNAID;
		mID = pID;
		mLevel = pLevel;
		mPosition = pPosition;
		initSpriteWithFile(pic);
		mSprite.setPosition(GameUnit.pixelFromUnit(pPosition));
		// Touch must be on for clicks and drags to reach the object.
		mSprite.setUserInteractionEnabled(true);
	}

	public void update(float stageTime) {
	}

	public String toString() {
		return getClass().getSimpleName() + " " + mDnaID;
	}

	public int getDnaID() {
		return mDnaID;
	}

	public int getId() {
		return mID;
	}

	public int getLevel() {
		return mLevel;
	}

	public String getName() {
		return name;
	}

	public CGPoint getPosition() {
		return mPosition;
	}

	public String getUpgradePic() {
		return upgradePic;
	}

	public String getUpgradeDesc() {
		return upgradeDesc;
	}

	public float getUpgradeMoney() {
		return upgradeMoney;
	}

	public float getUpgradeGamePoint() {
		return upgradeGamePoint;
	}

	/** Walks along the stage map's path to a unit point at the given pixel speed, then calls selector. */
	protected void walkTo(CGPoint unitDest, float pixelsPerSecond, String selector) {
		// The path starts at the sprite's current place, not at mPosition. Without a path map the
		// walk is one straight leg.
		List<CGPoint> path = mStage.mPathMap != null ? mStage.mPathMap.findPath(GameUnit.unitFromPixel(mSprite.getPosition()), unitDest)
				: Collections.singletonList(unitDest);
		CCFiniteTimeAction[] steps = new CCFiniteTimeAction[path.size() + 1];
		CGPoint from = mSprite.getPosition();
		for (int i = 0; i < path.size(); i++) {
			CGPoint to = GameUnit.pixelFromUnit(path.get(i));
			// Each leg lasts its length divided by the speed. 300 pixels at 100 pixels per second
			// take 3 seconds.
			steps[i] = CCMoveTo.action((float) Math.hypot(to.x - from.x, to.y - from.y) / pixelsPerSecond, to);
			from = to;
		}
		// The callback goes last, so the selector runs only on arrival. An empty path leaves only
		// the callback, which then runs at once.
		steps[path.size()] = CCCallFunc.action(this, selector);
		// Stopping earlier actions cancels a previous walk together with its callback.
		mSprite.stopAllActions();
		mSprite.runAction(CCSequence.actions(steps[0], Arrays.copyOfRange(steps, 1, steps.length)));
	}
}
