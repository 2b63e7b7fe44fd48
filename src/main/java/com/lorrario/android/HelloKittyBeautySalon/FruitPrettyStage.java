/*
 * Runs one game stage of a salon-management game on top of the shared PrettyStage base, overriding
 * its lifecycle hooks for load, preparation, start, end, level-up and next day. Those hooks pin
 * the stage DNA to 4, read and write per-stage state in the current profile, and add lifetime
 * statistics to the system profile. updateStageObjects runs once per frame: it ticks every object,
 * opens and closes the two entrance doors, spawns music notes while a music player serves, and
 * nudges waiting users on. updateGenerators spawns customers through addFacilityUser, and
 * generateFacilityCycle2 gives each one a random route weighted by how many facilities of each
 * kind are placed. Service and timeout hooks credit money, score and exp, while purchase, upgrade
 * and blocker methods change the layout.
 */
package com.lorrario.android.HelloKittyBeautySalon;

import android.util.Log;

import com.dreamcortex.PathFindingSystem.PathMap;
import com.dreamcortex.dcgraphicengine.DCGraphicEngine;
import com.dreamcortex.dcgraphicengine.DCSprite;
import com.dreamcortex.dcgt.AppRater;
import com.dreamcortex.dcgt.CHANGE_STYLE;
import com.dreamcortex.dcgt.FACILITY_USER_STATE;
import com.dreamcortex.dcgt.PROGRAM_STATE;
import com.dreamcortex.dcgt.RootActivity;
import com.dreamcortex.dcgt.STAGE_STATE;
import com.dreamcortex.dcgt.gamesystem.GameObject;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.stage.CCStageReportView;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfile;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfileManager;
import com.dreamcortex.dcgt.storage.dcprofile.DCSystemProfile;
import com.dreamcortex.gamepointmanager.GamePointManager;
import com.dreamcortex.iPhoneToAndroid.AutoClass;
import com.dreamcortex.iPhoneToAndroid.NSArray;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;
import com.dreamcortex.iPhoneToAndroid.NSMutableArray;
import com.dreamcortex.iPhoneToAndroid.NSMutableDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;
import com.dreamcortex.iPhoneToAndroid.NSObject;
import com.dreamcortex.prettytemplate.FACILITY_STATE;
import com.dreamcortex.prettytemplate.PrettyFacility;
import com.dreamcortex.prettytemplate.PrettyFacilityUser;
import com.dreamcortex.prettytemplate.PrettyFacilityUserGenerator;
import com.dreamcortex.prettytemplate.PrettyManager;
import com.dreamcortex.prettytemplate.PrettyObject;
import com.dreamcortex.prettytemplate.PrettyObstacle;
import com.dreamcortex.prettytemplate.PrettyStaff;
import com.dreamcortex.prettytemplate.PrettyStage;
import com.dreamcortex.prettytemplate.STAFF_STATE;
import com.dreamcortex.sound.SoundEngine;
import com.dreamcortex.utilities.Utilities;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Vector;

import muneris.android.appevent.AppEvents;

import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Most state used here, such as mFacilityArray, mStaffArray, stageTime, mLevel, mExp and mDay, is
 * inherited from PrettyStage; the methods marked as base class replace the base versions.
 */
public class FruitPrettyStage extends PrettyStage {
	
	protected float day1UserSpawnInterval = 1.0f;
	protected Vector<?> mCustomerGeneratorArray;	
	protected Vector<?> mCustomerArray;	
	/**
	 * Created at construction and emptied by cleanArrays each time a stage loads.
	 */
	protected Vector<PrettyFacilityUser> mWaitingOutdoorArray = new Vector<PrettyFacilityUser>();
	public static final int BG_CAR_BASE_TIME = 2;
	public static final int BG_CAR_OFFSET_TIME = 5;
	protected float backgroundCarSpawnTimer = 0;
	
	protected PathMap mStaffMap;
	
	// Music player related
	protected boolean UsedMusicPlayer;

	/**
	 * Counts VIP customers accepted by updateGenerators on non-VIP days and is compared with
	 * PrettyManager's daily VIP cap.
	 */
	private int todayVIP;
	
	public static final String TotalMoneyKey = "TotalMoneyKey";
	public static final String TotalPurchaseEquipmentKey = "TotalPurchaseEquimentKey";
	public static final String TotalCustomersKey = "TotalCustomersServedKey";
	
	public FruitPrettyStage() {
		super();
		
		// Sets a static flag, so the app-rating prompt is enabled for the whole app once a stage
		// object exists.
		AppRater.enable = true;
	}
	
	//base class
	@Override
	public String getProfileVersion() { return "1.1.0"; }

	/**
	 * Ignores pDNAID: when a profile exists, the stage DNA is forced to 4 in both the profile and
	 * mDnaID. The order matters, because loadStageFromProfile must run before the branch below so
	 * that stageTime and mDay hold saved values.
	 */
	@Override
	public void loadStage(int pDNAID) {
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		if (profile != null) {
			profile.dict().setObjectForKey("4", "currentStageDNAID");
			mDnaID = 4;
		}
		cleanArrays();
		initArrays();
		initMenuBar();
		loadStageFromProfile();

		// Goes straight into play when a day was saved mid-way (stageTime > 0), or on day 1 of a
		// non-debug build whose stage DNA sets day1autoStart. Otherwise it enters preparation.
		// setupStage runs before stageStart but after stagePrepare.
		if (stageTime > 0 ||
				(!Utilities.isDebuggable() && this.mDay == 1  && 
				 ((NSNumber)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/day1autoStart",mDnaID))).boolValue())) {
			setupStage();
			stageStart();
		}
		else {
			stagePrepare();
			setupStage();
		}
		
		// Once the stage is built, the loading overlay is removed from the scene and its scheduled
		// "process" callback stopped, and the menu view is hidden if still attached. The loading
		// screen is then marked as passed.
		if (((RootActivity) NSObject.sharedActivity).ccloadingview != null) {
			DCGraphicEngine.sharedManager().scene().removeChild(((RootActivity) NSObject.sharedActivity).ccloadingview, true);
			((RootActivity) NSObject.sharedActivity).ccloadingview.unschedule("process");
			if (((RootActivity) NSObject.sharedActivity).mCCMenuView.getParent() != null) {
				((RootActivity) NSObject.sharedActivity).mCCMenuView.hideView();
			}
		}
        ((RootActivity) NSObject.sharedActivity).setPassedLoadingScreen(true);
	}
	
	//base class
	public void cleanArrays() {
		// Clears the base collections first, then the outdoor waiting list this class adds.
		super.cleanArrays();
		if (mWaitingOutdoorArray != null)
			mWaitingOutdoorArray.clear();
	}

	//base class
	@Override
	public void facilityUserWalkToNextFacilityQueue(PrettyFacilityUser facilityUser) {
		if (facilityUser.getNextFacilityDNAID() == 50) {
		}
		super.facilityUserWalkToNextFacilityQueue(facilityUser);
	}

	//base class
	public void facilityUserWalkToNextFacility(PrettyFacilityUser facilityUser) {
		if (facilityUser.getNextFacilityDNAID() == 50) {
		}
		super.facilityUserWalkToNextFacility(facilityUser);
	}
	
	//base class
	public void facilityUserArrivedFacilityQueue(PrettyFacilityUser facilityUser) {
		super.facilityUserArrivedFacilityQueue(facilityUser);
	}
	
	//base class
	public void facilityUserArrivedFacility(PrettyFacilityUser facilityUser) {
		// While the blocker has set mIsEntryBlocked, a user arriving at facility DNA 1 is sent out
		// instead of served. Its reach-destination listener is removed first, so that signal no
		// longer calls back into this stage.
		if (facilityUser.getFacility().getDnaID() ==  1 && mIsEntryBlocked == true) {
			facilityUser.reachDestSignal().removeListener(this);
			facilityUserExit(facilityUser);
		} else {
			super.facilityUserArrivedFacility(facilityUser);
		}
	}
		
	//base class
	public void facilityOnClick(PrettyFacility facility) {
		// Only acts on a music player that is available while the stage is not in preparation.
		// getMaxUserCount serves as its remaining-use count. With uses left, a sound plays, the
		// music track is muted, UsedMusicPlayer is set, and the sprite switches to the image for
		// one fewer use, clamped to 5. For example, level 3 with 2 uses left loads
		// music_box_Lv3_1.png. The base click handler below runs in every case.
		if (facility.getSpecialFacilityType().equals("MusicPlayer") && 
				(facility.getFacilityState() == FACILITY_STATE.FACILITY_AVAILABLE) && 
				(stageState != STAGE_STATE.STAGE_PREPARE)){
			System.out.println("Fruit Music player state : " + facility.getFacilityState());
			if (facility.getMaxUserCount() > 0) { // have remaining auto summon time
				System.out.println("Fruit Music player start and remind count : " + facility.getMaxUserCount());
				SoundEngine.sharedManager().playSoundEffect("hko_purincafe_v2.ogg");
				SoundEngine.sharedManager().setVolumeMusicTrack(0);
				UsedMusicPlayer = true;
				facility.setSpriteWithFile(String.format("music_box_Lv%d_%d.png", Math.min(5,facility.getLevel()),Math.min(5,facility.getMaxUserCount()-1)));
			} else {
				System.out.println("Fruit Music player out of use");
			}
		}
		super.facilityOnClick(facility);
	}
	
	//base class
	public void facilityOnFinishedServingFacilityUser(PrettyFacility facility) {
		// When a music player finishes, every note sprite is removed from the layer, the list is
		// emptied, and the music track volume returns to 0.8.
		if (facility.getSpecialFacilityType().equals("MusicPlayer")) {
			for (GameObject musicNote : mMusicNoteArray) {
				DCGraphicEngine.sharedManager().layer().removeChild(musicNote.sprite(), true);
			}
			mMusicNoteArray.removeAllElements();
			SoundEngine.sharedManager().setVolumeMusicTrack(0.8f);
			UsedMusicPlayer = false;
		}
		if (facility.getSpecialFacilityType().equals("Blocker")) {
		}
		// hasDialogue in this class returns false for any key, so this branch does not run with
		// this implementation.
		if (hasDialogue(String.format("%s%d","servedFacility",facility.getDnaID()))) {
			showDialogue(String.format("%s%d","servedFacility",facility.getDnaID()), "hideDialogue");
		}				
		
		// Queued users are detected before the served users move on, so the facility can be
		// clicked again afterwards to start on the next one in line.
		boolean hasQueueingFacilityUser = (facility.getFacilityUserQueueAble() && facility.getFacilityUserQueueArray().size() > 0);
		// Iterates over a copy, so the loop is not affected if the calls below change the
		// facility's own user array.
		Vector<PrettyFacilityUser> userArray = new Vector<PrettyFacilityUser>(facility.getFacilityUserArray());
		for (int i = 0; i < userArray.size(); ++i) {
			PrettyFacilityUser facilityUser = userArray.elementAt(i);
			// Only users currently in service are credited. Each adds the facility's profit and
			// score to its own running totals, which facilityUserOnFinishedAllService pays out
			// later. The stage gains the service exp and score at once, in both lifetime totals
			// and today's counters.
			if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_USING_SERVICE) {	
				facilityUser.setProfit(facilityUser.getProfit() + facility.getServiceProfit());
				facilityUser.setScore(facilityUser.getScore() + facility.getServiceScore());
				facilityUser.finishedServiceAtFacility(facility);
				setExp((int)(mExp + facility.getServiceFinishedExp()));
				todayExp += facility.getServiceFinishedExp();
				addScore(Math.round(facility.getServiceScore()));
				todayScore += Math.round(facility.getServiceScore());
				facilityUserPrepareForNextFacility(facilityUser);
			}			
		}	
		if (hasQueueingFacilityUser) {
			facilityOnClick(facility);
		}
	}
	
	//base class
	public void facilityUserOnFinishedAllService(PrettyFacilityUser facilityUser) {
		// These tallies feed the patients_saved total that stageEnd adds to the current profile.
		if (facilityUser.getPerfect()) {
			todayPerfectFacilityUser++;
		} else {
			todayNormalFacilityUser++;
		}

		// The boost is fixed at 1, so the payout is profit × the user's money factor, rounded. For
		// example, profit 37 with factor 1.5 pays 56, since 55.5 rounds up. Score uses the score
		// factor and is not rounded.
		float moneyBoostFactor = 1;
		
		addMoney(Math.round(facilityUser.getProfit() * moneyBoostFactor * facilityUser.getMoneyFactor()));
		todayMoney += Math.round(facilityUser.getProfit() * moneyBoostFactor * facilityUser.getMoneyFactor());
		
		addScore(facilityUser.getScore() * moneyBoostFactor * facilityUser.getScoreFactor());
		todayScore += facilityUser.getScore()* moneyBoostFactor * facilityUser.getScoreFactor();
		
		setExp(Math.round(mExp + facilityUser.getFinishedExp()));
		todayExp += facilityUser.getFinishedExp();
		// Once today's perfect plus normal count reaches 5, TJ_SERVE_5_PPL is reported on this and
		// every later completion that day.
		if (todayNormalFacilityUser + todayPerfectFacilityUser >= 5) {
			RootActivity.actionComplete("TJ_SERVE_5_PPL");
		}
	}
	
	//base class
	public void facilityUserOnTimeout(PrettyFacilityUser facilityUser) {
		// Timeout exp is added as-is, but the timeout score is limited so the score does not fall
		// below zero. With mScore 30 and a timeout score of -50, only -30 is applied, leaving 0.
		setExp(Math.round(mExp + facilityUser.getTimeoutExp()));
		todayExp += facilityUser.getTimeoutExp();
		if (mScore + facilityUser.getTimeoutScore()<0) {
			todayScore += mScore * -1;
			addScore(mScore * -1);
		} else {
			todayScore += facilityUser.getTimeoutScore();
			addScore(facilityUser.getTimeoutScore());
		}
		todayWastedFacilityUser++;
		// Character users leave the stage; other users are clicked automatically when auto-play is
		// on.
		if (facilityUser.isCharacter()) {
			facilityUser.reachDestSignal().removeListener(this);
			facilityUserExit(facilityUser);
		} else if (isAutoPlay == true){
			facilityUserOnClick(facilityUser);
		}
	}
	
	//base class
	public void updateGenerators() {
		PrettyFacility facility = null;
		// Each generator is polled once per call. During STAGE_ENDING, only generators flagged to
		// ignore day end can still spawn.
		for (PrettyFacilityUserGenerator generator : mFacilityUserGeneratorArray) {
			if (stageState == STAGE_STATE.STAGE_ENDING && generator.getIgnoreDayEnd() == false) {
				continue;
			}
			// Exp earned within the current level. For example, mExp 1500 with a previous
			// threshold of 1200 gives 300. It stays 0 while mExp is 0.
			float expValue = 0;
			if (mExp != 0) {
				expValue = mExp - getPreviousLevelUpExp();
			}
			if (generator.canGenerateFacilityUser(stageTime, expValue, mFacilityUserArray.size())) {
				int facilityUserDNAID = -1;
				// VIP days take the generator's VIP draw directly. Other days draw again until an
				// ID is accepted: a DNA with no isVIP entry, a non-VIP, or a VIP while todayVIP is
				// under the daily cap. A VIP drawn at the cap becomes -1, which forces another
				// draw.
				if (mIsVIPDay) {
					facilityUserDNAID = generator.generateVIPFacilityUser(stageTime);
				} else {
					while(facilityUserDNAID == -1) {
						facilityUserDNAID = generator.generateFacilityUser(stageTime);
						Object o = PrettyManager.sharedManager().getDNADict("FacilityUserDNA.plist").getData(String.format("DNADict/%d/isVIP", facilityUserDNAID));
						if ( o != null ) {
							boolean facilityUserIsVip = ((NSNumber)o).boolValue();
							if (facilityUserIsVip == true) {
								if (todayVIP < PrettyManager.sharedManager().getMaxVipPerDay()) {
									todayVIP++;
								} else {
									facilityUserDNAID = -1;
								}
							}
						}	
					}
				}
				// A generator with no enter facility spawns the user at its coordinate, gives it a
				// freshly built route, and sends it towards the first facility.
				if (generator.getEnterFacilityID() == 0 && generator.getEnterFacilityDNAID() == 0) {
					PrettyFacilityUser facilityUser = addFacilityUser(facilityUserDNAID, generator.getEnterCoordinate());
					if (facilityUser != null) {
						facilityUser.sprite().setPosition(GameUnit.pixelFromUnit(generator.getEnterCoordinate()));
						facilityUser.setFacilityCycle(generateFacilityCycle2());
						facilityUserPrepareForNextFacility(facilityUser);
						if (facilityUser.isVIP()) {
						}
					}
					else {
						System.out.println(String.format("[Generate Facility User Error] FacilityUserDNAID = %d", facilityUserDNAID));
						// A failed spawn logs the DNA ID and stops polling the remaining
						// generators for this call.
						break;
					}
				} else {
					// Otherwise the user is placed straight into a facility, looked up by instance
					// ID first and DNA ID second. A missing or full facility skips this generator.
					if (generator.getEnterFacilityID() > 0) {
						facility = findFacilityByID( generator.getEnterFacilityID());
					}
					else if (generator.getEnterFacilityDNAID() > 0) {
						facility = findFacilityByDNAID( generator.getEnterFacilityDNAID());
					}

					if (facility == null || facility.getMaxUserCount() <= facility.getFacilityUserArray().size()) {
						continue;
					}
					
					PrettyFacilityUser facilityUser = addFacilityUser( facilityUserDNAID, CGPoint.make(0,0));

					if (facilityUser != null) {
						facilityUserEnterFacility(facilityUser, facility);
					}
					else {
						System.out.println(String.format("[Generate Facility User Error] FacilityUserDNAID = %d", facilityUserDNAID));
						break;
					}
				}
			}
		}
	}
	
    public void stagePrepare()
    {
    	// On every third day (3, 6, 9 and so on), a stagePrepare event is reported unless
    	// willShowRateApp is set. The flag is then cleared, so it suppresses only one report.
    	Log.d("stagestate","before call "+stageState+"mday "+mDay+"  willShowRateApp   "+willShowRateApp);
    	if (!willShowRateApp && (mDay%3 == 0 && mDay != 0) )
    	{
    		AppEvents.report("stagePrepare", NSObject.sharedActivity);
    	}
    	
    	willShowRateApp = false;
    	
    	// Staff can be tapped during preparation; stagePrepareEnd turns this off again.
    	for (PrettyStaff staff : mStaffArray) {
			staff.sprite().setUserInteractionEnabled(true);
		}
    	
    	AppEvents.report("State - stagePrepare", NSObject.sharedActivity);
        // Level-up is applied before the save, so the saved data already holds the new level; the
        // day is reset after saving.
        boolean isLevelup = checkLevelUp();
        if (isLevelup)
        {
            stageLevelUp();
        }
        
		saveStageGameDataToProfile();

        stageResetDay();
        	
        stageState = STAGE_STATE.STAGE_PREPARE;
        if (hasDialogue("servedFacility"))
        {
    		showDialogue("servedFacility", "stagePrepare");
		}
		else
		{
        	hideDialogue();

			// Obstacles whose level prerequisite is met show their upgrade marker. Obstacle DNA 30
			// is also moved to z-order 850 within its parent.
			for (int i = 0; i<mObstacleArray.size(); i++) {
				PrettyObstacle obstacle = mObstacleArray.elementAt(i);
				if (obstacle != null && mLevel >= obstacle.getUpgradeLevelPrerequisite()) {
					obstacle.showFacilityUpgrade();
                    if (obstacle.getDnaID()== 30)
                    	obstacle.sprite().getParent().reorderChild(obstacle.sprite(), 850);
				}
			}

			// Facilities below the stage level offer an upgrade. A music player is refilled to one
			// use per level, for example 3 uses at level 3, and redrawn. A blocker is refilled the
			// same way and reset to its start position, and entry is unblocked.
			for (int i = 0; i<mFacilityArray.size(); i++) {
				PrettyFacility facility = mFacilityArray.elementAt(i);
				if (facility != null && facility.getLevel() < mLevel) {
					facility.showFacilityUpgrade();
				}
				if ((facility.getSpecialFacilityType().equals("MusicPlayer"))) {
					UsedMusicPlayer = false;
					facility.setMaxUserCount(facility.getLevel());
					facility.setSpriteWithFile(String.format("music_box_Lv%d_%d.png",Math.min(5,facility.getLevel()),Math.min(5,facility.getMaxUserCount())));
					mMusicPlayerUsedCount = 0;
				}
				if ((facility.getSpecialFacilityType().equals("Blocker"))) {
					mIsEntryBlocked = false;
					facility.setMaxUserCount(facility.getLevel());
					removeBlockerAction(facility);
					mBlockerUsedCount = 0;
				}
			}
			// A staff member offers an upgrade only when both its money and game-point costs are
			// non-negative; a negative cost hides the upgrade.
			for (int i = 0; i<mStaffArray.size(); i++) {
				PrettyStaff staff = mStaffArray.elementAt(i);
				if (staff != null) {
					staff.resetPosition();
					if (staff.getUpgradeMoney() >= 0 && staff.getUpgradeGamePoint() >= 0) {
						staff.showUpgrade();
					}
				}
			}
            // Pause is turned off one second later through the activity's UI-thread handler. Day 1
            // then leaves preparation at once through stagePrepareEnd.
            if(stageViewController!=null)
            {
            	((RootActivity) NSObject.sharedActivity).mUIThreadHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
		    			topMenuBar.setPauseEnable(false);
					}
				}, 1000);
				SoundEngine.sharedManager().playMusicTrack("prepare.ogg");
				if (this.mDay == 1){
					stagePrepareEnd();
				}
			}
			if (Utilities.isDebuggable() == true) {
				int maxLevel = 14;
				if (PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/maxLevel",mDnaID))  != null) 
				{	 
					maxLevel = PrettyManager.sharedManager().getDNADict("StageDNA.plist").getNSNumber(String.format("DNADict/%d/maxLevel",mDnaID)).intValue();
				}
				if (mLevel < maxLevel) {
				}
			}
		}
    }
	
	//base class 
	public void stagePrepareEnd() {
		// The base ends preparation first, then staff stop taking taps until the next preparation.
		super.stagePrepareEnd();

		for (PrettyStaff staff : mStaffArray) {
			staff.sprite().setUserInteractionEnabled(false);
		}
	}

	//base class 
	public void quitGame(Object sender) {
	    // Overload for UI callbacks; the sender is ignored.
	    quitGame();
	}
	
	//base class
	public void quitGame() {
		// Signals are removed first, then all stage data is saved. The view returns to the main
		// menu only when a view controller is attached, and the quit event is reported either way.
		removeAllSignal();
		saveStageAllDataToProfile();
		if (stageViewController != null)
		{
			stageViewController.dismissAndBackToProgramState(PROGRAM_STATE.PROGRAM_MAINMENU_STATE);
		}
		AppEvents.report("quitStage", NSObject.sharedActivity);
	}
		
	//base class
	public PrettyFacility facilityUpgrade(PrettyFacility facility) {
		// The facility returned by the base is the one used afterwards, so the blocker's use label
		// is refreshed on that object, not on the argument.
		PrettyFacility newFacility = super.facilityUpgrade(facility);
		if (newFacility.getSpecialFacilityType().equals("Blocker")) {
			updateBlockerUsedTimes(newFacility);
		}
		return newFacility;
	}
	
	//base class
	public int setExp(int pExp)
	{
		// Callers round their sums before passing them in; the top bar shows the stored integer.
		mExp = pExp;
		if (topMenuBar != null)
		{
			topMenuBar.setExpDisplay(String.format("%d", mExp));
		}
		return mExp;	
	}
	
	//base class
	@Override
	public boolean facilityUserTrytoWalkToNextFacility(PrettyFacilityUser facilityUser) {
		
		return super.facilityUserTrytoWalkToNextFacility(facilityUser);
	}
	
	//base class
	@Override
	public void updateStageObjects() {
		// Finds the obstacles named "left door" and "right door" by scanning mObstacleArray. If
		// either name is absent, its index stays 0 and the first obstacle stands in for it.
		int lDoorID = 0;
		int rDoorID = 0;
		for (int i = 0 ; i < mObstacleArray.size(); ++i) {
			if (mObstacleArray.get(i).getName().equals("left door")) {
				lDoorID = i;
			}
			if (mObstacleArray.get(i).getName().equals("right door")) {
				rDoorID = i;
			}
		}
		PrettyObstacle lDoor = mObstacleArray.get(lDoorID);
		PrettyObstacle rDoor = mObstacleArray.get(rDoorID);
		
		// Becomes true when any character user is near the doors during this pass; it decides
		// below whether the doors open or close.
		boolean bOpenDoor = false;

		if (stageTime > BG_CAR_BASE_TIME && stageViewController != null) {
		}
		
		for (PrettyObject object : mStageObjectArray) {
			// On day 1 of stage 4, facility users do not receive update calls, while every other
			// object does. On other days all objects update.
			if (mDnaID != 4 || mDay != 1 || !(object instanceof PrettyFacilityUser || object instanceof FruitPrettyFacilityUser)) {
				object.update(stageTime);
			}
			if (object instanceof PrettyFacilityUser || object instanceof FruitPrettyFacilityUser) {
				PrettyFacilityUser facilityUser = (PrettyFacilityUser) object; 
				// A character user waiting for its next facility is told to walk there when that
				// facility auto-summons users.
				if (facilityUser.isCharacter() && 
						(facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY ||
						facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY))
				{
					PrettyFacility facility = findFacilityByDNAID(facilityUser.getNextFacilityDNAID());
					if (facility != null && facility.getAutoSummonUser()) {
						facilityUserTrytoWalkToNextFacility(facilityUser);
					}
				}

				// The door zone is centred in x at the right door's left edge (its unit x in
				// pixels minus half its scaled width). In y it uses the left door's unit y flipped
				// into screen space by subtracting from the screen height, plus its scaled height
				// times its anchor. A character within 4 units horizontally and 8 units vertically
				// opens the doors.
				CGSize stageSize = GameUnit.getDeviceScreenSize();
				float doorXToL = GameUnit.pixelLengthFromUnitLength(4);
				float doorYToL = GameUnit.pixelLengthFromUnitLength(8);
				float doorX = (GameUnit.pixelLengthFromUnitLength(rDoor.getPosition().x) - 
												  rDoor.sprite().getContentSize().width * rDoor.sprite().getScaleX() / 2);
				float doorY = stageSize.height - GameUnit.pixelLengthFromUnitLength(lDoor.getPosition().y) 
												  + lDoor.sprite().getContentSize().height * lDoor.sprite().getScaleY() * lDoor.sprite().getAnchorPoint().y;
				if (facilityUser.isCharacter()) {
					CGPoint userPoint = facilityUser.sprite().getPosition();
					if (Math.abs(userPoint.x - doorX) <= doorXToL &&
						Math.abs(userPoint.y - doorY) <= doorYToL) {
						 bOpenDoor = true;
					}
				}
			}

			if (object instanceof PrettyFacility) {
				PrettyFacility tFacility = (PrettyFacility)object;
		
				// Facility DNA 50 is clicked every frame while the staff with DNA 29 is not hidden
				// and the facility holds users, so it is served without a player tap.
				if (tFacility.getDnaID() == 50) 
				{
					PrettyStaff tStaff = findStaffByDNAID(29);
					if (tStaff.getStaffState() != STAFF_STATE.STAFF_HIDDEN && tFacility.getFacilityUserArray().size() > 0) 
					{
						facilityOnClick(tFacility);
					}
				}
				
				// For 11 seconds after a music player starts serving, a note sprite spawns at most
				// every 0.5 seconds.
				if ((tFacility.getSpecialFacilityType().equals("MusicPlayer")) && tFacility.getFacilityState() == FACILITY_STATE.FACILITY_SERVICE_STARTED) {

					if (mMusicNoteTimer + 0.5f < stageTime && tFacility.getServiceStartedTimer() + 11 > stageTime) {
						System.out.println("Fruit updating Music note");
						mMusicNoteTimer = stageTime;
						
						// Each note starts at the right screen edge, tilted -30 degrees, at a
						// random height near mid-screen. With a 480-pixel screen, the offset from
						// the middle is nextInt() % 120, so between -119 and 119. Over 4 seconds
						// it slides to x = -20. Meanwhile it fades in to half opacity over 0.5 s,
						// holds 3 s, fades out over 0.5 s, and rocks +60/-60 degrees four times
						// (1.2 s each).
						PrettyObject musicNote = new PrettyObject();
						Random rand = new Random();
						// Draws of 51 to 99 pick the first image, so it is chosen 49 times in 100.
						if (rand.nextInt(100) > 50) {
							musicNote.initSpriteWithFile("music_dot01.png");
						} else {
							musicNote.initSpriteWithFile("music_dot02.png");
						}
						musicNote.sprite().setPosition( CGPoint.make ((GameUnit.getDeviceScreenSize().width), (GameUnit.getDeviceScreenSize().height / 2) + Math.round(rand.nextInt()) % Math.round(GameUnit.getDeviceScreenSize().height / 4)));
						musicNote.sprite().setRotation(-30);
						musicNote.sprite().setUserInteractionEnabled(false); 

						CCSequence action3 = CCSequence.actions(CCRotateBy.action (0.6f, 60f),
						                                           CCRotateBy.action (0.6f, -60f));

						CCSequence action2 = CCSequence.actions (CCDelayTime.action ( 3.0f),
						                                           CCFadeTo.action ( 0.5f, 0));
											
						CCSequence action1 = CCSequence.actions(CCFadeTo.action (0.5f, 128),
						                                          action2);	
											
						CCSpawn action0 = CCSpawn.actions(action1,
						                                        CCRepeat.action(action3, 4));
						musicNote.sprite().runAction(CCSpawn.actions( CCMoveTo.action (4,CGPoint.make(-20, musicNote.sprite().getPosition().y)),
						                                                     action0));
		
						// The z-order of 500000 places notes above the stage contents on the
						// shared layer.
						DCGraphicEngine.sharedManager().layer().addChild(musicNote.sprite() ,500000);
						mMusicNoteArray.add(musicNote);
					}
					// While the music plays, waiting users do not grow impatient. Plain waiting
					// timers are pushed forward to at least the current stage time, and users
					// already hurrying restart their wait from the current stage time.
					for (PrettyFacilityUser facilityUser : mFacilityUserArray) {
						if (facilityUser != null) {
							if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY) {
								facilityUser.setStateTimer(Math.max(facilityUser.getStateTimer(), stageTime)); 
							} else if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_NEXT_FACILITY_HURRY) {
								facilityUser.startWaitingForNextFacility(stageTime);
							} else if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE) {
								facilityUser.setStateTimer(Math.max(facilityUser.getStateTimer(), stageTime)); 								 
							} else if (facilityUser.getFacilityUserState() == FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY) {
								facilityUser.startWaitingForService(stageTime); 
							}
						}
					}						
				}			
				// Runs for every facility on every frame, after the music-player handling.
				handleAutoStaffForFacility(tFacility);
			}
		}
		
		// Open means the left door sits 4 units left of its unit position and the right door 4
		// units right. While a character is near, each door is nudged 0.5 unit outward per frame
		// as long as that stays within its open point.
		float doorMovingDist = 4;
		if (bOpenDoor == true) {
			if ((rDoor.sprite().getPosition().x + GameUnit.pixelLengthFromUnitLength(0.5f))	<= GameUnit.pixelFromUnit(CGPoint.make(rDoor.getPosition().x + doorMovingDist, rDoor.getPosition().y)).x) {
				rDoor.sprite().setPosition(rDoor.sprite().getPosition().x  + GameUnit.pixelLengthFromUnitLength(0.5f), rDoor.sprite().getPosition().y);
			}
			if ((lDoor.sprite().getPosition().x - GameUnit.pixelLengthFromUnitLength(0.5f)) >= GameUnit.pixelFromUnit(CGPoint.make(lDoor.getPosition().x - doorMovingDist, lDoor.getPosition().y)).x) {
				lDoor.sprite().setPosition(lDoor.sprite().getPosition().x - GameUnit.pixelLengthFromUnitLength(0.5f), lDoor.sprite().getPosition().y);
			}
			// When the right door has not reached its open point and the left door has not moved
			// past its own, running actions are replaced by 0.4-second moves to the exact open
			// points.
			if ((rDoor.sprite().getPosition().x < GameUnit.pixelFromUnit(CGPoint.make(rDoor.getPosition().x + doorMovingDist, rDoor.getPosition().y)).x)
				 && (lDoor.sprite().getPosition().x >= GameUnit.pixelFromUnit(CGPoint.make(lDoor.getPosition().x - doorMovingDist, lDoor.getPosition().y)).x)) {
				rDoor.sprite().stopAllActions();
				lDoor.sprite().stopAllActions();
				lDoor.sprite().runAction(CCMoveTo.action(0.4f, GameUnit.pixelFromUnit(CGPoint.make(lDoor.getPosition().x - doorMovingDist, lDoor.getPosition().y))));
				rDoor.sprite().runAction(CCMoveTo.action(0.4f, GameUnit.pixelFromUnit(CGPoint.make(rDoor.getPosition().x + doorMovingDist, rDoor.getPosition().y))));
			}
		} else if (CGPoint.equalToPoint(lDoor.sprite().getPosition(), GameUnit.pixelFromUnit(CGPoint.make(lDoor.getPosition().x - doorMovingDist, lDoor.getPosition().y)))) {
			// This branch runs when no character is near and the left door sits exactly at its
			// open point. It plays the door sound and slides both doors back to their unit
			// positions over 0.4 s. Shifting the left door by 0.1 pixel first takes it off the
			// exact open point, so this branch fires once per closing, not every frame.
			SoundEngine.sharedManager().playSoundEffect("door.wav");
			lDoor.sprite().setPosition(lDoor.sprite().getPosition().x - 0.1f, lDoor.sprite().getPosition().y);
			lDoor.sprite().stopAllActions();
			lDoor.sprite().runAction(CCMoveTo.action(0.4f, GameUnit.pixelFromUnit(CGPoint.make(lDoor.getPosition().x, lDoor.getPosition().y))));
			rDoor.sprite().setPosition(rDoor.sprite().getPosition().x - 0.1f, rDoor.sprite().getPosition().y);
			rDoor.sprite().stopAllActions();
			rDoor.sprite().runAction(CCMoveTo.action(0.4f, GameUnit.pixelFromUnit(CGPoint.make(rDoor.getPosition().x, rDoor.getPosition().y))));
		}

	}

	//base class
	public PrettyFacilityUser addFacilityUser(int pDNAID, CGPoint pPosition) {
		// From level 2, a user drawn with DNA 40 to 50 can be replaced by DNA 51. With 230 stored
		// under perfect_juice_production, one swap leaves 130, and the profiles are saved
		// immediately.
		if (mLevel >=2 &&
			(pDNAID >= 40 && pDNAID <=50))
		{
			DCProfile curProfile = DCProfileManager.sharedManager().getCurrentProfile();
			if (curProfile != null)
			{
				NSMutableDictionary profileStatsDict = (NSMutableDictionary)curProfile.dict().getData("stats");

				if (profileStatsDict != null && profileStatsDict.getData("perfect_juice_production")!=null)
				{
					int perfectCustomers = ((NSNumber)profileStatsDict.getData("perfect_juice_production")).intValue();
					// every 100 perfect customers turn this user into DNA 51
					if (perfectCustomers >= 100) {
						pDNAID = 51;
						perfectCustomers -= 100;
						profileStatsDict.setObject(perfectCustomers,"perfect_juice_production");
						curProfile.dict().setObject(profileStatsDict,"stats");
						DCProfileManager.sharedManager().saveAllProfiles();
					}
				}
			}
		}
		PrettyFacilityUser newFacilityUser = super.addFacilityUser(pDNAID, pPosition);

		// During the first 3 seconds of day 1 on stage 4, new users show a tip. Their tip signal
		// is wired by reflection to a public method named facilityUserOnUpdateTip on this object's
		// runtime class. If the lookup fails, only a stack trace is printed.
		if (this.mDnaID  == 4 && this.mDay  == 1 && this.stageTime < 3)
		{
			Class[] paramTypes =new Class[1]; 
			newFacilityUser.tipOn(true);
			paramTypes[0] = PrettyFacilityUser.class;
			try {
				newFacilityUser.updateTipSignal().addListener(this, getClass().getMethod("facilityUserOnUpdateTip",paramTypes));
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		// Each new user gets an extra child sprite made from empty.png, scaled 48 by 60, set
		// behind the user's own image at z -20, and made touchable with the user as its delegate.
		// Touches over that wider area therefore reach the user.
		DCSprite largerTrigger = new DCSprite("empty.png");
		largerTrigger.setScaleX(48);
		largerTrigger.setScaleY(60);
		largerTrigger.setPosition(46,40);
		largerTrigger.setTouchPriorityOffset(1049600);
		largerTrigger.setUserInteractionEnabled(true);
		newFacilityUser.sprite().addChild(largerTrigger);
		newFacilityUser.sprite().reorderChild(largerTrigger, -20);
		largerTrigger.addDelegate(newFacilityUser);  
		return newFacilityUser;
	}

	/**
	 * Returns, for each facility DNA that needs staff and does not auto-summon users, its share of
	 * the placed facilities of those kinds. For example, 2 of DNA 10 and 3 of DNA 12 give 0.4 and
	 * 0.6. When none are placed, the counts (all 0) are returned unchanged.
	 */
	public NSDictionary getAttendedFacilityDistribution() {
		NSDictionary facilityDNADict = (NSDictionary)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData("DNADict");
		NSMutableDictionary distribution = NSMutableDictionary.dictionaryWithCapacity(facilityDNADict.count());

		int totalCount = 0;

		Iterator<Object> iter = facilityDNADict.allKeys().iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
	       			
			if ((((NSDictionary)facilityDNADict.objectForKey(key)).objectForKey("autoSummonUser") != null &&
			    (((NSNumber)((NSDictionary)facilityDNADict.objectForKey(key)).objectForKey("autoSummonUser")).boolValue() == true))
			     || ((NSNumber)((NSDictionary)facilityDNADict.objectForKey(key)).objectForKey("requireStaffToServe")).boolValue() == false) {
				continue;
	    }
	       			
			int facilityCount = countFacilityByDNAID(Integer.parseInt(key));
	       			
			distribution.setObject(new NSNumber(facilityCount), key);
			totalCount += facilityCount;
		}
		if (totalCount > 0) {
			Iterator<Object> iter2 = distribution.allKeys().iterator();
			while (iter2.hasNext()) {
				String key = (String)iter2.next();
		
				float ratio = ((NSNumber)distribution.objectForKey(key)).floatValue();
				ratio /= totalCount;
		
				distribution.setObject(new NSNumber(ratio), key);
			}
		}
	       
		return NSDictionary.dictionaryWithDictionary(distribution);
	}
	
	/**
	 * Builds a customer's route as a list of facility DNA IDs. Levels 12 and above reuse the
	 * stage-4 level-11 cycle settings instead of their own.
	 */
	public NSMutableArray generateFacilityCycle2() {
		NSDictionary facilityCycleDict;
		if (mLevel < 12) {
			facilityCycleDict = (NSDictionary)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/facilityCycle",mDnaID, mLevel));
		} else {
			facilityCycleDict = (NSDictionary)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/facilityCycle",4, 11));
		}
	
		NSDictionary distribution = getAttendedFacilityDistribution();
		
		NSNumber startFacility = (NSNumber)facilityCycleDict.objectForKey("startDNAID");
		NSNumber endFacility = (NSNumber)facilityCycleDict.objectForKey("endDNAID");
		NSMutableArray startFacilityArray = (NSMutableArray)facilityCycleDict.objectForKey("startDNAIDArray");
		NSMutableArray endFacilityArray = (NSMutableArray)facilityCycleDict.objectForKey("endDNAIDArray");
		NSMutableArray array = (NSMutableArray)facilityCycleDict.objectForKey("order");
		NSMutableArray facilityCycle = new NSMutableArray();
		NSMutableArray resultFacilityCycle = new NSMutableArray();
		NSMutableArray facilityTable = new NSMutableArray();
		// Candidates are the distinct DNA IDs of placed facilities, in mFacilityArray order. Start
		// and end facilities and DNA 18 are left out. resultFacilityCycle and facilityTable start
		// as equal lists.
		for( int i = 0; i < mFacilityArray.size();i++ )
		{

			String dnaIDString = "" + mFacilityArray.elementAt(i).getDnaID();

			boolean addFacility = true;

			for (int y = 0; y < startFacilityArray.count(); y++)
			{
				if (dnaIDString.equals(startFacilityArray.objectAtIndex(y)))
				{
					addFacility = false;
					break;
				}
			}

			for (int y = 0; y < endFacilityArray.count(); y++)
			{
				if (dnaIDString.equals(endFacilityArray.objectAtIndex(y)))
				{
					addFacility = false;
					break;
				}
			}

			if(findStringInArray(facilityTable, dnaIDString)|| dnaIDString.equals("18") )
			{
				addFacility = false;
			}

			if( addFacility )
			{
				resultFacilityCycle.addObject(dnaIDString);
				facilityTable.addObject(dnaIDString);
			}
		}
	
		// Weights for how many facilities to visit: 100 for visiting two, and 1 for every other
		// count. With 4 candidates the weights are 1, 100, 1, 1, so two visits has a chance of 100
		// in 103.
		NSMutableArray pickCountDistribution = new NSMutableArray();
		for (int i = 0;  i < facilityTable.count();i++)
		{
			if( i == 1)
			{
				pickCountDistribution.addObject("100");
			}
			else
			{
				pickCountDistribution.addObject("1");
			}
		}
	
		int serviceCount = 0;
		for (int i = 0; i < pickCountDistribution.count(); i++)
			serviceCount += numberWithString((String)pickCountDistribution.objectAtIndex(i)).intValue();
	
		Random rand = new Random();
		// Draws 1..serviceCount and walks the weights, subtracting as it goes. For example, a draw
		// of 50 passes the first weight (leaving 49) and stops at the second, so pickCount is 2.
		int randPickCount = rand.nextInt( serviceCount ) + 1;
		int pickCount = 1;
		
		for(int i = 0; i< pickCountDistribution.count();i++)
		{
			if( randPickCount <= numberWithString((String)pickCountDistribution.objectAtIndex(i)).intValue() )
			{
				pickCount = i+1;
				break;
			}
			randPickCount -= numberWithString((String)pickCountDistribution.objectAtIndex(i)).intValue();
		}
		// Each pick is a weighted draw without replacement. norm_sum totals the shares of the
		// remaining candidates, and the walk takes the first candidate whose running
		// share/norm_sum reaches the random number. That ID moves to facilityCycle and leaves
		// facilityTable. A candidate with a share of 0 cannot satisfy the test.
		for ( int i = 0; i< pickCount; i++) {
			double rnd = rand.nextDouble();
			double cdf = 0;
			double norm_sum = 0;
			for (int j = 0; j <facilityTable.count(); j++)  {
				String key = (String)facilityTable.objectAtIndex(j);
				if (distribution.objectForKey(key) == null) {               
					System.out.println(String.format("facility cycle distribution key = %s", key));
				}  else {
					norm_sum += ((NSNumber)distribution.objectForKey(key)).doubleValue();
				}
			}
			
			rnd = rand.nextDouble();
	       			
			for (int k = 0; k < facilityTable.count(); k++)  {
				String key = (String)facilityTable.objectAtIndex(k);
				if (norm_sum > 0) {
					if  (distribution.objectForKey(key) == null)  {
						System.out.println(String.format("facility cycle distribution key = %s", key));
					} else {
						cdf += ((NSNumber)distribution.objectForKey(key)).doubleValue() / norm_sum;
					}
				}
	      
				if (rnd <= cdf && ((NSNumber)distribution.objectForKey(key)).doubleValue() > 0) {
					facilityCycle.addObject(key);
					facilityTable.removeObjectAtIndex(k);
					break;
				}
			}
	       			
		}
	  	
	  	// Keeps only the picked IDs, in facility-array order rather than pick order. The i-- step
	  	// makes up for the shift after each removal.
	  	for( int i = 0; i < resultFacilityCycle.count();i++)
	    {
	    	if( !findStringInArray(facilityCycle, (String)resultFacilityCycle.objectAtIndex(i)) )
	    	{
	    		resultFacilityCycle.removeObjectAtIndex(i);
	    		i--;
	    	}
	    }

		// The single start ID goes first and the single end ID last. startDNAIDArray entries are
		// then inserted at the front in their own order, and endDNAIDArray entries are appended.
		// For example, start 5, starts [1,2], picks [10,12], end 9 and ends [17] give
		// 1,2,5,10,12,9,17.
		if (startFacility != null) {
			resultFacilityCycle.insertObject( String.format("%d",startFacility.intValue()),0);
		}
		if (endFacility != null) {
			resultFacilityCycle.addObject(String.format("%d",endFacility.intValue()));
		}
		if (startFacilityArray != null) {
			for (int i = 0; i < startFacilityArray.count(); i++) {
				resultFacilityCycle.insertObject(String.format("%d", Integer.valueOf((String) startFacilityArray.objectAtIndex(i))), i);
			}
		}
		if ( endFacilityArray != null) {
			for (int i = 0; i < endFacilityArray.count(); i++) {
				resultFacilityCycle.addObject(String.format("%d", Integer.valueOf((String) endFacilityArray.objectAtIndex(i))));
			}
		}
		
		// The route is built as strings for the comparisons above and returned as NSNumbers.
		NSMutableArray resultFacilityCycleNumbers = new NSMutableArray();
		for (int i=0; i< resultFacilityCycle.count(); i++) {
			resultFacilityCycleNumbers.addObject(new NSNumber(Integer.parseInt((String)resultFacilityCycle.objectAtIndex(i))));
		}
		return resultFacilityCycleNumbers;
	}

	/**
	 * Goes straight to the base addMoney.
	 */
	protected int addMoneyWithoutAnimate(int pMoney) {
		return super.addMoney(pMoney);
	}

	//base class
	public int addBonusMoney(int pMoney) {
		// Shows the change on the top bar before applying it: "+N" with the up style when
		// positive, and the plain number otherwise. Zero shows "0" with the up style.
		topMenuBar.showChangeMoney(pMoney > 0 ? String.format("+%d", pMoney) : String.format("%d", pMoney),
				pMoney >= 0 ? CHANGE_STYLE.CHANGE_STYLE_UP : CHANGE_STYLE.CHANGE_STYLE_DOWN);
		return super.addBonusMoney(pMoney);
	}

	//base class
	public void displayResult() {
		// Level-up is checked here too. When it happens, stageLevelUp plays its own sound and the
		// prepare track is skipped.
		boolean isLevelUp = checkLevelUp();
		if (stageViewController != null) {
			if (isLevelUp) {
				stageLevelUp();
			} else {
				SoundEngine.sharedManager().playMusicTrack("prepare.mp3");
			}
			// The report view is rebuilt on the view controller's thread. Any previous view is
			// removed, and a new one is created by class name. The cast means AutoClass must
			// return a FruitCCStageReportView for that name.
			stageViewController.post(new Runnable() {
				@Override
				public void run() {
					stageViewController.setPauseButtonEnabled(false);
					if (reportView != null) {
						reportView.removeView();
					}
					reportView = (CCStageReportView)AutoClass.newInstance("com.dreamcortex.dcgt.stage.CCStageReportView");
					((FruitCCStageReportView)reportView).setStageViewController(stageViewController, isLevelUp);
					reportView.showView();
				}
			});
		}
		if (getLevelUpExp() == -1) {
		}
		// In the result state the prepare track loops, starting silent and fading up to 0.8 over 7
		// seconds.
		if (stageState == STAGE_STATE.STAGE_RESULT) {
			SoundEngine.sharedManager().playMusicTrack("prepare.ogg");
			SoundEngine.sharedManager().setMusicTrackLoop(true);
			SoundEngine.sharedManager().setVolumeMusicTrack(0);
			SoundEngine.sharedManager().fadeToVolumeMusicTrack(0.8f, 7.0f);
		}
		// In the system profile's stats, total_exp keeps the highest stage exp seen, not a sum,
		// and money_earned adds today's takings. A missing stats dict is created, and all profiles
		// are saved.
		DCSystemProfile sysProfile = DCProfileManager.sharedManager().getSystemProfile();
		if (sysProfile != null) {
			NSMutableDictionary statsDict = (NSMutableDictionary)sysProfile.dict().getData("stats");
			if (statsDict == null) {
				statsDict = new NSMutableDictionary();
			}
			float total_exp = 0;
			if (statsDict.getData("total_exp") != null) {
				total_exp = ((NSNumber)statsDict.getData("total_exp")).floatValue();
			}
			if (mExp > total_exp) {
				statsDict.setObject(new NSNumber(mExp), "total_exp");
			}
			int money_earned = 0;
			if (statsDict.getData("money_earned") != null) {
				money_earned = ((NSNumber)statsDict.getData("money_earned")).intValue();
			}
			money_earned += todayMoney;
			statsDict.setObject(new NSNumber(money_earned), "money_earned");
			sysProfile.dict().setObject(statsDict, "stats");
			DCProfileManager.sharedManager().saveAllProfiles();
		}
	}

	//base class
	public void stageNextDay() {
		// hs_day keeps the highest day reached, and the profiles are saved only when it grows.
		super.stageNextDay();
		DCSystemProfile sysProfile = DCProfileManager.sharedManager().getSystemProfile();
		if (sysProfile != null) {
			NSMutableDictionary statsDict = (NSMutableDictionary)sysProfile.dict().getData("stats");
			if (statsDict == null) {
				statsDict = new NSMutableDictionary();
			}
			boolean update = false;
			int shopdays = 0;
			if (statsDict.getData("hs_day") != null) {
				shopdays = ((NSNumber)statsDict.getData("hs_day")).intValue();
			}
			if (mDay > shopdays) {
				statsDict.setObject(new NSNumber(mDay), "hs_day");
				update = true;
			}
			if (update) {
				sysProfile.dict().setObject(statsDict, "stats");
				DCProfileManager.sharedManager().saveAllProfiles();
			}
		}
	}

	//base class
	public void purchaseOKCallBack() {
		// Confirms a purchase for selectedObject. An obstacle becomes a facility at the level-1
		// price of its target DNA, and a facility or staff member is upgraded. Each path returns
		// early when money or game points fall short, leaving the purchase view open and the
		// selection kept. Otherwise any positive costs are taken before the change.
		int requireMoney;
		int requiredGamePoint;
		if (selectedObject instanceof PrettyObstacle) {
			PrettyObstacle obstacle = (PrettyObstacle)selectedObject;
			NSDictionary dnaDict = (NSDictionary)PrettyManager.sharedManager().getDNADict("FacilityDNA.plist").getData(String.format("DNADict/%d", obstacle.getUpgradeToFacilityDNAID()));
			requireMoney = dnaDict.getNSNumber("level/1/upgrade/money").intValue();
			requiredGamePoint = dnaDict.getNSNumber("level/1/upgrade/gamePoint").intValue();
			if (mMoney < requireMoney || GamePointManager.sharedManager().gamePoint() < requiredGamePoint) {
				return;
			}
			if (requireMoney > 0) {
				addMoney(requireMoney * -1);
			}
			if (requiredGamePoint > 0) {
				GamePointManager.sharedManager().spendGamePoint(requiredGamePoint);
			}
			obstacleUpgradeToFacility(obstacle).showFacilityUpgrade();
		} else if (selectedObject instanceof PrettyFacility) {
			PrettyFacility facility = (PrettyFacility)selectedObject;
			requireMoney = Math.round(facility.getUpgradeMoney());
			requiredGamePoint = Math.round(facility.getUpgradeGamePoint());
			if (mMoney < requireMoney || GamePointManager.sharedManager().gamePoint() < requiredGamePoint) {
				return;
			}
			if (requireMoney > 0) {
				addMoney(requireMoney * -1);
			}
			if (requiredGamePoint > 0) {
				GamePointManager.sharedManager().spendGamePoint(requiredGamePoint);
			}
			facility = facilityUpgrade(facility);
			// The returned facility keeps showing its upgrade marker while still below the stage
			// level.
			if (facility.getLevel() < mLevel) {
				facility.showFacilityUpgrade();
			}
		} else if (selectedObject instanceof PrettyStaff) {
			PrettyStaff staff = (PrettyStaff)selectedObject;
			requireMoney = Math.round(staff.getUpgradeMoney());
			requiredGamePoint = Math.round(staff.getUpgradeGamePoint());
			if (mMoney < requireMoney || GamePointManager.sharedManager().gamePoint() < requiredGamePoint) {
				return;
			}
			if (requireMoney > 0) {
				addMoney(requireMoney * -1);
			}
			if (requiredGamePoint > 0) {
				GamePointManager.sharedManager().spendGamePoint(requiredGamePoint);
			}
			staff = staffUpgrade(staff);
			if (staff.getUpgradeMoney() >= 0 && staff.getUpgradeGamePoint() >= 0) {
				staff.showUpgrade();
			}
		}
		// Reached after a completed purchase, or when the selection is none of the three types. It
		// closes the purchase view and clears the selection.
		if (stageViewController != null) {
			stageViewController.hidePurchaseView();
		}
		selectedObject = null;
	}

	//base class
	public void stageStart() {
		// sort facilities by ascending ID
		Vector<PrettyFacility> sortedFacilityArray = new Vector<PrettyFacility>();
		// Repeatedly moves the facility with the lowest ID into a new list before the base start
		// runs, so the base sees facilities in ID order. IDs of 9999 or more never beat the start
		// value, so a run of such facilities is taken from index 0 in its current order.
		while (mFacilityArray.size() > 0) {
			int min_id = 9999;
			int min_index = 0;
			for (int j = 0; j < mFacilityArray.size(); j++) {
				if (mFacilityArray.elementAt(j).getId() < min_id) {
					min_index = j;
					min_id = mFacilityArray.elementAt(j).getId();
				}
			}
			sortedFacilityArray.add(mFacilityArray.elementAt(min_index));
			mFacilityArray.remove(min_index);
		}
		mFacilityArray = sortedFacilityArray;
		super.stageStart();
		// TJ_PLAY_2_DAY is reported at every stage start from day 2 onward.
		if (mDay >= 2) {
			RootActivity.actionComplete("TJ_PLAY_2_DAY");
		}
		// When the staff with instance ID 129 is not hidden, it is sent to the facility with
		// instance ID 17 as the day starts.
		PrettyStaff tStaff = findStaffByID(129);
		if (tStaff.getStaffState() != STAFF_STATE.STAFF_HIDDEN) {
			PrettyFacility tCashier = findFacilityByID(17);
			summonStaffToFacility(tStaff, tCashier);
		}
		// total_day rises by one per stage start. It is stored in the system profile dictionary,
		// but saveAllProfiles is not called here.
		DCSystemProfile sysProfile = DCProfileManager.sharedManager().getSystemProfile();
		if (sysProfile != null) {
			NSMutableDictionary statsDict = (NSMutableDictionary)sysProfile.dict().getData("stats");
			if (statsDict == null) {
				statsDict = new NSMutableDictionary();
			}
			int total_day = 0;
			if (statsDict.getData("total_day") != null) {
				total_day = ((NSNumber)statsDict.getData("total_day")).intValue();
			}
			total_day++;
			statsDict.setObject(new NSNumber(total_day), "total_day");
			sysProfile.dict().setObjectForKey(statsDict, "stats");
		}
	}

	//base class
	public void stageEnd() {
		// Here money_earned adds the whole current money balance, and total_exp again keeps the
		// larger of the stored and current exp.
		DCSystemProfile sysProfile = DCProfileManager.sharedManager().getSystemProfile();
		if (sysProfile != null) {
			NSMutableDictionary statsDict = (NSMutableDictionary)sysProfile.dict().getData("stats");
			if (statsDict == null) {
				statsDict = new NSMutableDictionary();
			}
			int total_exp = 0;
			if (statsDict.getData("total_exp") != null) {
				total_exp = ((NSNumber)statsDict.getData("total_exp")).intValue();
			}
			if (mExp > total_exp) {
				statsDict.setObject(new NSNumber(mExp), "total_exp");
			}
			int money_earned = 0;
			if (statsDict.getData("money_earned") != null) {
				money_earned = ((NSNumber)statsDict.getData("money_earned")).intValue();
			}
			money_earned += mMoney;
			statsDict.setObject(new NSNumber(money_earned), "money_earned");
			sysProfile.dict().setObjectForKey(statsDict, "stats");
		}
		// patients_saved in the current profile grows by the day's perfect plus normal customers.
		// Profiles are saved before the base ends the stage.
		DCProfile curProfile = DCProfileManager.sharedManager().getCurrentProfile();
		if (curProfile != null) {
			int patients_saved = 0;
			if (curProfile.dict().getData("patients_saved") != null) {
				patients_saved = ((NSNumber)curProfile.dict().getData("patients_saved")).intValue();
			}
			patients_saved += todayPerfectFacilityUser + todayNormalFacilityUser;
			curProfile.dict().setObject(new NSNumber(patients_saved), "patients_saved");
			DCProfileManager.sharedManager().saveAllProfiles();
		}
		super.stageEnd();
	}

	//base class
	public void stageLevelUp() {
		// Raises the level by one, applies that level's stage changes, and reports stage_level_up
		// with the level and stage.
		setLevel(mLevel + 1);
		applyChangesToStage(mLevel);
		System.out.println("level jor la");
		SoundEngine.sharedManager().playSoundEffect("levelUp.ogg");
		Map<String, String> para = new HashMap<String, String>();
		para.put("level", String.format("%d", mLevel));
		para.put("stage", String.format("%d", mDnaID));
		AppEvents.report("stage_level_up", para, NSObject.sharedActivity);
		// Every threshold from 2 to 10 at or below the new level is reported again, so reaching
		// level 5 reports the keys for levels 2 through 5.
		if (mLevel >= 2) {
			RootActivity.actionComplete("TJ_REACH_LV_2");
		}
		if (mLevel >= 3) {
			RootActivity.actionComplete("TJ_REACH_LV_3");
		}
		if (mLevel >= 4) {
			RootActivity.actionComplete("TJ_REACH_LV_4");
		}
		if (mLevel >= 5) {
			RootActivity.actionComplete("TJ_REACH_LV_5");
		}
		if (mLevel >= 6) {
			RootActivity.actionComplete("TJ_REACH_LV_6");
		}
		if (mLevel >= 7) {
			RootActivity.actionComplete("TJ_REACH_LV_7");
		}
		if (mLevel >= 8) {
			RootActivity.actionComplete("TJ_REACH_LV_8");
		}
		if (mLevel >= 9) {
			RootActivity.actionComplete("TJ_REACH_LV_9");
		}
		if (mLevel >= 10) {
			RootActivity.actionComplete("TJ_REACH_LV_10");
		}
		// Rebuilds the map and generators for the new level.
		setupStage();
	}

	//base class
	public int setLevel(int pLevel) {
		mLevel = pLevel;
		if (topMenuBar != null) {
			topMenuBar.setLevelDisplay(String.format("LV %d", mLevel));
		}
		return mLevel;
	}

	/**
	 * Parses as a double, so weight "100" becomes NSNumber 100.0, which callers read back with
	 * intValue.
	 */
	private NSNumber numberWithString(String s) {
		double n = Double.parseDouble(s);
		return new NSNumber(n);
	}

	/**
	 * Linear search with String equality. Every element is cast to String, so the arrays passed in
	 * must hold only strings.
	 */
	private boolean findStringInArray(NSArray array, String target) {
		for (int i = 0; i < array.count(); i++) {
			if (((String)array.objectAtIndex(i)).equals(target)) {
				return true;
			}
		}
		return false;
	}

	//base class
	public boolean hasDialogue(String dialogueType) {
		// Returns false for every key, so the dialogue branches in this class are not taken.
		return false;
	}

	//base class
	public String getBGM() {
		// Odd days use the first gameplay track and even days the second.
		return mDay % 2 == 1 ? "SanrioBeautySalon_gameplay1_v1.mp3" : "SanrioBeautySalon_gameplay2_v1.mp3";
	}

	//base class
	public String getBGImg() {
		// Levels above 11 reuse level 11's background; the map and day length apply the same cap.
		return (String)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/bg", mDnaID, Math.min(mLevel, 11)));
	}

	//base class
	public String getMapFile() {
		return (String)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/map", mDnaID, Math.min(mLevel, 11)));
	}

	//base class
	public float getDayLengthValue() {
		// The value is looked up once and cached. A zero or negative dayLength triggers a fresh
		// lookup.
		if (dayLength <= 0) {
			dayLength = ((NSNumber)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/dayLength", mDnaID, Math.min(mLevel, 11)))).floatValue();
		}
		return dayLength;
	}

	//base class
	public float getLevelUpExp() {
		// If the level-11 entry were 50000 and level 13 had no entry, level 13 would need 50000 +
		// 2 × 7000 = 64000.
		if (PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/levelUpExp", mDnaID, mLevel)) != null) {
			return ((NSNumber)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/levelUpExp", mDnaID, mLevel))).floatValue();
		}
		// beyond the defined levels each level needs 7000 more exp than level 11
		return ((NSNumber)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/levelUpExp", mDnaID, 11))).floatValue() + (mLevel - 11) * 7000;
	}

	/**
	 * Exp threshold of the level below. Level 1 gives 0, levels 2 to 12 read the table at mLevel -
	 * 1, and above 12 it extrapolates from level 11 at 7000 per level. This matches getLevelUpExp
	 * for mLevel - 1; for example, level 14 gives the level-11 entry plus 14000.
	 */
	public float getPreviousLevelUpExp() {
		if (mLevel > 12) {
			if (PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/levelUpExp", mDnaID, 11)) != null) {
				return ((NSNumber)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/levelUpExp", mDnaID, 11))).floatValue() + (mLevel - 12) * 7000;
			}
		} else if (mLevel > 1 && PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/levelUpExp", mDnaID, mLevel - 1)) != null) {
			return ((NSNumber)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/levelUpExp", mDnaID, mLevel - 1))).floatValue();
		}
		return 0;
	}

	//base class
	public int getLevelUpMoney() {
		// Returns 0 when the table has no levelUpMoney entry for the current level.
		if (PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/levelUpMoney", mDnaID, mLevel)) != null) {
			return ((NSNumber)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d/levelUpMoney", mDnaID, Math.min(11, mLevel)))).intValue();
		}
		return 0;
	}

	//base class
	public void setupStage() {
		// Clears the generators and rebuilds them from the level's entries, with the level capped
		// at 11. Each generator's score factor is half of this level's exp span; for example,
		// thresholds 1200 and 2000 give 400. The cast means addFacilityUserGenerator must return a
		// FruitPrettyFacilityUserGenerator.
		mFacilityUserGeneratorArray.removeAllElements();
		loadMap(getMapFile());
		NSDictionary stageDict = (NSDictionary)PrettyManager.sharedManager().getDNADict("StageDNA.plist").getData(String.format("DNADict/%d/level/%d", mDnaID, Math.min(11, mLevel)));
		new PrettyFacilityUserGenerator();
		NSArray facilityUserGeneratorArray = (NSArray)stageDict.getData("facilityUserGenerator");
		for (int i = 0; i < facilityUserGeneratorArray.count(); i++) {
			PrettyFacilityUserGenerator generator = addFacilityUserGenerator((NSDictionary)facilityUserGeneratorArray.objectAtIndex(i));
			((FruitPrettyFacilityUserGenerator)generator).setScoreFactor((getLevelUpExp() - getPreviousLevelUpExp()) / 2);
			// past level 11 customers spawn faster each level
			if (mLevel > 11) {
				// At level 13 the minimum interval is multiplied by 0.8², or 0.64, and the spawn
				// interval by 0.95², about 0.9025, with a floor of 0.2. Score sensitivity is then
				// the score factor divided by interval × 0.005; a 2-second interval gives a
				// divisor of about 0.009.
				generator.setMinSpawnInterval((float)(generator.getMinSpawnInterval() * Math.pow(0.8, mLevel - 11)));
				generator.setSpawnInterval((float)Math.max(generator.getSpawnInterval() * Math.pow(0.95, mLevel - 11), 0.2));
				generator.setAffectByScore((float)(((FruitPrettyFacilityUserGenerator)generator).getScoreFactor() / (generator.getSpawnInterval() * 0.005)));
			}
		}
	}

	//base class
	public void facilityUserOnClick(PrettyFacilityUser facilityUser) {
		// Users at facility DNA 40 or 1 ignore clicks and snap back to where they were before
		// dragging; all others get the base behaviour.
		if (facilityUser.getFacility().getDnaID() != 40 && facilityUser.getFacility().getDnaID() != 1) {
			super.facilityUserOnClick(facilityUser);
		} else {
			facilityUser.restorePositionBeforeDragging();
		}
	}

	//base class
	public void facilityUserOnDragEnd(PrettyFacilityUser facilityUser) {
		if (facilityUser.getFacility().getDnaID() != 40 && facilityUser.getFacility().getDnaID() != 1) {
			super.facilityUserOnDragEnd(facilityUser);
		} else {
			facilityUser.restorePositionBeforeDragging();
		}
	}

	//base class
	public void facilityUserOnDrag(PrettyFacilityUser facilityUser) {
		// Only this drag handler checks for a null facility. A user without a facility goes to the
		// base handler.
		if (facilityUser.getFacility() != null && (facilityUser.getFacility().getDnaID() == 40
				|| facilityUser.getFacility().getDnaID() == 1)) {
			facilityUser.restorePositionBeforeDragging();
		} else {
			super.facilityUserOnDrag(facilityUser);
		}
	}

	//base class
	public void loadStageFromProfile() {
		// If the profile holds a stage dict with an entry for this stage, the base profile update
		// runs; otherwise the stage is created in the profile. Values are then read from the stage
		// entry, with defaults of level 1, day 1 and 0 for the rest.
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		if (profile != null) {
			NSMutableDictionary stageDict = (NSMutableDictionary)profile.dict().objectForKey("stage");
			NSMutableDictionary stageDNADict = (NSMutableDictionary)profile.dict().getData(String.format("stage/%d", mDnaID));
			if (stageDict != null && stageDNADict != null) {
				updateStageProfile(stageDict);
			} else {
				System.out.println("new arrival to this stage");
				initStageInProfile();
			}
			setScore(((NSNumber)profile.dict().objectForKey("score", new NSNumber(0.0))).floatValue());
			stageDict = (NSMutableDictionary)profile.dict().objectForKey("stage");
			NSMutableDictionary currentStageDict = (NSMutableDictionary)stageDict.objectForKey(String.format("%d", mDnaID));
			setLevel(((NSNumber)currentStageDict.objectForKey("level", new NSNumber(1.0))).intValue());
			stageTime = ((NSNumber)currentStageDict.objectForKey("time", new NSNumber(0.0))).floatValue();
			setExp(((NSNumber)currentStageDict.objectForKey("exp", new NSNumber(0.0))).intValue());
			setMoney(((NSNumber)currentStageDict.objectForKey("money", new NSNumber(0.0))).intValue());
			setDay(((NSNumber)currentStageDict.objectForKey("day", new NSNumber(1.0))).intValue());
			todayMoney = ((NSNumber)currentStageDict.objectForKey("todayMoney", new NSNumber(0.0))).intValue();
			todayScore = ((NSNumber)currentStageDict.objectForKey("todayScore", new NSNumber(0.0))).floatValue();
			todayExp = ((NSNumber)currentStageDict.objectForKey("todayExp", new NSNumber(0.0))).intValue();
			todayPerfectFacilityUser = ((NSNumber)currentStageDict.objectForKey("todayPerfectFacilityUser", new NSNumber(0.0))).intValue();
			todayNormalFacilityUser = ((NSNumber)currentStageDict.objectForKey("todayNormalFacilityUser", new NSNumber(0.0))).intValue();
			todayWastedFacilityUser = ((NSNumber)currentStageDict.objectForKey("todayWastedfacilityUser", new NSNumber(0.0))).intValue();
			// The VIP day is stored as the number 1 rather than a boolean.
			if (((NSNumber)currentStageDict.objectForKey("isVIPDayKey", new NSNumber(0.0))).intValue() == 1) {
				mIsVIPDay = true;
			} else {
				mIsVIPDay = false;
			}
			// Saved layout changes are replayed; a stage with none gets level 1's changes.
			NSDictionary changes = (NSDictionary)currentStageDict.objectForKey("changes");
			if (changes != null) {
				applyChangesToStage(changes);
			} else {
				applyChangesToStage(1);
			}
			mMusicPlayerUsedCount = ((NSNumber)currentStageDict.objectForKey("musicPlayerUsedCount", new NSNumber(0.0))).intValue();
			mBlockerUsedCount = ((NSNumber)currentStageDict.objectForKey("blockerUsedCount", new NSNumber(0.0))).intValue();
			mIsEntryBlocked = ((NSNumber)currentStageDict.objectForKey("blockerState", NSNumber.numberWithBoolean(false))).boolValue();
			// Saved use counts are subtracted from the capacity that the changes restore, so a
			// level-3 music player used once reloads with 2 uses. The blocker is moved to its
			// blocking position or reset to its start to match the saved state; continue skips the
			// reset.
			for (PrettyFacility facility : mFacilityArray) {
				if (facility.getSpecialFacilityType().equals("MusicPlayer")) {
					facility.setMaxUserCount(facility.getMaxUserCount() - mMusicPlayerUsedCount);
					facility.setSpriteWithFile(String.format("music_box_Lv%d_%d.png", Math.min(facility.getLevel(), 5), Math.min(facility.getMaxUserCount(), 5)));
				}
				if (facility.getSpecialFacilityType().equals("Blocker")) {
					facility.setMaxUserCount(facility.getMaxUserCount() - mBlockerUsedCount);
					if (mIsEntryBlocked) {
						startBlockerAction(facility);
						continue;
					}
					removeBlockerAction(facility);
				}
			}
			// Writes the loaded state back to the profile at once.
			saveStageGameDataToProfile();
		}
	}

	//base class
	public void removeBlockerAction(PrettyFacility facility) {
		// Returns the blocker sprite to its starting unit position and refreshes its use label.
		facility.sprite().setPosition(GameUnit.pixelFromUnit(facility.getStartingPosition()));
		updateBlockerUsedTimes(facility);
	}

	//base class
	public void startBlockerAction(PrettyFacility facility) {
		// Every user at facility DNA 40 is sent out, and the blocker sprite is then shifted 6
		// units right.
		PrettyFacility carpet = findFacilityByDNAID(40);
		for (PrettyFacilityUser user : carpet.getFacilityUserArray()) {
		}
		// users standing on the carpet leave the shop
		for (PrettyFacilityUser facilityUser : mFacilityUserArray) {
			if (facilityUser.getFacility() != null && facilityUser.getFacility().getDnaID() == 40) {
				facilityUser.reachDestSignal().removeListener(this);
				facilityUserExit(facilityUser);
			}
		}
		facility.sprite().setPosition(facility.sprite().getPosition().x + GameUnit.pixelWidthFromUnitWidth(6), facility.sprite().getPosition().y);
		updateBlockerUsedTimes(facility);
	}

	/**
	 * Shows the remaining uses in a label tagged 1 on the blocker's sprite. The first call creates
	 * the label at half the width and height / 1.7, in font size 36 on HD or 20 otherwise, at z
	 * 99. Later calls only change its text. Any exception is caught and ignored.
	 */
	public void updateBlockerUsedTimes(PrettyFacility facility) {
		try {
			if (facility.sprite().getChildByTag(1) != null) {
				System.out.println("Blocker updated");
				CCLabel blockerCount = (CCLabel)facility.sprite().getChildByTag(1);
				blockerCount.setString(String.format("%d", facility.getMaxUserCount()));
			} else {
				CCLabel blockerCount = CCLabel.makeLabel("" + facility.getMaxUserCount(), "DEFAULT_FONT", GameUnit.isUsingHD() ? 36 : 20);
				blockerCount.setPosition(facility.sprite().getContentSize().width / 2, facility.sprite().getContentSize().height / 1.7f);
				facility.sprite().addChild(blockerCount, 99, 1);
			}
			Log.i("Blocker", "Update blocker label");
		} catch (Exception e) {
		}
	}

	//base class
	public void updateStageProfile(NSMutableDictionary pStageDict, String pOldVersion, String pNewVersion) {
		// 1.0.0 -> 1.1.0 adds an obstacle and a facility to stage 4
		if (pOldVersion.equals("1.0.0") && pNewVersion.equals("1.1.0")) {
			// Only the 1.0.0 to 1.1.0 step is handled, and only when stage 4 already has a changes
			// dict.
			Log.i("Update Profile", "from 1.0.0 to 1.1.0");
			int stageID = 4;
			NSMutableDictionary tStageDNADict = (NSMutableDictionary)pStageDict.getData(String.format("%d", stageID));
			if (tStageDNADict != null) {
				NSMutableDictionary changes = (NSMutableDictionary)tStageDNADict.objectForKey("changes");
				if (changes != null) {
					NSMutableArray obstacleArray = (NSMutableArray)changes.objectForKey("addObstacles");
					if (obstacleArray == null) {
						obstacleArray = new NSMutableArray();
						changes.setObject(obstacleArray, "addObstacles");
					}
					if (stageID == 4) {
						// Appends obstacle ID 148 (DNA 11) at (18, 11), which can become DNA 10
						// from level 3. Also appends facility ID 1203 (DNA 1, level 1) at (24, 4).
						NSMutableDictionary itemDict = new NSMutableDictionary();
						itemDict.setObject(new NSNumber(11.0), "dnaID");
						itemDict.setObject(new NSNumber(148.0), "ID");
						itemDict.setObject(new NSNumber(3.0), "upgradeLevelPrerequisite");
						itemDict.setObject(new NSNumber(10.0), "upgradeToFacilityDNAID");
						itemDict.setObject(new NSNumber(18.0), "x");
						itemDict.setObject(new NSNumber(11.0), "y");
						obstacleArray.addObject(itemDict);
					}
					NSMutableArray facilityArray = (NSMutableArray)changes.objectForKey("addFacilities");
					if (facilityArray == null) {
						facilityArray = new NSMutableArray();
						changes.setObject(facilityArray, "addFacilities");
					}
					if (stageID == 4) {
						NSMutableDictionary itemDict2 = new NSMutableDictionary();
						itemDict2.setObject(new NSNumber(1.0), "dnaID");
						itemDict2.setObject(new NSNumber(1203.0), "ID");
						itemDict2.setObject(new NSNumber(1.0), "level");
						itemDict2.setObject(new NSNumber(24.0), "x");
						itemDict2.setObject(new NSNumber(4.0), "y");
						facilityArray.addObject(itemDict2);
					}
				}
			}
		}
		// The version is set to pNewVersion in every case, whether or not a migration step ran.
		pStageDict.setObjectForKey(pNewVersion, "version");
	}

	//base class
	public void saveStageObjectsToProfile() {
		// The staff ID file is rewritten after every save of stage objects.
		super.saveStageObjectsToProfile();
		savedStaffDataText();
	}

	// appends the dna IDs of hired staff not yet listed in sid.txt
	public void savedStaffDataText() {
		// Reads the IDs already stored by joining the file's whitespace-separated tokens, so line
		// breaks vanish, and then splits on commas. A missing file raises FileNotFoundException,
		// an IOException, and leaves the old list empty.
		String oldDataString = "";
		String newDataString = "";
		String[] oldData = null;
		try {
			File f = new File("/sdcard" + File.separator + "HelloKittyBeautySalon" + File.separator + "sid.txt");
			if (f != null) {
				FileReader fin = new FileReader(f);
				Scanner src = new Scanner(fin);
				while (src.hasNext()) {
					oldDataString = oldDataString + src.next();
					oldDataString.trim();
				}
				src.close();
				oldData = oldDataString.split(",");
			}
		} catch (IOException e) {
		}
		if (oldDataString.length() > 0) {
			newDataString = oldDataString;
		}
		DCProfile profile = DCProfileManager.sharedManager().getCurrentProfile();
		NSMutableDictionary changesDict = (NSMutableDictionary)((NSMutableDictionary)((NSMutableDictionary)profile.dict().objectForKey("stage")).objectForKey(String.format("%d", mDnaID))).objectForKey("changes");
		NSArray staffArray = (NSArray)changesDict.objectForKey("addStaffs");
		if (staffArray != null) {
			for (int i = 0; i < staffArray.count(); i++) {
				NSDictionary itemDict = (NSDictionary)staffArray.objectAtIndex(i);
				if (((NSNumber)itemDict.objectForKey("level")).intValue() > 0) {
					boolean sameData = false;
					String curID = "" + ((NSNumber)itemDict.objectForKey("dnaID")).intValue();
					if (oldData != null) {
						int length = oldData.length;
						for (int j = 0; j < length; j++) {
							String id = oldData[j];
							// IDs are trimmed before comparing, so a stray space in the file does
							// not cause a duplicate entry.
							if (id.trim().equals(curID)) {
								sameData = true;
								break;
							}
							Log.i("saved", "saved new staff:" + curID);
						}
					}
					if (!sameData) {
						// Each new ID is followed by a comma. For example, a file holding "3,7,"
						// with hired staff 7 and 9 becomes "3,7,9,".
						newDataString = newDataString + curID + ",";
					}
				}
			}
		}
		savedStaffDataText(newDataString);
	}

	public void savedStaffDataText(String msg) {
		try {
			// Creates the parent directories and the file if needed, then replaces the whole
			// content with msg.
			File f = new File("/sdcard" + File.separator + "HelloKittyBeautySalon" + File.separator + "sid.txt");
			f.getParentFile().mkdirs();
			f.createNewFile();
			FileWriter fw = new FileWriter(f);
			fw.write(msg);
			fw.flush();
			fw.close();
			Log.i("saved", "txt saved:" + msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
