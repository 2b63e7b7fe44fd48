/*
 * The constructor takes the picture, name and anchor from the obstacle's ObstacleDNA entry. It
 * then copies level 1's picture, prices and description from the target facility's DNA into the
 * upgrade fields that the purchase view reads. During preparation the stage calls
 * showFacilityUpgrade once its level reaches mUpgradeLevelPrerequisite, and hideFacilityUpgrade
 * when the day starts; mShowingUpgrade gates taps in between.
 */
package com.dreamcortex.prettytemplate;

import com.dreamcortex.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;

import org.cocos2d.types.CGPoint;

/** Something in the way (ObstacleDNA) that can be bought away and turned into a facility from a level on. */
public class PrettyObstacle extends PrettyObject {
	protected int mUpgradeLevelPrerequisite, mUpgradeToFacilityDNAID;
	protected boolean mShowingUpgrade;

	public PrettyObstacle(int pDNAID, int pID, int pUpgradeLevelPrerequisite, int pUpgradeToFacilityDNAID, CGPoint pPosition) {
		super(pDNAID, pID, 0, pPosition, (String) dna(pDNAID).objectForKey("pic"));
		NSDictionary dna = dna(pDNAID);
		name = PrettyFacility.string(dna, "name");
		// 0.5 is passed as the fallback for each axis, which is the sprite's centre.
		mSprite.setAnchorPoint(PrettyFacility.number(dna, "anchorX", 0.5f), PrettyFacility.number(dna, "anchorY", 0.5f));
		mUpgradeLevelPrerequisite = pUpgradeLevelPrerequisite;
		mUpgradeToFacilityDNAID = pUpgradeToFacilityDNAID;
		NSDictionary facility = PrettyFacility.dna(pUpgradeToFacilityDNAID);
		// With no facility entry for the target id, the upgrade fields keep null and 0.
		if (facility != null) {
			upgradePic = (String) facility.getData("level/1/pic");
			upgradeMoney = PrettyFacility.number(facility, "level/1/upgrade/money", 0);
			upgradeGamePoint = PrettyFacility.number(facility, "level/1/upgrade/gamePoint", 0);
			upgradeDesc = (String) facility.getData("level/1/upgrade/desc");
		}
	}

	private static NSDictionary dna(int pDNAID) {
		return (NSDictionary) PrettyManager.sharedManager().getDNADict("ObstacleDNA.plist").getData("DNADict/" + pDNAID);
	}

	public void showFacilityUpgrade() {
		mShowingUpgrade = true;
		displayBubble((String) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/picDict/upgrade"), GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE);
	}

	public void hideFacilityUpgrade() {
		mShowingUpgrade = false;
		hideBubble();
	}

	protected void onClick() {
		// Taps are ignored unless the upgrade bubble is up.
		if (mShowingUpgrade)
			mStage.selectObject(this);
	}

	public int getUpgradeLevelPrerequisite() {
		return mUpgradeLevelPrerequisite;
	}

	public int getUpgradeToFacilityDNAID() {
		return mUpgradeToFacilityDNAID;
	}
}
