/*
 * Robolectric tests of buying during preparation: facility upgrades, hiring staff, building on a
 * free spot, items priced in points, and turning points into money. Each test starts from the same
 * saved profile that opens day 2 in preparation at level 2, with only the money changed. Taps go
 * through the window as real touches, and results are checked on the stage, in the profile's saved
 * changes, and after quitting and playing again.
 */
package com.dreamcortex.dcgt.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dreamcortex.Harness;
import com.dreamcortex.dcgt.STAGE_STATE;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfileManager;
import com.dreamcortex.gamepointmanager.GamePointManager;
import com.dreamcortex.iPhoneToAndroid.NSArray;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;
import com.dreamcortex.prettytemplate.PrettyFacility;
import com.dreamcortex.prettytemplate.PrettyStage;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private final Harness h = new Harness();
	private StageViewController svc;

	/** Day 1 done with enough exp: day 2 opens in preparation and the salon reaches level 2. */
	private PrettyStage prepare(int money) throws Exception {
		// Only money varies per test; svc is kept for the purchase and transfer views.
		PrettyStage stage = h.play(Harness.saved("1.1.0", 1, 2, money, 235, 0));
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		assertEquals(2, stage.mLevel);
		svc = stage.stageViewController;
		return stage;
	}

	/** A finger on the screen over the node's centre, as the phone delivers it. */
	private void tap(CCNode node) {
		tap(Harness.center(node));
	}

	private void tap(CGPoint p) {
		View root = h.activity.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// y is flipped against 320 before dispatch because window y grows downward; down and up
		// are one gesture 100 ms apart.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, 320 - p.y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, p.x, 320 - p.y, 0));
		Harness.idle(0.5);
	}

	/** The level saved in the profile's changes for the object with this id ("addFacilities", "addStaffs"). */
	private static int savedLevel(String list, int id) {
		// Reads the named list under stage/4/changes/ in the current profile; −1 when no entry has
		// the ID.
		for (Object o : (NSArray) DCProfileManager.sharedManager().getCurrentProfile().dict().getData("stage/4/changes/" + list))
			if (((NSDictionary) o).getNSNumber("ID").intValue() == id) return ((NSDictionary) o).getNSNumber("level").intValue();
		return -1;
	}

	@Test
	public void upgradeBoughtInPreparationStaysAfterReload() throws Exception {
		PrettyStage stage = prepare(400);
		PrettyFacility chair = stage.findFacilityByDNAID(10), basin = stage.findFacilityByDNAID(11);
		// The chair upgrade costs 300: out of 400 money it leaves 100 and sets level 2 on the
		// stage and in addFacilities.
		assertEquals(300, Math.round(chair.getUpgradeMoney()));
		tap(chair.bubbleSprite());
		assertEquals("300", svc.mCCPurchaseView.mPurchaseItemCost.getString());
		tap(svc.mCCPurchaseView.mPurchaseOKButton);
		assertNull(svc.mCCPurchaseView);
		assertEquals(2, stage.findFacilityByDNAID(10).getLevel());
		assertEquals(2, savedLevel("addFacilities", 10));
		assertEquals(100, stage.getMoney());

		// With 100 left, OK on the basin changes nothing (level 1, money 100), and the view stays
		// until Cancel closes it.
		tap(basin.bubbleSprite());
		tap(svc.mCCPurchaseView.mPurchaseOKButton);
		assertEquals(1, stage.findFacilityByDNAID(11).getLevel());
		assertEquals(100, stage.getMoney());
		tap(svc.mCCPurchaseView.mPurchaseCancelButton);
		assertNull(svc.mCCPurchaseView);

		// Quitting saves and playing reloads, so levels and money must match after the round trip.
		stage.quitGame();
		stage = h.play(null);
		assertEquals(2, stage.findFacilityByDNAID(10).getLevel());
		assertEquals(1, stage.findFacilityByDNAID(11).getLevel());
		assertEquals(100, stage.getMoney());
	}

	@Test
	public void staffHiredAndObstacleBuiltIntoFacility() throws Exception {
		PrettyStage stage = prepare(1000);
		// Staff 131 starts at level 0; the Hire purchase takes 300 of 1000 and saves level 1 in
		// addStaffs.
		assertEquals(0, stage.findStaffByID(131).getLevel());
		tap(stage.findStaffByID(131).bubbleSprite());
		assertEquals("Hire", svc.mCCPurchaseView._title);
		tap(svc.mCCPurchaseView.mPurchaseOKButton);
		assertEquals(1, savedLevel("addStaffs", 131));
		assertEquals(700, stage.getMoney());

		// Unit point (40, 16) converted to pixels opens a Build purchase; the facility made there
		// has ID 103 and dna 12, placed at that same unit point.
		CGPoint place = CGPoint.make(40, 16);
		tap(GameUnit.pixelFromUnit(place));
		assertEquals("Build", svc.mCCPurchaseView._title);
		tap(svc.mCCPurchaseView.mPurchaseOKButton);
		PrettyFacility built = stage.findFacilityByID(103);
		assertEquals(12, built.getDnaID());
		assertEquals(place.x, built.getPosition().x, 0.01f);
		assertEquals(place.y, built.getPosition().y, 0.01f);
		assertEquals(1, savedLevel("addFacilities", 103));
		assertEquals(4, ((NSArray) DCProfileManager.sharedManager().getCurrentProfile().dict().getData("stage/4/changes/addObstacles")).count());
		int money = stage.getMoney();

		stage.quitGame();
		stage = h.play(null);
		assertEquals(12, stage.findFacilityByID(103).getDnaID());
		assertEquals(1, stage.findStaffByID(131).getLevel());
		assertEquals(money, stage.getMoney());
	}

	@Test
	public void itemPricedInPointsSpendsPoints() throws Exception {
		// The music item costs 20 points: with 15 OK leaves level 1; after 10 more (25) OK reaches
		// level 2 with 5 points left and money unchanged at 500.
		PrettyStage stage = prepare(500);
		PrettyFacility music = stage.findFacilityByDNAID(60);
		GamePointManager.sharedManager().addGamePoint(15);
		tap(music.bubbleSprite());
		assertEquals("20", svc.mCCPurchaseView.mPurchaseItemCost.getString());
		tap(svc.mCCPurchaseView.mPurchaseOKButton);
		assertEquals(1, stage.findFacilityByDNAID(60).getLevel());
		GamePointManager.sharedManager().addGamePoint(10);
		Harness.idle(0.2);
		tap(svc.mCCPurchaseView.mPurchaseOKButton);
		assertEquals(2, stage.findFacilityByDNAID(60).getLevel());
		assertEquals(5, GamePointManager.sharedManager().gamePoint());
		assertEquals(500, stage.getMoney());
	}

	@Test
	public void transferGivesMoneyOnlyForPointsThePlayerHas() throws Exception {
		// With 100 money the 300 chair upgrade is out of reach; Get Money opens the transfer view.
		PrettyStage stage = prepare(100);
		tap(stage.findFacilityByDNAID(10).bubbleSprite());
		tap(svc.mCCPurchaseView.mGetMoneyButton);
		CCStageTransferPtView transfer = svc.mCCTransferView;
		assertNotNull(transfer);
		GamePointManager.sharedManager().addGamePoint(3);
		// update() reads the input: 2 points show as 200 money, 100 per point.
		svc.mTransferInput.setText("2");
		transfer.update();
		assertEquals("2", transfer.mInputGamePt.getString());
		assertEquals("200", transfer.mOutputMoney.getString());
		// OK turns 2 of 3 points into 200 money: 100 → 300, points 3 → 1.
		tap(transfer.mTransferOKButton);
		assertEquals(300, stage.getMoney());
		assertEquals(1, GamePointManager.sharedManager().gamePoint());

		// A second OK, still asking for 2 with 1 point held, changes nothing.
		tap(transfer.mTransferOKButton);
		assertEquals(300, stage.getMoney());
		assertEquals(1, GamePointManager.sharedManager().gamePoint());
		tap(transfer.mTransferCancelButton);
		assertNull(svc.mCCTransferView);
		// After Cancel the purchase view is back, and the 300 upgrade now goes through, leaving 0.
		tap(svc.mCCPurchaseView.mPurchaseOKButton);
		assertEquals(2, stage.findFacilityByDNAID(10).getLevel());
		assertEquals(0, stage.getMoney());
	}
}
