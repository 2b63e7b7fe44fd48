/*
 * A stage object that customers use, built from its entry in FacilityDNA.plist: fixed settings,
 * the numbers of its current level, and the picture and costs of the next level for upgrades. The
 * stage calls update each tick with the stage time, and update moves the facility between
 * available, occupied, service started and showing upgrade. startServing records the start time,
 * update calls finishServingFacilityUser once enough time has passed, and that call hands control
 * back to the stage. Customers sit in facilityUserArray, capped by maxUserCount, and can wait in a
 * separate queue.
 */
package com.dreamcortex.prettytemplate;

import com.dreamcortex.dcgt.FACILITY_USER_STATE;
import com.dreamcortex.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;

import org.cocos2d.types.CGPoint;

import java.util.Vector;

/** A place that serves customers, with or without a staff member; its numbers come from FacilityDNA. */
public class PrettyFacility extends PrettyObject {
	protected float snapDistance = 40;
	protected float patientTimeIncreased, mServiceProfit, mServiceFinishedExp, mServiceFailedExp, mServiceScore;
	protected float serviceTimeNeeded;
	protected int maxUserCount = 1;
	protected String specialFacilityType;
	protected boolean requireStaffToServe, autoSummonUser, queueAble;
	protected FACILITY_STATE facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
	protected Vector<PrettyFacilityUser> facilityUserArray = new Vector<PrettyFacilityUser>();
	protected Vector<PrettyFacilityUser> facilityUserQueueArray = new Vector<PrettyFacilityUser>();
	protected float mServiceStartedTimer;
	protected PrettyStaff mStaff;

	public PrettyFacility(int pDNAID, int pID, int pLevel, CGPoint pPosition) {
		// The picture level is capped at the last level in the DNA, e.g. levels 1 to 3 and pLevel
		// 5 use level/3/pic.
		super(pDNAID, pID, pLevel, pPosition, (String) dna(pDNAID).getData(String.format("level/%d/pic", Math.min(pLevel, lastLevel(pDNAID)))));
		NSDictionary dna = dna(pDNAID);
		name = string(dna, "name");
		specialFacilityType = string(dna, "specialFacilityType");
		requireStaffToServe = ((NSNumber) dna.objectForKey("requireStaffToServe")).boolValue();
		// Optional flags default to off; requireStaffToServe has no default and is read directly.
		autoSummonUser = number(dna, "autoSummonUser", 0) != 0;
		queueAble = number(dna, "queueAble", 0) != 0;
		snapDistance = number(dna, "snapDistance", snapDistance);
		// A missing level entry leaves the field defaults in place.
		NSDictionary level = (NSDictionary) dna.getData(String.format("level/%d", mLevel));
		if (level != null) {
			mSprite.setAnchorPoint(number(level, "anchorX", 0.5f), number(level, "anchorY", 0.5f));
			patientTimeIncreased = number(level, "patientTimeIncreased", 0);
			mServiceProfit = number(level, "serviceProfit", 0);
			mServiceFinishedExp = number(level, "serviceFinishedExp", 0);
			serviceTimeNeeded = number(level, "serviceTimeNeeded", 0);
			mServiceFailedExp = number(level, "serviceFailedExp", 0);
			mServiceScore = number(level, "serviceScore", 0);
			maxUserCount = (int) number(level, "maxUserCount", 1);
		}
		// Upgrade picture and costs come from the next level's entry; at the last level none is
		// found and they keep their defaults.
		NSDictionary next = (NSDictionary) dna.getData(String.format("level/%d", mLevel + 1));
		if (next != null) {
			upgradePic = (String) next.objectForKey("pic");
			upgradeMoney = number(next, "upgrade/money", 0);
			upgradeGamePoint = number(next, "upgrade/gamePoint", 0);
			upgradeDesc = (String) next.getData("upgrade/desc");
		}
	}

	static NSDictionary dna(int pDNAID) {
		return (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("DNADict/" + pDNAID);
	}

	private static int lastLevel(int pDNAID) {
		int n = 1;
		// Counts unbroken levels from 1, e.g. levels 1, 2 and 4 give 2.
		while (dna(pDNAID).getData("level/" + (n + 1)) != null)
			n++;
		return n;
	}

	static String string(NSDictionary dict, String path) {
		Object s = dict.getData(path);
		// Missing text becomes "", so specialFacilityType is not null after construction and
		// equals can be called on it.
		return s != null ? (String) s : "";
	}

	static float number(NSDictionary dict, String path, float defaultValue) {
		Object n = dict.getData(path);
		return n != null ? ((NSNumber) n).floatValue() : defaultValue;
	}

	public void update(float stageTime) {
		if (facilityState == FACILITY_STATE.FACILITY_SERVICE_STARTED) {
			// Staff serviceSpeed multiplies the time needed, only when staff is required and
			// present; e.g. 10 with speed 0.5 ends after 5 units of stage time.
			float speed = mStaff != null && requireStaffToServe ? mStaff.serviceSpeed : 1;
			if (stageTime - mServiceStartedTimer >= serviceTimeNeeded * speed)
				finishServingFacilityUser();
		} else if (facilityState != FACILITY_STATE.FACILITY_SHOWING_UPGRADE) {
			// Showing an upgrade keeps its state; otherwise an empty facility becomes available.
			checkAndSetAvailable(stageTime);
		}
	}

	public void checkAndSetAvailable(float stageTime) {
		if (facilityUserArray.size() == 0)
			facilityState = FACILITY_STATE.FACILITY_AVAILABLE;
	}

	/** Starts the service of every customer waiting here. */
	public void startServing(float stageTime) {
		facilityState = FACILITY_STATE.FACILITY_SERVICE_STARTED;
		// The start time is set before customers start, and a copy is walked so changes to the
		// list during the calls don't disturb the loop.
		mServiceStartedTimer = stageTime;
		for (PrettyFacilityUser user : new Vector<PrettyFacilityUser>(facilityUserArray))
			if (user.isWaitingForService())
				user.startServiceAtFacility(this);
	}

	public boolean hasUserWaitingForService() {
		for (PrettyFacilityUser user : facilityUserArray)
			if (user.isWaitingForService())
				return true;
		return false;
	}

	public void finishServingFacilityUser() {
		// Occupied if customers remain, else available.
		facilityState = facilityUserArray.size() > 0 ? FACILITY_STATE.FACILITY_OCCUPIED : FACILITY_STATE.FACILITY_AVAILABLE;
		// Staff busy with something other than serving keep that state.
		if (mStaff != null && mStaff.staffState == STAFF_STATE.STAFF_SERVING)
			mStaff.staffState = STAFF_STATE.STAFF_IDLE;
		for (PrettyFacilityUser user : facilityUserArray)
			if (user.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE)
				user.hideEffect();
		// A Blocker facility reopens the stage's entry when its service ends.
		if (specialFacilityType.equals("Blocker")) {
			mStage.mIsEntryBlocked = false;
			mStage.removeBlockerAction(this);
		}
		mStage.facilityOnFinishedServingFacilityUser(this);
	}

	/** Unit place of the i-th customer: a grid over the facility, or (negative i) a queue to its left. */
	public CGPoint userPosition(int i) {
		// E.g. i = -2 gives x - 6 on the same row; i = 7 gives x + 4, y + 2 in a five-wide grid
		// two units apart.
		if (i < 0)
			return CGPoint.make(mPosition.x + 3 * i, mPosition.y);
		return CGPoint.make(mPosition.x + (i % 5) * 2, mPosition.y + (i / 5) * 2);
	}

	public boolean hasRoom() {
		// No room while the upgrade bubble shows, whatever the count.
		return facilityUserArray.size() < maxUserCount && facilityState != FACILITY_STATE.FACILITY_SHOWING_UPGRADE;
	}

	public void showFacilityUpgrade() {
		// This state stops update from resetting the facility to available.
		facilityState = FACILITY_STATE.FACILITY_SHOWING_UPGRADE;
		displayBubble((String) PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("Bubbles/picDict/upgrade"), GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE);
	}

	protected void onClick() {
		mStage.facilityOnClick(this);
	}

	public String toString() {
		return super.toString() + " " + facilityState;
	}

	public String getSpecialFacilityType() {
		return specialFacilityType;
	}

	public FACILITY_STATE getFacilityState() {
		return facilityState;
	}

	public int getMaxUserCount() {
		return maxUserCount;
	}

	public void setMaxUserCount(int count) {
		maxUserCount = count;
	}

	public boolean getFacilityUserQueueAble() {
		return queueAble;
	}

	public Vector<PrettyFacilityUser> getFacilityUserQueueArray() {
		return facilityUserQueueArray;
	}

	public Vector<PrettyFacilityUser> getFacilityUserArray() {
		return facilityUserArray;
	}

	public float getServiceProfit() {
		return mServiceProfit;
	}

	public float getServiceScore() {
		return mServiceScore;
	}

	public float getServiceFinishedExp() {
		return mServiceFinishedExp;
	}

	public boolean getAutoSummonUser() {
		return autoSummonUser;
	}

	public float getServiceStartedTimer() {
		return mServiceStartedTimer;
	}

	public CGPoint getStartingPosition() {
		return mPosition;
	}
}
