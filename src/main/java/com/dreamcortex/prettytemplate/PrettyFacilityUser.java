/*
 * Models one customer that visits a list of facility DNA ids in order and keeps its own waiting
 * clock, while the stage decides where it goes. The constructor fixes its tuning values from its
 * DNA entry. The stage then sets the cycle, moves the customer between states through the start
 * methods, enterFacility and the service callbacks, and calls update every tick with the stage
 * clock. update measures the time since mStateTimer against patience and then against mHurryTime:
 * it first switches to a hurry state and then calls timeOut, which hands the customer back to the
 * stage. Each finished service advances mCycleIndex, and profit, score and the perfect flag build
 * up until the stage pays them out at the end of the route.
 */
package com.dreamcortex.prettytemplate;

import com.dreamcortex.dcgt.FACILITY_USER_STATE;
import com.dreamcortex.dcgt.gamesystem.GAMEOBJECT_BUBBLESTYLE;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;
import com.dreamcortex.iPhoneToAndroid.NSMutableArray;
import com.dreamcortex.iPhoneToAndroid.NSNumber;

import org.cocos2d.types.CGPoint;

/** A customer: walks through its cycle of facility DNAs, waits with patience, pays at the end. */
public class PrettyFacilityUser extends PrettyObject {
	protected PrettyFacility mFacility;
	protected FACILITY_USER_STATE mState = FACILITY_USER_STATE.FACILITY_USER_WALKING;
	protected NSMutableArray mFacilityCycle;
	protected int mCycleIndex;
	protected float mStateTimer, mProfit, mScore;
	/**
	 * mPerfect starts true and only timeOut clears it; mIsTipOn makes startWaitingForNextFacility
	 * also dispatch mUpdateTipSignal.
	 */
	protected boolean mPerfect = true, mIsTipOn;
	protected final float mPatience, mHurryTime, mMoneyFactor, mScoreFactor, mFinishedExp, mTimeoutExp, mTimeoutScore, mWalkPPS;
	protected final boolean mIsCharacter, mIsVIP;
	/**
	 * mReachDestSignal is dispatched with this customer when a walk to a facility or queue ends,
	 * and the stage listens to it from addFacilityUser on.
	 */
	protected final Signal mReachDestSignal = new Signal(), mUpdateTipSignal = new Signal();

	public PrettyFacilityUser(int pDNAID, CGPoint pPosition) {
		// The DNA entry is looked up again below because no local can be set before the super
		// call.
		super(pDNAID, 0, 0, pPosition, (String) dna(pDNAID).objectForKey("pic"));
		NSDictionary dna = dna(pDNAID);
		mPatience = PrettyFacility.number(dna, "patience", 20);
		mHurryTime = PrettyFacility.number(dna, "hurryTime", 10);
		mMoneyFactor = PrettyFacility.number(dna, "moneyFactor", 1);
		mScoreFactor = PrettyFacility.number(dna, "scoreFactor", 1);
		mFinishedExp = PrettyFacility.number(dna, "finishedExp", 0);
		mTimeoutExp = PrettyFacility.number(dna, "timeoutExp", 0);
		mTimeoutScore = PrettyFacility.number(dna, "timeoutScore", 0);
		mIsCharacter = PrettyFacility.number(dna, "isCharacter", 1) != 0;
		mIsVIP = PrettyFacility.number(dna, "isVIP", 0) != 0;
		// The DNA speed is scaled into the pixels per second that walkTo takes: if
		// GameUnit.UNIT_SIZE.width were 20, the default 60 would give 60 / 10 * 20 = 120 pixels
		// per second.
		mWalkPPS = PrettyFacility.number(dna, "walkPPS", 60) / 10 * GameUnit.UNIT_SIZE.width;
		// Customers can be dragged from the start, and the stage's drag handlers decide what a
		// drop means; facilityUserExit turns dragging off again.
		dragEnable(true);
	}

	private static NSDictionary dna(int pDNAID) {
		return (NSDictionary) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("DNADict/" + pDNAID);
	}

	/**
	 * The keys used here are "angry" and the next facility's DNA id written as text.
	 */
	private String bubblePic(String key) {
		return (String) PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData("Bubbles/picDict/" + key);
	}

	/**
	 * At most one transition happens per call, and every comparison is strict. Example: patience
	 * 20, a facility bonus of 5, and WAIT_FOR_SERVICE entered at 100. At 125 nothing happens. At
	 * 125.5 the hurry state starts with the timer at 125.5, and with mHurryTime 10, timeOut
	 * follows on the first tick after 135.5.
	 */
	public void update(float stageTime) {
		float waited = stageTime - mStateTimer;
		// The facility bonus counts only while the customer belongs to a facility.
		float patience = mPatience + (mFacility != null ? mFacility.patientTimeIncreased : 0);
		if (mState == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY && waited > patience) {
			mState = FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY;
			// Restarting the timer makes the hurry phase count from now; otherwise waited would
			// already exceed a shorter mHurryTime and the customer would time out on the next
			// tick.
			mStateTimer = stageTime;
			displayBubble(bubblePic("angry"), GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE);
		} else if (mState == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE && waited > patience) {
			startWaitingForServiceHurry(stageTime);
		} else if ((mState == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY || mState == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY) && waited > mHurryTime) {
			timeOut();
		}
	}

	/**
	 * The customer must already be in pFacility.facilityUserArray, because its index there picks
	 * the slot it is placed on.
	 */
	public void enterFacility(PrettyFacility pFacility, float stageTime) {
		mFacility = pFacility;
		// Stopping the walk keeps it from moving the sprite off the slot or firing
		// reachDestination again.
		mSprite.stopAllActions();
		mSprite.setPosition(GameUnit.pixelFromUnit(pFacility.userPosition(pFacility.facilityUserArray.indexOf(this))));
		// Only the first arrival turns AVAILABLE into OCCUPIED; any other facility state is left
		// alone.
		if (pFacility.facilityState == FACILITY_STATE.FACILITY_AVAILABLE)
			pFacility.facilityState = FACILITY_STATE.FACILITY_OCCUPIED;
		startWaitingForService(stageTime);
	}

	/**
	 * Always returns true. The bubble shows the picture of the next facility wanted.
	 */
	public boolean startWaitingForNextFacility(float stageTime) {
		mState = FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY;
		mStateTimer = stageTime;
		displayBubble(bubblePic("" + getNextFacilityDNAID()), GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_STATIC);
		if (mIsTipOn)
			mUpdateTipSignal.dispatch(this);
		return true;
	}

	public void startWaitingForService(float stageTime) {
		mState = FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE;
		mStateTimer = stageTime;
		hideBubble();
	}

	public void startWaitingForServiceHurry(float stageTime) {
		mState = FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY;
		mStateTimer = stageTime;
		displayBubble(bubblePic("angry"), GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_LOOPROTATE);
	}

	/**
	 * update ignores USING_SERVICE, so a customer being served cannot time out.
	 */
	public void startServiceAtFacility(PrettyFacility pFacility) {
		mState = FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE;
		hideBubble();
	}

	/**
	 * Only moves to the next cycle entry; the stage then calls facilityUserPrepareForNextFacility
	 * to act on it.
	 */
	public void finishedServiceAtFacility(PrettyFacility pFacility) {
		mCycleIndex++;
	}

	/** Patience ran out: no longer perfect; the stage decides; one left standing waits afresh. */
	public void timeOut() {
		// Cleared before the stage handler runs, so the customer no longer counts as perfect
		// whatever happens next.
		mPerfect = false;
		hideBubble();
		mStage.facilityUserOnTimeout(this);
		// These checks read mState as the stage handler left it.
		if (mState == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY)
			startWaitingForNextFacility(mStage.stageTime);
		else if (mState == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY)
			startWaitingForService(mStage.stageTime);
	}

	/** Called at the end of the cycle, before the customer pays and leaves. */
	public void recover() {
	}

	/** Called around a drag made by the stage itself (auto play). */
	protected void robotDragStart() {
	}

	protected void robotDragEnd() {
	}

	public void setSprite(String spriteSheetPath, String animationFile) {
		setSpriteWithFile(spriteSheetPath);
	}

	/**
	 * Named as the end-of-walk selector in facilityUserExit, so it runs when the customer reaches
	 * the exit.
	 */
	public void disappear() {
		setFacilityUserState(FACILITY_USER_STATE.FACILITY_USER_REMOVING);
		hideBubble();
		finishedDisappearing();
	}

	/**
	 * Leaving mFacilityUserArray is what lets the stage end the day once the last customer has
	 * gone.
	 */
	public void finishedDisappearing() {
		mStage.mFacilityUserArray.remove(this);
		mStage.mStageObjectArray.remove(this);
		mSprite.removeFromParentAndCleanup(true);
	}

	public String toString() {
		return super.toString() + " " + mState + " next " + getNextFacilityDNAID();
	}

	public void reachDestination() {
		mReachDestSignal.dispatch(this);
	}

	protected void onClick() {
		mStage.facilityUserOnClick(this);
	}

	protected void onDrag() {
		mStage.facilityUserOnDrag(this);
	}

	protected void onDragEnd() {
		mStage.facilityUserOnDragEnd(this);
	}

	public boolean isWaitingForService() {
		return mState == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE || mState == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY;
	}

	public boolean isWaitingForNextFacility() {
		return mState == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY || mState == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY;
	}

	public PrettyFacility getFacility() {
		return mFacility;
	}

	public void setFacilityUserState(FACILITY_USER_STATE state) {
		mState = state;
	}

	public FACILITY_USER_STATE getFacilityUserState() {
		return mState;
	}

	public void setFacilityCycle(NSMutableArray cycle) {
		mFacilityCycle = cycle;
		mCycleIndex = 0;
	}

	/**
	 * Returns -1 when there is no cycle or every entry is used. For the cycle [3, 7] after two
	 * finished services, mCycleIndex is 2 and the result is -1, which the stage reads as the end
	 * of the route.
	 */
	public int getNextFacilityDNAID() {
		return mFacilityCycle != null && mCycleIndex < mFacilityCycle.count() ? ((NSNumber) mFacilityCycle.objectAtIndex(mCycleIndex)).intValue() : -1;
	}

	public Signal reachDestSignal() {
		return mReachDestSignal;
	}

	public Signal updateTipSignal() {
		return mUpdateTipSignal;
	}

	public void setIsTipOn(boolean on) {
		mIsTipOn = on;
	}

	/**
	 * Turning the tip off puts back the static bubble style that the stage's
	 * facilityUserOnUpdateTip replaced with a rotating one.
	 */
	public void tipOn(boolean on) {
		setIsTipOn(on);
		if (!on)
			setBubbleStyle(GAMEOBJECT_BUBBLESTYLE.GAMEOBJECT_BUBBLESTYLE_STATIC);
	}

	public float getProfit() {
		return mProfit;
	}

	public void setProfit(float profit) {
		mProfit = profit;
	}

	public float getScore() {
		return mScore;
	}

	public void setScore(float score) {
		mScore = score;
	}

	public boolean getPerfect() {
		return mPerfect;
	}

	public float getMoneyFactor() {
		return mMoneyFactor;
	}

	public float getScoreFactor() {
		return mScoreFactor;
	}

	public float getFinishedExp() {
		return mFinishedExp;
	}

	public float getTimeoutExp() {
		return mTimeoutExp;
	}

	public float getTimeoutScore() {
		return mTimeoutScore;
	}

	public boolean isCharacter() {
		return mIsCharacter;
	}

	public boolean isVIP() {
		return mIsVIP;
	}

	/**
	 * The stage compares these times to find the customer who has waited longest, which is the
	 * smallest value.
	 */
	public float getStateTimer() {
		return mStateTimer;
	}

	public void setStateTimer(float time) {
		mStateTimer = time;
	}
}
