/*
 * Plays salon business days through the real stage, with customers, facilities, taps and drags,
 * and checks the rules of a day. Most tests start from dayOf, which loads a saved day, presses
 * Ready and removes the generators so that only customers added through customer() are present.
 * Time moves only through Harness.idle, and taps and drags go through the sprites' touch handlers.
 */
package com.dreamcortex.prettytemplate;

import static com.dreamcortex.Harness.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.dreamcortex.Harness;
import com.dreamcortex.dcgt.FACILITY_USER_STATE;
import com.dreamcortex.dcgt.STAGE_STATE;
import com.dreamcortex.iPhoneToAndroid.NSMutableArray;
import com.dreamcortex.iPhoneToAndroid.NSMutableDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class BusinessDayTest {
	/** A stage on the given day and level, the day started, no generators (the test brings the customers). */
	private static PrettyStage dayOf(int day, int level) throws Exception {
		PrettyStage stage = new Harness().play(Harness.saved(null, level, day, 0, 0, 0));
		// Stage entry tests show a saved day two opening in preparation, so Ready is pressed here
		// to start the clock.
		stage.topMenuBar.readyOnClick();
		// Without clearing the generators, customers would arrive on their own and upset the
		// counts the tests assert.
		stage.mFacilityUserGeneratorArray.clear();
		return stage;
	}

	private static PrettyFacilityUser customer(PrettyStage stage, int dna, int... cycle) {
		// The customer spawns at (24, 1), and its route lists facility DNA IDs in the order it
		// must visit them.
		PrettyFacilityUser user = stage.addFacilityUser(dna, CGPoint.make(24, 1));
		NSMutableArray route = new NSMutableArray();
		for (int id : cycle) route.addObject(new NSNumber(id));
		user.setFacilityCycle(route);
		return user;
	}

	private static void tap(PrettyObject object) {
		// A down followed by an up at the sprite's own position, so it registers as a tap rather
		// than a drag.
		object.sprite().ccTouchesBegan(Harness.touch(MotionEvent.ACTION_DOWN, object.sprite().getPosition()));
		object.sprite().ccTouchesEnded(Harness.touch(MotionEvent.ACTION_UP, object.sprite().getPosition()));
	}

	@Test
	public void dayServedByDraggingAndTappingEndsInTheReport() throws Exception {
		PrettyStage stage = new Harness().play(null);
		assertEquals(STAGE_STATE.STAGE_RUNNING, stage.stageState);
		int money = stage.mMoney, exp = stage.mExp;
		float score = stage.mScore;
		Set<PrettyFacilityUser> came = new HashSet<PrettyFacilityUser>();
		// At most 600 half-second steps, 300 seconds of stage time, and the loop stops early once
		// the result report is reached.
		for (int t = 0; t < 600 && stage.stageState != STAGE_STATE.STAGE_RESULT; t++) {
			idle(0.5);
			came.addAll(stage.mFacilityUserArray);
			// The loop iterates over a copy because dragging or tapping can change the stage's
			// user list during iteration.
			for (PrettyFacilityUser user : new Vector<PrettyFacilityUser>(stage.mFacilityUserArray)) {
				PrettyFacility next = stage.findFacilityByDNAID(user.getNextFacilityDNAID());
				// Users still being served, and users whose next facility calls them over by
				// itself, need no help.
				if (!user.isWaitingForNextFacility() || next.getAutoSummonUser()) continue;
				// A user at facility 40 is moved by tapping the next facility; every other user is
				// dragged onto it.
				if (user.getFacility().getDnaID() == 40) tap(next);
				else Harness.drag(user, next.sprite().getPosition());
			}
			for (PrettyFacility facility : stage.mFacilityArray) if (facility.hasUserWaitingForService()) tap(facility);
		}
		assertEquals(STAGE_STATE.STAGE_RESULT, stage.stageState);
		assertTrue(stage.mMoney > money && stage.mScore > score && stage.mExp > exp);
		// Every customer seen during the day must land in exactly one of the perfect, normal or
		// wasted counts.
		assertEquals(came.size(), stage.todayPerfectFacilityUser + stage.todayNormalFacilityUser + stage.todayWastedFacilityUser);
	}

	@Test
	public void timeoutCostsScoreButNeverBelowZero() throws Exception {
		PrettyStage stage = dayOf(2, 1);
		// With 30 points and two customers left to time out, the penalties would push the score
		// below zero; the assertion expects it clamped at 0.
		stage.setScore(30);
		PrettyFacilityUser first = customer(stage, 40, 10), second = customer(stage, 40, 11);
		stage.facilityUserEnterFacility(first, stage.findFacilityByDNAID(10));
		stage.facilityUserEnterFacility(second, stage.findFacilityByDNAID(11));
		idle(32);
		assertEquals(2, stage.todayWastedFacilityUser);
		assertEquals(0, stage.mScore, 0.01f);
		// A customer who ran out of patience leaves its facility and walks off.
		assertEquals(FACILITY_USER_STATE.FACILITY_USER_WALKING, first.getFacilityUserState());
	}

	@Test
	public void droppedOnAnotherFacilityGoesBack() throws Exception {
		PrettyStage stage = new Harness().play(null);
		PrettyFacility chair = stage.findFacilityByDNAID(10), basin = stage.findFacilityByDNAID(11);
		PrettyFacilityUser user = customer(stage, 40, 10, 11);
		stage.facilityUserEnterFacility(user, chair);
		// Service is started and finished by hand so the user is left waiting to be moved to the
		// next facility on its route.
		chair.startServing(stage.stageTime);
		stage.facilityOnFinishedServingFacilityUser(chair);
		assertTrue(user.isWaitingForNextFacility());
		CGPoint before = user.sprite().getPosition();
		// Facility 50 is not the next stop on this route, so the drop is refused: the user stays
		// at the chair and its x position is unchanged.
		Harness.drag(user, stage.findFacilityByDNAID(50).sprite().getPosition());
		assertEquals(chair, user.getFacility());
		assertEquals(before.x, user.sprite().getPosition().x, 0.01f);
		// The basin, DNA 11, is next on the route, so this drop moves the user there, waiting for
		// service.
		Harness.drag(user, basin.sprite().getPosition());
		assertEquals(basin, user.getFacility());
		assertTrue(user.isWaitingForService());
	}

	@Test
	public void musicBoxFreezesPatienceUntilItsUsesRunOut() throws Exception {
		PrettyStage stage = dayOf(2, 1);
		PrettyFacility box = stage.findFacilityByDNAID(60);
		PrettyFacilityUser user = customer(stage, 40, 10);
		stage.facilityUserEnterFacility(user, stage.findFacilityByDNAID(10));
		idle(10);
		// The box is tapped after 10 seconds of waiting; 14 seconds later it is still running and
		// the user has not yet turned to hurry.
		tap(box);
		idle(14);
		assertEquals(FACILITY_STATE.FACILITY_SERVICE_STARTED, box.getFacilityState());
		assertEquals(FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE, user.getFacilityUserState());
		idle(2);
		// Two seconds on, the box has no uses left, so a further tap does not start it and the
		// user's patience runs down again.
		assertEquals(0, box.getMaxUserCount());
		tap(box);
		assertNotEquals(FACILITY_STATE.FACILITY_SERVICE_STARTED, box.getFacilityState());
		idle(20);
		assertEquals(FACILITY_USER_STATE.FACILITY_USER_WAIT_FOR_SERVICE_HURRY, user.getFacilityUserState());
	}

	@Test
	public void blockerSendsCarpetCustomersAwayAndShowsItsCounter() throws Exception {
		PrettyStage stage = dayOf(2, 1);
		PrettyFacility blocker = stage.findFacilityByDNAID(61), carpet = stage.findFacilityByDNAID(40);
		PrettyFacilityUser user = customer(stage, 40, 10);
		stage.facilityUserEnterFacility(user, carpet);
		// Tapping the blocker sets the stage's entry block and sends the customer already on the
		// carpet, facility 40, back to walking.
		tap(blocker);
		assertTrue(stage.mIsEntryBlocked);
		assertFalse(carpet.getFacilityUserArray().contains(user));
		assertEquals(FACILITY_USER_STATE.FACILITY_USER_WALKING, user.getFacilityUserState());
		// The label under tag 1 of the blocker sprite shows the counter, "0" here.
		assertEquals("0", ((CCLabel) blocker.sprite().getChildByTag(1)).getString());
	}

	@Test
	public void hundredPerfectCustomersBringTheRewardCustomer() throws Exception {
		PrettyStage stage = dayOf(2, 2);
		NSMutableDictionary stats = new NSMutableDictionary();
		stats.setObject(new NSNumber(130), "perfect_juice_production");
		stage.profile().dict().setObject(stats, "stats");
		// With 130 perfect productions recorded, a customer of DNA 45 comes as the reward
		// customer, DNA 51, and the counter drops by 100: 130 - 100 = 30.
		assertEquals(51, stage.addFacilityUser(45, CGPoint.make(24, 1)).getDnaID());
		assertEquals(30, ((NSNumber) stats.objectForKey("perfect_juice_production")).intValue());
		// A customer of any other DNA, 40 here, is created unchanged.
		assertEquals(40, stage.addFacilityUser(40, CGPoint.make(24, 1)).getDnaID());
	}

	@Test
	public void facilityCycleStartsAndEndsWithTheFixedFacilities() throws Exception {
		PrettyStage stage = new Harness().play(null);
		// The cycle is drawn again 20 times so that varied draws are checked, not just one.
		for (int i = 0; i < 20; i++) {
			NSMutableArray cycle = ((com.lorrario.android.HelloKittyBeautySalon.FruitPrettyStage) stage).generateFacilityCycle2();
			assertEquals(1, ((NSNumber) cycle.objectAtIndex(0)).intValue());
			assertEquals(40, ((NSNumber) cycle.objectAtIndex(1)).intValue());
			assertEquals(50, ((NSNumber) cycle.objectAtIndex(cycle.count() - 1)).intValue());
			assertTrue(cycle.count() >= 4);
			// Between the fixed start (1, 40) and the fixed end (50), every entry lies in 10 to
			// 19, the range that integer division by 10 maps to 1.
			for (int k = 2; k < cycle.count() - 1; k++) assertTrue(((NSNumber) cycle.objectAtIndex(k)).intValue() / 10 == 1);
		}
	}
}
