/*
 * Drives the stage from a profile through Harness: a new profile, a saved day, and old profiles
 * that gain added content. Each test builds a stage with h.play, either from a saved stages
 * dictionary or from what an earlier play or quit left behind. It then checks the HUD labels, the
 * stage state and the stage clock.
 */
package com.dreamcortex.prettytemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.dreamcortex.Harness;
import com.dreamcortex.dcgt.STAGE_STATE;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.iPhoneToAndroid.NSMutableArray;
import com.dreamcortex.iPhoneToAndroid.NSMutableDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;
import com.lorrario.android.HelloKittyBeautySalon.FruitPrettyStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Entering the salon: the stage from the profile, the HUD, the preparation phase up to Ready. */
@RunWith(RobolectricTestRunner.class)
public class StageEntryTest {
	private final Harness h = new Harness();

	/**
	 * Only a down event is sent, at the button's center; the result tells whether the menu bar
	 * accepted the touch.
	 */
	private static boolean tap(PrettyCCStageMenuBar bar, CCButton button) {
		return bar.ccTouchesBegan(Harness.touch(MotionEvent.ACTION_DOWN, Harness.center(button)));
	}

	@Test
	public void newProfileRunsDayOneAndASavedDayTwoOpensInPreparationUntilReady() throws Exception {
		PrettyStage stage = h.play(null);
		assertEquals(STAGE_STATE.STAGE_RUNNING, stage.stageState);
		// The counts of facilities, staff and obstacles for a fresh profile on day one.
		assertEquals(7, stage.mFacilityArray.size());
		assertEquals(2, stage.mStaffArray.size());
		assertEquals(5, stage.mObstacleArray.size());
		assertNotNull(stage.findStaffByID(129).sprite().getParent());
		assertEquals("LV 1", stage.topMenuBar.mLevelLabel.getString());
		assertEquals("Day 1", stage.topMenuBar.mDayLabel.getString());
		assertEquals("500", stage.topMenuBar.mMoneyLabel.getString());
		Harness.idle(2);
		// The clock runs only while the stage is running; after 2 idle seconds it has passed 1.
		assertTrue(stage.stageTime > 1);

		stage.stageNextDay();
		Harness.idle(1.5);
		// Back leaves the stage, so Harness.stage() is null and the menu view is attached again.
		assertTrue(tap(stage.topMenuBar, stage.topMenuBar.mBackButton));
		Harness.idle(1);
		assertNull(Harness.stage());
		assertNotNull(h.activity.mCCMenuView.getParent());

		stage = h.play(null);
		// After stageNextDay the reloaded day two waits in preparation, showing "closed", and its
		// clock stays at 0 until Ready.
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		assertEquals("Day 2", stage.topMenuBar.mDayLabel.getString());
		assertEquals("closed", stage.topMenuBar.mTimeLabel.getString());
		PrettyStaff staff = stage.findStaffByID(129);
		assertTrue(staff.bubbleSprite().getVisible());
		Harness.idle(2);
		assertEquals(0, stage.stageTime, 0);
		assertTrue(tap(stage.topMenuBar, stage.topMenuBar.mReadyButton));
		assertEquals(STAGE_STATE.STAGE_RUNNING, stage.stageState);
		assertFalse(staff.bubbleSprite().getVisible());
		Harness.idle(1);
		assertTrue(stage.stageTime > 0.5f);
	}

	@Test
	public void savedStageReloadsWithItsLevelDayMoneyAndExp() throws Exception {
		// The arguments give version, level, day, money, exp and stage time, as the assertions on
		// level 3, day 4, 1234, EXP 800 and a clock past 30 show.
		PrettyStage stage = h.play(Harness.saved("1.1.0", 3, 4, 1234, 800, 30));
		assertEquals(STAGE_STATE.STAGE_RUNNING, stage.stageState);
		assertEquals(3, stage.mLevel);
		assertEquals("Day 4", stage.topMenuBar.mDayLabel.getString());
		assertEquals("1234", stage.topMenuBar.mMoneyLabel.getString());
		assertEquals("EXP 800", stage.topMenuBar.mExpLabel.getString());
		stage.addMoney(66);
		stage.setExp(850);
		stage.quitGame();
		stage = h.play(null);
		assertEquals(3, stage.mLevel);
		assertEquals(4, stage.mDay);
		// quitGame saves the stage, so reloading gives 1234 + 66 = 1300 money and the exp that was
		// set, 850.
		assertEquals(1300, stage.mMoney);
		assertEquals(850, stage.mExp);
		assertTrue(stage.stageTime > 30);
	}

	@Test
	public void oldProfileGainsTheNewObstacleAndFacility() throws Exception {
		playOldProfile(true);
	}

	@Test
	public void oldProfileWithoutAddedListsGainsThemToo() throws Exception {
		playOldProfile(false);
	}

	private void playOldProfile(boolean withAddedLists) throws Exception {
		// The old profile's stage "4" entry receives a changes dictionary holding one staff
		// addition, and the obstacle and facility lists only when withAddedLists is set.
		NSMutableDictionary stages = Harness.saved(null, 2, 3, 100, 0, 0), changes = new NSMutableDictionary(), staff = new NSMutableDictionary();
		staff.setObject(new NSNumber(29), "dnaID");
		staff.setObject(new NSNumber(129), "ID");
		staff.setObject(new NSNumber(1), "level");
		NSMutableArray staffs = new NSMutableArray();
		staffs.addObject(staff);
		changes.setObject(staffs, "addStaffs");
		if (withAddedLists) {
			changes.setObject(new NSMutableArray(), "addObstacles");
			changes.setObject(new NSMutableArray(), "addFacilities");
		}
		((NSMutableDictionary) stages.objectForKey("4")).setObject(changes, "changes");
		PrettyStage stage = h.play(stages);
		// Loading upgrades the profile to version 1.1.0 in place.
		assertEquals("1.1.0", stages.objectForKey("version"));
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		// Both variants expect facility 1203 and obstacle 148 to be added, so content missing from
		// the changes is supplied.
		assertEquals(1, stage.findFacilityByID(1203).getDnaID());
		assertEquals(1, stage.mObstacleArray.size());
		assertEquals(148, stage.mObstacleArray.get(0).getId());
		assertEquals(11, stage.mObstacleArray.get(0).getDnaID());
		assertEquals(3, stage.mObstacleArray.get(0).getUpgradeLevelPrerequisite());
	}

	@Test
	public void levelsBeyondElevenNeed7000MoreExpEachUpToTheMaxLevel() throws Exception {
		// Level 12 with 14700 exp loads as level 13, where the level starts at 14700 and the next
		// one needs 21700, 7000 more.
		PrettyStage stage = h.play(Harness.saved("1.1.0", 12, 3, 0, 14700, 0));
		assertEquals(13, stage.mLevel);
		assertEquals(14700, ((FruitPrettyStage) stage).getPreviousLevelUpExp(), 0);
		assertEquals(21700, stage.getLevelUpExp(), 0);
		stage.setExp(1000000);
		// With ample exp, one new day raises the level to 14, whose threshold is 28700 (21700 +
		// 7000); the next day leaves it at 14, the cap.
		stage.stageNextDay();
		assertEquals(14, stage.mLevel);
		assertEquals(28700, stage.getLevelUpExp(), 0);
		stage.stageNextDay();
		assertEquals(14, stage.mLevel);
	}
}
