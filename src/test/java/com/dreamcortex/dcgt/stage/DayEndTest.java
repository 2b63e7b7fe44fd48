/*
 * Robolectric tests of a salon day. They cover a day run to its report, what closing the report
 * saves, level-up by exp with its new facility and staff, the rating dialog at level 3, the paused
 * clock, quitting to the menu, and a top-bar tap that opens and closes the report mid-day. Each
 * test uses one Harness: the first play builds the activity and a new profile, later plays reuse
 * them.
 */
package com.dreamcortex.dcgt.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dreamcortex.Harness;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.STAGE_STATE;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfileManager;
import com.dreamcortex.iPhoneToAndroid.NSArray;
import com.dreamcortex.iPhoneToAndroid.NSDictionary;
import com.dreamcortex.iPhoneToAndroid.NSMutableDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;
import com.dreamcortex.prettytemplate.PrettyStage;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DayEndTest {
	private final Harness h = new Harness();

	/** Taps the chair and the basin each second (staff come, waiting customers are called in) until the report. */
	private static void runDay(PrettyStage stage) {
		// Ends once the state is STAGE_RESULT, or after 300 rounds of one idle second; the last
		// half second lets queued work after the end run.
		for (int t = 0; t < 300 && stage.stageState != STAGE_STATE.STAGE_RESULT; t++) {
			stage.facilityOnClick(stage.findFacilityByDNAID(10));
			stage.facilityOnClick(stage.findFacilityByDNAID(11));
			Harness.idle(1);
		}
		Harness.idle(0.5);
	}

	/** A profile one second before the end of day 2 at this level and exp. */
	private PrettyStage playLateDay(int level, int exp) throws Exception {
		// Only level and exp vary; day 2, money 1000, time 89 and no version are fixed.
		return h.play(Harness.saved(null, level, 2, 1000, exp, 89));
	}

	private static float num(NSDictionary dict, String path) {
		return ((NSNumber) dict.getData(path)).floatValue();
	}

	private static NSMutableDictionary profile() {
		return DCProfileManager.sharedManager().getCurrentProfile().dict();
	}

	/**
	 * The stage is saved to the profile first, so the time read back is the live clock.
	 */
	private static float clock(PrettyStage stage) {
		stage.saveStageGameDataToProfile();
		return num(profile(), "stage/4/time");
	}

	private static String text(View root, String name) {
		return ((TextView) GameSetting.viewNamed(root, name)).getText().toString();
	}

	/**
	 * Half a second of idle after each click lets its result run.
	 */
	private static void click(View root, String name) {
		GameSetting.viewNamed(root, name).performClick();
		Harness.idle(0.5);
	}

	@Test
	public void dayRunToItsEndReportsThenDayTwoWithItsStatisticsSaved() throws Exception {
		PrettyStage stage = h.play(null);
		StageViewController svc = stage.stageViewController;
		runDay(stage);
		// Served counts perfect plus normal customers; both it and the day's money must be
		// positive before the report labels are compared.
		int served = stage.todayPerfectFacilityUser + stage.todayNormalFacilityUser, money = stage.todayMoney;
		assertTrue(served > 0 && money > 0);
		assertNotNull(svc.mCCReportView.getParent());
		assertEquals(View.VISIBLE, svc.mReportView.getVisibility());
		assertEquals("" + money, text(svc, "ui_report_money_label"));
		assertEquals("" + served, text(svc, "ui_report_happy_label"));

		// OK moves to preparation and drops the report view. DCProfileManager.load then rereads
		// storage, so the values checked below come from what was written.
		click(svc, "ui_report_ok_button");
		assertEquals(STAGE_STATE.STAGE_PREPARE, stage.stageState);
		assertNull(svc.mCCReportView);
		DCProfileManager.load();
		assertEquals(2, num(profile(), "stage/4/day"), 0);
		assertEquals(served, num(profile(), "patients_saved"), 0);
		NSMutableDictionary system = DCProfileManager.sharedManager().getSystemProfile().dict();
		// After the first finished day the system profile holds hs_day 2, total_day 1 and money
		// earned at least today's.
		assertEquals(2, num(system, "stats/hs_day"), 0);
		assertEquals(1, num(system, "stats/total_day"), 0);
		assertTrue(num(system, "stats/money_earned") >= money);
		// readyOnClick starts the next day, which must serve customers too.
		stage.topMenuBar.readyOnClick();
		runDay(stage);
		assertTrue(stage.todayPerfectFacilityUser + stage.todayNormalFacilityUser > 0);
	}

	@Test
	public void enoughExpLevelsUpWithTheLevelsChangesAndTooLittleDoesNot() throws Exception {
		// Exp 100 at level 1 is too little: the level stays 1 and facility 18 is absent.
		PrettyStage stage = playLateDay(1, 100);
		runDay(stage);
		assertEquals(1, stage.mLevel);
		assertNull(stage.findFacilityByID(18));
		click(stage.stageViewController, "ui_report_ok_button");

		// quitGame saves; the saved stage then gets exp 200 and time 89 again, so the next play
		// ends its day with enough exp.
		stage.quitGame();
		NSMutableDictionary saved = (NSMutableDictionary) profile().getData("stage/4");
		saved.setObject(new NSNumber(200), "exp");
		saved.setObject(new NSNumber(89), "time");
		stage = h.play(null);
		runDay(stage);
		// Level 2 brings facility 18 and staff 131, and facility 18 is listed in the saved
		// addFacilities changes.
		assertEquals(2, stage.mLevel);
		assertNotNull(stage.findFacilityByID(18));
		assertNotNull(stage.findStaffByID(131));
		boolean saved18 = false;
		for (Object item : (NSArray) profile().getData("stage/4/changes/addFacilities")) saved18 |= num((NSDictionary) item, "ID") == 18;
		assertTrue(saved18);
	}

	@Test
	public void reachingLevel3OffersTheRatingOnce() throws Exception {
		// Level 2 with exp 600 ends the day at level 3 with one dialog; its positive button starts
		// a market details intent for this package.
		PrettyStage stage = playLateDay(2, 600);
		runDay(stage);
		assertEquals(3, stage.mLevel);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().contains("Beauty Salon"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.idle(0.5);
		assertEquals("market://details?id=" + h.activity.getPackageName(), shadowOf(h.activity).getNextStartedActivity().getDataString());

		// After the report closes the day is 3, no second dialog has appeared and no stagePrepare
		// event was logged.
		click(stage.stageViewController, "ui_report_ok_button");
		assertEquals(3, num(profile(), "stage/4/day"), 0);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEvents")) assertFalse(item.msg.equals("stagePrepare"));
	}

	@Test
	public void pauseStopsTheClockAndResumeGoesOn() throws Exception {
		PrettyStage stage = h.play(null);
		StageViewController svc = stage.stageViewController;
		// While paused the saved time stays fixed for 3 idle seconds and the pause view is shown;
		// after resume the view is gone and the clock passes paused + 2.
		click(svc, "stage_pause_button");
		float paused = clock(stage);
		Harness.idle(3);
		assertEquals(paused, clock(stage), 0.001f);
		assertNotNull(svc.mCCPauseView.getParent());
		click(svc, "ui_pause_menu_resume_button");
		Harness.idle(2);
		assertNull(svc.mCCPauseView);
		assertTrue(clock(stage) > paused + 2);
	}

	@Test
	public void quitSavesAndReturnsToTheMenu() throws Exception {
		PrettyStage stage = h.play(null);
		// Three seconds of play before quitting, so the reloaded saved time must exceed 3.
		Harness.idle(3);
		click(stage.stageViewController, "stage_pause_button");
		click(stage.stageViewController, "ui_pause_menu_quit_button");
		assertNull(Harness.stage());
		assertNotNull(h.activity.mCCMenuView.getParent());
		DCProfileManager.load();
		float saved = num(profile(), "stage/4/time");
		assertTrue(saved > 3);
		// Playing again resumes mid-day in the running state, and the clock does not go back.
		stage = h.play(null);
		assertEquals(STAGE_STATE.STAGE_RUNNING, stage.stageState);
		assertTrue(clock(stage) >= saved);
	}

	private void tapTopBar() {
		View window = h.activity.getWindow().getDecorView();
		// Sent through the decor view as real touches; window y grows downward, so y 5 is near the
		// top edge.
		window.dispatchTouchEvent(Harness.touch(MotionEvent.ACTION_DOWN, CGPoint.make(240, 5)));
		window.dispatchTouchEvent(Harness.touch(MotionEvent.ACTION_UP, CGPoint.make(240, 5)));
		Harness.idle(0.5);
	}

	@Test
	public void aTapOnTheTopBarMidDayOpensTheReportAndASecondResumes() throws Exception {
		PrettyStage stage = h.play(null);
		StageViewController svc = stage.stageViewController;
		// The first tap pauses and shows the report.
		tapTopBar();
		assertTrue(stage.isPausingGame());
		assertNotNull(svc.mCCReportView.getParent());
		assertEquals(View.VISIBLE, svc.mReportView.getVisibility());
		// The second resumes, removes the report and leaves the stage running.
		tapTopBar();
		assertFalse(stage.isPausingGame());
		assertNull(svc.mCCReportView);
		assertEquals(STAGE_STATE.STAGE_RUNNING, stage.stageState);
	}
}
