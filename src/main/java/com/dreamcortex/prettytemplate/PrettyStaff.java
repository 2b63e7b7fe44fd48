/*
 * A staff member whose state the stage reads directly to find and use helpers. The state is HIDDEN
 * at level 0, or IDLE; it becomes SHOWING_UPGRADE during preparation and WALKING after
 * summonStaffToFacility calls walkToFacility. It returns to IDLE on arrival and becomes SERVING
 * once the stage starts a service through it. arrivedAtFacility, the callback named in that walk,
 * hands control back to the stage, which also reads mTargetFacility to see where the staff member
 * stands.
 */
package com.dreamcortex.prettytemplate;

import com.dreamcortex.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;

import org.cocos2d.types.CGPoint;

/** A staff member (StaffDNA): walks to the facility it is summoned to and serves there; level 0 is not hired yet. */
public class PrettyStaff extends PrettyObject {
	/**
	 * walkPPS is the pixel speed handed to walkTo.
	 */
	protected float walkPPS = 100, serviceSpeed = 1;
	protected STAFF_STATE staffState;
	protected PrettyFacility mTargetFacility;

	public PrettyStaff(int pDNAID, int pID, int pLevel, CGPoint pPosition) {
		super(pDNAID, pID, pLevel, pPosition, (String) dna(pDNAID).objectForKey("pic"));
		name = PrettyFacility.string(dna(pDNAID), "name");
		staffState = pLevel > 0 ? STAFF_STATE.STAFF_IDLE : STAFF_STATE.STAFF_HIDDEN;
		mSprite.setVisible(pLevel > 0);
	}

	private static NSDictionary dna(int pDNAID) {
		return (NSDictionary) PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData("DNADict/" + pDNAID);
	}

	public void setWalkPPS(float pps) {
		walkPPS = pps;
	}

	public void setServiceSpeed(float speed) {
		serviceSpeed = speed;
	}

	public void setUpgradePic(String pic) {
		upgradePic = pic;
	}

	public void setUpgradeMoney(float money) {
		upgradeMoney = money;
	}

	public void setUpgradeGamePoint(float gamePoint) {
		upgradeGamePoint = gamePoint;
	}

	public void setUpgradeDesc(String desc) {
		upgradeDesc = desc;
	}

	public void showUpgrade() {
		staffState = STAFF_STATE.STAFF_SHOWING_UPGRADE;
		// Even an unhired staff member becomes visible here so that it can be bought.
		mSprite.setVisible(true);
		displayBubble((String) PrettyManager.sharedManager().getDNADict("StaffDNA.plist").getData("Bubbles/picDict/upgrade"), GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE);
	}

	/** Start of the day: hired staff stand ready, the others stay hidden. */
	public void startDay() {
		hideBubble();
		mSprite.setOpacity(255);
		mSprite.setVisible(mLevel > 0);
		staffState = mLevel > 0 ? STAFF_STATE.STAFF_IDLE : STAFF_STATE.STAFF_HIDDEN;
	}

	public void resetPosition() {
		// Stopping the walk keeps arrivedAtFacility from firing, and clearing the target makes
		// handleAutoStaffForFacility ignore this staff member.
		mSprite.stopAllActions();
		mSprite.setPosition(GameUnit.pixelFromUnit(mPosition));
		mTargetFacility = null;
	}

	public void walkToFacility(PrettyFacility facility) {
		staffState = STAFF_STATE.STAFF_WALKING;
		mTargetFacility = facility;
		// Slot -1 is also where the first queued customer stands, since the stage maps queue index
		// 0 to -1.
		walkTo(facility.userPosition(-1), walkPPS, "arrivedAtFacility");
	}

	public void arrivedAtFacility() {
		// IDLE must be set first, because handleAutoStaffForFacility only acts on an idle staff
		// member whose target is this facility.
		staffState = STAFF_STATE.STAFF_IDLE;
		mStage.handleAutoStaffForFacility(mTargetFacility);
	}

	protected void onClick() {
		if (staffState == STAFF_STATE.STAFF_SHOWING_UPGRADE)
			mStage.selectObject(this);
	}

	public String toString() {
		return super.toString() + " " + staffState;
	}

	public STAFF_STATE getStaffState() {
		return staffState;
	}
}
