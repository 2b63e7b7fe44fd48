/*
 * Robolectric tests of the menu and the views it opens: sound, HD and language choices, help
 * paging, the cross-promotion download, point purchases, the offers event and the debug money
 * button. Views are taken from the scene's visible direct children. Buttons are found by image
 * suffix or label text anywhere below a view, and each tap is sent straight to the button as one
 * down event at its screen centre. Global choices a test changes (HD, locale, paying billing) are
 * put back in finally blocks.
 */
package com.dreamcortex.dcgt.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.MotionEvent;

import com.dreamcortex.Harness;
import com.dreamcortex.dcgraphicengine.DCGraphicEngine;
import com.dreamcortex.dcgt.Localization;
import com.dreamcortex.dcgt.button.CCButton;
import com.dreamcortex.dcgt.gamesystem.GameUnit;
import com.dreamcortex.gamepointmanager.GamePointManager;
import com.dreamcortex.prettytemplate.PrettyCCStageMenuBar;
import com.dreamcortex.prettytemplate.PrettyStage;
import com.dreamcortex.sound.SoundEngine;
import com.lorrario.android.HelloKittyBeautySalon.FruitCCHelpPage;
import com.lorrario.android.HelloKittyBeautySalon.FruitCCInAppPurchase;
import com.lorrario.android.HelloKittyBeautySalon.FruitCCLanguageSettingView;
import com.lorrario.android.HelloKittyBeautySalon.FruitCCSettingView;
import com.lorrario.android.HelloKittyBeautySalon.FruitLocalization;
import com.lorrario.android.HelloKittyBeautySalon.HelloKittyBeautySalonActivity;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import muneris.android.billing.Billing;

@RunWith(RobolectricTestRunner.class)
public class MenuViewsTest {
	private HelloKittyBeautySalonActivity activity;

	@Before
	public void start() {
		// Nothing waits here for loading to finish, as Harness.start does, so tests that need a
		// menu build a CCMenuView themselves.
		activity = Robolectric.buildActivity(HelloKittyBeautySalonActivity.class).setup().get();
	}

	/** The visible view of this type on the scene. */
	private static <T> T shown(Class<T> type) {
		// Only the scene's direct children are searched. The first visible instance wins, hidden
		// ones are skipped, and the result is null when none matches.
		for (CCNode n : DCGraphicEngine.sharedManager().scene().getChildren())
			if (type.isInstance(n) && n.getVisible())
				return type.cast(n);
		return null;
	}

	private static CCButton button(CCNode view, String image) {
		// Descendants are checked in pre-order. A button matches when its image path ends with the
		// name or any label below it has exactly that text, and the first match wins.
		for (CCNode n : all(view, new ArrayList<CCNode>()))
			if (n instanceof CCButton && (((CCSprite) n).getImagePath().endsWith(image) || texts(n).contains(image)))
				return (CCButton) n;
		throw new AssertionError("no button " + image);
	}

	/**
	 * Adds each node before its own children, into the caller's list, which is returned.
	 */
	private static List<CCNode> all(CCNode node, List<CCNode> out) {
		for (CCNode c : node.getChildren()) {
			out.add(c);
			all(c, out);
		}
		return out;
	}

	/**
	 * Label strings of every descendant in pre-order; the view itself is not checked.
	 */
	private static List<String> texts(CCNode view) {
		List<String> out = new ArrayList<String>();
		for (CCNode n : all(view, new ArrayList<CCNode>()))
			if (n instanceof CCLabel)
				out.add(((CCLabel) n).getString());
		return out;
	}

	/** A touch down and up at the button's centre, as the cocos view hands it over. */
	private static MotionEvent at(CCButton b) {
		return Harness.touch(MotionEvent.ACTION_DOWN, Harness.center(b));
	}

	private static void tap(CCButton b) {
		MotionEvent e = at(b);
		// The same down event serves as begin and end; begin must claim the touch, so a tap that
		// misses the button fails right here.
		assertTrue(b.ccTouchesBegan(e));
		b.ccTouchesEnded(e);
	}

	@Test
	public void menuButtonOpensTheSettingsAndTheSoundChoiceHolds() {
		CCMenuView menu = new CCMenuView();
		menu.showView();
		assertTrue(texts(menu).containsAll(List.of("Play", "Profiles", "Settings", "Buy Hello Kitty Points", "More games")));
		// The menu child whose labels include Settings is tapped; then the settings view is the
		// visible one and the menu is hidden.
		for (CCNode b : menu.getChildren())
			if (texts(b).contains("Settings"))
				tap((CCButton) b);
		FruitCCSettingView settings = shown(FruitCCSettingView.class);
		assertNotNull(settings);
		assertFalse(menu.getVisible());

		// The starting sound state is read, not assumed. The button showing that state is tapped,
		// and then both the engine flag and the button image must flip.
		boolean was = SoundEngine.sharedManager().isEffectsEnabled();
		CCButton sound = button(settings, was ? "btn_sound_on.png" : "btn_sound_off.png");
		tap(sound);
		assertEquals(!was, SoundEngine.sharedManager().isEffectsEnabled());
		assertTrue(sound.getImagePath().endsWith(was ? "btn_sound_off.png" : "btn_sound_on.png"));
		tap(button(settings, "btn_close2.png"));
		assertTrue(menu.getVisible());

		// A fresh showing of the settings view labels the flipped state, so the choice outlives
		// closing the view.
		activity.showSettingView();
		assertTrue(texts(shown(FruitCCSettingView.class)).contains(was ? "Sound OFF" : "Sound ON"));
	}

	/** No HD images ship, and still the HD/SD button switches the choice, which persists and shows at the next showing. */
	@Test
	public void hdChoiceSwitchesAndPersistsWithoutHdImages() {
		// The HD flag is global, so finally restores it for later tests.
		boolean was = GameUnit.isUsingHD();
		activity.showSettingView();
		try {
			tap(button(shown(FruitCCSettingView.class), was ? "Btn_HD.png" : "Btn_SD.png"));
			assertEquals(!was, GameUnit.isUsingHD());
			// The old value is the default for getBoolean, so this passes only if a stored "hd"
			// key holds the new value.
			assertEquals(!was, activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("hd", was));
			// The view is looked up again and now shows the other image.
			assertNotNull(button(shown(FruitCCSettingView.class), was ? "Btn_SD.png" : "Btn_HD.png"));
		} finally {
			GameUnit.setUsingHD(was);
		}
	}

	/** French from the language view on: the menu's words, views opened later, and a new Localization read from the setting. */
	@Test
	public void languageChoicePersistsAndLaterViewsShowIt() {
		// A menu built here replaces the activity's field, so the French words can be read from
		// it.
		activity.mCCMenuView = new CCMenuView();
		activity.showSettingView();
		tap(button(shown(FruitCCSettingView.class), "Btn_Language.png"));
		FruitCCLanguageSettingView languages = shown(FruitCCLanguageSettingView.class);
		CCButton french = button(languages, "hk_language/fr.png");
		try {
			tap(french);
			assertEquals("fr", activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("locale", null));
			// The tick mark sits 20 to the right of the chosen flag.
			assertEquals(french.getPosition().x + 20, languages.tick.getPosition().x, 0.01f);
			// A newly made FruitLocalization reports fr, so the locale is read back from the
			// stored setting.
			assertEquals("fr", new FruitLocalization().getCurrentLocale());
			assertTrue(texts(activity.mCCMenuView).contains("Jouer"));
			activity.showInAppPurchaseView();
			FruitCCInAppPurchase shop = shown(FruitCCInAppPurchase.class);
			// An unpaid bag tap in a shop opened after the change shows its message in French.
			tap(button(shop, "pointbag_01.png"));
			assertTrue(texts(shop).contains("L'achat n'a pas été payé. Aucun Hello Kitty Points n'a été ajouté."));
		} finally {
			// Restores English for the following tests even when an assertion fails.
			Localization.shareManager().setCurrentLocale("en");
		}
	}

	@Test
	public void helpPagesTurnAndStopAtTheirEnds() {
		activity.showSettingView();
		tap(button(shown(FruitCCSettingView.class), "Btn_Info.png"));
		FruitCCHelpPage help = shown(FruitCCHelpPage.class);
		CCButton left = button(help, "btn_left.png"), right = button(help, "btn_right.png");
		String first = texts(help).toString();
		assertFalse(left.getVisible());
		// pages starts at 1 for the first page and grows by one per right tap; the loop ends when
		// right hides, and the count must equal the help_titles array length.
		int pages = 1;
		for (; right.getVisible(); pages++)
			tap(right);
		assertEquals(activity.getResources().getStringArray(activity.getResources().getIdentifier("help_titles", "array", activity.getPackageName())).length, pages);
		// One more turnPage(1) on the last page keeps right hidden and left shown, so paging stops
		// there.
		help.turnPage(1);
		assertFalse(right.getVisible());
		assertTrue(left.getVisible());
		// pages − 1 left taps return to the first page, whose label texts must equal those read at
		// the start.
		for (int i = 1; i < pages; i++)
			tap(left);
		assertEquals(first, texts(help).toString());
	}

	@Test
	public void downloadOpensTheStorePage() {
		activity.showCrossPromoteView();
		// The download button must start a VIEW intent whose data is the store page for the
		// promoted app.
		tap(button(shown(CCCrossPromoteView.class), "gd_ad_download_btn.png"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.sd.google.hkbsLiveWallpaper", intent.getDataString());
	}

	@Test
	public void purchaseAddsPointsOnlyWhenPaid() {
		activity.showInAppPurchaseView();
		FruitCCInAppPurchase shop = shown(FruitCCInAppPurchase.class);
		int before = GamePointManager.sharedManager().gamePoint();
		// Billing does not pay by default, so the first bag adds nothing and shows the unpaid
		// message.
		tap(button(shop, "pointbag_01.png"));
		assertEquals(before, GamePointManager.sharedManager().gamePoint());
		assertTrue(texts(shop).contains("The purchase was not paid. No Hello Kitty Points were added."));
		// While paying is on, purchases succeed; finally turns it off again even if the tap
		// throws.
		Billing.setPaying(true);
		try {
			tap(button(shop, "pointbag_02.png"));
		} finally {
			Billing.setPaying(false);
		}
		// The second bag adds 210 points, and the new total also appears among the shop's labels.
		assertEquals(before + 210, GamePointManager.sharedManager().gamePoint());
		assertTrue(texts(shop).contains("" + (before + 210)));
	}

	@Test
	public void earnButtonReportsOffers() {
		activity.showInAppPurchaseView();
		// The earn button is found by its image; success is an "offers" message logged under the
		// AppEvents tag.
		tap(button(shown(FruitCCInAppPurchase.class), "ui_option_icons_on.png"));
		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEvents"))
			reported |= item.msg.equals("offers");
		assertTrue(reported);
	}

	/** The stage menu bar's debug column exists only in debuggable builds; its "+$" adds money in one tap. */
	@Test
	public void debugMoneyButtonOnlyInDebuggableBuilds() throws Exception {
		PrettyStage stage = new Harness().play(null);
		PrettyCCStageMenuBar release = stage.topMenuBar;
		// The debuggable flag is set only after play built the stage, so the first bar is the
		// release one and initMenuBar builds a debug one.
		activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		stage.initMenuBar();
		PrettyCCStageMenuBar debug = stage.topMenuBar;
		// Both events are aimed at the debug bar's Debug and +$ buttons, then sent to both bars.
		MotionEvent show = at(button(debug, "Debug")), money = at(button(debug, "+$"));
		int before = stage.getMoney();
		// Each bar gets a touch to open its debug column and then one on +$. Money rising by
		// exactly 1000 means one bar added it, once.
		for (PrettyCCStageMenuBar bar : new PrettyCCStageMenuBar[] { release, debug }) {
			bar.ccTouchesBegan(show);
			bar.ccTouchesBegan(money);
		}
		assertEquals(before + 1000, stage.getMoney());
	}
}
