/*
 * Robolectric tests of the profile screen opened from the loaded menu: create and select a
 * profile, create again with an empty name, and blank the current profile's name. The view is
 * found in the window's view tree and its widgets by resource name. Results come from
 * DCProfileManager, in one case from a new manager that reads the stored profiles back.
 */
package com.dreamcortex.dcgt.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dreamcortex.Harness;
import com.dreamcortex.dcgt.GameSetting;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfileManager;
import com.lorrario.android.HelloKittyBeautySalon.FruitProfileViewController;
import com.lorrario.android.HelloKittyBeautySalon.HelloKittyBeautySalonActivity;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileViewControllerTest {
	private HelloKittyBeautySalonActivity activity;
	private FruitProfileViewController view;

	/** The menu's Profiles button, tapped as the cocos view hands a touch over. */
	@Before
	public void openProfilesFromTheMenu() throws Exception {
		// Harness.start waits until the menu exists. The Profiles button is found by its first
		// child's label and sent one down event as both begin and end.
		activity = new Harness().start();
		for (CCNode b : activity.mCCMenuView.getChildren())
			if (((CCLabel) b.getChildren().get(0)).getString().equals("Profiles")) {
				MotionEvent e = Harness.touch(MotionEvent.ACTION_DOWN, Harness.center(b));
				b.ccTouchesBegan(e);
				b.ccTouchesEnded(e);
			}
		view = find(activity.getWindow().getDecorView());
	}

	/**
	 * Depth-first search from the decor view; null if no FruitProfileViewController is in the
	 * tree.
	 */
	private static FruitProfileViewController find(View v) {
		if (v instanceof FruitProfileViewController)
			return (FruitProfileViewController) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			FruitProfileViewController found = find(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private View byName(String name) {
		return GameSetting.viewNamed(view, name);
	}

	/**
	 * Create opens the name field; the name is typed and OK confirms it.
	 */
	private void create(String name) {
		byName("ui_profile_create_button").performClick();
		((EditText) byName("ui_profile_edit_text")).setText(name);
		byName("ui_profile_ok_button").performClick();
	}

	@Test
	public void createNameAndSelectIsKept() {
		create("Kitty");
		byName("ui_profile_select_button").performClick();

		DCProfileManager reread = new DCProfileManager();
		assertEquals(1, reread.getProfiles().size());
		assertEquals("Kitty", reread.getProfiles().get(0).name);
		assertEquals("Kitty", reread.getCurrentProfile().name);
	}

	@Test
	public void renameToEmptyRemovesTheProfile() {
		create("Kitty");
		// After a second create with an empty name, the manager keeps one profile while the list
		// shows two rows.
		create("");
		assertEquals(1, DCProfileManager.sharedManager().getProfiles().size());
		assertEquals(2, view.mListView.getCount());
	}

	@Test
	public void deleteEmptyCancelsTheCurrentProfile() {
		create("Kitty");
		byName("ui_profile_select_button").performClick();
		// The name is blanked directly, and then updateTableInterface on the ProfileViewController
		// type must drop the profile and clear the current one.
		DCProfileManager.sharedManager().getCurrentProfile().name = "";
		((ProfileViewController) view).updateTableInterface();
		assertEquals(0, DCProfileManager.sharedManager().getProfiles().size());
		assertNull(DCProfileManager.sharedManager().getCurrentProfile());
	}
}
