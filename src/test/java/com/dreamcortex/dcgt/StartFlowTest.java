/*
 * Robolectric check of start-up. The splash screen starts the main activity after its delay and
 * finishes. The game activity, built from that same intent, loads until its menu exists, with the
 * loading label at 100% and the five expected menu words first. A later texture progress event
 * then moves the bar by its weight.
 */
package com.dreamcortex.dcgt;

import static com.dreamcortex.dcgt.GameSetting.viewNamed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dreamcortex.dcgt.Loading.LoadingViewController;
import com.dreamcortex.iPhoneToAndroid.NSNotification;
import com.lorrario.android.HelloKittyBeautySalon.HelloKittyBeautySalonActivity;
import com.lorrario.android.HelloKittyBeautySalon.SplashScreenActivity;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
	@Test
	public void splashThenLoadingToFullThenMenu() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Three seconds of main-looper time lets the splash's delayed start run; the intent it
		// recorded is reused below to build the game activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HelloKittyBeautySalonActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		HelloKittyBeautySalonActivity game = Robolectric.buildActivity(HelloKittyBeautySalonActivity.class, next).setup().get();
		LoadingViewController loading = game.mLoadingViewController;
		// Each pass sleeps 5 ms to give other work time and then runs 50 ms of queued looper work,
		// for up to 1000 passes, until the menu view exists.
		for (int i = 0; i < 1000 && game.mCCMenuView == null; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertEquals("Loading 100%", ((TextView) viewNamed(loading, "loading_bar_label")).getText().toString());
		assertNotNull(game.mCCMenuView.getParent());
		StringBuilder words = new StringBuilder();
		// Each menu child's first child is read as its CCLabel; a comma follows every word, so
		// startsWith checks both the words and their order.
		for (CCNode button : game.mCCMenuView.getChildren())
			words.append(((CCLabel) button.getChildren().get(0)).getString()).append(',');
		assertTrue(words.toString(), words.toString().startsWith("Play,Profiles,Settings,Buy Hello Kitty Points,More games,"));

		// Fruit weights: plists (all loaded) 40%, textures (half) 30%, sounds (none) 30%.
		loading.texturePreloadProgress(new NSNotification("progress", 0.5f));
		// 0.4 × 1 + 0.3 × 0.5 + 0.3 × 0 = 0.55, seen as the bar's x scale and as 55% in the label.
		assertEquals(0.55f, viewNamed(loading, "loading_bar_view").getScaleX(), 0.001f);
		assertEquals("Loading 55%", ((TextView) viewNamed(loading, "loading_bar_label")).getText().toString());
	}
}
