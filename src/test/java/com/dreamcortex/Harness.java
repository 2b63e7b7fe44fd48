package com.dreamcortex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.dreamcortex.dcgraphicengine.DCGraphicEngine;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfile;
import com.dreamcortex.dcgt.storage.dcprofile.DCProfileManager;
import com.dreamcortex.iPhoneToAndroid.NSMutableDictionary;
import com.dreamcortex.iPhoneToAndroid.NSNumber;
import com.dreamcortex.prettytemplate.PrettyFacilityUser;
import com.dreamcortex.prettytemplate.PrettyStage;
import com.lorrario.android.HelloKittyBeautySalon.HelloKittyBeautySalonActivity;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Shared steps of the game tests: the main activity after loading, play with a profile, time, touches. */
public class Harness {
	public HelloKittyBeautySalonActivity activity;

	/**
	 * Steps of 100 ms, so delayed posts run in time order. The count rounds up: 0.15 s gives 2
	 * steps (200 ms), and anything above 0 runs at least one step.
	 */
	public static void idle(double seconds) {
		for (int i = 0; i < seconds * 10; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The main activity with its loading finished and the menu showing. */
	public HelloKittyBeautySalonActivity start() throws Exception {
		activity = Robolectric.buildActivity(HelloKittyBeautySalonActivity.class).setup().get();
		// Real sleep plus looper time each round. After 1000 rounds (about 5 s real, 100 s
		// simulated) the activity is returned even if the menu never appeared.
		for (int i = 0; i < 1000 && activity.mCCMenuView == null; i++) {
			Thread.sleep(5);
			idle(0.1);
		}
		return activity;
	}

	/** Play from the menu; the first call makes a new current profile whose "stage" dictionary may be given. */
	public PrettyStage play(NSMutableDictionary stages) throws Exception {
		// Only the first call starts the activity and makes a profile. Later calls ignore stages
		// and play on with the current profile, for example after quitGame.
		if (activity == null) {
			start();
			DCProfile profile = DCProfileManager.sharedManager().createProfile();
			// With null the new profile has no "stage" entry.
			if (stages != null) profile.dict().setObject(stages, "stage");
			DCProfileManager.sharedManager().setCurrentProfile(profile);
		}
		activity.playOnClick();
		// One second gives the stage time to join the engine layer before stage() looks for it.
		idle(1);
		return stage();
	}

	/** A profile's "stage" dictionary holding stage 4 saved with these values (no objects: level 1's are placed). */
	public static NSMutableDictionary saved(String version, int level, int day, int money, int exp, float time) {
		NSMutableDictionary stage = new NSMutableDictionary(), stages = new NSMutableDictionary();
		stage.setObject(new NSNumber(level), "level");
		stage.setObject(new NSNumber(day), "day");
		stage.setObject(new NSNumber(money), "money");
		stage.setObject(new NSNumber(exp), "exp");
		stage.setObject(new NSNumber(time), "time");
		stages.setObject(stage, "4");
		// With a null version, no "version" key is stored.
		if (version != null) stages.setObject(version, "version");
		return stages;
	}

	public static PrettyStage stage() {
		// Only the layer's direct children are searched; gives null when no stage is showing, as
		// after quitting.
		for (CCNode n : DCGraphicEngine.sharedManager().layer().getChildren()) if (n instanceof PrettyStage) return (PrettyStage) n;
		return null;
	}

	public static MotionEvent touch(int action, CGPoint p) {
		// Coordinates go in unchanged, with no y flip. Times and meta state are 0.
		return MotionEvent.obtain(0, 0, action, p.x, p.y, 0);
	}

	public static void drag(PrettyFacilityUser user, CGPoint to) {
		// The drag starts where the sprite is now, moves once and ends at the target. It calls the
		// handlers directly.
		user.touchBegan(user.sprite(), touch(MotionEvent.ACTION_DOWN, user.sprite().getPosition()));
		user.touchMoved(user.sprite(), touch(MotionEvent.ACTION_MOVE, to));
		user.touchEnded(user.sprite(), touch(MotionEvent.ACTION_UP, to));
	}

	/** The node's centre in screen space: up through its parents (position, scale and anchor). */
	public static CGPoint center(CCNode n) {
		// Starts at the centre in the node's own content space.
		float x = n.getContentSize().width / 2, y = n.getContentSize().height / 2;
		for (CCNode c = n; c != null; c = c.getParent()) {
			// Each step maps from c's content space into its parent: take off the anchor offset,
			// scale, add position. Example: width 40, anchor 0, scale 1, position x 100 gives 100
			// + (20 − 0) = 120. Rotation is not applied.
			x = c.getPosition().x + c.getScaleX() * (x - c.getAnchorPoint().x * c.getContentSize().width);
			y = c.getPosition().y + c.getScaleY() * (y - c.getAnchorPoint().y * c.getContentSize().height);
		}
		return CGPoint.make(x, y);
	}
}
