package com.dreamcortex.prettytemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.dreamcortex.dcgraphicengine.DCGraphicEngine;
import com.dreamcortex.dcgt.STAGE_STATE;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfile;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfileManager;
import com.dreamcortex.iPhoneToAndroid.NSMutableArray;
import com.dreamcortex.iPhoneToAndroid.NSMutableDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;
import com.lorrario.android.HelloKittyBeautySalon.HelloKittyBeautySalonActivity;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class PrettyStageTest {
	private HelloKittyBeautySalonActivity activity;

	private static void idle(double seconds) {
		for (int i = 0; i < seconds * 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The menu after loading, then play with a new profile whose dictionary the caller may fill first. */
	private PrettyStage play(NSMutableDictionary stage) throws Exception {
		if (activity == null) {
			activity = Robolectric.buildActivity(HelloKittyBeautySalonActivity.class).setup().get();
			for (int i = 0; i < 100 && activity.mCCMenuView == null; i++) {
				Thread.sleep(5);
				idle(0.1);
			}
			DCProfile profile = DCProfileManager.sharedManager().createProfile();
			if (stage != null) profile.dict().setObject(stage, "stage");
			DCProfileManager.sharedManager().setCurrentProfile(profile);
		}
		activity.playOnClick();
		idle(1);
		PrettyStage found = null;
		for (CCNode n : DCGraphicEngine.sharedManager().layer().getChildren()) if (n instanceof PrettyStage) found = (PrettyStage) n;
		return found;
	}

	private static MotionEvent touch(int action, CGPoint p) {
		return MotionEvent.obtain(0, 0, action, p.x, p.y, 0);
	}

	private static void drag(PrettyFacilityUser user, CGPoint to) {
		user.touchBegan(user.sprite(), touch(MotionEvent.ACTION_DOWN, user.sprite().getPosition()));
		user.touchMoved(user.sprite(), touch(MotionEvent.ACTION_MOVE, to));
		user.touchEnded(user.sprite(), touch(MotionEvent.ACTION_UP, to));
	}

	@Test
	public void dayServedToReportThenPreparationAndUpgrade() throws Exception {
		PrettyStage stage = play(null);
		assertEquals(STAGE_STATE.STAGE_RUNNING, stage.stageState);
		assertEquals(1, stage.mLevel);
		assertEquals(500, stage.mMoney);
		assertNotNull(stage.findFacilityByID(1203));
		assertNotNull(stage.findStaffByID(129));
		assertEquals("left door", stage.mObstacleArray.get(0).getName());
		Set<PrettyFacilityUser> came = new HashSet<PrettyFacilityUser>();
		for (int t = 0; t < 600 && stage.stageState != STAGE_STATE.STAGE_RESULT; t++) {
			idle(0.5);
			came.addAll(stage.mFacilityUserArray);
			for (PrettyFacilityUser user : new Vector<PrettyFacilityUser>(stage.mFacilityUserArray))
				if (user.isWaitingForNextFacility() && !stage.findFacilityByDNAID(user.getNextFacilityDNAID()).getAutoSummonUser())
					stage.facilityOnClick(stage.findFacilityByDNAID(user.getNextFacilityDNAID()));
			for (PrettyFacility facility : stage.mFacilityArray) if (facility.hasUserWaitingForService()) stage.facilityOnClick(facility);
		}
		assertEquals(STAGE_STATE.STAGE_RESULT, stage.stageState);
		assertTrue(stage.mMoney > 500 && stage.mExp > 0 && stage.todayPerfectFacilityUser > 0);
		assertEquals(came.size(), stage.todayPerfectFacilityUser + stage.todayNormalFacilityUser + stage.todayWastedFacilityUser);

		stage.stageNextDay();
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		assertEquals(2, ((NSNumber) stage.currentStageDict().objectForKey("day")).intValue());
		PrettyFacility chair = stage.findFacilityByDNAID(10);
		assertEquals(FACILITY_STATE.FACILITY_SHOWING_UPGRADE, chair.getFacilityState());
		int money = stage.mMoney;
		chair.onClick();
		assertEquals(chair, stage.selectedObject);
		stage.purchaseOKCallBack();
		assertEquals(2, stage.findFacilityByDNAID(10).getLevel());
		assertEquals(money - Math.round(chair.getUpgradeMoney()), stage.mMoney);

		stage.quitGame();
		stage = play(null);
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		assertEquals(2, stage.mDay);
		assertEquals(2, stage.findFacilityByDNAID(10).getLevel());
		stage.topMenuBar.readyOnClick();
		assertEquals(STAGE_STATE.STAGE_RUNNING, stage.stageState);
	}

	@Test
	public void droppedCustomerEntersOnlyItsNextFacility() throws Exception {
		PrettyStage stage = play(null);
		PrettyFacility chair = stage.findFacilityByDNAID(10), basin = stage.findFacilityByDNAID(11);
		PrettyFacilityUser user = stage.addFacilityUser(40, CGPoint.make(24, 1));
		NSMutableArray cycle = new NSMutableArray();
		cycle.addObject(new NSNumber(10));
		cycle.addObject(new NSNumber(11));
		user.setFacilityCycle(cycle);
		stage.facilityUserEnterFacility(user, chair);
		chair.startServing(stage.stageTime);
		stage.facilityOnFinishedServingFacilityUser(chair);
		assertTrue(user.isWaitingForNextFacility());
		CGPoint before = user.sprite().getPosition();
		drag(user, stage.findFacilityByDNAID(50).sprite().getPosition());
		assertEquals(chair, user.getFacility());
		assertEquals(before.x, user.sprite().getPosition().x, 0.01f);
		drag(user, basin.sprite().getPosition());
		assertEquals(basin, user.getFacility());
		assertTrue(user.isWaitingForService());
	}

	@Test
	public void oldProfileGainsTheNewObstacleAndFacility() throws Exception {
		NSMutableDictionary item = new NSMutableDictionary(), changes = new NSMutableDictionary(), saved = new NSMutableDictionary(), stages = new NSMutableDictionary();
		item.setObject(new NSNumber(29), "dnaID");
		item.setObject(new NSNumber(129), "ID");
		item.setObject(new NSNumber(1), "level");
		NSMutableArray staffs = new NSMutableArray();
		staffs.addObject(item);
		changes.setObject(staffs, "addStaffs");
		changes.setObject(new NSMutableArray(), "addObstacles");
		changes.setObject(new NSMutableArray(), "addFacilities");
		saved.setObject(changes, "changes");
		saved.setObject(new NSNumber(3), "day");
		stages.setObject(saved, "4");
		PrettyStage stage = play(stages);
		assertEquals("1.1.0", stages.objectForKey("version"));
		assertNotNull(stage.findFacilityByID(1203));
		assertEquals(148, stage.mObstacleArray.get(0).getId());
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
	}
}
